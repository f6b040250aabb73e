/*
 * Exercises the one-state order list. A pick-up order opens its detail, and an unpaid order goes
 * to the pay screen. After payment, the pay-done screen's back, done and order controls each
 * behave as pinned, and the paid order leaves the list. Cancelling reloads the state, the
 * cancelled order appears under after-sales, and orders on their way show no cancel button.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.solderia.newfresh.activity.NewOrderDetailsActivity;
import com.solderia.newfresh.activity.OrderActivity;
import com.solderia.newfresh.activity.OrderTypeActivity;
import com.solderia.newfresh.activity.PayActivity;
import com.solderia.newfresh.activity.PayDoneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import wechat.WeChatApp;

/** One state's orders (OrderTypeActivity) as the user panel's state entries open it. */
public class OrderTypeTest extends OrderCase {
    /**
     * Opens the list with the state in the OrderType extra.
     */
    private static OrderTypeActivity openState(String state) {
        return open(OrderTypeActivity.class, "OrderType", state);
    }

    private static RecyclerView list(OrderTypeActivity screen) {
        return screen.findViewById(R.id.orderTypeRV);
    }

    @Test
    public void thePickUpEntryListsOrdersWaitingInTheStoreAndOpensOne() {
        // Pick-up order 900006 belongs to user 10002, so that user logs in first.
        AppHost.logIn(RuntimeEnvironment.getApplication(), "10002");
        OrderTypeActivity self = openState("self");
        assertEquals("[待自提]", AppHost.texts(self.findViewById(R.id.orderTypeTitle)).toString());
        assertEquals("[2026-12-14 14:10:00 待自提 合计 128.00 订单详情 取消订单 去提货]", rows(list(self), 1).toString());
        // The row button 去提货 opens the new detail with state self.
        tapInRow(list(self), 0, R.id.orderListOp);
        Intent detail = AppHost.nextStarted(self);
        assertEquals(NewOrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("900006 self", detail.getStringExtra("order_id") + " " + detail.getStringExtra("state"));
    }

    @Test
    public void anUnpaidOrderGoesToThePayScreen() {
        OrderTypeActivity unpaid = openState("unpaid");
        assertEquals("[待支付]", AppHost.texts(unpaid.findViewById(R.id.orderTypeTitle)).toString());
        rows(list(unpaid), 1);
        tapInRow(list(unpaid), 0, R.id.orderListOp);
        Intent pay = AppHost.nextStarted(unpaid);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("900001", pay.getStringExtra("orderid"));

        // Paid with no confirmation screen ever open: the pay-done screen's back, done and order
        // row close it, and back in the list the paid order is gone.
        WeChatApp.install();
        PayActivity payScreen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        // Pays order 900001 in WeChat with no confirm screen ever opened.
        Intent done = OrderFlow.payInWeChat(payScreen);
        PayDoneActivity back = Robolectric.buildActivity(PayDoneActivity.class, done).setup().get();
        ((ViewGroup) back.findViewById(R.id.payDoneTitle)).getChildAt(0).performClick();
        assertTrue(back.isFinishing() && payScreen.isFinishing());
        // Each check builds a fresh pay-done screen from the same intent, since the one before has
        // finished.
        PayDoneActivity finished = Robolectric.buildActivity(PayDoneActivity.class, done).setup().get();
        // The title's right control opens my orders, and so does the order-detail button below.
        UserCentre.tapTitleRight(finished, R.id.payDoneTitle);
        assertEquals(OrderActivity.class.getName(), AppHost.nextStarted(finished).getComponent().getClassName());
        PayDoneActivity toOrders = Robolectric.buildActivity(PayDoneActivity.class, done).setup().get();
        toOrders.findViewById(R.id.payDoneToOrderDetail).performClick();
        assertEquals(OrderActivity.class.getName(), AppHost.nextStarted(toOrders).getComponent().getClassName());
        // The result goes back to the unpaid list, which reloads with no rows left.
        AppHost.returnResult(unpaid, pay, payScreen);
        assertEquals(0, rows(list(unpaid), 0).size());
    }

    @Test
    public void cancellingReloadsTheStateAndAfterSalesListsIt() {
        OrderTypeActivity paid = openState("paid");
        assertEquals(2, rows(list(paid), 2).size());
        // Cancelling the first paid order reloads the list, leaving only the 26.80 pick-up order.
        tapInRow(list(paid), 0, R.id.orderListCancel);
        assertEquals("[2026-12-12 08:05:00 待自提 合计 26.80 订单详情 取消订单 查看详情]", rows(list(paid), 1).toString());
        OrderTypeActivity cancelled = openState("cancel");
        // The cancelled 58.00 order now shows under after-sales with no buttons.
        assertEquals("[2026-12-11 10:20:00 售后 合计 58.00 订单详情]", rows(list(cancelled), 1).toString());
        // Orders on their way can't be cancelled: the button is hidden there.
        OrderTypeActivity express = openState("express");
        rows(list(express), 1);
        AppHost.items(list(express));
        // On the express list the first row's cancel button is hidden.
        assertEquals(View.GONE, list(express).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.orderListCancel).getVisibility());
    }
}
