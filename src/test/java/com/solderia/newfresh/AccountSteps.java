/*
 * Helpers for Robolectric account-screen tests that drive the app the way a user would: they click
 * the real views, type into the real fields, and read toasts, dialogs and saved preferences.
 * Screens are chained through AppHost.nextStarted, which yields the intent the previous screen
 * started, and the helpers then build that screen from it. askCode couples the UI with the test
 * BackendServer, whose recorded SMS code tells when a request arrived.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solderia.newfresh.activity.LoginActivity;
import com.solderia.newfresh.view.LoadingDialog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** What a user does on the account screens: opens them, types, asks for SMS codes, reads toasts. */
final class AccountSteps {
    private AccountSteps() {
    }

    /** Opens LoginActivity through the main screen's login gate (the cart tab without a user). */
    static ActivityController<LoginActivity> openLogin(NewMainActivity main) {
        // With no user logged in, the cart tab starts the login screen instead of the cart; the
        // started intent is then built and taken through setup.
        main.findViewById(R.id.newMainCart).performClick();
        return Robolectric.buildActivity(LoginActivity.class, AppHost.nextStarted(main)).setup();
    }

    /** Builds the screen that the given one started last, which must be of class cls. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = AppHost.nextStarted(from);
        // Fails early with a clear message if the screen started a different activity than the
        // test expects.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps the area of a title bar that shows text (the title's right or left button). */
    static void tapTitle(View view, String text) {
        // Walks the whole tree and clicks the parent of every TextView whose text matches, since
        // the clickable area is the text's container.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            ((View) view.getParent()).performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tapTitle(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps view and runs the looper until a new toast shows; returns its text. */
    static String tapForToast(View view) {
        // The click runs inside AppHost.toastAfter, so only a toast raised after it counts.
        return AppHost.toastAfter(view::performClick);
    }

    /** Types tel, taps the get-code button and waits for the stand-in's code and the countdown. */
    static String askCode(BackendServer server, Activity screen, int telId, int buttonId, String tel) {
        // The code held before the request, so a stale code from an earlier request is not
        // mistaken for the new one.
        String before = server.smsCode(tel);
        type(screen, telId, tel);
        screen.findViewById(buttonId).performClick();
        // Waits for both a new code on the server and the disabled button, which marks the started
        // countdown.
        assertTrue(AppHost.runUntil(() -> server.smsCode(tel) != null && !server.smsCode(tel).equals(before)
                && !screen.findViewById(buttonId).isEnabled()));
        return server.smsCode(tel);
    }

    /** Types the SMS code and the password and taps the button that sends them; returns the toast. */
    static String submit(Activity screen, int codeId, String code, int passwordId, String password, int buttonId) {
        type(screen, codeId, code);
        type(screen, passwordId, password);
        return tapForToast(screen.findViewById(buttonId));
    }

    /** Logs in on the login screen with tel and password, as a user types and taps. */
    static String logIn(LoginActivity login, String tel, String password) {
        type(login, R.id.login_phone_et, tel);
        type(login, R.id.login_password_et, password);
        return tapForToast(login.findViewById(R.id.loginLoginBt));
    }

    /** Whether an account screen's loading box (LoadingDialog) is still up. */
    static boolean loading() {
        // Scans every dialog shown so far, as a dialog that was shown earlier may still be open.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadingDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    static String saved(Context context, String key) {
        // Reads the app's private preferences file; null when the key was never saved.
        return context.getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE).getString(key, null);
    }
}
