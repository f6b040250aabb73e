/*
 * Opens the coupon offers screen from the cart tab and checks that each coupon can be claimed
 * once. It waits for three offers, whose last words show whether each is already claimed. It then
 * claims the second offer, and taps the third twice before the first claim has settled. The toasts
 * shown during the test are counted to prove exactly two claims succeeded and the duplicate tap
 * failed.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.solderia.newfresh.activity.GetCouponActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetCouponTest extends MainScreenCase {
    /**
     * Reading the items lays the list out first, so the view holder at the given position exists
     * before its claim button is clicked.
     */
    private void claim(RecyclerView list, int position) {
        AppHost.items(list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.getCouponGetStateRl).performClick();
    }

    @Test
    public void couponsOnOfferAreClaimedOnlyOnce() {
        GetCouponActivity offers = UserCentre.open(main, R.id.newMainCart, R.id.cartGetCouponRl, GetCouponActivity.class);
        RecyclerView list = offers.findViewById(R.id.getCouponRv);
        assertTrue(AppHost.runUntil(() -> AppHost.items(list).size() == 3));
        List<String> shown = AppHost.items(list);
        // The list's text is passed as the failure message, so a mismatch prints what was actually
        // shown.
        assertTrue(shown.toString(), shown.get(0).contains("新人专享券") && shown.get(0).endsWith("已领取"));
        // The claimed label ends with the unclaimed one, so endsWith alone would match both; the
        // extra negative check rules the claimed label out.
        assertTrue(shown.toString(), shown.get(1).contains("蔬菜券") && shown.get(1).contains("满40可用")
                && shown.get(1).endsWith("领取") && !shown.get(1).endsWith("已领取"));

        claim(list, 1);
        assertTrue(AppHost.runUntil(() -> AppHost.items(list).get(1).endsWith("已领取")));
        assertEquals("领取优惠券成功", AppHost.toast());

        claim(list, 2);
        // A second tap on the same coupon before the first has settled; the assertions below
        // expect it to end in the failure toast.
        claim(list, 2);
        assertTrue(AppHost.runUntil(() -> AppHost.items(list).get(2).endsWith("已领取")));
        // Waits for every pending reply, so all toasts are shown before they are counted.
        AppHost.settle(1000);
        List<String> toasts = new ArrayList<>();
        for (Toast toast : shadowOf(main.getApplication()).getShownToasts()) {
            // The app's toasts use a custom view, so each text is read from its toastViewText
            // TextView rather than from the toast itself.
            toasts.add(((TextView) toast.getView().findViewById(R.id.toastViewText)).getText().toString());
        }
        // Two successes, one for each coupon, and a single failure for the repeated tap.
        assertEquals(2, Collections.frequency(toasts, "领取优惠券成功"));
        assertEquals(1, Collections.frequency(toasts, "领取优惠券失败，清稍后重试"));
    }
}
