/*
 * Goes from the home screen to a placed order for user 10001. It adds a good to the cart, opens
 * the confirmation for three goods, replaces the address and delivery time, applies a coupon,
 * confirms, and checks both the payment intent and the order the BackendServer stored. Results
 * from the address and coupon screens are passed in by hand with receiveResult, so each step waits
 * for the one before it.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solderia.newfresh.activity.MyAddressActivity;
import com.solderia.newfresh.activity.OrderConfirmActivity;
import com.solderia.newfresh.activity.PayActivity;
import com.solderia.newfresh.activity.UseCouponActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class OrderConfirmTest extends MainScreenCase {
    @Test
    public void theConfirmationPlacesTheOrderWithTheChosenAddressTimeAndCoupon() throws Exception {
        AppHost.logIn(main, "10001");
        TextView badge = main.findViewById(R.id.newMainGoodsCountText);
        RecyclerView goods = list(R.id.homePageTwoVersionStoreGoodListRv);
        // Lays the list out so that the holder at position 9 exists.
        AppHost.items(goods);
        goods.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.homePageGoodListItemAddCartRl).performClick();
        // The badge shows the cart count after the add, and the test waits for it to read 4.
        assertTrue(AppHost.runUntil(() -> "4".equals(badge.getText().toString())));

        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, OrderFlow.checkout(main,
                "1001", "红富士苹果", "12.80", 2, "1019", "鲜牛奶", "12.50", 1, "1010", "水蜜桃", "18.80", 1)).setup().get();
        // 12.80 × 2 + 12.50 + 18.80 = 56.90. The wait also covers the default address loading,
        // which sets the freight to 0.0.
        assertTrue(AppHost.runUntil(() -> "56.90".equals(OrderFlow.text(confirm, R.id.totalPrice))
                && "张三".equals(OrderFlow.text(confirm, R.id.receiverName))));
        assertEquals("红富士苹果 12.80 2", AppHost.items(confirm.findViewById(R.id.orderConfirmRv)).get(0));
        assertEquals("56.90", OrderFlow.text(confirm, R.id.price_total));
        assertEquals("0.0", OrderFlow.text(confirm, R.id.price_carriage));
        assertEquals("上海市|长风花园|3号楼101", OrderFlow.text(confirm, R.id.receiverLocation));

        confirm.findViewById(R.id.state_selected).performClick();
        Intent chooseAddress = AppHost.nextStarted(confirm);
        assertEquals(MyAddressActivity.class.getName(), chooseAddress.getComponent().getClassName());
        // intoState makes the address screen return the tapped address instead of managing the
        // list.
        assertTrue(chooseAddress.getBooleanExtra("intoState", false));
        shadowOf(confirm).receiveResult(chooseAddress, Activity.RESULT_OK, new Intent().putExtra("name", "李小鲜")
                .putExtra("phone", "13800000001").putExtra("receiverLocation", "上海市普陀区真北路88弄2号302"));
        assertEquals("李小鲜 13800000001", OrderFlow.text(confirm, R.id.receiverName) + " "
                + OrderFlow.text(confirm, R.id.receiverPhone));

        confirm.findViewById(R.id.btnSelectTime).performClick();
        // Confirming the time picker without moving it keeps its first slot.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("今天 09:00-11:00", OrderFlow.text(confirm, R.id.time_selected));

        confirm.findViewById(R.id.orderConfirmCoupon).performClick();
        Intent couponChoice = AppHost.nextStarted(confirm);
        // The coupon screen receives the pre-coupon price of 56.90.
        assertEquals("56.90", couponChoice.getStringExtra("OrderPrice"));
        UseCouponActivity coupons = Robolectric.buildActivity(UseCouponActivity.class, couponChoice).setup().get();
        RecyclerView couponList = coupons.findViewById(R.id.couponRv);
        assertTrue(AppHost.runUntil(() -> AppHost.items(couponList).size() == 3));
        // Tapping the first coupon finishes the coupon screen with a result, and that result code
        // and intent are then handed to the confirmation.
        AppHost.clickItem(couponList, 0);
        assertTrue(coupons.isFinishing());
        shadowOf(confirm).receiveResult(couponChoice, shadowOf(coupons).getResultCode(),
                shadowOf(coupons).getResultIntent());
        assertEquals("-10", OrderFlow.text(confirm, R.id.orderConfirmCouponPrice));
        // 56.90 − 10 = 46.90; the total is recalculated asynchronously, so the test waits for it.
        assertTrue(AppHost.runUntil(() -> "46.90".equals(OrderFlow.text(confirm, R.id.totalPrice))));

        confirm.findViewById(R.id.orderConfigConfig).performClick();
        // A one-element array lets the lambda keep the intent it found.
        Intent[] pay = new Intent[1];
        assertTrue(AppHost.runUntil(() -> (pay[0] = AppHost.nextStarted(confirm)) != null));
        assertEquals(PayActivity.class.getName(), pay[0].getComponent().getClassName());
        // lastOrder reads the server's newest order, and its id must match the one passed to the
        // payment screen.
        JsonObject order = OrderFlow.lastOrder(server);
        assertEquals(order.get("order_id").getAsString(), pay[0].getStringExtra("orderid"));
        assertEquals("46.90", pay[0].getCharSequenceExtra("totalPrice").toString());
        // The stored order is unpaid and charges 46.90 with 0.00 freight. It records coupon 501
        // worth 10.00 and the receiver, phone, address and time chosen above.
        assertEquals("unpaid 46.90 0.00 501 10.00 李小鲜 13800000001 上海市普陀区真北路88弄2号302 今天 09:00-11:00",
                String.join(" ", order.get("state").getAsString(), order.get("total").getAsString(),
                        order.get("freight").getAsString(), order.get("coupon_id").getAsString(),
                        order.get("coupon_price").getAsString(), order.get("receiver").getAsString(),
                        order.get("tel").getAsString(), order.get("address").getAsString(),
                        order.get("delivery_time").getAsString()));
        // The goods keep their checkout order, with integer counts and string unit prices.
        assertEquals("[{\"product_id\":\"1001\",\"num\":2,\"price\":\"12.80\"},{\"product_id\":\"1019\",\"num\":1,"
                + "\"price\":\"12.50\"},{\"product_id\":\"1010\",\"num\":1,\"price\":\"18.80\"}]",
                order.get("goods").toString());
        assertTrue(confirm.isFinishing());
    }
}
