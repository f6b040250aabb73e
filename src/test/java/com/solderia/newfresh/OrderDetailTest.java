/*
 * Drives the new and the older order detail screens, the code screen and the logistics screen
 * through Robolectric. Each screen is opened with an order id and a state, and the test reads back
 * the texts, lists, dialogs, toasts and intents it produces. The assertions pin the goods rows and
 * totals, the pick-up store and its QR code, navigation and the sensor lifecycle. They also cover
 * cancelling, and the empty screen shown for an order of another user. The pick-up test steps the
 * main looper by hand so it can act before the store's reply is handled.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solderia.newfresh.activity.LogisticsActivity;
import com.solderia.newfresh.activity.NewOrderDetailsActivity;
import com.solderia.newfresh.activity.OrderDetailsActivity;
import com.solderia.newfresh.activity.PayActivity;
import com.solderia.newfresh.activity.QRActivity;
import com.solderia.newfresh.utils.QRencryptionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;

/** The order detail (NewOrderDetailsActivity) as the order lists open it. */
public class OrderDetailTest extends OrderCase {
    /**
     * Reads a TextView's current text by id; it throws ClassCastException if the id names another
     * kind of view.
     */
    private static String text(NewOrderDetailsActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void aDeliveryOrderShowsGoodsTotalsCouponAndTheCourierStatus() {
        // Order 900002 is opened as paid; the same screen opened as unpaid further down hides the
        // refund entry.
        NewOrderDetailsActivity detail = open(NewOrderDetailsActivity.class, "order_id", "900002", "state", "paid");
        RecyclerView goods = detail.findViewById(R.id.newOrderDetailSpurchaseFromGoodsList);
        // Each goods row joins its texts (name, quantity, then two prices), and exactly two rows
        // are expected.
        assertEquals("[车厘子 数量：1份 59.00 79.00, 西红柿 数量：2份 4.50 5.50]", rows(goods, 2).toString());
        assertEquals("订单待配送", text(detail, R.id.newOrderDetailsStateText));
        assertEquals("小鲜 13800000001 上海市普陀区中山北路120号3楼", text(detail, R.id.newOrderDetailsUserInfoName) + " "
                + text(detail, R.id.newOrderDetailsUserInfoPhone) + " " + text(detail, R.id.newOrderDetailsUserInfoAddress));
        // The goods total is 59.00 × 1 + 4.50 × 2 = 68.0, printed with one decimal, while the
        // amount paid is printed with two.
        assertEquals("68.0 58.00", text(detail, R.id.newOrderDetailGoodsAllPrice) + " " + text(detail, R.id.newOrderDetailPayPrice));
        assertEquals("900002 微信支付 4200000001202612110001 2026-12-11 10:20:00", text(detail, R.id.newOrderDetailOrderID)
                + " " + text(detail, R.id.newOrderDetailOrderPayType) + " " + text(detail, R.id.newOrderDetailOrderPayID)
                + " " + text(detail, R.id.newOrderDetailOrderTime));
        // The courier status is not read from the screen; the test waits until a log under the
        // 获取物流状态 tag carries the 待接单 status.
        assertTrue(AppHost.runUntil(() -> ShadowLog.getLogsForTag("获取物流状态").stream()
                .anyMatch(log -> log.msg.contains("\"statusMsg\":\"待接单\""))));
        View refund = detail.findViewById(R.id.newOrderDetailApplicationForDrawback);
        // Tapping the refund entry only shows a toast pointing to customer service.
        assertEquals("退款请与客服联系", AppHost.toastAfter(refund::performClick));

        // Order 900001 opened as unpaid waits for the coupon line, then shows the unpaid state
        // with the refund entry gone.
        NewOrderDetailsActivity unpaid = open(NewOrderDetailsActivity.class, "order_id", "900001", "state", "unpaid");
        assertTrue(AppHost.runUntil(() -> "未使用优惠券".equals(text(unpaid, R.id.newOrderDetailCouponPrice))));
        assertEquals("订单待支付", text(unpaid, R.id.newOrderDetailsStateText));
        assertEquals(View.GONE, unpaid.findViewById(R.id.newOrderDetailApplicationForDrawback).getVisibility());
    }

    @Test
    public void aPickUpOrderShowsItsStoreItsCodeEnlargedAndNavigatesThere() throws Exception {
        // the user stands at 中山北路店, about 7 km from the pick-up store
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Location permission and a device position are set before the screen is built, so the
        // distance to the store is worked out from them.
        AppHost.placeDevice(31.288786, 121.446339);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // A rotation-vector sensor is added so the screen has one to register on; the listener
        // count is checked after back and again after destroy.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        // The screen is created, started and resumed but not yet made visible, so the looper can
        // be stepped by hand.
        ActivityController<NewOrderDetailsActivity> page = Robolectric.buildActivity(NewOrderDetailsActivity.class,
                intent(NewOrderDetailsActivity.class, "order_id", "900003", "state", "paid")).create().start().resume();
        NewOrderDetailsActivity detail = page.get();
        // The pick-up blocks show before the store's reply (the looper runs one task at a time):
        // until it comes, the code and the navigation do nothing.
        long end = System.currentTimeMillis() + 15000;
        // Runs one main-looper task every 5 ms until the pick-up block shows or 15 seconds pass,
        // which stops short of handling the store's reply.
        while (detail.findViewById(R.id.newOrderDetailsSelfMention).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The dialog current at this point is kept, so the next check can prove the two taps
        // raised no new one.
        Dialog loading = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.newOrderDetailsSelfMentionQRView).performClick();
        detail.findViewById(R.id.newOrderDetailStartNavigation).performClick();
        // Before the store's reply, tapping the code or the navigation neither opens a dialog nor
        // starts an activity.
        assertTrue(ShadowDialog.getLatestDialog() == loading && shadowOf(detail).getNextStartedActivity() == null);
        page.visible();
        // Once the screen is visible, the test waits for the store name that the reply fills in.
        assertTrue(AppHost.runUntil(() -> "人民广场店".equals(text(detail, R.id.newOrderDetailpickUpInAStoreFromStoreName))));
        assertEquals("上海市黄浦区西藏中路200号", text(detail, R.id.newOrderDetailpickUpInAStoreLocation));
        assertEquals("订单待提取", text(detail, R.id.newOrderDetailsSelfMentionOrderStateText));
        // In pick-up mode the delivery title block is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.newOrderDetailsTitle).getVisibility());
        View code = detail.findViewById(R.id.newOrderDetailsSelfMentionQRView);
        // The code carries order id, type and user id as compact JSON; the drawn image is decoded,
        // then uncompressed back to this exact text.
        String pickUp = "{\"orderid\":\"900003\",\"type\":\"order\",\"userid\":\"10001\"}";
        assertEquals(pickUp, QRencryptionUtils.uncompress(decode(code.findViewById(R.id.qrViewQRView))));

        code.performClick();
        Dialog enlarged = ShadowDialog.getLatestDialog();
        assertTrue(enlarged.isShowing());
        ImageView big = enlarged.findViewById(R.id.qrcodeDialogQRView).findViewById(R.id.qrViewQRView);
        assertEquals(pickUp, QRencryptionUtils.uncompress(decode(big)));
        // The enlarged image must be wider than the small one, compared by the drawables'
        // intrinsic widths.
        assertTrue(((ImageView) code.findViewById(R.id.qrViewQRView)).getDrawable().getIntrinsicWidth()
                < big.getDrawable().getIntrinsicWidth());
        enlarged.findViewById(R.id.qrcodeDialogClose).performClick();
        assertTrue(!enlarged.isShowing());

        // No map app here: the store's position opens as a web map link.
        detail.findViewById(R.id.newOrderDetailStartNavigation).performClick();
        // With no map app present, the tap starts an ACTION_VIEW whose data holds the store's
        // coordinates in the q parameter.
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString(), map.getDataString().contains("q=31.230416,121.473701"));
        // Only the leading digits and the km unit are pinned, so the exact decimals of the
        // computed distance are left open.
        assertTrue(AppHost.runUntil(() -> text(detail, R.id.newOrderDetailpickUpInAStoreDistance).startsWith("距离您6.")));
        assertTrue(text(detail, R.id.newOrderDetailpickUpInAStoreDistance).endsWith("km"));
        // Back finishes the screen, yet the sensor listener stays registered until the lifecycle
        // ends.
        detail.findViewById(R.id.newOrderDetailsSelfBack).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // Pausing, stopping and destroying the screen removes the listener.
        page.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        // over 10 km away the distance keeps all its digits
        AppHost.placeDevice(31.32, 121.42);
        // After moving the device and opening the same order again, the whole value 11.1km is
        // pinned.
        NewOrderDetailsActivity far = open(NewOrderDetailsActivity.class, "order_id", "900003", "state", "paid");
        assertTrue(AppHost.runUntil(() -> "距离您11.1km".equals(text(far, R.id.newOrderDetailpickUpInAStoreDistance))));
    }

