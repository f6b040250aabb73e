/*
 * Follows the store chooser opened from the home screen's store label, with every step working on
 * one ChoseAddressActivity and relying on the state left by the step before. Saved addresses load
 * first. Nearby places appear only once location is permitted and a position is set. Returning OK
 * from the add-address screen rebuilds the saved list without fetching the nearby places again.
 * Picking a saved address sets the current store and makes the home goods list load again for it.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.solderia.newfresh.activity.ChoseAddressActivity;
import com.solderia.newfresh.activity.NewAddAddressActivity;
import com.solderia.newfresh.utils.PublicData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;


public class ChoseAddressTest extends MainScreenCase {
    @Test
    public void aSavedAddressChoosesTheStoreNearestIt() {
        // no position here (no permission): the start serves the store nearest 0,0
        assertEquals("1", PublicData.Store_Id);
        AppHost.logIn(main, "10001");
        main.findViewById(R.id.homePageTwoVersionTopTypeSelectStoreTv).performClick();
        Intent chooser = AppHost.nextStarted(main);
        ChoseAddressActivity chose = Robolectric.buildActivity(ChoseAddressActivity.class, chooser).setup().get();
        RecyclerView saved = chose.findViewById(R.id.choseAddressMyAddressRv);
        // The saved addresses arrive asynchronously, so the list is polled until both rows are
        // present instead of being read at once.
        assertTrue(AppHost.runUntil(() -> AppHost.items(saved).size() == 2));
        assertTrue(AppHost.items(saved).get(0).startsWith("张三 13800000001 上海市|长风花园|3号楼101"));
        assertTrue(AppHost.items(saved).get(1).startsWith("李四 13800000003 上海市|花木苑|5号楼202"));
        RecyclerView nearby = chose.findViewById(R.id.choseAddressNearbyAddressRv);
        // Without the location permission no nearby places are listed at all.
        assertEquals(0, AppHost.items(nearby).size());
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost.placeDevice(31.2305, 121.4745);
        chose.findViewById(R.id.choseAddressReposition).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.items(nearby).size() > 0));
        // This count is kept so that a later comparison can show the add-address round trip did
        // not refetch the nearby places.
        int places = AppHost.items(nearby).size();

        // adding an address reloads the saved ones when the add screen says OK, and the places near once
        chose.findViewById(R.id.choseAddressAddMyAddress).performClick();
        ShadowActivity.IntentForResult add = shadowOf(chose).getNextStartedActivityForResult();
        assertEquals(NewAddAddressActivity.class.getName(), add.intent.getComponent().getClassName());
        RecyclerView.Adapter<?> before = saved.getAdapter();
        shadowOf(chose).receiveResult(add.intent, Activity.RESULT_OK, null);
        // The check needs a new adapter instance and not just two rows, because only a new
        // instance proves the saved list was reloaded rather than left as it was.
        assertTrue(AppHost.runUntil(() -> saved.getAdapter() != before && AppHost.items(saved).size() == 2));
        assertNotSame(before, saved.getAdapter());
        // The pause gives any unwanted reload of nearby places time to run before the count is
        // compared.
        AppHost.settle(1000);
        assertEquals(places, AppHost.items(nearby).size());

        AppHost.clickItem(saved, 1);
        assertTrue(AppHost.runUntil(chose::isFinishing));
        // The second saved address leads to store 3, which replaces store 1 from the start.
        assertEquals("3", PublicData.Store_Id);
        // The chooser's result has to be handed back to the main screen before its goods list
        // reloads for the new store.
        AppHost.returnResult(main, chooser, chose);
        assertTrue(AppHost.runUntil(() -> items(R.id.homePageTwoVersionStoreGoodListRv).size() == 5));
    }
}
