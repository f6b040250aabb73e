/*
 * Runs SplashActivity under Robolectric against a local backend server. The splash must ask for
 * permissions before it counts down, then step its timer label from 5 to 0 one step at a time and
 * open NewMainActivity exactly once. It opens main whether the permissions were granted or denied.
 * If the user leaves during the countdown it opens nothing. Each test reads the timer label and
 * the next started intent through AppHost helpers.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.solderia.newfresh.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Created in setUp and stopped in tearDown, so each test gets its own backend, and the backend
     * is stopped even when a test fails.
     */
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
    public void asksPermissionsThenCountsDownAndOpensMainOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Holds each distinct timer label in the order it appeared, starting with the one visible
        // right after setup. The equality check below therefore proves that no step was skipped or
        // repeated.
        List<String> shown = new ArrayList<>();
        shown.add(AppHost.texts(splash.findViewById(R.id.splashTimerText)).get(0));
        // The permission request goes out first; the countdown waits for the answer.
        AppHost.settle(1500);
        assertEquals("跳过 5", AppHost.texts(splash.findViewById(R.id.splashTimerText)).get(0));
        // A null here, after 1500 ms, shows that the main screen is not opened while the
        // permission answer is still outstanding.
        assertEquals(null, AppHost.nextStarted(splash));
        String[] asked = AppHost.allowPermissions(splash);
        assertTrue(Arrays.asList(asked).contains(android.Manifest.permission.ACCESS_FINE_LOCATION));

        // A one-element array, because the lambda cannot assign a local variable; it carries the
        // started intent out of runUntil.
        Intent[] next = new Intent[1];
        assertTrue(AppHost.runUntil(() -> {
            String text = AppHost.texts(splash.findViewById(R.id.splashTimerText)).get(0);
            // Comparing only with the last entry means a label seen on many polls is recorded
            // once, while a real change is recorded every time.
            if (!text.equals(shown.get(shown.size() - 1))) {
                shown.add(text);
            }
            // The loop ends on the first poll that sees a started activity, and the assignment
            // keeps that intent for the checks below.
            return (next[0] = AppHost.nextStarted(splash)) != null;
        }));
        assertEquals(Arrays.asList("跳过 5", "跳过 4", "跳过 3", "跳过 2", "跳过 1", "跳过 0"), shown);
        assertEquals(NewMainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        AppHost.settle(1500);
        // A second wait with no new start shows that main is opened only once, and that no later
        // timer tick launches it again.
        assertEquals(null, AppHost.nextStarted(splash));
    }

    @Test
    public void deniedPermissionsAreNotAskedAgainAndTheCountdownStillOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Takes the request the splash made during setup. That same object must still be the last
        // request after the denial, which shows the splash did not ask again.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertSame(asked, shadowOf(splash).getLastRequestedPermission());
        Intent[] next = new Intent[1];
        // Denying every permission must not stop the countdown from reaching the main screen.
        assertTrue(AppHost.runUntil(() -> (next[0] = AppHost.nextStarted(splash)) != null));
        assertEquals(NewMainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void leavingDuringTheCountdownOpensNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        AppHost.allowPermissions(splash);
        // Waits until the label shows 3, so the remaining ticks would still be pending if leaving
        // did not cancel them.
        assertTrue(AppHost.runUntil(() -> "跳过 3".equals(AppHost.texts(splash.findViewById(R.id.splashTimerText)).get(0))));
        // the user leaves, as Back does
        splash.finish();
        controller.pause().stop().destroy();
        // 5000 ms is longer than the three remaining steps, so any tick that was not cancelled
        // would have started main by now.
        AppHost.settle(5000);
        assertEquals(null, AppHost.nextStarted(splash));
    }
}
