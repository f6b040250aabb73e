package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.solderia.newfresh.activity.CartActivity;
import com.solderia.newfresh.activity.NewGoodsDetailActivity;
import com.solderia.newfresh.activity.OrderConfirmActivity;
import com.solderia.newfresh.activity.WebActivity;
import com.solderia.newfresh.utils.ConstantUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.Map;

public class CartScreenTest extends MainScreenCase {
    /**
     * Set once the working cart is built; tap and the assertions read it.
     */
    private RecyclerView rows;

    private void tap(int position, int child) {
        // Lays the rows out so the holder at position exists.
        AppHost.items(rows);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(child).performClick();
    }

    private String total(CartActivity cart) {
        return OrderFlow.text(cart, R.id.carFragmenttAllGoodsPrice);
    }

    /** Takes a step while the backend can't be reached, then reaches it again. */
    private void offline(Runnable step) {
        System.setProperty(ConstantUtil.BACKEND_PROPERTY, "http://127.0.0.1:1");
        step.run();
        // The requests made by the step must fail while the property still points at port 1, so
        // time runs before the property is restored.
        AppHost.settle(1000);
        System.setProperty(ConstantUtil.BACKEND_PROPERTY, server.baseUrl());
    }

    @Test
    public void theWebPagesCartLinkOpensTheCartToCountSelectOpenCheckOutAndDelete() throws Exception {
        AppHost.logIn(main, "10001");
        main.findViewById(R.id.homePageTwoVersionNewPeopleRl).performClick();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, AppHost.nextStarted(main)).setup().get();
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.webFrame)).getChildAt(0);
        // The link is passed straight to the page's WebViewClient, as a tap on it would be, with
        // an empty data parameter.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link("fresh://cart?data="));
        Intent opened = AppHost.nextStarted(web);
        assertEquals(CartActivity.class.getName(), opened.getComponent().getClassName());
        // select-all on a cart that could not load acts on no goods
        offline(() -> Robolectric.buildActivity(CartActivity.class, opened).setup().get()
                .findViewById(R.id.carFragmentAllRImage).performClick());
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, opened).setup().get();
        rows = cart.findViewById(R.id.carFragmentRv);
        // select-all as the cart loads: the reload after a quantity change unchecks the goods and the box
        cart.findViewById(R.id.carFragmentAllRImage).performClick();
        // Three rows: two goods from the first store and one from the second.
        assertTrue(AppHost.runUntil(() -> AppHost.items(rows).size() == 3));
        assertEquals("红富士苹果 12.80 15.80 - 2 +", AppHost.items(rows).get(0));
        assertEquals("三文鱼 88.00 108.00 - 1 +", AppHost.items(rows).get(2));

        // + while the network is down changes nothing
        offline(() -> tap(0, R.id.btn_goods_add));
        // The offline plus leaves the quantity at 2; the online plus after it takes it to 3.
        assertEquals("红富士苹果 12.80 15.80 - 2 +", AppHost.items(rows).get(0));
        tap(0, R.id.btn_goods_add);
        assertTrue(AppHost.runUntil(() -> AppHost.items(rows).get(0).endsWith("- 3 +")));
        tap(0, R.id.btn_goods_sub);
        assertTrue(AppHost.runUntil(() -> AppHost.items(rows).get(0).endsWith("- 2 +")));

        tap(1, R.id.selectCheckbox);
        // Only the second row is ticked: 12.50 x 1 = 12.50.
        assertEquals("12.50", total(cart));
        cart.findViewById(R.id.carFragmentAllRImage).performClick();
        // Everything ticked: 12.80 x 2 + 12.50 + 88.00 = 126.10.
        assertEquals("126.10", total(cart));

        AppHost.clickItem(rows, 0);
        Intent good = AppHost.nextStarted(cart);
        assertEquals(NewGoodsDetailActivity.class.getName(), good.getComponent().getClassName());
        // The first row opens its good's detail screen with Product_id 1001.
        assertEquals("1001", good.getStringExtra("Product_id"));

        cart.findViewById(R.id.carFragmenttSettleAccounts).performClick();
        Intent checkout = AppHost.nextStarted(cart);
        assertEquals(OrderConfirmActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("cart", checkout.getStringExtra("from"));
        JSONArray chosen = new JSONObject(checkout.getStringExtra("carData")).getJSONArray("choicedata");
        assertEquals(3, chosen.length());
        // The third row's good, product 2007, is last in choicedata.
        assertEquals("2007", chosen.getJSONObject(2).getString("product_id"));

        ((View) findText(cart.findViewById(R.id.carFragmentTitle), "编辑").getParent()).performClick();
        assertEquals("删除", OrderFlow.text(cart, R.id.carFragmenttSettleAccountsText));
        // Everything is still ticked from before, so this tap is expected to clear the ticks;
        // afterwards only the third row ends up deleted.
        cart.findViewById(R.id.carFragmentAllRImage).performClick();
        // a delete that fails, then the user deletes another good: only that one goes
        tap(0, R.id.selectCheckbox);
        offline(() -> cart.findViewById(R.id.carFragmenttSettleAccounts).performClick());
        // Unticks the first row after its failed delete, so only the third row is ticked for the
        // next delete.
        tap(0, R.id.selectCheckbox);
        tap(2, R.id.selectCheckbox);
        cart.findViewById(R.id.carFragmenttSettleAccounts).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.items(rows).size() == 2));
        assertTrue(AppHost.items(rows).stream().noneMatch(row -> row.startsWith("三文鱼")));
        assertEquals("红富士苹果 12.80 15.80 - 2 +", AppHost.items(rows).get(0));
        // the reload leaves nothing checked, and the total says so
        assertEquals("0.00", total(cart));
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly, visible or not;
     * returns the first match, or null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on a link of the page, as the WebView reports it to its client. */
    private static WebResourceRequest link(String url) {
        // A main-frame GET with a user gesture, no redirect and no headers.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
