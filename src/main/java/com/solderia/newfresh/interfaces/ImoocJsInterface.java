/*
 * Gives page JavaScript a setValue method that logs the string it receives and passes it unchanged
 * to the JsBridge supplied when the object is built.
 */
package com.solderia.newfresh.interfaces;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class ImoocJsInterface {

    private static final String TAG = "ImoocJsInterface";

    private JsBridge jsBridge;

    public ImoocJsInterface(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }


    @JavascriptInterface
    public void setValue(String value) {
        Log.d(TAG, "value=" + value);
        jsBridge.postUserDataValue(value);
    }
}
