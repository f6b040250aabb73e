/*
 * Helpers the order tests share. One builds the cart checkout intent, others walk a WeChat payment
 * through and read the orders the backend stored. A payment takes two activity hops: the request
 * goes to the WeChat package, and its answer comes back to the app's WXPayEntryActivity. The
 * helpers poll for each started intent in turn. Calling payNextRequest before a payment makes it
 * succeed; without it the answer leaves the order unpaid.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solderia.newfresh.activity.OrderConfirmActivity;
import com.solderia.newfresh.activity.PayActivity;
import com.solderia.newfresh.wxapi.WXPayEntryActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import backend.BackendServer;
import wechat.WeChatApp;

/** What the order tests share: the main screen's checkout intent, WeChat's answer to a payment, the orders stored. */
final class OrderFlow {
    /**
     * Only static helpers, so no instances.
     */
    private OrderFlow() {
    }

    /**
     * The intent the main screen's cart panel checkout sends for the chosen goods of store 1, each
     * given as product_id, name, sale_price, num (the items_selfrun rows of the cart reply).
     */
    static Intent checkout(Activity from, Object... goods) throws JSONException {
        JSONArray chosen = new JSONArray();
        // goods is read four values at a time, so its length must be a multiple of four; for
        // example ("1001", "红富士苹果", "12.80", 2) makes one row. A shorter tail throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < goods.length; i += 4) {
            JSONObject good = new JSONObject();
            good.put("comcode", "99999");
            good.put("product_comcode_items", new JSONArray());
            good.put("product_id", goods[i]);
            good.put("name", goods[i + 1]);
            good.put("sale_price", goods[i + 2]);
            good.put("num", goods[i + 3]);
            good.put("product_state", "normal");
            // Every row is put in store 1, matching the store_id extra below.
            good.put("store_id", "1");
            good.put("unit_description", "500g");
            chosen.put(good);
        }
        // One offer entry whose fields are the same for every checkout.
        JSONObject offer = new JSONObject("{\"cartreducepriceid\":1,\"cartprice\":50,\"reduceprice_express\":6,"
                + "\"reduceprice_product\":0}");
        Intent intent = new Intent(from, OrderConfirmActivity.class);
        intent.putExtra("from", "cart");
        // The chosen rows are wrapped under choicedata and passed as a JSON string.
        intent.putExtra("carData", new JSONObject().put("choicedata", chosen).toString());
        intent.putExtra("store_id", "1");
        intent.putExtra("cartItem", new JSONObject().put("cartItemAnalysis", new JSONArray().put(offer)).toString());
        return intent;
    }

    /** Taps WeChat Pay; the WeChat app takes the request and answers with the intent for WXPayEntryActivity. */
    static Intent weChatAnswer(PayActivity pay) {
        pay.findViewById(R.id.payWeChat).performClick();
        // A one-slot array lets the lambda keep the intent it finds.
        Intent[] next = new Intent[1];
        // The first intent started is the pay request, aimed at the WeChat package.
        assertTrue(AppHost.runUntil(() -> (next[0] = AppHost.nextStarted(pay)) != null));
        assertEquals(WeChatApp.PACKAGE, next[0].getComponent().getPackageName());
        // Building the WeChat entry with that request makes the WeChat side answer; the second
        // intent started is that answer, addressed to the app.
        Robolectric.buildActivity(WeChatApp.PayEntry.class, next[0]).setup();
        assertTrue(AppHost.runUntil(() -> (next[0] = AppHost.nextStarted(pay)) != null));
        return next[0];
    }

    /** Pays on the pay screen in WeChat (installed); the intent for the pay-done screen that follows. */
    static Intent payInWeChat(PayActivity pay) {
        // Marks the next request as paid before the answer is made, so the pay-done intent
        // follows.
        WeChatApp.payNextRequest();
        WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(pay)).setup().get();
        Intent[] done = new Intent[1];
        assertTrue(AppHost.runUntil(() -> (done[0] = AppHost.nextStarted(paid)) != null));
        return done[0];
    }

    /** The order stored last. */
    static JsonObject lastOrder(BackendServer server) {
        JsonArray orders = server.orders();
        // Throws IndexOutOfBoundsException when no order is stored.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /** The state of the order stored under the id; null when there is none. */
    static String state(BackendServer server, String orderId) {
        for (JsonElement o : server.orders()) {
            // Matches on order_id; a stored order without that field would throw
            // NullPointerException here.
            if (orderId.equals(o.getAsJsonObject().get("order_id").getAsString())) {
                return o.getAsJsonObject().get("state").getAsString();
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
