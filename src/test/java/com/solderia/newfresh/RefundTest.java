/*
 * Opens the refund screen with a two-item order as its extra and checks three things: the goods
 * count and rows, the four refund reasons, and what the evidence picker hands back. The picked
 * paths are observed only through the log tag "打印数据地址". An empty log means no pick result arrived.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import com.imnjh.imagepicker.SImagePicker;
import com.solderia.newfresh.activity.RefundsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

/** Asking for a refund (RefundsActivity): nothing in the app opens it, so its manifest intent does. */
public class RefundTest extends OrderCase {
    @Test
    public void theGoodsAReasonAndPickedEvidence() {
        // Both thumbnails point at the test server's base URL, so loading the goods images stays
        // on the local server.
        String order = "{\"order_id\":\"900002\",\"items\":[{\"name\":\"车厘子\",\"thumbnail_url\":\"" + server.baseUrl()
                + "/images/cherry.png\"},{\"name\":\"西红柿\",\"thumbnail_url\":\"" + server.baseUrl() + "/images/tomato.png\"}]}";
        RefundsActivity refund = open(RefundsActivity.class, "refundJson", order);
        // The count is shown as the Chinese numeral "二" for the two items, not as the digit 2.
        assertEquals("二", ((TextView) refund.findViewById(R.id.refundsGoodsInfoNumText)).getText().toString());
        assertEquals(2, rows(refund.findViewById(R.id.refundsGoodsInfoRV), 2).size());
        Spinner reason = refund.findViewById(R.id.refundsCauseSpinner);
        // The spinner offers four reasons, and index 2 is "少件/漏发".
        assertEquals(4, reason.getCount());
        reason.setSelection(2);
        assertEquals("少件/漏发", reason.getSelectedItem());

        // A cancelled pick hands nothing back; a pick hands back the files chosen.
        refund.findViewById(R.id.refundsImageEvidenceImage).performClick();
        // Gives the cancelled pick time to come back before checking that nothing was logged.
        AppHost.settle(500);
        assertTrue(ShadowLog.getLogsForTag("打印数据地址").isEmpty());
        ArrayList<String> photos = new ArrayList<>(Arrays.asList("/sdcard/DCIM/box.jpg"));
        // Queues the paths the next pick will return; it must come before the click that starts
        // that pick.
        SImagePicker.pickNext(photos.toArray(new String[0]));
        refund.findViewById(R.id.refundsImageEvidenceImage).performClick();
        assertTrue(AppHost.runUntil(() -> !ShadowLog.getLogsForTag("打印数据地址").isEmpty()));
        // The logged message is the list's toString, which here is "[/sdcard/DCIM/box.jpg]".
        assertEquals(photos.toString(), ShadowLog.getLogsForTag("打印数据地址").get(0).msg);
    }
}
