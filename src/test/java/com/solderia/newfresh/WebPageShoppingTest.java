/*
 * Logs in as user 10001 and follows the new-people web page's links. Two cart adds raise the main
 * screen's badge, and one coupon type can be claimed once, then is refused. A flash-buy opens
 * QRShoppingActivity for product 1007 with one listed item. A coupon reply that arrives after the
 * page is destroyed raises no toast.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.solderia.newfresh.activity.QRShoppingActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebPageShoppingTest extends MainScreenCase {
    @Test
    public void thePageAddsToCartClaimsTheCouponAndBuysNow() throws Exception {
        AppHost.logIn(main, "10001");
        WebPage page = WebPage.fromNewPeople(main);
        TextView badge = main.findViewById(R.id.newMainGoodsCountText);

        assertEquals("添加购物车成功", AppHost.toastAfter(() -> page.follow("fresh://addCart?id=1005")));
        // The badge is read only after getCartNum(), and the expected 4 and then 5 depend on what
        // user 10001's cart holds before the test starts.
        main.getCartNum();
        assertTrue(AppHost.runUntil(() -> "4".equals(badge.getText().toString())));
        assertEquals("添加购物车成功", AppHost.toastAfter(() -> page.follow(
                "fresh://addflashCart?data={\"comid\":\"99999\",\"mtrcode\":\"6901002\",\"storeid\":\"1\"}")));
        main.getCartNum();
        assertTrue(AppHost.runUntil(() -> "5".equals(badge.getText().toString())));

        assertEquals("优惠券领取成功", AppHost.toastAfter(() -> page.follow("fresh://getCoupon?typeid=21")));
        assertEquals("优惠券领取失败", AppHost.toastAfter(() -> page.follow("fresh://getCoupon?typeid=21")));

        page.follow("fresh://fastbuy?data={\"mtrcode\":\"6901007\",\"comid\":\"99999\",\"product_id\":\"1007\","
                + "\"storeid\":\"1\",\"offline\":\"1\"}");
        // A one-slot array, because the lambda below may not assign a local variable but may write
        // into this array.
        Intent[] next = new Intent[1];
        assertTrue(AppHost.runUntil(() -> (next[0] = AppHost.nextStarted(page.activity)) != null));
        assertEquals(QRShoppingActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("1007", next[0].getStringExtra("Product_id"));
        QRShoppingActivity shopping = Robolectric.buildActivity(QRShoppingActivity.class, next[0]).setup().get();
        // The item list is polled until it holds one row rather than read once straight after
        // setup.
        assertTrue(AppHost.runUntil(() -> AppHost.items(shopping.findViewById(R.id.qrShoppingSingleRv)).size() == 1));
        assertEquals("草莓 ¥39.90 X1", AppHost.items(shopping.findViewById(R.id.qrShoppingSingleRv)).get(0));

        // the web screen closes before the answer comes, and the answer does not reach it
        HttpServer slow = AppHost.startSlowBackend();
        assertNull(AppHost.toastAfter(() -> {
            page.follow("fresh://getCoupon?typeid=22");
            page.controller.destroy();
        }));
        // stop(0) ends the slow server without waiting for the exchange that is still open.
        slow.stop(0);
    }
}
