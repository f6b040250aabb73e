/*
 * Exercises my orders as a whole. Row taps and row buttons open the detail, the pay screen or the
 * review. Paying and then returning the result reloads the list, and a reused row resets its
 * views. Cancelling turns an order into after-sales. A user without orders gets the empty view,
 * and a stopped backend still closes the loading dialog.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solderia.newfresh.activity.NewOrderDetailsActivity;
import com.solderia.newfresh.activity.OrderActivity;
import com.solderia.newfresh.activity.PayActivity;
import com.solderia.newfresh.activity.PostEvaluateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import wechat.WeChatApp;

/** My orders (OrderActivity) as the user panel's all-orders entry opens it. */
public class OrderListTest extends OrderCase {
    @Test
    public void rowsOpenTheDetailThePayScreenAndTheReview() {
        OrderActivity orders = open(OrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.orderListRV);
        // The five orders of user 10001 are loaded before any row is tapped.
        rows(list, 5);
        // Row 1 is paid order 900002, opened in the new detail together with its state.
        AppHost.clickItem(list, 1);
        Intent detail = AppHost.nextStarted(orders);
        assertEquals(NewOrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("900002 paid", detail.getStringExtra("order_id") + " " + detail.getStringExtra("state"));
        // An unpaid order opens no detail; its button opens the pay screen with the order.
        AppHost.clickItem(list, 0);
        assertNull(AppHost.nextStarted(orders));
        tapInRow(list, 0, R.id.orderListOp);
        Intent pay = AppHost.nextStarted(orders);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("900001", pay.getStringExtra("orderid"));
        // Row 4 is finished order 900005, whose evaluate button opens the review screen.
        tapInRow(list, 4, R.id.orderListOpEvaluate);
        Intent review = AppHost.nextStarted(orders);
        assertEquals(PostEvaluateActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("900005", review.getStringExtra("order_id"));

        // Back from paying, the list shows the order paid.
        WeChatApp.install();
        PayActivity payScreen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        OrderFlow.payInWeChat(payScreen);
        // Handing the pay screen's result back to the list makes it reload, and row 0 then reads
        // 待配送.
        AppHost.returnResult(orders, pay, payScreen);
        assertTrue(AppHost.runUntil(() -> AppHost.items(list).get(0).contains("待配送")));

        // The row that showed the paid pick-up order, bound again to the one on its way, shows its
        // goods and no map or cancel button.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
        list.getAdapter().bindViewHolder(row, 3);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.orderListMap).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.orderListGoodsLl).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.orderListCancel).getVisibility());
    }

    @Test
    public void cancellingAnOrderMovesItToAfterSales() {
        OrderActivity orders = open(OrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.orderListRV);
        rows(list, 5);
        // Cancel shows a success toast; row 0 then turns to 售后 and loses both its cancel and pay
        // buttons.
        assertEquals("取消订单成功", AppHost.toastAfter(() -> tapInRow(list, 0, R.id.orderListCancel)));
        assertTrue(AppHost.runUntil(() -> AppHost.items(list).get(0).contains("售后")));
        assertEquals("2026-12-10 09:15:00 售后 合计 44.10 订单详情", AppHost.items(list).get(0));
    }

    @Test
    public void noOrdersShowTheEmptyViewAndAFailedReplyClosesTheLoading() {
        // User 10002 has a single order, the pick-up one, so the first tab shows one row.
        AppHost.logIn(RuntimeEnvironment.getApplication(), "10002");
        OrderActivity orders = open(OrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.orderListRV);
        assertEquals(1, rows(list, 1).size());
        // The third tab has nothing for this user, so the empty view replaces the list.
        orders.<TabLayout>findViewById(R.id.orderTypeTb).getTabAt(2).select();
        assertTrue(AppHost.runUntil(() -> orders.findViewById(R.id.orderNullData).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, list.getVisibility());
        OrderActivity self = open(OrderActivity.class, "OrderType", "self");
        assertTrue(rows(self.findViewById(R.id.orderListRV), 1).toString().contains("待自提"));
        // The loading dialog closes once the state list has loaded.
        assertTrue(AppHost.runUntil(() -> !loadingShows()));

        // With the backend stopped, the failed reply still closes the loading dialog and leaves
        // the list hidden.
        server.stop();
        OrderActivity offline = open(OrderActivity.class);
        assertTrue(AppHost.runUntil(() -> !loadingShows()));
        assertEquals(View.GONE, offline.findViewById(R.id.orderListRV).getVisibility());
    }

    /**
     * True only while a dialog exists and is showing.
     */
    private static boolean loadingShows() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }
}
