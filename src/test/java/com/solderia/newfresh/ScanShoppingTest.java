/*
 * Runs the QR-shopping flow of a logged-in user end to end against the test server and WeChatApp.
 * Scanning an AQSP code opens QR shopping with that good. A first payment is cancelled in WeChat
 * and must not affect the unpaid delivery order 900001, which is then paid and reaches "paid". QR
 * shopping is then empty and refuses an empty order. Scanning from inside it returns the good as
 * an activity result, and paying that order through WeChat takes it to "over". The WeChat answers,
 * the server's order states and the screens opened from main tie the steps together, so the order
 * matters.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solderia.newfresh.activity.OrderTypeActivity;
import com.solderia.newfresh.activity.PayActivity;
import com.solderia.newfresh.activity.PayDoneActivity;
import com.solderia.newfresh.activity.QRShoppingActivity;
import com.solderia.newfresh.activity.zxing.activity.CaptureActivity;
import com.solderia.newfresh.utils.QRencryptionUtils;
import com.solderia.newfresh.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import wechat.WeChatApp;

public class ScanShoppingTest extends MainScreenCase {
    @Test
    public void scanningAGoodListsItInQrShoppingWhichPaysForIt() throws Exception {
        // User 10001 is logged in first so that the scanned good can be added to QR shopping.
        AppHost.logIn(main, "10001");
        main.findViewById(R.id.homePageTwoVersionScanRl).performClick();
        CaptureActivity scanner = scan(AppHost.nextStarted(main));
        // A one-slot array lets the lambda store the intent it finds, because a lambda may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        assertTrue(AppHost.runUntil(() -> (next[0] = AppHost.nextStarted(scanner)) != null));
        assertEquals(QRShoppingActivity.class.getName(), next[0].getComponent().getClassName());
        // The scanned code's good, 1003, travels to QR shopping as the Product_id extra.
        assertEquals("1003", next[0].getStringExtra("Product_id"));
        assertTrue(scanner.isFinishing());

        // A QR-shopping payment cancelled in WeChat leaves no mark: the delivery order paid next is paid, not over.
        WeChatApp.install();
        QRShoppingActivity shopping = Robolectric.buildActivity(QRShoppingActivity.class, next[0]).setup().get();
        // pay() opens the pay screen for order 900007; the entry activity built from WeChat's
        // answer is what shows the cancel toast.
        Robolectric.buildActivity(WXPayEntryActivity.class, OrderFlow.weChatAnswer(pay(shopping, "900007"))).setup();
        assertEquals("您已取消付款!", AppHost.toast());
        main.findViewById(R.id.newMainUser).performClick();
        main.findViewById(R.id.userFragmentForThePayment).performClick();
        // The user panel's "for the payment" entry opens the unpaid list, which must hold two
        // orders.
        OrderTypeActivity unpaid = Robolectric.buildActivity(OrderTypeActivity.class, AppHost.nextStarted(main))
                .setup().get();
        RecyclerView orders = unpaid.findViewById(R.id.orderTypeRV);
        assertTrue(AppHost.runUntil(() -> AppHost.items(orders).size() == 2));
        // The first unpaid row's action button opens PayActivity for the delivery order 900001.
        AppHost.clickChild(orders, 0, R.id.orderListOp);
        Intent delivery = AppHost.nextStarted(unpaid);
        assertEquals("900001", delivery.getStringExtra("orderid"));
        // Makes the next WeChat request answer as paid, so this payment succeeds where the first
        // was cancelled.
        WeChatApp.payNextRequest();
        Robolectric.buildActivity(WXPayEntryActivity.class,
                OrderFlow.weChatAnswer(Robolectric.buildActivity(PayActivity.class, delivery).setup().get())).setup();
        // The successful payment starts PayDoneActivity from main, and the server records 900001
        // as "paid", not "over".
        assertTrue(AppHost.runUntil(() -> (next[0] = AppHost.nextStarted(main)) != null));
        assertEquals(PayDoneActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("paid", OrderFlow.state(server, "900001"));

        // The order took the goods: QR shopping is empty again, and ordering nothing is refused.
        QRShoppingActivity again = Robolectric.buildActivity(QRShoppingActivity.class,
                new Intent(main, QRShoppingActivity.class)).setup().get();
        // The empty-list view becomes visible because the paid order took the scanned good.
        assertTrue(AppHost.runUntil(() -> again.findViewById(R.id.qrShoppingNullData).getVisibility() == View.VISIBLE));
        assertEquals("下单失败，请稍后重试", AppHost.toastAfter(() -> again.findViewById(R.id.qrShoppingPay).performClick()));

        // Scanning more from QR shopping hands the good back to it; paid through WeChat at once, that order is over.
        again.findViewById(R.id.qrShoppingScan).performClick();
        Intent more = AppHost.nextStarted(again);
        CaptureActivity moreScanner = scan(more);
        assertTrue(AppHost.runUntil(moreScanner::isFinishing));
        // Hands the finished scanner's result back to the screen that asked for it, as the system
        // would.
        AppHost.returnResult(again, more, moreScanner);
        PayActivity pay = pay(again, "900008");
        // One cherry at ¥59.00 gives a total of ¥59.00.
        assertEquals("¥59.00", OrderFlow.text(pay, R.id.payTotalPrice));
        WeChatApp.payNextRequest();
        Robolectric.buildActivity(WXPayEntryActivity.class, OrderFlow.weChatAnswer(pay)).setup();
        // An order paid straight from QR shopping ends in state "over".
        assertTrue(AppHost.runUntil(() -> "over".equals(OrderFlow.state(server, "900008"))));
    }

    /** Opens the scanner from the intent it was started with and shows it a good's code. */
    private static CaptureActivity scan(Intent intent) throws Exception {
        // Every scanner here is shown the same AQSP code for good 1003, so the good listed
        // afterwards is always that one cherry.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        BackCamera.show(scanner, QRencryptionUtils.compress("{\"type\":\"AQSP\",\"mtrcode\":\"6901003\","
                + "\"comcode\":\"99999\",\"product_id\":\"1003\",\"storeid\":\"1\",\"offline\":\"1\",\"goodid\":\"1003\"}"));
        return scanner;
    }

    /** Waits for the scanned good in QR shopping and pays: the pay screen QR shopping opens for the order. */
    private static PayActivity pay(QRShoppingActivity shopping, String orderId) {
        // Waits until the scanned good is the only single-goods row, then pays. It fails unless QR
        // shopping starts PayActivity for orderId, and it returns the pay screen built from that
        // intent.
        RecyclerView singles = shopping.findViewById(R.id.qrShoppingSingleRv);
        assertTrue(AppHost.runUntil(() -> AppHost.items(singles).size() == 1));
        assertEquals(Collections.singletonList("车厘子 ¥59.00 X1"), AppHost.items(singles));
        shopping.findViewById(R.id.qrShoppingPay).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppHost.runUntil(() -> (next[0] = AppHost.nextStarted(shopping)) != null));
        assertEquals(PayActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(orderId, next[0].getStringExtra("orderid"));
        return Robolectric.buildActivity(PayActivity.class, next[0]).setup().get();
    }
}
