/*
 * Walkthroughs that print output rather than make assertions. Each one starts the local backend,
 * launches one entry of the app under Robolectric, waits for its content and prints
 * AppHost.describe for it, then stops the backend. start goes from the splash countdown to
 * NewMainActivity. The other two open MainActivity and StoreMainActivity from their launcher
 * intents and print each tab.
 */
package com.solderia.newfresh;

import android.content.Intent;

import com.solderia.newfresh.activity.storeactivity.StoreMainActivity;
import com.solderia.newfresh.utils.PublicData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Starts the app here: the backend stand-in on this machine, then SplashActivity under Robolectric,
 * with the host's part done by AppHost. Prints the splash's countdown and what the main screen shows.
 * Run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        BackendServer server = AppHost.startBackend();
        System.out.println("backend stand-in at " + server.baseUrl());
        List<String> countdown = new ArrayList<>();
        // countdown is filled with the labels the splash showed, and the returned intent is the
        // one the splash started.
        Intent next = AppHost.startFromSplash(countdown);
        System.out.println("== SplashActivity\n  " + String.join("\n  ", countdown));
        System.out.println("  opens " + next.getComponent().getShortClassName());
        // The main activity is built from the splash's intent, so it receives the same extras.
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, next).setup().get();
        // Waits for both goods rows and a closed loading dialog, so the printout shows the loaded
        // screen rather than the spinner.
        AppHost.runUntil(() -> !AppHost.items(main.findViewById(R.id.homePageTwoVersionStoreGoodListRv)).isEmpty()
                && !main.getFreshLoading().isShowing());
        System.out.println(AppHost.describe(main));
        System.out.println("  store: " + PublicData.Store_Id);
        server.stop();
    }

    /** Starts MainActivity, the H5 home page, from its launcher entry and prints each of its tabs. */
    @Test
    public void startFragmentMain() {
        BackendServer server = AppHost.startBackend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppHost.launcherIntent(MainActivity.class))
                .setup().get();
        // The store id becoming "1" is taken as the sign that the first load has finished.
        AppHost.runUntil(() -> "1".equals(PublicData.Store_Id));
        System.out.println(AppHost.describe(main));
        for (int tab : new int[] {R.id.rl_type, R.id.rl_car, R.id.rl_user}) {
            main.findViewById(tab).performClick();
            // Each tab is given 1500 ms to load its content before it is described.
            AppHost.settle(1500);
            System.out.println(AppHost.describe(main));
        }
        server.stop();
    }

    /** Starts the store side from its launcher entry and prints its index and user tabs. */
    @Test
    public void startStore() {
        BackendServer server = AppHost.startBackend();
        StoreMainActivity store = Robolectric.buildActivity(StoreMainActivity.class,
                AppHost.launcherIntent(StoreMainActivity.class)).setup().get();
        // Polls until the description reports a banner page count, which means the index data has
        // arrived.
        AppHost.runUntil(() -> AppHost.describe(store).contains(" pages"));
        System.out.println(AppHost.describe(store));
        store.findViewById(R.id.storeMainUser).performClick();
        AppHost.settle(200);
        System.out.println(AppHost.describe(store));
        server.stop();
    }
}