    @Test
    public void theOlderDetailShowsTotalsCopiesTheNumberAndCancelsWhatIsNotOnItsWay() {
        // The older detail screen for order 900004, which is on its way by courier.
        OrderDetailsActivity express = open(OrderDetailsActivity.class, "order_id", "900004", "state", "express");
        assertTrue(AppHost.runUntil(() -> AppHost.texts(express.findViewById(R.id.order_number)).contains("900004")));
        // Goods 45.00 plus carriage 6.00 gives the 51.00 total.
        assertEquals("配送中 小鲜 2026-12-13 16:00:00 45.00 6.00 51.00", String.join(" ", AppHost.texts(express
                .findViewById(R.id.orderState)).get(0), texts(express, R.id.receiverName, R.id.expressDatetime,
                R.id.goodsTotalPrice, R.id.carriagePrice, R.id.allPrice)));
        assertEquals(View.VISIBLE, express.findViewById(R.id.OrderDetailsDelivery).getVisibility());
        assertEquals("[基围虾 鲜活 45.00 1]", rows(express.findViewById(R.id.orderDetailsRv), 1).toString());
        // The copy button puts the bare order number on the clipboard.
        express.findViewById(R.id.copyOrderNumber).performClick();
        ClipboardManager clipboard = (ClipboardManager) express.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("900004", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // An order on its way is not cancelled: after 1.5 s of settling the screen is still open.
        cancel(express);
        AppHost.settle(1500);
        assertTrue(!express.isFinishing());

        OrderDetailsActivity unpaid = open(OrderDetailsActivity.class, "order_id", "900001", "state", "unpaid");
        // The pay button shows only once the order's reply has loaded.
        assertTrue(AppHost.runUntil(() -> unpaid.findViewById(R.id.btnPay).getVisibility() == View.VISIBLE));
        unpaid.findViewById(R.id.btnPay).performClick();
        Intent pay = AppHost.nextStarted(unpaid);
        assertEquals(PayActivity.class.getName() + " 900001", pay.getComponent().getClassName() + " " + pay.getStringExtra("orderid"));
        cancel(unpaid);
        // Cancelling an unpaid order closes the screen with RESULT_OK.
        assertTrue(AppHost.runUntil(unpaid::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(unpaid).getResultCode());
    }

    /**
     * Joins the texts of the given views with single spaces; with no ids it returns the empty
     * string.
     */
    private static String texts(Activity screen, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() == 0 ? "" : " ").append(((TextView) screen.findViewById(id)).getText());
        }
        return out.toString();
    }

