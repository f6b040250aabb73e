/*
 * Walks user 10001's address book through using, defaulting, deleting and editing an address, then
 * checks that the edited address chooses a store. MyAddressActivity is built twice. With intoState
 * it returns the tapped address as its result; without it, it manages the list. Both screens read
 * the same addresses from the BackendServer. Each later step depends on the earlier ones, because
 * defaults, deletions and edits change the server's data.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solderia.newfresh.activity.AddAddressActivity;
import com.solderia.newfresh.activity.ChoseAddressActivity;
import com.solderia.newfresh.activity.MyAddressActivity;
import com.solderia.newfresh.utils.PublicData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * MyAddressActivity is opened by the order confirmation (with intoState) and by the store-mode user page;
 * it is built here from the intents those screens build.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAddressTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHost.startBackend();
        AppHost.logIn(RuntimeEnvironment.getApplication(), "10001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits until the list shows at least one row, since rows arrive only after the server
     * replies.
     */
    private static RecyclerView listOf(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.myAddressRv);
        assertTrue(AppHost.runUntil(() -> AppHost.items(list).size() > 0));
        return list;
    }

    /**
     * items() lays the list out so that the row's view holder exists before its default box is
     * read.
     */
    private static boolean isDefault(RecyclerView list, int position) {
        AppHost.items(list);
        return ((CheckBox) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.setAsDefaultReceiver)).isChecked();
    }

    @Test
    public void useSetDefaultDeleteAndEditAnAddress() {
        Intent forOrder = new Intent(RuntimeEnvironment.getApplication(), MyAddressActivity.class).putExtra("intoState", true);
        MyAddressActivity choose = Robolectric.buildActivity(MyAddressActivity.class, forOrder).setup().get();
        // Tapping use on row 1 finishes the screen with RESULT_OK, and the result intent carries
        // that address's name, phone and pipe-joined location.
        AppHost.clickChild(listOf(choose), 1, R.id.myAddressUseAddress);
        assertTrue(choose.isFinishing());
        Intent used = shadowOf(choose).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals("李四", used.getStringExtra("name"));
        assertEquals("13800000003", used.getStringExtra("phone"));
        assertEquals("上海市|花木苑|5号楼202", used.getStringExtra("receiverLocation"));

        MyAddressActivity book = Robolectric.buildActivity(MyAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAddressActivity.class)).setup().get();
        RecyclerView list = listOf(book);
        assertTrue(isDefault(list, 0));
        // Setting a default reloads the list with a new adapter. Waiting for an adapter other than
        // this one, with 2 rows, tells the reload apart from the old list.
        RecyclerView.Adapter<?> before = list.getAdapter();
        AppHost.clickChild(list, 1, R.id.setAsDefaultReceiver);
        assertTrue(AppHost.runUntil(() -> list.getAdapter() != before && AppHost.items(list).size() == 2));
        assertTrue(isDefault(list, 1));
        assertFalse(isDefault(list, 0));

        // Row 0 is no longer the default, so deleting it leaves only the address that became
        // default.
        AppHost.clickChild(list, 0, R.id.btn_deleteReceiver);
        assertTrue(AppHost.runUntil(() -> AppHost.items(list).size() == 1));
        assertTrue(AppHost.items(list).get(0).startsWith("李四"));

        // The edit button starts AddAddressActivity with the address's data, and the edit screen
        // is built from that intent.
        AppHost.clickChild(list, 0, R.id.btn_editReceiver);
        Intent editIntent = AppHost.nextStarted(book);
        AddAddressActivity edit = Robolectric.buildActivity(AddAddressActivity.class, editIntent).setup().get();
        // the area comes from the address's borough id in address_links.json
        assertEquals("上海市 上海市 浦东新区", ((TextView) edit.findViewById(R.id.selectedLocationAreaNameString)).getText().toString());
        // the picker opens on that area: confirming it unmoved keeps it
        edit.findViewById(R.id.selectedLocationAreaNameString).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("上海市 上海市 浦东新区", ((TextView) edit.findViewById(R.id.selectedLocationAreaNameString)).getText().toString());
        // The edited address is the default one, so its default box opens checked.
        assertTrue(((CheckBox) edit.findViewById(R.id.setAsDefaultReceiver)).isChecked());
        ((EditText) edit.findViewById(R.id.locationAddressDetail)).setText("锦绣路350号");
        edit.findViewById(R.id.btn_submitInfo).performClick();
        // Submitting saves on the server and finishes asynchronously, and the screen then opens
        // the address list again.
        assertTrue(AppHost.runUntil(edit::isFinishing));
        assertEquals(MyAddressActivity.class.getName(), AppHost.nextStarted(edit).getComponent().getClassName());
        // the geocoded point is saved as longitude / latitude: choosing the address serves the store nearest it
        PublicData.Store_Id = null;
        ChoseAddressActivity chose = Robolectric.buildActivity(ChoseAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChoseAddressActivity.class)).setup().get();
        RecyclerView saved = chose.findViewById(R.id.choseAddressMyAddressRv);
        // The chooser lists the single remaining saved address, now with the edited detail.
        assertTrue(AppHost.runUntil(() -> AppHost.items(saved).size() == 1));
        assertTrue(AppHost.items(saved).get(0).startsWith("李四 13800000003 锦绣路350号"));
        AppHost.clickItem(saved, 0);
        assertTrue(AppHost.runUntil(chose::isFinishing));
        // Store 3 is the store chosen for the saved point of the edited address.
        assertEquals("3", PublicData.Store_Id);
    }
}
