package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solderia.newfresh.activity.SplashActivity;
import com.solderia.newfresh.utils.ConstantUtil;
import com.solderia.newfresh.utils.PublicData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server = BackendServer.start(0);
        System.setProperty(ConstantUtil.BACKEND_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void splashCountsDownThenOpensMain() throws Exception {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = c.get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        System.out.println("asked " + java.util.Arrays.toString(asked));
        shadowOf(splash.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, granted);
        System.out.println("first started " + shadowOf(splash).getNextStartedActivity());
        long end = System.currentTimeMillis() + 8000;
        Intent next = null;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("text " + ((TextView) splash.findViewById(R.id.splashTimerText)).getText());
        }
        System.out.println("finishing " + splash.isFinishing() + " next " + next);
        ActivityController<NewMainActivity> mc = Robolectric.buildActivity(NewMainActivity.class, next).setup();
        NewMainActivity main = mc.get();
        end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        }
        System.out.println("store " + PublicData.Store_Id);
        System.out.println("loading " + main.getFreshLoading().isShowing());
    }
}
