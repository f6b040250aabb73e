/*
 * Starts the backend and stops it at once, so every request fails. It then builds NewMainActivity
 * directly. The loading dialog must have been shown at the start, and it must be dismissed once
 * the failed request comes back.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StoreReplyFailureTest {
    @Test
    public void anUnreachableBackendTakesTheLoadingDialogDown() {
        BackendServer server = AppHost.startBackend();
        server.stop();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class)).setup().get();
        // shown at the start (the location answer and the failed request may already have come back)
        assertTrue(ShadowDialog.getShownDialogs().contains(main.getFreshLoading()));
        assertTrue(AppHost.runUntil(() -> !main.getFreshLoading().isShowing()));
    }
}
