/*
 * Checks the main screen's user tab and its login gate against the test backend. The first test
 * waits for the user's name, order counts, points and coupons to arrive. It then clicks every
 * entry and checks the screen each one starts, the unpaid-orders filter passed along, and the dial
 * action for customer service. It also returns a result from a screen opened from the tab, naming
 * the category tab, and checks that the main screen switches to that tab. The second test shows
 * that the cart and user tabs start the login screen when no user is logged in.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.solderia.newfresh.activity.CouponActivity;
import com.solderia.newfresh.activity.FeedBackActivity;
import com.solderia.newfresh.activity.LoginActivity;
import com.solderia.newfresh.activity.NewMyAddressActivity;
import com.solderia.newfresh.activity.OpenVIPActivity;
import com.solderia.newfresh.activity.OrderActivity;
import com.solderia.newfresh.activity.OrderTypeActivity;
import com.solderia.newfresh.activity.SettingActivity;
import com.solderia.newfresh.activity.UserInfoActivity;
import com.solderia.newfresh.activity.zxing.activity.CaptureActivity;
import com.solderia.newfresh.utils.PublicData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** MainActivity's user tab (UserFragment), the login gate and the tab routing on return. */
public class FragmentMainUserTest extends FragmentMainCase {
    /**
     * Reads a TextView on the main screen by id, as a String, so it can be compared with equals or
     * contains.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void userTabShowsTheUserAndEachEntryOpensItsScreen() {
        tab(R.id.rl_user);
        // The fields fill from one or more replies, so the wait covers all four together. The
        // shipments count is checked afterwards, once the others are in.
        assertTrue(AppHost.runUntil(() -> "小鲜".equals(text(R.id.userFragmentUserNameTv))
                && "1".equals(text(R.id.userUnpayNumText)) && text(R.id.userFragmentIntegralText).contains("120")
                && text(R.id.userFragmentCouponText).contains("3")));
        assertEquals("2", text(R.id.userShipmentsNumText));

        // Each row pairs a clickable view id with the activity class it must start. The loop casts
        // both back out of the Object array.
        Object[][] entries = {
                {R.id.uf_user_info, UserInfoActivity.class},
                {R.id.userFragmentAllOrder, OrderActivity.class},
                {R.id.userFragmentSettings, SettingActivity.class},
                {R.id.userFragmentCoupon, CouponActivity.class},
                {R.id.userFragmentShippingAddress, NewMyAddressActivity.class},
                {R.id.userFragmentOpenVip, OpenVIPActivity.class},
                {R.id.userFragmentFeedback, FeedBackActivity.class},
                {R.id.userFragmentScan, CaptureActivity.class},
        };
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            // Each click is compared with the next started screen, so a click that starts nothing
            // or the wrong class fails at its own row.
            assertEquals(((Class<?>) entry[1]).getName(), started());
        }
        main.findViewById(R.id.userFragmentForThePayment).performClick();
        Intent unpaid = AppHost.nextStarted(main);
        assertEquals(OrderTypeActivity.class.getName(), unpaid.getComponent().getClassName());
        // The unpaid entry reuses OrderTypeActivity and tells it which orders to show through the
        // OrderType extra.
        assertEquals(PublicData.ORDER_STATE_UNPAID, unpaid.getStringExtra("OrderType"));
        main.findViewById(R.id.userFragmentCustomerService).performClick();
        // Customer service starts no app screen; it hands an ACTION_DIAL intent to the system.
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());

        // a screen opened from a tab comes back naming the tab to show
        main.findViewById(R.id.userFragmentSettings).performClick();
        Intent settings = AppHost.nextStarted(main);
        // The result is delivered by hand as the settings screen would return it. The backData
        // extra carries MainActivity.BACK_CODE_TYPE, the tab to show.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("backData", MainActivity.BACK_CODE_TYPE));
        // Gives the main screen time to switch tabs before the category list is checked.
        AppHost.settle(100);
        assertTrue(shown(R.id.mTF_listRV));
    }

    @Test
    public void cartAndUserTabsAskForLoginWithoutAUser() {
        AppHost.logIn(RuntimeEnvironment.getApplication(), "");
        tab(R.id.rl_car);
        Intent login = AppHost.nextStarted(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is told why it was opened through the LoginFrom extra.
        assertEquals("UserNotLoggedIn", login.getStringExtra("LoginFrom"));
        tab(R.id.rl_user);
        // The user tab hits the same gate and also starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), started());
    }
}
