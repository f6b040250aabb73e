/*
 * An instance wrapper with no state. It delegates to PublicFun.getJson and takes the context as
 * the first argument.
 */
package com.solderia.newfresh.utils;

import android.content.Context;

/**
 * Reads a JSON file bundled in the app's assets, such as the province/city/area list.
 */
public class GetJsonDataUtil {

    /**
     * Text of the asset fileName, or "" when it cannot be read.
     */
    public String getJson(Context context, String fileName) {
        return PublicFun.getJson(fileName, context);
    }
}
