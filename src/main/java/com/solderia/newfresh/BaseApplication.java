/*
 * Runs once per process before any activity: stores the application context in a static field and
 * parses the bundled address asset into ADDRESS_LINKS, both read later from static code that has
 * no Context. Because the parse runs inside onCreate on the main thread, startup waits until the
 * asset is read.
 */
package com.solderia.newfresh;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solderia.newfresh.bean.AddressLinks_Bean;
import com.solderia.newfresh.utils.PublicFun;

/**
 * The app's Application: keeps the application context for code that has no Context of its own.
 */
public class BaseApplication extends Application {

    /** The app's WeChat registration; its values are not part of this tree. */
    public static String wechatAppId = "";
    public static String wechatKey = "";

    /** Asset holding the provinces, their cities and the cities' boroughs (with borough ids). */
    private static final String ADDRESS_LINKS_ASSET = "address_links.json";

    /** The provinces/cities/boroughs the address screens offer; null if the asset could not be read. */
    public static AddressLinks_Bean ADDRESS_LINKS;

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ADDRESS_LINKS = loadAddressLinks();
    }

    private AddressLinks_Bean loadAddressLinks() {
        String json = PublicFun.getJson(ADDRESS_LINKS_ASSET, this);
        // No text means no address data, so ADDRESS_LINKS stays null.
        if (json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, AddressLinks_Bean.class);
        } catch (JsonParseException e) {
            Log.e("BaseApplication", "cannot parse " + ADDRESS_LINKS_ASSET, e);
            return null;
        }
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }
}
