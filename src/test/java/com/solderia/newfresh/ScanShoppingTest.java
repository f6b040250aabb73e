package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solderia.newfresh.activity.PayActivity;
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
        AppHost.logIn(main, "10001");
        main.findViewById(R.id.homePageTwoVersionScanRl).performClick();
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, AppHost.nextStarted(main))
                .setup().get();
        BackCamera.show(scanner, QRencryptionUtils.compress("{\"type\":\"AQSP\",\"mtrcode\":\"6901003\","
                + "\"comcode\":\"99999\",\"product_id\":\"1003\",\"storeid\":\"1\",\"offline\":\"1\",\"goodid\":\"1003\"}"));
        Intent[] next = new Intent[1];
        assertTrue(AppHost.runUntil(() -> (next[0] = AppHost.nextStarted(scanner)) != null));
        assertEquals(QRShoppingActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("1003", next[0].getStringExtra("Product_id"));
        assertTrue(scanner.isFinishing());

        QRShoppingActivity shopping = Robolectric.buildActivity(QRShoppingActivity.class, next[0]).setup().get();
        RecyclerView singles = shopping.findViewById(R.id.qrShoppingSingleRv);
        assertTrue(AppHost.runUntil(() -> AppHost.items(singles).size() == 1));
        assertEquals(Collections.singletonList("车厘子 ¥59.00 X1"), AppHost.items(singles));

        shopping.findViewById(R.id.qrShoppingPay).performClick();
        assertTrue(AppHost.runUntil(() -> (next[0] = AppHost.nextStarted(shopping)) != null));
        assertEquals(PayActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("900007", next[0].getStringExtra("orderid"));
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, next[0]).setup().get();
        assertEquals("¥59.00", ((TextView) pay.findViewById(R.id.payTotalPrice)).getText().toString());
        // paid through WeChat, a QR-shopping order is over at once
        WeChatApp.install();
        WeChatApp.payNextRequest();
        Robolectric.buildActivity(WXPayEntryActivity.class, OrderFlow.weChatAnswer(pay)).setup();
        assertTrue(AppHost.runUntil(() -> "over".equals(OrderFlow.lastOrder(server).get("state").getAsString())));

        // The order took the goods: QR shopping is empty again, and ordering nothing is refused.
        QRShoppingActivity after = Robolectric.buildActivity(QRShoppingActivity.class, next[0]).setup().get();
        assertTrue(AppHost.runUntil(() -> after.findViewById(R.id.qrShoppingNullData).getVisibility() == View.VISIBLE));
        after.findViewById(R.id.qrShoppingPay).performClick();
        assertTrue(AppHost.runUntil(() -> "下单失败，请稍后重试".equals(AppHost.toast())));
    }
}
