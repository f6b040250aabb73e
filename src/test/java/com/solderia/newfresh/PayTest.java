/*
 * Follows one order from checkout to payment. WeChat first answers cancelled, which finishes every
 * screen and keeps the order unpaid. A second attempt is marked paid and leads to pay-done, whose
 * buttons open my orders or go home. Replaying the earlier stored answer afterwards only shows a
 * failure toast.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.solderia.newfresh.activity.OrderActivity;
import com.solderia.newfresh.activity.OrderConfirmActivity;
import com.solderia.newfresh.activity.PayActivity;
import com.solderia.newfresh.activity.PayDoneActivity;
import com.solderia.newfresh.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import wechat.WeChatApp;

public class PayTest extends MainScreenCase {
    /** WeChat's last answer to a pay request. */
    private Intent answer;

    /**
     * Polls until the activity starts another, then returns that intent.
     */
    private Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        assertTrue(AppHost.runUntil(() -> (next[0] = AppHost.nextStarted(activity)) != null));
        return next[0];
    }

    private WXPayEntryActivity payWithWeChat(PayActivity pay) {
        answer = OrderFlow.weChatAnswer(pay);
        return Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
    }

    @Test
    public void weChatAnswersUnpaidUnlessATestPaysAndThenPayDoneLeadsHomeOrToTheOrders() throws Exception {
        AppHost.logIn(main, "10001");
        WeChatApp.install();
        // Goods are 12.80 × 2 + 12.50 × 1 = 38.10, and the confirm screen's total of 44.10 is 6.00
        // more.
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                OrderFlow.checkout(main, "1001", "红富士苹果", "12.80", 2, "1019", "鲜牛奶", "12.50", 1)).setup().get();
        assertTrue(AppHost.runUntil(() -> "44.10".equals(OrderFlow.text(confirm, R.id.totalPrice))
                && "张三".equals(OrderFlow.text(confirm, R.id.receiverName))));
        confirm.findViewById(R.id.btnSelectTime).performClick();
        // Accepts the preset delivery time in the picker dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        confirm.findViewById(R.id.orderConfigConfig).performClick();
        Intent payIntent = next(confirm);
        String orderId = payIntent.getStringExtra("orderid");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        assertEquals("¥44.10", OrderFlow.text(pay, R.id.payTotalPrice));

        // With no payNextRequest, WeChat answers cancelled: a toast shows, the entry, pay and
        // confirm screens all finish, and the order stays unpaid.
        WXPayEntryActivity cancelled = payWithWeChat(pay);
        assertEquals("您已取消付款!", AppHost.toast());
        assertTrue(cancelled.isFinishing() && pay.isFinishing() && confirm.isFinishing());
        assertEquals("unpaid", OrderFlow.state(server, orderId));

        PayActivity again = Robolectric.buildActivity(PayActivity.class,
                new Intent(main, PayActivity.class).putExtra("orderid", orderId)).setup().get();
        // This attempt succeeds: pay-done receives the order id and the stored order becomes paid.
        WeChatApp.payNextRequest();
        WXPayEntryActivity paid = payWithWeChat(again);
        Intent done = next(paid);
        assertEquals(PayDoneActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(orderId, done.getStringExtra("order_id"));
        assertEquals("paid", OrderFlow.state(server, orderId));

        PayDoneActivity toOrders = Robolectric.buildActivity(PayDoneActivity.class, done).setup().get();
        toOrders.findViewById(R.id.payDoneToOrderDetail).performClick();
        assertEquals(OrderActivity.class.getName(), next(toOrders).getComponent().getClassName());
        PayDoneActivity home = Robolectric.buildActivity(PayDoneActivity.class, done).setup().get();
        // Back to home finishes the pay-done and pay screens and starts nothing.
        home.findViewById(R.id.payDoneBackToHome).performClick();
        assertTrue(home.isFinishing() && again.isFinishing());
        assertNull(AppHost.nextStarted(home));

        // Replaying the stored answer on a new entry screen shows the failure toast and starts
        // nothing.
        WXPayEntryActivity replayed = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertTrue(AppHost.runUntil(() -> "支付失败，请检查状态，如有其它疑问，请联系客服处理".equals(AppHost.toast())));
        assertNull(AppHost.nextStarted(replayed));
    }
}
