/* Stand-in for AgentWeb's AgentWebView (not served by any registry here): only the constructors this app calls. A plain android.webkit.WebView with nothing added. */
package com.just.agentweb;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AgentWebView extends WebView {

    public AgentWebView(Context context) {
        super(context);
    }

    public AgentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
