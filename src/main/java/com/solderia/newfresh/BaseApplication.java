package com.solderia.newfresh;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: keeps the application context for code that has no Context of its own.
 */
public class BaseApplication extends Application {

    /** The app's WeChat registration; its values are not part of this tree. */
    public static String wechatAppId = "";
    public static String wechatKey = "";

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }
}
