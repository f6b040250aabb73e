/* Stand-in for the Getui push SDK (not served by any registry here; a push service can't be had): only the members this app calls. Registers nothing with any server. */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> pushServiceClass;
    private Class<?> intentServiceClass;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Remembers the push service class. Starts no service and opens no connection. */
    public void initialize(Context context, Class<?> pushService) {
        pushServiceClass = pushService;
    }

    /** Remembers the intent service class. No callbacks are ever delivered to it. */
    public void registerPushIntentService(Context context, Class<?> intentService) {
        intentServiceClass = intentService;
    }
}
