/*
 * Checks which panel the main screen shows when screens it started for a result come back. Leaving
 * a goods detail through its cart button shows the cart panel. A coupon result that carries
 * userCoupon shows the type panel instead. shown compares a panel's visibility with VISIBLE.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solderia.newfresh.activity.CouponActivity;
import com.solderia.newfresh.activity.NewGoodsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ComingBackTest extends MainScreenCase {
    private boolean shown(int panel) {
        return main.findViewById(panel).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aGoodsDetailReturnsToTheCartAndTheCouponsToTheTypePanel() {
        AppHost.logIn(main, "10001");
        AppHost.clickItem(list(R.id.homePageTwoVersionStoreGoodListRv), 0);
        // The goods row starts its detail for a result, so the request is taken from the shadow so
        // that the same intent can be answered later.
        ShadowActivity.IntentForResult toDetail = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NewGoodsDetailActivity.class.getName(), toDetail.intent.getComponent().getClassName());
        NewGoodsDetailActivity detail = Robolectric.buildActivity(NewGoodsDetailActivity.class, toDetail.intent)
                .setup().get();
        detail.findViewById(R.id.goodDetailsOpenShoppingCart).performClick();
        ShadowActivity fromDetail = shadowOf(detail);
        assertTrue(detail.isFinishing());
        // The detail's own result code and intent are passed back unchanged, so whatever it set
        // while finishing decides the panel.
        shadowOf(main).receiveResult(toDetail.intent, fromDetail.getResultCode(), fromDetail.getResultIntent());
        assertTrue(shown(R.id.newMainCartLayout));
        // The cart tab lists two store groups once it has reloaded.
        assertTrue(AppHost.runUntil(() -> items(R.id.carFragmentRv).size() == 2));

        main.findViewById(R.id.newMainUser).performClick();
        main.findViewById(R.id.userFragmentCoupon).performClick();
        ShadowActivity.IntentForResult toCoupons = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CouponActivity.class.getName(), toCoupons.intent.getComponent().getClassName());
        // The coupon screen is never built here; a result of RESULT_OK with userCoupon set to the
        // string true is returned in its place.
        shadowOf(main).receiveResult(toCoupons.intent, Activity.RESULT_OK, new Intent().putExtra("userCoupon", "true"));
        assertTrue(shown(R.id.newMainTypeLayout));
    }
}
