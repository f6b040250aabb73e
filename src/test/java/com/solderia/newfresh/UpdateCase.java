/*
 * Base for the update-check tests. Before each test it starts the backend server through AppHost.
 * It also makes the shadow package manager resolve an ACTION_VIEW intent for the APK type to a
 * package-installer activity. After each test it stops the server. Subclasses publish a version,
 * start the main screen, wait for the dialog with shownUpdateDialog and read the installer's
 * intent with nextImplicit. The server field is shared with subclasses, which may stop it early.
 */
package com.solderia.newfresh;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

import backend.BackendServer;

/** Starts the backend stand-in, as a device does offers a package installer, and reads the update dialog. */
@RunWith(RobolectricTestRunner.class)
public abstract class UpdateCase {
    /**
     * MIME type for Android package archives; the filter below matches it, and tests compare the
     * installer intent's type with it.
     */
    static final String APK_TYPE = "application/vnd.android.package-archive";
    protected BackendServer server;

    @Before
    public void startBackendAndInstaller() throws Exception {
        server = AppHost.startBackend();
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType(APK_TYPE);
        // The activity must be known to the package manager before a filter can be added for it,
        // so addActivityIfNotPresent comes first.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(installer, filter);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** The update dialog shown, or null. */
    protected static Dialog updateDialog() {
        // getShownDialogs also keeps dismissed dialogs, so isShowing filters them out. The title
        // view marks the update dialog among any others, and the first match wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.comfirmDialogTitle) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Waits for the update check's reply to show its dialog, and returns that dialog (null if none shows). */
    protected static Dialog shownUpdateDialog() {
        // The boolean from runUntil is ignored, so when no dialog appears in time the second
        // lookup just returns null.
        AppHost.runUntil(() -> updateDialog() != null);
        return updateDialog();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The next implicit intent the activity started (the installer's), or null. */
    protected static Intent nextImplicit(NewMainActivity main) {
        Intent intent;
        do {
            // Each call removes an intent from the queue, so explicit intents (those naming a
            // component) are consumed and skipped. The loop ends at the first implicit intent, or
            // at null once the queue is empty.
            intent = shadowOf(main).getNextStartedActivity();
        } while (intent != null && intent.getComponent() != null);
        return intent;
    }
}
