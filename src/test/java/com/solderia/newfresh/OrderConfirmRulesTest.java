/*
 * Builds an order confirmation for user 10002, who has no address. It checks the freight, that
 * confirming then leads to no payment, and that an address returned from MyAddressActivity
 * switches the panel to its chosen state. Lacking a base class, it starts its own server and stops
 * it in finally.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solderia.newfresh.activity.MyAddressActivity;
import com.solderia.newfresh.activity.OrderConfirmActivity;
import com.solderia.newfresh.utils.PublicData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OrderConfirmRulesTest {
    @Test
    public void withoutAnAddressTheFreightIsChargedTheOrderRefusedAndAChosenAddressShown() throws Exception {
        BackendServer server = AppHost.startBackend();
        try {
            // A plain Activity is the host used to log in and to build the checkout intent.
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            AppHost.logIn(host, "10002");
            PublicData.Store_Id = "1";
            OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                    OrderFlow.checkout(host, "1001", "红富士苹果", "12.80", 2, "1019", "鲜牛奶", "12.50", 1)).setup().get();
            // 2 × 12.80 + 12.50 = 38.10, and adding the 6.0 freight charged without an address
            // gives 44.10.
            assertTrue(AppHost.runUntil(() -> "44.10".equals(OrderFlow.text(confirm, R.id.totalPrice))));
            assertEquals("6.0", OrderFlow.text(confirm, R.id.price_carriage));
            // settle lets the address lookup end, so the unselected state read next is final.
            AppHost.settle(1000);
            assertEquals(View.VISIBLE, confirm.findViewById(R.id.state_unselected).getVisibility());
            assertEquals(View.GONE, confirm.findViewById(R.id.state_selected).getVisibility());

            confirm.findViewById(R.id.orderConfigConfig).performClick();
            AppHost.settle(2000);
            // Without an address the tap starts no payment screen, and the server still holds 6
            // orders.
            assertNull(AppHost.nextStarted(confirm));
            assertEquals(6, server.orders().size());

            confirm.findViewById(R.id.state_unselected).performClick();
            Intent chooseAddress = AppHost.nextStarted(confirm);
            assertEquals(MyAddressActivity.class.getName(), chooseAddress.getComponent().getClassName());
            // receiveResult delivers the same extras that MyAddressActivity returns when an
            // address is used.
            shadowOf(confirm).receiveResult(chooseAddress, Activity.RESULT_OK, new Intent().putExtra("name", "果果")
                    .putExtra("phone", "13800000002").putExtra("receiverLocation", "上海市浦东新区锦绣路1000号"));
            assertEquals(View.VISIBLE, confirm.findViewById(R.id.state_selected).getVisibility());
            assertEquals(View.GONE, confirm.findViewById(R.id.state_unselected).getVisibility());
            assertEquals("果果", OrderFlow.text(confirm, R.id.receiverName));
        } finally {
            server.stop();
        }
    }
}
