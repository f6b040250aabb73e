/*
 * Covers every kind of code the scanner meets, each shown through BackCamera to a new
 * CaptureActivity built from the intent the home scan button started. A group code, QASC, fails
 * without a user and opens QR shopping with one combo once logged in. A goodsdetail code opens the
 * goods detail. A foreign code or non-JSON text keeps the scanner open with a "请确认扫描" toast. JSON
 * without a type closes it with a data-error toast. A frame with no code is ignored until a
 * readable frame arrives.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.solderia.newfresh.activity.NewGoodsDetailActivity;
import com.solderia.newfresh.activity.QRShoppingActivity;
import com.solderia.newfresh.activity.zxing.activity.CaptureActivity;
import com.solderia.newfresh.utils.QRencryptionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class ScanCodesTest extends MainScreenCase {
    /**
     * Set by the test from the home scan button before scan() is first called; every scanner here
     * is built from it.
     */
    private Intent open;

    /** A new scanner shown the QR code of text, once it has closed. */
    private CaptureActivity scan(String text) throws Exception {
        // setup() runs the activity through create, start and resume so its camera is ready before
        // a code is shown.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, open).setup().get();
        BackCamera.show(scanner, text);
        // Only codes the scanner acts on close it, so scan() suits only those; the open-staying
        // cases build their scanner inline.
        assertTrue(AppHost.runUntil(scanner::isFinishing));
        return scanner;
    }

    @Test
    public void groupDetailForeignBlankAndRefusedCodes() throws Exception {
        main.findViewById(R.id.homePageTwoVersionScanRl).performClick();
        open = AppHost.nextStarted(main);

        // Without a user the server refuses the flash-buy and the scanner closes.
        scan(QRencryptionUtils.compress("{\"type\":\"QASC\",\"com_id\":\"8001\",\"store_id\":\"1\",\"goodid\":\"1001\"}"));
        assertEquals("加入闪购失败，请重试", AppHost.toast());

        // From here on the requests run as user 10001.
        AppHost.logIn(main, "10001");
        CaptureActivity group = scan(QRencryptionUtils.compress(
                "{\"type\":\"QASC\",\"com_id\":\"8001\",\"store_id\":\"1\",\"goodid\":\"1001\"}"));
        // The group code's scanner starts QR shopping, which then lists exactly one combo row,
        // "鲜果三拼 ¥45.00 X1".
        Intent shopping = AppHost.nextStarted(group);
        assertEquals(QRShoppingActivity.class.getName(), shopping.getComponent().getClassName());
        QRShoppingActivity list = Robolectric.buildActivity(QRShoppingActivity.class, shopping).setup().get();
        RecyclerView combos = list.findViewById(R.id.qrShoppingComRv);
        assertTrue(AppHost.runUntil(() -> AppHost.items(combos).size() == 1));
        assertEquals(Collections.singletonList("鲜果三拼 ¥45.00 X1"), AppHost.items(combos));

        CaptureActivity detail = scan(QRencryptionUtils.compress("{\"type\":\"goodsdetail\",\"goodid\":\"1005\"}"));
        Intent good = AppHost.nextStarted(detail);
        assertEquals(NewGoodsDetailActivity.class.getName(), good.getComponent().getClassName());
        // The goodid from the code arrives as the detail's Product_id extra.
        assertEquals("1005", good.getStringExtra("Product_id"));

        // A code the app did not make is named as such; the scanner stays open.
        CaptureActivity foreign = Robolectric.buildActivity(CaptureActivity.class, open).setup().get();
        BackCamera.show(foreign, "https://example.org/not-ours");
        // String.valueOf covers the time before any toast appears, when AppHost.toast() may return
        // null.
        assertTrue(AppHost.runUntil(() -> String.valueOf(AppHost.toast()).startsWith("请确认扫描")));
        assertFalse(foreign.isFinishing());
        // Our JSON without a type is a faulty code; our text that is not JSON is not our code.
        scan(QRencryptionUtils.compress("{\"goodid\":\"1001\"}"));
        assertEquals("二维码数据异常，请检查二维码的并重试", AppHost.toast());
        CaptureActivity text = Robolectric.buildActivity(CaptureActivity.class, open).setup().get();
        // Text passed through compress but not JSON is treated like a foreign code, not like
        // faulty data.
        BackCamera.show(text, QRencryptionUtils.compress("goodid=1001"));
        assertTrue(AppHost.runUntil(() -> String.valueOf(AppHost.toast()).startsWith("请确认扫描")));
        assertFalse(text.isFinishing());

        // A picture without a code reads nothing and the scanner keeps reading the next frames.
        CaptureActivity blank = Robolectric.buildActivity(CaptureActivity.class, open).setup().get();
        // A null text shows a picture with no code, and the camera is returned so that later
        // frames can be fed to it.
        android.hardware.Camera camera = BackCamera.show(blank, null);
        // After a second of empty frames, the scanner is still open.
        AppHost.settle(1000);
        assertFalse(blank.isFinishing());
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is built at the camera's own preview size so that the decoder reads it like
        // any other frame.
        shadowOf(camera).invokePreviewCallback(BackCamera.frame(
                QRencryptionUtils.compress("{\"type\":\"goodsdetail\",\"goodid\":\"1006\"}"), size.width, size.height));
        assertTrue(AppHost.runUntil(blank::isFinishing));
        // The scanner closes on the first readable frame and opens the detail for goodid 1006.
        assertEquals("1006", AppHost.nextStarted(blank).getStringExtra("Product_id"));
    }
}
