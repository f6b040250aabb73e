/*
 * Checks that opening the main screen starts FreshIntentService, then runs that service from the
 * very intent that was recorded. It expects the service to log, under the tag "GTIntentService", a
 * client id of 32 lowercase hex digits.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solderia.newfresh.service.FreshIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class PushClientIdTest extends MainScreenCase {
    @Test
    public void theMainScreenRegistersForPushAndTheIntentServiceGetsAClientId() {
        // The start is recorded on the application's shadow rather than run, so the next started
        // intent is read from there; if nothing was started, started is null and the next line
        // throws.
        Intent started = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(FreshIntentService.class.getName(), started.getComponent().getClassName());
        // create() and then startCommand with flags 0 and start id 1 drive the service the way the
        // system would, so its handling of the intent actually runs.
        Robolectric.buildService(FreshIntentService.class, started).create().startCommand(0, 1);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GTIntentService")) {
            // The |= keeps logged true once any entry matches, and matches() needs the whole
            // message to fit the pattern, not just a part of it.
            logged |= item.msg.matches("onReceiveClientId -> clientid = [0-9a-f]{32}");
        }
        assertTrue(logged);
    }
}
