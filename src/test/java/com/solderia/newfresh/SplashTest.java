package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solderia.newfresh.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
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
        List<String> shown = new ArrayList<>();
        shown.add(AppHost.texts(splash.findViewById(R.id.splashTimerText)).get(0));
        // The permission request goes out first; the countdown waits for the answer.
        AppHost.settle(1500);
        assertEquals("跳过 5", AppHost.texts(splash.findViewById(R.id.splashTimerText)).get(0));
        assertEquals(null, AppHost.nextStarted(splash));
        String[] asked = AppHost.allowPermissions(splash);
        assertTrue(Arrays.asList(asked).contains(android.Manifest.permission.ACCESS_FINE_LOCATION));

        Intent[] next = new Intent[1];
        assertTrue(AppHost.runUntil(() -> {
            String text = AppHost.texts(splash.findViewById(R.id.splashTimerText)).get(0);
            if (!text.equals(shown.get(shown.size() - 1))) {
                shown.add(text);
            }
            return (next[0] = AppHost.nextStarted(splash)) != null;
        }));
        assertEquals(Arrays.asList("跳过 5", "跳过 4", "跳过 3", "跳过 2", "跳过 1", "跳过 0"), shown);
        assertEquals(NewMainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        AppHost.settle(1500);
        assertEquals(null, AppHost.nextStarted(splash));
    }
}
