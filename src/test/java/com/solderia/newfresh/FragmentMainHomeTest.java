package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.solderia.newfresh.activity.CartActivity;
import com.solderia.newfresh.activity.ChoseAddressActivity;
import com.solderia.newfresh.activity.NewGoodsDetailActivity;
import com.solderia.newfresh.activity.QRShoppingActivity;
import com.solderia.newfresh.activity.SearchActivity;
import com.solderia.newfresh.activity.WebActivity;
import com.solderia.newfresh.utils.PublicData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

/** MainActivity's home tab: the H5 page, its fresh:// links and the objects it calls into. */
public class FragmentMainHomeTest extends FragmentMainCase {
    private WebView web() {
        // The current WebView is the first child of layoutWebView; after a refresh it is a
        // different instance.
        return (WebView) ((ViewGroup) main.findViewById(R.id.layoutWebView)).getChildAt(0);
    }

    /** What the page does when a link is tapped: the WebView asks its client first. */
    private boolean link(String url) {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // true means the app handled the link itself rather than letting the WebView load it.
        boolean handled = shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), request);
        // The short settle lets any start or request that the link triggered happen before the
        // caller checks for it.
        AppHost.settle(50);
        return handled;
    }

    private Object call(String name, String method) throws Exception {
        Object bridge = shadowOf(web()).getJavascriptInterface(name);
        // getMethod with no parameter types finds only a public no-argument method, so bridge
        // methods that take arguments can't be reached this way.
        Method m = bridge.getClass().getMethod(method);
        return m.invoke(bridge);
    }

    @Test
    public void launcherEntryShowsTheH5HomeTheCartBadgeAndTheStore() {
        assertEquals("NewFresh 首页H5", label);
        assertEquals("https://shop.example/H5/html/index.html", shadowOf(web()).getLastLoadedUrl());
        TextView badge = main.findViewById(R.id.MainGoodsCountText);
        // The base class clears the store id and it only arrives later, so the store id and the
        // badge are polled together.
        assertTrue(AppHost.runUntil(() -> "1".equals(PublicData.Store_Id) && badge.isShown()));
        // the badge counts the goods of user 10001's two store groups: 2 + 1
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void refreshKeepsOneWebViewThatRunsAgainAfterAPause() {
        WebView first = web();
        main.findViewById(R.id.HomeRefresh).performClick();
        // Two refreshes in a row must still leave a single WebView, and the first one must have
        // been destroyed.
        main.findViewById(R.id.HomeRefresh).performClick();
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.layoutWebView)).getChildCount());
        assertTrue(shadowOf(first).wasDestroyCalled());
        // Pausing and resuming the activity must reach the current WebView, not the destroyed one.
        controller.pause().resume();
        assertTrue(shadowOf(web()).wasOnPauseCalled() && shadowOf(web()).wasOnResumeCalled());
    }

    @Test
    public void aStoreChosenFromThePositionRowComesBackToTheTabs() {
        // Waiting for store 1 first makes the later choice of store 3 a real change.
        AppHost.runUntil(() -> "1".equals(PublicData.Store_Id));
        main.findViewById(R.id.homeFragmentTitleLocationText).performClick();
        Intent chooser = AppHost.nextStarted(main);
        ChoseAddressActivity chose = Robolectric.buildActivity(ChoseAddressActivity.class, chooser).setup().get();
        RecyclerView saved = chose.findViewById(R.id.choseAddressMyAddressRv);
        assertTrue(AppHost.runUntil(() -> AppHost.items(saved).size() == 2));
        AppHost.clickItem(saved, 1);
        assertTrue(AppHost.runUntil(chose::isFinishing));
        assertEquals("3", PublicData.Store_Id);
        // the chooser's RESULT_OK comes back with no data
        AppHost.returnResult(main, chooser, chose);
        tab(R.id.rl_type);
        // The type tab's title shows the street that the chosen address set.
        assertEquals(PublicData.USER_LOCATION_STREET, ((TextView) main.findViewById(R.id.mtf_title_receiving_address_Tv)).getText().toString());
        assertTrue(PublicData.USER_LOCATION_STREET.contains("花木苑"));
    }

    @Test
    public void pageLinksAndBridgesDoWhatTheirCodeSays() throws Exception {
        AppHost.runUntil(() -> "1".equals(PublicData.Store_Id));
        PublicData.USER_LOCATION_STREET = "中山北路";
        // The android bridge's back returns the user's street, and the store bridge's store
        // returns the current store id.
        assertEquals("中山北路", call("android", "back"));
        assertEquals("1", call("store", "store"));

        // Each row pairs a link with the activity it must start; x carries the link's argument and
        // is empty where none is needed.
        Object[][] opens = {
                {"fresh://goodDetail?x=1003", NewGoodsDetailActivity.class},
                {"fresh://search?x=", SearchActivity.class},
                {"fresh://qr?x=", QRShoppingActivity.class},
                {"fresh://position?x=", ChoseAddressActivity.class},
                {"fresh://cart?x=", CartActivity.class},
                {"fresh://url?x=https://shop.example/H5/html/flashSale.html", WebActivity.class},
        };
        for (Object[] open : opens) {
            assertTrue(link((String) open[0]));
            // nextStarted is read after every link, so each start is checked against its own row.
            Intent started = AppHost.nextStarted(main);
            assertEquals(((Class<?>) open[1]).getName(), started.getComponent().getClassName());
        }
        assertTrue(link("fresh://goodDetail?x=1003"));
        // The detail link passes x on as Product_id, and the url link below passes it on as url.
        assertEquals("1003", AppHost.nextStarted(main).getStringExtra("Product_id"));
        assertTrue(link("fresh://url?x=https://shop.example/H5/html/flashSale.html"));
        assertEquals("https://shop.example/H5/html/flashSale.html", AppHost.nextStarted(main).getStringExtra("url"));

        assertTrue(link("fresh://addCart?x=1005"));
        // addCart starts nothing, and its success shows only as a toast.
        assertTrue(AppHost.runUntil(() -> "添加购物车成功".equals(AppHost.toast())));

        // buy now: the good joins the user's flash-buy list, which QR shopping then shows
        assertTrue(link("fresh://fastbuy?x={\"mtrcode\":\"6901007\",\"comcode\":\"99999\",\"product_id\":\"1007\","
                + "\"storeid\":\"1\",\"offline\":\"1\"}"));
        // The one-element array lets the lambda keep the intent it polled for.
        Intent[] shopping = new Intent[1];
        // The fastbuy start follows a backend reply, so it is polled rather than read once.
        assertTrue(AppHost.runUntil(() -> (shopping[0] = AppHost.nextStarted(main)) != null));
        assertEquals(QRShoppingActivity.class.getName(), shopping[0].getComponent().getClassName());
        assertEquals("1007", shopping[0].getStringExtra("Product_id"));

        // a category chosen on the page opens the type tab on that category
        assertTrue(link("fresh://sort?x=2"));
        // x=2 picks a category whose list holds three goods, and the type tab must be shown with
        // them.
        assertTrue(AppHost.runUntil(() -> shown(R.id.mTF_listRV)
                && AppHost.items(main.findViewById(R.id.mTF_listRV)).size() == 3));
        assertTrue(AppHost.items(main.findViewById(R.id.mTF_listRV)).get(0).contains("西红柿"));

        // a page off the home origin may not drive the app
        web().loadUrl("https://elsewhere.example/page.html");
        // After another origin has loaded, the link is still claimed (true) but starts nothing.
        assertTrue(link("fresh://goodDetail?x=1003"));
        assertEquals(null, AppHost.nextStarted(main));
        // links of other schemes are the WebView's own
        assertTrue(!link("https://shop.example/H5/html/other.html"));
    }
}
