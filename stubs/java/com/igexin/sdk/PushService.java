/* Stand-in for the Getui push SDK (not served by any registry here; a push service can't be had): only the members this app calls. Registers nothing with any server. */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** An empty service: it does nothing and cannot be bound. */
public class PushService extends Service {

    public PushService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
