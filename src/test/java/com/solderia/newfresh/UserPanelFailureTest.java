/*
 * Checks the user panel when replies go wrong. An unknown user id sends the app back to the login
 * screen and leaves the points and coupon fields empty. With the server stopped, a known user's
 * panel stays empty too.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.solderia.newfresh.activity.LoginActivity;

import org.junit.Test;

public class UserPanelFailureTest extends MainScreenCase {
    @Test
    public void anUnknownUserGoesBackToLoginAndFailedRepliesLeaveThePanelAsItWas() {
        AppHost.logIn(main, "99999");
        main.findViewById(R.id.newMainUser).performClick();
        assertTrue(AppHost.runUntil(main::isFinishing));
        assertEquals(LoginActivity.class.getName(), AppHost.nextStarted(main).getComponent().getClassName());
        // Waits for any late reply before checking that the fields were never filled.
        AppHost.settle(1000);
        assertEquals("", text(R.id.userFragmentIntegralText));
        assertEquals("", text(R.id.userFragmentCouponText));

        // From here every request fails, so no field may be filled after 1.5 s.
        server.stop();
        AppHost.logIn(main, "10001");
        main.findViewById(R.id.newMainUser).performClick();
        AppHost.settle(1500);
        assertEquals("", text(R.id.userFragmentUserNameTv));
        assertEquals("", text(R.id.userFragmentIntegralText));
        assertEquals("", text(R.id.userFragmentCouponText));
    }
}
