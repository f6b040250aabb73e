/*
 * Stands alone rather than extending a shared case. Each test starts its own backend, logs in user
 * 10001 and installs the WeChat app, and the backend is stopped afterwards. Covers picking a
 * coupon against an order price and refusing pay parameters for an order already paid.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.solderia.newfresh.activity.PayActivity;
import com.solderia.newfresh.activity.UseCouponActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import wechat.WeChatApp;

@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {
    private BackendServer server;

    @Before
    public void startBackend() {
        // Kept in a field so the @After method can stop it.
        server = AppHost.startBackend();
        AppHost.logIn(RuntimeEnvironment.getApplication(), "10001");
        WeChatApp.install();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void aCouponBelowItsThresholdIsNotReturned() {
        // With an order price of 38.10 the first coupon is refused: a toast shows and the screen
        // stays open.
        UseCouponActivity coupons = Robolectric.buildActivity(UseCouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UseCouponActivity.class).putExtra("OrderPrice", "38.10"))
                .setup().get();
        RecyclerView list = coupons.findViewById(R.id.couponRv);
        assertTrue(AppHost.runUntil(() -> AppHost.items(list).size() == 3));
        AppHost.clickItem(list, 0);
        assertEquals("您选择的优惠券不可用", AppHost.toast());
        assertFalse(coupons.isFinishing());

        // Opened without an order price, it lists the coupons; a tap returns one and leaves it open.
        UseCouponActivity plain = Robolectric.buildActivity(UseCouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UseCouponActivity.class)).setup().get();
        // Without OrderPrice, tapping the first coupon sets result couponId 501 and still leaves
        // the screen open.
        RecyclerView all = plain.findViewById(R.id.couponRv);
        assertTrue(AppHost.runUntil(() -> AppHost.items(all).size() == 3));
        AppHost.clickItem(all, 0);
        assertEquals("501", shadowOf(plain).getResultIntent().getStringExtra("couponId"));
        assertFalse(plain.isFinishing());
    }

    @Test
    public void aPaidOrderGetsNoPayParameters() {
        // Order 900002 is already paid, so asking for WeChat pay parameters fails with a toast and
        // starts nothing.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("orderid", "900002"))
                .setup().get();
        pay.findViewById(R.id.payWeChat).performClick();
        assertTrue(AppHost.runUntil(() -> "获取支付信息失败，请稍后重试".equals(AppHost.toast())));
        assertNull(AppHost.nextStarted(pay));
    }
}
