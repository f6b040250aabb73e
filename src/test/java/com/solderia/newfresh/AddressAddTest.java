/*
 * End-to-end test of adding an address from the address book. The device position fills in the
 * city. The street picker first lists the device's own address and nearby places, then keyword
 * results, where only the latest search may be shown. Each screen is built from the intent the
 * previous one started, and its result is handed back with AppHost.returnResult before the next
 * step. A fresh BackendServer per test supplies the user's addresses and records the saved one.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.solderia.newfresh.activity.ChoseShippingAddressActivity;
import com.solderia.newfresh.activity.NewAddAddressActivity;
import com.solderia.newfresh.activity.NewMyAddressActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AddressAddTest {
    private BackendServer server;

    @Before
    public void setUp() {
        // A new backend for every test, stopped in tearDown, so saved addresses do not leak
        // between tests.
        server = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Clicking the street field starts the place picker; the started intent is returned so the
     * picker can be built from it and its result returned.
     */
    private static Intent pickStreet(NewAddAddressActivity add) {
        add.findViewById(R.id.newAddAddressUserStreetEt).performClick();
        return AppHost.nextStarted(add);
    }

    @Test
    public void anAddressPickedNearbyOrByKeywordIsSavedAndListed() {
        // Fixes the device location before any screen asks for it, so the city and the nearby
        // places are known in advance.
        AppHost.placeDevice(31.2305, 121.4745);
        AppHost.logIn(RuntimeEnvironment.getApplication(), "10001");
        NewMainActivity main = AppHost.startMainFromSplash();
        main.findViewById(R.id.newMainUser).performClick();
        main.findViewById(R.id.userFragmentShippingAddress).performClick();
        NewMyAddressActivity book = Robolectric.buildActivity(NewMyAddressActivity.class, AppHost.nextStarted(main))
                .setup().get();
        RecyclerView list = book.findViewById(R.id.myAddressRV);
        // User 10001 starts with two saved addresses.
        assertTrue(AppHost.runUntil(() -> AppHost.items(list).size() == 2));

        book.findViewById(R.id.myAddressAdd).performClick();
        Intent addIntent = AppHost.nextStarted(book);
        NewAddAddressActivity add = Robolectric.buildActivity(NewAddAddressActivity.class, addIntent).setup().get();
        TextView city = add.findViewById(R.id.newAddAddressUserCityEt);
        // The city is filled in asynchronously from the device position, so the test polls for it.
        assertTrue(AppHost.runUntil(() -> city.getText().toString().equals("上海市")));

        Intent pickIntent = pickStreet(add);
        ChoseShippingAddressActivity pick = Robolectric.buildActivity(ChoseShippingAddressActivity.class, pickIntent)
                .setup().get();
        RecyclerView places = pick.findViewById(R.id.locate_recycler);
        assertTrue(AppHost.runUntil(() -> AppHost.items(places).size() == 10));
        List<String> shown = AppHost.items(places);
        // the device's own address first, then the places around it, nearest first
        assertEquals("上海市黄浦区人民大道120号", shown.get(0));
        assertEquals("人民广场 人民大道120号", shown.get(1));
        // the device's own place gives its address and city
        AppHost.clickItem(places, 0);
        AppHost.returnResult(add, pickIntent, pick);
        assertEquals("上海市黄浦区人民大道120号", ((TextView) add.findViewById(R.id.newAddAddressUserStreetEt)).getText().toString());
        assertEquals("上海市", city.getText().toString());

        Intent againIntent = pickStreet(add);
        ChoseShippingAddressActivity again = Robolectric.buildActivity(ChoseShippingAddressActivity.class, againIntent)
                .setup().get();
        RecyclerView found = again.findViewById(R.id.locate_recycler);
        assertTrue(AppHost.runUntil(() -> AppHost.items(found).size() == 10));
        // typed quickly: the search for "世" is still on its way when "世纪" is searched
        EditText keyword = again.findViewById(R.id.locate_et);
        keyword.setText("世");
        keyword.setText("世纪");
        // Gives both keyword searches time to finish; the single row left proves the answer for
        // the shorter keyword did not replace the newer one.
        AppHost.settle(1000);
        assertEquals(1, AppHost.items(found).size());
        assertEquals("世纪公园 锦绣路1001号", AppHost.items(found).get(0));
        AppHost.clickItem(found, 0);
        // Choosing a place closes the picker at once.
        assertTrue(again.isFinishing());
        AppHost.returnResult(add, againIntent, again);
        // A keyword pick fills the street with the place name only, unlike the device row, which
        // gave the full address.
        assertEquals("世纪公园", ((TextView) add.findViewById(R.id.newAddAddressUserStreetEt)).getText().toString());

        ((EditText) add.findViewById(R.id.newAddAddressUserNameEt)).setText("赵六");
        ((EditText) add.findViewById(R.id.newAddAddressUserPhoneEt)).setText("13800000009");
        ((EditText) add.findViewById(R.id.newAddAddressUserHouseNumberEt)).setText("1号门");
        add.findViewById(R.id.newAddAddressConfirm).performClick();
        // The save is asynchronous, so the test waits for the screen to finish.
        assertTrue(AppHost.runUntil(add::isFinishing));
        AppHost.returnResult(book, addIntent, add);
        assertTrue(AppHost.runUntil(() -> AppHost.items(list).size() == 3));
        // A list row shows name, phone and the saved "city|street|house" text; the new address is
        // listed last.
        assertTrue(AppHost.items(list).get(2).startsWith("赵六 13800000009 上海市|世纪公园|1号门"));
    }
}
