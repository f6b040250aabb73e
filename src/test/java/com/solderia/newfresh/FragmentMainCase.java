/*
 * Base for the main-screen tab tests. Before each test it starts BackendServer, logs user 10001 in
 * on the application, clears Store_Id and builds MainActivity from its launcher intent; after each
 * test it stops the server. Subclasses share main, controller for lifecycle steps, server, and
 * label, which holds the launcher entry's title.
 */
package com.solderia.newfresh;

import android.content.Intent;
import android.view.View;

import com.solderia.newfresh.utils.PublicData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** Starts the backend stand-in and MainActivity from its launcher entry, with user 10001 logged in. */
@RunWith(RobolectricTestRunner.class)
public abstract class FragmentMainCase {
    protected BackendServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;
    protected String label;

    @Before
    public void launch() {
        server = AppHost.startBackend();
        AppHost.logIn(RuntimeEnvironment.getApplication(), "10001");
        PublicData.Store_Id = null; // as in a fresh start, before the store list answers
        Intent start = AppHost.launcherIntent(MainActivity.class);
        label = start.getStringExtra(Intent.EXTRA_TITLE);
        // setup() takes the activity to resumed, so its first loads begin before the test body
        // runs.
        controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        main = controller.get();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Taps a bottom tab and lets its fragment load. */
    protected void tab(int id) {
        main.findViewById(id).performClick();
        // The 100 ms settle lets the tapped tab's fragment attach before its views are looked up.
        AppHost.settle(100);
    }

    protected boolean shown(int id) {
        View view = main.findViewById(id);
        // A view that is missing, or that sits under a hidden parent, counts as not shown.
        return view != null && view.isShown();
    }

    protected String started() {
        // Throws a NullPointerException when nothing was started, because nextStarted then returns
        // null.
        return AppHost.nextStarted(main).getComponent().getClassName();
    }
}
