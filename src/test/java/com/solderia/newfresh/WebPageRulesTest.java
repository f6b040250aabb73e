/*
 * Checks that, with nobody logged in, the add-to-cart, flash-buy and coupon links on the
 * new-people web page each end in their failure toast, and that the first two also open
 * LoginActivity.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solderia.newfresh.activity.LoginActivity;

import org.junit.Test;

public class WebPageRulesTest extends MainScreenCase {
    @Test
    public void withoutAUserThePageIsSentToLoginAndTheServerRefuses() {
        WebPage page = WebPage.fromNewPeople(main);
        page.follow("fresh://addCart?id=1005");
        assertEquals(LoginActivity.class.getName(), page.started());
        assertTrue(AppHost.runUntil(() -> "添加购物车失败".equals(AppHost.toast())));
        page.follow("fresh://fastbuy?data={\"mtrcode\":\"6901007\",\"comid\":\"99999\",\"product_id\":\"1007\","
                + "\"storeid\":\"1\",\"offline\":\"1\"}");
        assertEquals(LoginActivity.class.getName(), page.started());
        assertTrue(AppHost.runUntil(() -> "加入闪购失败，请重试".equals(AppHost.toast())));
        // The flash-buy link opens nothing after the login screen, unlike the logged-in case,
        // where it goes on to QRShoppingActivity.
        assertNull(AppHost.nextStarted(page.activity));
        page.follow("fresh://getCoupon?typeid=21");
        assertTrue(AppHost.runUntil(() -> "优惠券领取失败".equals(AppHost.toast())));
    }
}
