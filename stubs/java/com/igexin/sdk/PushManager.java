/* Stand-in for the Getui push SDK (not served by any registry here; a push service can't be had): only the members this app calls. Registers with no server: once both services are known it makes a client id of its own and hands it to the intent service, as the SDK does once registered. */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> pushServiceClass;
    private Class<?> intentServiceClass;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Remembers the push service class. Opens no connection. */
    public void initialize(Context context, Class<?> pushService) {
        pushServiceClass = pushService;
        register(context);
    }

    /** Remembers the intent service class that receives the callbacks. */
    public void registerPushIntentService(Context context, Class<?> intentService) {
        intentServiceClass = intentService;
        register(context);
    }

    /** With both classes known, starts the intent service with a new client id. */
    private void register(Context context) {
        if (pushServiceClass == null || intentServiceClass == null) {
            return;
        }
        // Makes a random 32-hex-digit id locally and anew on each registration, where the SDK gets
        // the client id from its server.
        String clientId = UUID.randomUUID().toString().replace("-", "");
        context.startService(new Intent(context, intentServiceClass).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
    }
}
