/*
 * Wraps one built WebActivity and its WebView so tests can act as the page. It reads the last
 * loaded URL, feeds navigations to the app's WebViewClient, fetches the JavaScript interface
 * objects the activity registered, and reads the next screen the activity started. A WebPage is
 * made either from the main screen's new-people area or from any intent that starts WebActivity.
 */
package com.solderia.newfresh;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.solderia.newfresh.activity.WebActivity;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Map;

/** Plays the page shown in a WebActivity: follows its links and calls the objects it registered. */
public final class WebPage {
    final ActivityController<WebActivity> controller;
    final WebActivity activity;
    final WebView view;

    private WebPage(ActivityController<WebActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        // The web view is taken as the first child of the webFrame container, so this relies on
        // the activity adding it there.
        this.view = (WebView) ((ViewGroup) activity.findViewById(R.id.webFrame)).getChildAt(0);
    }

    /** The web screen that the main screen's new-people area opens. */
    static WebPage fromNewPeople(NewMainActivity main) {
        main.findViewById(R.id.homePageTwoVersionNewPeopleRl).performClick();
        return open(AppHost.nextStarted(main));
    }

    /** The web screen that intent starts. */
    static WebPage open(Intent intent) {
        // setup runs create, start and resume, so whatever the activity does in those steps is
        // done before the wrapper reads the view.
        return new WebPage(Robolectric.buildActivity(WebActivity.class, intent).setup());
    }

    String loadedUrl() {
        // The shadow records the last URL passed to the view for loading; nothing is fetched.
        return shadowOf(view).getLastLoadedUrl();
    }

    /** The page navigates to url; true when the app takes the link over. */
    boolean follow(String url) {
        // Calls the client directly with a request built here, as a main-frame, user-initiated GET
        // with no headers. A client overriding only the String form still answers, since the
        // platform's default for this form passes the URL string on. Throws if no client was set.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
    }

    /** The object the page reaches under name. */
    Object bridge(String name) {
        // Null when nothing was registered under that name.
        return shadowOf(view).getJavascriptInterface(name);
    }

    /** The class name of the next screen the web screen started. */
    String started() {
        // Consumes the next started intent; throws if none was started.
        return AppHost.nextStarted(activity).getComponent().getClassName();
    }
}
