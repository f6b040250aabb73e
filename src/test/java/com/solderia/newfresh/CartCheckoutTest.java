/*
 * Checks that settling the cart hands OrderConfirmActivity the chosen store, goods and offer data
 * as JSON strings in extras. It then confirms that the order sent to the server names that store
 * rather than the one in PublicData.Store_Id. The second half drives OrderConfirmActivity: it
 * waits for the address to load, picks a time in the dialog, submits and waits for PayActivity to
 * start.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solderia.newfresh.activity.OrderConfirmActivity;
import com.solderia.newfresh.activity.PayActivity;
import com.solderia.newfresh.utils.PublicData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CartCheckoutTest extends CartCase {
    @Test
    public void settleOpensTheOrderConfirmationWithTheChosenGoods() throws Exception {
        openCart("10001");
        // Ticks the second store only, so exactly one good, product 2007 with quantity 1, is
        // expected under store_id "2".
        tapStore(1);
        main.findViewById(R.id.carFragmenttSettleAccounts).performClick();
        Intent confirm = AppHost.nextStarted(main);
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("cart", confirm.getStringExtra("from"));
        assertEquals("2", confirm.getStringExtra("store_id"));
        // carData is a JSON string whose "choicedata" array lists each chosen good.
        JSONArray chosen = new JSONObject(confirm.getStringExtra("carData")).getJSONArray("choicedata");
        assertEquals(1, chosen.length());
        assertEquals("2007", chosen.getJSONObject(0).getString("product_id"));
        assertEquals(1, chosen.getJSONObject(0).getInt("num"));
        // The first entry of cartItem's "cartItemAnalysis" carries the values 50 and 6 that are
        // checked below.
        JSONObject offer = new JSONObject(confirm.getStringExtra("cartItem")).getJSONArray("cartItemAnalysis")
                .getJSONObject(0);
        assertEquals(50, offer.getInt("cartprice"));
        assertEquals(6, offer.getInt("reduceprice_express"));

        // the order goes to the store checked out, not the one the start picked
        OrderConfirmActivity order = Robolectric.buildActivity(OrderConfirmActivity.class, confirm).setup().get();
        // Waits until the receiver name is filled in, showing the confirmation screen has loaded
        // its data before it is driven.
        assertTrue(AppHost.runUntil(() -> "张三".equals(OrderFlow.text(order, R.id.receiverName))));
        order.findViewById(R.id.btnSelectTime).performClick();
        // The latest dialog is the one btnSelectTime just opened; its tv_ok button accepts the
        // time shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        order.findViewById(R.id.orderConfigConfig).performClick();
        Intent[] pay = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait.
        assertTrue(AppHost.runUntil(() -> (pay[0] = AppHost.nextStarted(order)) != null));
        assertEquals(PayActivity.class.getName(), pay[0].getComponent().getClassName());
        // Joins both store ids into one string so a failure shows both values: 1 from PublicData,
        // 2 from the order the server received.
        assertEquals("1 2", PublicData.Store_Id + " " + OrderFlow.lastOrder(server).get("store_id").getAsString());
    }
}
