/*
 * Checks the refusals on the add-address screens, each built straight from an explicit intent with
 * user 10001 logged in. Without location permission the picker finds nothing. On
 * NewAddAddressActivity, an empty form gives a toast, a street without coordinates gives a dialog,
 * and a street with coordinates but no name is refused by the backend. AddAddressActivity rejects
 * a missing name, and when the backend is stopped before submit it shows a network error and
 * closes its loading dialog. Every refusal leaves the screen open.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.solderia.newfresh.activity.AddAddressActivity;
import com.solderia.newfresh.activity.ChoseShippingAddressActivity;
import com.solderia.newfresh.activity.NewAddAddressActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The add screens as the address book opens them (AddAddressActivity's add mode: from its explicit intent). */
@RunWith(RobolectricTestRunner.class)
public class AddressRulesTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHost.startBackend();
        // Logged in before each test, so the screens reach their own checks rather than a login
        // gate.
        AppHost.logIn(RuntimeEnvironment.getApplication(), "10001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Message of the newest alert dialog, or null when none has been shown, so polling on it is
     * valid before any dialog appears.
     */
    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private static Intent pickStreet(NewAddAddressActivity add) {
        add.findViewById(R.id.newAddAddressUserStreetEt).performClick();
        return AppHost.nextStarted(add);
    }

    @Test
    public void noPositionAnEmptyOrUnknownAddressAndARefusedSaveKeepTheScreen() {
        // no location permission: the picker gets the SDK's error and shows no places, nor any by keyword
        Intent pickIntent = new Intent(RuntimeEnvironment.getApplication(), ChoseShippingAddressActivity.class);
        ChoseShippingAddressActivity pick = Robolectric.buildActivity(ChoseShippingAddressActivity.class, pickIntent)
                .setup().get();
        ((EditText) pick.findViewById(R.id.locate_et)).setText("人民");
        // Waits long enough for a keyword search to have returned, had it been made.
        AppHost.settle(1500);
        assertEquals(0, AppHost.items((RecyclerView) pick.findViewById(R.id.locate_recycler)).size());

        Intent addIntent = new Intent(RuntimeEnvironment.getApplication(), NewAddAddressActivity.class);
        NewAddAddressActivity add = Robolectric.buildActivity(NewAddAddressActivity.class, addIntent).setup().get();
        AppHost.settle(1500);
        // Nothing is filled in, so the form check refuses before any request.
        add.findViewById(R.id.newAddAddressConfirm).performClick();
        assertEquals("请输入完整的地址", AppHost.toast());

        // a street that none of the places names: no coordinates, nothing saved
        shadowOf(add).receiveResult(pickStreet(add), Activity.RESULT_OK,
                new Intent().putExtra("chose_address", "无名路").putExtra("chose_city", "上海市"));
        add.findViewById(R.id.newAddAddressConfirm).performClick();
        // The refusal appears as an alert dialog, so the test polls the latest dialog's message.
        assertTrue(AppHost.runUntil(() -> add.getString(R.string.CouldNotGetAddressCoordinates_PleaseEnterTheCorrectAddress)
                .equals(dialogMessage())));
        // a known street without a name: the backend refuses it and the screen stays
        shadowOf(add).receiveResult(pickStreet(add), Activity.RESULT_OK, new Intent().putExtra("chose_address", "人民广场")
                .putExtra("chose_city", "上海市").putExtra("lat", 31.2310).putExtra("lon", 121.4740));
        add.findViewById(R.id.newAddAddressConfirm).performClick();
        AppHost.settle(1500);
        assertFalse(add.isFinishing());

        AddAddressActivity plain = Robolectric.buildActivity(AddAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class)).setup().get();
        // An empty form fails on the name first.
        plain.findViewById(R.id.btn_submitInfo).performClick();
        assertEquals(plain.getString(R.string.PleaseFillInTheName), dialogMessage());
        // with no network the add fails: the loading box goes and the screen stays
        ((EditText) plain.findViewById(R.id.editTextName)).setText("王五");
        ((EditText) plain.findViewById(R.id.editTextTel)).setText("13800000005");
        ((EditText) plain.findViewById(R.id.locationAddressDetail)).setText("王府井大街255号");
        plain.findViewById(R.id.selectedLocationAreaNameString).performClick();
        // Confirms the area chooser dialog that the area field opens, so only the network can fail
        // the submit.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Stopping the backend just before the submit makes the request fail.
        server.stop();
        assertEquals("网络请求失败，请检查网络后重试", AppHost.toastAfter(() -> plain.findViewById(R.id.btn_submitInfo).performClick()));
        // The loading dialog is the latest shown, so it must be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(plain.isFinishing());
    }
}