    /**
     * Finds the view labelled 取消订单 inside the title and clicks its parent rather than the label
     * itself; get(0) throws IndexOutOfBoundsException when the title has no such label.
     */
    private static void cancel(Activity screen) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewById(R.id.orderDetailsTitle).findViewsWithText(found, "取消订单", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
    }

    @Test
    public void theCodeScreenDrawsItsText() throws Exception {
        // The code screen draws the same fixed text three ways (a QR view, a QR image and a bar
        // code), and each is decoded back to it.
        QRActivity codes = open(QRActivity.class);
        assertEquals("1234567890", decode(codes.findViewById(R.id.qrview).findViewById(R.id.qrViewQRView)));
        assertEquals("1234567890", decode(codes.findViewById(R.id.qrQR)));
        assertEquals("1234567890", decode(codes.findViewById(R.id.qrBarCode)));
    }

    @Test
    public void anOrderOfAnotherUserShowsNothingAndTheLogisticsScreenIsBare() {
        // Order 900006 is the pick-up order that OrderTypeTest lists for user 10002; opened here,
        // the detail stays empty.
        NewOrderDetailsActivity detail = open(NewOrderDetailsActivity.class, "order_id", "900006", "state", "self");
        // Waits until the loading dialog closes before reading the still-empty fields.
        assertTrue(AppHost.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("", text(detail, R.id.newOrderDetailOrderID));
        // No adapter is ever set on the goods list for such an order.
        assertEquals(null, ((RecyclerView) detail.findViewById(R.id.newOrderDetailSpurchaseFromGoodsList)).getAdapter());

        LogisticsActivity logistics = open(LogisticsActivity.class);
        // The logistics screen holds no text at all.
        assertEquals("[]", AppHost.texts(logistics.getWindow().getDecorView()).toString());
    }
}
