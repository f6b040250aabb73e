/*
 * Taps each entry of the logged-in user panel on MainScreenCase's main screen and checks which
 * screen it starts, with what extras and request code. Order-state entries open the order list
 * with a state extra. The service entries start a dial intent, and the prepaid-card entry only
 * toasts. Two disabled entries must start nothing on a real touch. Last, the home panel's
 * flash-sale area must open a web screen whose URL carries the user id.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solderia.newfresh.activity.CouponActivity;
import com.solderia.newfresh.activity.FeedBackActivity;
import com.solderia.newfresh.activity.NewMyAddressActivity;
import com.solderia.newfresh.activity.OpenVIPActivity;
import com.solderia.newfresh.activity.OrderActivity;
import com.solderia.newfresh.activity.OrderTypeActivity;
import com.solderia.newfresh.activity.SettingActivity;
import com.solderia.newfresh.activity.UserInfoActivity;
import com.solderia.newfresh.activity.WebActivity;
import com.solderia.newfresh.activity.zxing.activity.CaptureActivity;
import com.solderia.newfresh.utils.PublicData;

import org.junit.Test;

public class UserEntriesTest extends MainScreenCase {
    /** Taps the entry and returns the screen it started for a result. */
    private Intent open(int entry, Class<?> screen) {
        main.findViewById(entry).performClick();
        Intent started = AppHost.nextStarted(main);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Checks the screen was opened for a result, with the main screen's user request code.
        assertEquals(main.getREQUEST_CODE_USER(), shadowOf(main).getNextStartedActivityForResult().requestCode);
        return started;
    }

    private void assertOrders(int entry, String state) {
        // The "OrderType" extra must equal the PublicData order state for that entry.
        assertEquals(state, open(entry, OrderTypeActivity.class).getStringExtra("OrderType"));
    }

    private void assertDials(int entry) {
        main.findViewById(entry).performClick();
        // Read straight from the shadow, since a dial intent names no component.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Both service entries dial the same number.
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    /** A finger's tap, which a disabled view takes without acting on it. */
    private void touch(View view) {
        // Both events share one down time; the up comes 50 ms later, at the view's point (1, 1).
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs the click that a touch-up posts to the main looper, so an enabled view would have
        // started its screen before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachUserPanelEntryOpensItsScreen() {
        AppHost.logIn(main, "10001");
        // Shows the user panel; its entries are tapped after this.
        main.findViewById(R.id.newMainUser).performClick();
        open(R.id.uf_user_info, UserInfoActivity.class);
        assertOrders(R.id.userFragmentForThePayment, PublicData.ORDER_STATE_UNPAID);
        assertOrders(R.id.userFragmentToSendTheGoods, PublicData.ORDER_STATE_PAID);
        assertOrders(R.id.userFragmentForTheShipping, PublicData.ORDER_STATE_EXPRESS);
        assertOrders(R.id.userFragmentToEvaluate, PublicData.ORDER_STATE_SELF);
        assertOrders(R.id.userFragmentAfterSales, PublicData.ORDER_STATE_CANCEL);
        open(R.id.userFragmentAllOrder, OrderActivity.class);
        open(R.id.userFragmentShippingAddress, NewMyAddressActivity.class);
        open(R.id.userFragmentCoupon, CouponActivity.class);
        open(R.id.userFragmentSettings, SettingActivity.class);
        open(R.id.userFragmentOpenVip, OpenVIPActivity.class);
        open(R.id.userFragmentFeedback, FeedBackActivity.class);
        open(R.id.userFragmentScan, CaptureActivity.class);
        // A second scan entry leads to the same capture screen.
        open(R.id.userFragmentScanIconRl, CaptureActivity.class);
        assertDials(R.id.userFragmentCustomerService);
        assertDials(R.id.userFragmentSellerLl);

        main.findViewById(R.id.userFragmentPrepaidPhoneCards).performClick();
        assertEquals("待开放", AppHost.toast());
        // Opening a shop and the seller side are switched off: a tap opens nothing.
        for (int entry : new int[] {R.id.userFragmentOpenAShopAndPolite, R.id.userFragmentGoSeller}) {
            assertFalse(main.findViewById(entry).isEnabled());
            // performClick calls the listener even on a disabled view, so a touch is used to test
            // only what a user could trigger.
            touch(main.findViewById(entry));
            assertNull(shadowOf(main).getNextStartedActivity());
        }

        // Switches to the home panel for the flash-sale entry.
        main.findViewById(R.id.newMainHome).performClick();
        main.findViewById(R.id.homePageTwoVersionTimeLimitedSecondkillMoreRl).performClick();
        Intent sameDay = AppHost.nextStarted(main);
        assertEquals(WebActivity.class.getName(), sameDay.getComponent().getClassName());
        // The logged-in user id 10001 is appended to the page URL as its query string.
        assertEquals("https://shop.example/H5/html/flashSale.html?10001", sameDay.getStringExtra("url"));
    }
}
