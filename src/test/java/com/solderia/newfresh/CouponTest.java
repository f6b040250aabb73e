/*
 * Opens My coupons from the user tab. It checks that the screen lists three coupons, that each tab
 * tap asks the backend again, and that tapping a coupon finishes the screen with that coupon's id
 * and amount as its result. REPLY is the reply name whose count UserCentre.replies reports.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solderia.newfresh.activity.CouponActivity;

import org.junit.Test;

import java.util.List;

public class CouponTest extends MainScreenCase {
    private static final String REPLY = "获取优惠券数据";

    @Test
    public void myCouponsReloadOnEachTabAndOneIsPicked() {
        CouponActivity coupons = UserCentre.open(main, R.id.newMainUser, R.id.userFragmentCoupon, CouponActivity.class);
        RecyclerView list = coupons.findViewById(R.id.couponRv);
        assertTrue(AppHost.runUntil(() -> AppHost.items(list).size() == 3));
        List<String> shown = AppHost.items(list);
        assertTrue(shown.toString(), shown.get(0).contains("满50元减10元") && shown.get(0).contains("新人专享券"));
        assertTrue(shown.toString(), shown.get(2).contains("2023-01-01-2023-12-31"));
        // The count after the first load is the base, and each tab tap must raise it by exactly
        // one.
        int loads = UserCentre.replies(REPLY);

        coupons.findViewById(R.id.couponAvailable).performClick();
        assertTrue(AppHost.runUntil(() -> UserCentre.replies(REPLY) == loads + 1));
        // The available tab's label turns red once that tab is chosen.
        assertEquals(coupons.getResources().getColor(R.color.red, null),
                ((TextView) coupons.findViewById(R.id.couponAvailableText)).getCurrentTextColor());
        assertTrue(AppHost.items(list).toString(), AppHost.items(list).toString().contains("水果券"));
        coupons.findViewById(R.id.couponUnAvailable).performClick();
        assertTrue(AppHost.runUntil(() -> UserCentre.replies(REPLY) == loads + 2));

        // Row 1 is the coupon the result is taken from.
        AppHost.clickItem(list, 1);
        assertTrue(coupons.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        assertEquals("true", shadowOf(coupons).getResultIntent().getStringExtra("user"));
        // The result carries couponId 502 and coupondata 20, joined with a space so that one
        // comparison checks both.
        assertEquals("502 20", shadowOf(coupons).getResultIntent().getStringExtra("couponId") + " "
                + shadowOf(coupons).getResultIntent().getStringExtra("coupondata"));
    }
}
