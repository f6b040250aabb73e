/*
 * Checks the user panel's delivery area text and the store list with distances from the device.
 * With location allowed and the device placed, AllStoresActivity lists three stores in backend
 * order, each with kilometres shown to one decimal, truncated. Taps go through the list's touch
 * handling: the contact button dials the store, and the enter button stores the choice in
 * PublicData and finishes with a "done" result. A second device position checks the truncation at
 * distances near 0 and over 10 km.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solderia.newfresh.activity.AllStoresActivity;
import com.solderia.newfresh.activity.DeliveryAreaActivity;
import com.solderia.newfresh.utils.PublicData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The delivery area opens from the user panel; nothing in the app opens AllStoresActivity: built from its explicit intent. */
public class AllStoresTest extends MainScreenCase {
    @Test
    public void theDeliveryAreaAndAllStoresWithTheirDistanceToCallOrChoose() {
        main.findViewById(R.id.newMainUser).performClick();
        main.findViewById(R.id.delivery_ll).performClick();
        DeliveryAreaActivity area = Robolectric.buildActivity(DeliveryAreaActivity.class, AppHost.nextStarted(main))
                .setup().get();
        assertTrue(((TextView) area.findViewById(R.id.deliveryAreaTv)).getText().toString().startsWith("配送范围："));

        // Without this grant the store list could not get a device position for the distances.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost.placeDevice(31.2305, 121.4745);
        AllStoresActivity stores = Robolectric.buildActivity(AllStoresActivity.class,
                new Intent(main, AllStoresActivity.class)).setup().get();
        RecyclerView list = stores.findViewById(R.id.allStoresRv);
        // Distances come after a location fix, so the test polls until all three rows are bound.
        assertTrue(AppHost.runUntil(() -> AppHost.items(list).size() == 3));
        List<String> shown = AppHost.items(list);
        // kilometres from the device, to one decimal, truncated
        assertTrue(shown.get(0), shown.get(0).contains("中山北路店") && shown.get(0).contains("7.0"));
        assertTrue(shown.get(1), shown.get(1).contains("人民广场店") && shown.get(1).contains("0.0"));
        assertTrue(shown.get(2), shown.get(2).contains("世纪公园店") && shown.get(2).contains("7.5"));

        tap(list, 1, R.id.btn_contactShop);
        Intent call = shadowOf(stores).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // Dials the tapped row's store, here store 2 of the list; no call is placed, only the
        // dialer opened.
        assertEquals("tel:021-60000002", call.getDataString());
        tap(list, 2, R.id.btn_enterShop);
        assertTrue(stores.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(stores).getResultCode());
        assertEquals("done", shadowOf(stores).getResultIntent().getStringExtra("state"));
        // Entering a store sets the chosen store's id and name in PublicData as well as returning
        // the result.
        assertEquals("3", PublicData.Store_Id);
        assertEquals("世纪公园店", PublicData.Store_Name);

        // half a metre from 中山北路店, over 10 km from 世纪公园店
        AppHost.placeDevice(31.288790, 121.446339);
        AllStoresActivity far = Robolectric.buildActivity(AllStoresActivity.class,
                new Intent(main, AllStoresActivity.class)).setup().get();
        RecyclerView farList = far.findViewById(R.id.allStoresRv);
        assertTrue(AppHost.runUntil(() -> AppHost.items(farList).size() == 3));
        List<String> farShown = AppHost.items(farList);
        // Each row starts with "name km "; half a metre truncates to 0.0.
        assertTrue(farShown.get(0), farShown.get(0).startsWith("中山北路店 0.0 "));
        assertTrue(farShown.get(2), farShown.get(2).startsWith("世纪公园店 12.9 "));
    }

    /** A finger tap on a child view of a row, as the list's touch listener sees it. */
    private static void tap(RecyclerView list, int position, int id) {
        AppHost.items(list);
        // The holder must be bound at this position, or the lookup returns null.
        View view = list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Adds each ancestor's offset to turn the child's centre into the list's own coordinates.
        for (View v = view; v != list; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at one point 50 ms apart, which reads as a tap and not a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work the tap posted to the main looper before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
