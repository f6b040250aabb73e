/*
 * Checks the entries of the main screen's user panel. The all-orders entry opens the order list,
 * whose tabs filter it. Each state entry opens the one-state list with the state it carries.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.solderia.newfresh.activity.OrderActivity;
import com.solderia.newfresh.activity.OrderTypeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class OrderEntriesTest extends MainScreenCase {
    @Test
    public void theUserPanelOpensMyOrdersByTabAndEachStatesOrders() {
        // Logging in as user 10001 makes the list show that user's orders.
        AppHost.logIn(main, "10001");
        main.findViewById(R.id.newMainUser).performClick();
        main.findViewById(R.id.userFragmentAllOrder).performClick();
        Intent all = AppHost.nextStarted(main);
        assertEquals(OrderActivity.class.getName(), all.getComponent().getClassName());
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, all).setup().get();
        RecyclerView list = orders.findViewById(R.id.orderListRV);
        // User 10001 has five orders; the first is the unpaid one, with its cancel and pay
        // buttons.
        List<String> rows = OrderCase.rows(list, 5);
        assertEquals(5, rows.size());
        assertEquals("2026-12-10 09:15:00 待支付 合计 44.10 订单详情 取消订单 去支付", rows.get(0));
        assertTrue(rows.get(2), rows.get(2).contains("待自提"));
        assertTrue(rows.get(4), rows.get(4).endsWith("已完成 合计 48.60 订单详情 立即评价"));
        TabLayout tabs = orders.findViewById(R.id.orderTypeTb);
        // The second tab keeps four of the five orders, and the third keeps only the finished one.
        tabs.getTabAt(1).select();
        assertEquals(4, OrderCase.rows(list, 4).size());
        tabs.getTabAt(2).select();
        assertEquals("[2026-12-01 19:30:00 已完成 合计 48.60 订单详情 立即评价]", OrderCase.rows(list, 1).toString());

        // The five entries send, in this order, the states self, paid, express, unpaid and cancel
        // as the OrderType extra.
        int[] entries = {R.id.userFragmentToEvaluate, R.id.userFragmentToSendTheGoods, R.id.userFragmentForTheShipping,
                R.id.userFragmentForThePayment, R.id.userFragmentAfterSales};
        StringBuilder states = new StringBuilder();
        for (int entry : entries) {
            main.findViewById(entry).performClick();
            Intent state = AppHost.nextStarted(main);
            assertEquals(OrderTypeActivity.class.getName(), state.getComponent().getClassName());
            states.append(state.getStringExtra("OrderType")).append(' ');
        }
        assertEquals("self paid express unpaid cancel ", states.toString());
    }
}
