/*
 * Tests editing and deleting an address from the address book of user 10001, starting from the
 * main screen that MainScreenCase provides as main. Each edit screen is built from the intent the
 * row's edit button started; after it finishes, returnResult hands its result back to the book,
 * which reloads the list. The steps depend on each other: the renamed first row is reopened and
 * cleared, then the second row is deleted.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.solderia.newfresh.activity.NewAddAddressActivity;
import com.solderia.newfresh.activity.NewMyAddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AddressEditTest extends MainScreenCase {
    @Test
    public void anEditedAddressIsSavedAndADeletedOneLeavesTheList() {
        AppHost.logIn(main, "10001");
        main.findViewById(R.id.newMainUser).performClick();
        main.findViewById(R.id.userFragmentShippingAddress).performClick();
        NewMyAddressActivity book = Robolectric.buildActivity(NewMyAddressActivity.class, AppHost.nextStarted(main))
                .setup().get();
        RecyclerView list = book.findViewById(R.id.myAddressRV);
        assertTrue(AppHost.runUntil(() -> AppHost.items(list).size() == 2));

        // Clicks the edit button inside row 0, not the row itself.
        AppHost.clickChild(list, 0, R.id.btn_editReceiver);
        Intent editIntent = AppHost.nextStarted(book);
        NewAddAddressActivity edit = Robolectric.buildActivity(NewAddAddressActivity.class, editIntent).setup().get();
        // the saved "city|street|house" text is split into its fields
        assertEquals("上海市", ((TextView) edit.findViewById(R.id.newAddAddressUserCityEt)).getText().toString());
        assertEquals("长风花园", ((TextView) edit.findViewById(R.id.newAddAddressUserStreetEt)).getText().toString());
        assertEquals("3号楼101", ((EditText) edit.findViewById(R.id.newAddAddressUserHouseNumberEt)).getText().toString());
        ((EditText) edit.findViewById(R.id.newAddAddressUserNameEt)).setText("张三丰");
        edit.findViewById(R.id.newAddAddressConfirm).performClick();
        assertTrue(AppHost.runUntil(edit::isFinishing));
        AppHost.returnResult(book, editIntent, edit);
        // The list reloads asynchronously, so the test polls until row 0 shows the new name with
        // its unchanged address.
        assertTrue(AppHost.runUntil(() -> AppHost.items(list).get(0).startsWith("张三丰 13800000001 上海市|长风花园|3号楼101")));

        // saved with no house number, the address opens again with an empty one
        AppHost.clickChild(list, 0, R.id.btn_editReceiver);
        Intent clearIntent = AppHost.nextStarted(book);
        NewAddAddressActivity clear = Robolectric.buildActivity(NewAddAddressActivity.class, clearIntent).setup().get();
        ((EditText) clear.findViewById(R.id.newAddAddressUserHouseNumberEt)).setText("");
        clear.findViewById(R.id.newAddAddressConfirm).performClick();
        assertTrue(AppHost.runUntil(clear::isFinishing));
        AppHost.returnResult(book, clearIntent, clear);
        assertTrue(AppHost.runUntil(() -> !AppHost.items(list).get(0).contains("3号楼101")));
        AppHost.clickChild(list, 0, R.id.btn_editReceiver);
        NewAddAddressActivity reopened = Robolectric.buildActivity(NewAddAddressActivity.class, AppHost.nextStarted(book))
                .setup().get();
        assertEquals("长风花园", ((TextView) reopened.findViewById(R.id.newAddAddressUserStreetEt)).getText().toString());
        // The stored text ends after the street, and the edit screen reads that as an empty house
        // number.
        assertEquals("", ((EditText) reopened.findViewById(R.id.newAddAddressUserHouseNumberEt)).getText().toString());

        AppHost.clickChild(list, 1, R.id.btn_editReceiver);
        Intent deleteIntent = AppHost.nextStarted(book);
        // The delete button sits on the same edit screen that the second row opens.
        NewAddAddressActivity delete = Robolectric.buildActivity(NewAddAddressActivity.class, deleteIntent).setup().get();
        delete.findViewById(R.id.newAddAddressDelete).performClick();
        assertTrue(AppHost.runUntil(delete::isFinishing));
        AppHost.returnResult(book, deleteIntent, delete);
        assertTrue(AppHost.runUntil(() -> AppHost.items(list).size() == 1));
        // Only the edited first address remains after the delete.
        assertTrue(AppHost.items(list).get(0).startsWith("张三丰"));
    }
}
