package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.solderia.newfresh.activity.OrderConfirmActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class CartCheckoutTest extends CartCase {
    @Test
    public void settleOpensTheOrderConfirmationWithTheChosenGoods() throws Exception {
        openCart("10001");
        tapStore(1);
        main.findViewById(R.id.carFragmenttSettleAccounts).performClick();
        Intent confirm = AppHost.nextStarted(main);
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("cart", confirm.getStringExtra("from"));
        assertEquals("2", confirm.getStringExtra("store_id"));
        JSONArray chosen = new JSONObject(confirm.getStringExtra("carData")).getJSONArray("choicedata");
        assertEquals(1, chosen.length());
        assertEquals("2007", chosen.getJSONObject(0).getString("product_id"));
        assertEquals(1, chosen.getJSONObject(0).getInt("num"));
        JSONObject offer = new JSONObject(confirm.getStringExtra("cartItem")).getJSONArray("cartItemAnalysis")
                .getJSONObject(0);
        assertEquals(50, offer.getInt("cartprice"));
        assertEquals(6, offer.getInt("reduceprice_express"));
    }
}
