/*
 * Logs in user 10001, opens the user panel, and checks the nickname, points, coupon count and
 * order badges filled from the backend's replies.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class UserPanelTest extends MainScreenCase {
    @Test
    public void theUserPanelShowsNicknamePointsCouponsAndOrderBadges() {
        AppHost.logIn(main, "10001");
        main.findViewById(R.id.newMainUser).performClick();
        // The fields fill asynchronously, so the wait lasts until all four show their values
        // together.
        assertTrue(AppHost.runUntil(() -> "小鲜".equals(text(R.id.userFragmentUserNameTv))
                && "120".equals(text(R.id.userFragmentIntegralText))
                && "3".equals(text(R.id.userFragmentCouponText))
                && "1".equals(text(R.id.userUnpayNumText))));
        assertEquals("2", text(R.id.userShipmentsNumText));
        assertEquals("1", text(R.id.userUnShippingNumText));
        // The to-evaluate badge is hidden, not shown with a count.
        assertEquals(View.GONE, main.findViewById(R.id.userUnToEvaluateNum).getVisibility());
    }
}
