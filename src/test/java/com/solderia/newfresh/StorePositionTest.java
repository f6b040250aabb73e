/*
 * Places the device at fixed coordinates and runs the app from the splash to the main screen. It
 * checks that the start picks the store for that position, loads its goods and shows the location
 * label. It then opens the address chooser and picks a nearby place. The store id, goods list and
 * label must all change to match that place. The backend is started before the test and stopped
 * after it.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solderia.newfresh.activity.ChoseAddressActivity;
import com.solderia.newfresh.utils.PublicData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StorePositionTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theStartServesTheStoreNearTheDeviceAndANearbyPlaceSwitchesTheStore() {
        // Set before the start, so the first location the app receives carries these coordinates.
        AppHost.placeDevice(31.2305, 121.4745);
        NewMainActivity main = AppHost.startMainFromSplash();
        RecyclerView goods = main.findViewById(R.id.homePageTwoVersionStoreGoodListRv);
        // Store_Id is a static field, so it holds whichever store the most recent choice set.
        assertEquals("2", PublicData.Store_Id);
        assertEquals(7, AppHost.items(goods).size());
        assertEquals("人民大道", ((TextView) main.findViewById(R.id.homePageTwoVersionLocationTv)).getText().toString());

        main.findViewById(R.id.homePageTwoVersionTopTypeSelectStoreTv).performClick();
        // Kept so the chooser's result can be delivered back to main later.
        Intent chooser = AppHost.nextStarted(main);
        ChoseAddressActivity chose = Robolectric.buildActivity(ChoseAddressActivity.class, chooser).setup().get();
        RecyclerView nearby = chose.findViewById(R.id.choseAddressNearbyAddressRv);
        // The nearby places load after the chooser opens, so the test polls until all nine are
        // listed.
        assertTrue(AppHost.runUntil(() -> AppHost.items(nearby).size() == 9));
        assertEquals("人民大道", ((TextView) chose.findViewById(R.id.choseAddressNowAddress)).getText().toString());
        List<String> places = AppHost.items(nearby);
        // places within 10 km of the device, nearest first
        assertEquals("人民广场 人民大道120号", places.get(0));
        assertEquals("世纪公园 锦绣路1001号", places.get(6));

        // Picking the place at index 6 sets the store to "3" in the chooser, before main is told
        // anything.
        AppHost.clickItem(nearby, 6);
        assertTrue(AppHost.runUntil(chose::isFinishing));
        assertEquals("3", PublicData.Store_Id);
        // Delivers the chooser's result to main, as the platform would when the chooser returns.
        AppHost.returnResult(main, chooser, chose);
        // The goods list reloads for store 3, which has five goods.
        assertTrue(AppHost.runUntil(() -> AppHost.items(goods).size() == 5));
        assertTrue(AppHost.items(goods).get(0).contains("车厘子"));
        assertEquals("锦绣路1001号", ((TextView) main.findViewById(R.id.homePageTwoVersionLocationTv)).getText().toString());
    }
}
