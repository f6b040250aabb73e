/*
 * Lets tests play the host side of the app under Robolectric. The host side covers the backend the
 * app calls, the user who answers permission prompts, the passing time and the eyes that read the
 * screen. The backend URL lives in the JVM-wide ConstantUtil.BACKEND_PROPERTY, so whichever start
 * method ran last decides where every later request goes, across tests too. runUntil is the loop
 * under settle, startFromSplash, startMain and toastAfter. It polls a condition against real time
 * while pushing the paused main looper's clock forward. items lays a RecyclerView out before
 * anything reads it, and clickChild and clickItem call it first so view holders exist for their
 * positions.
 */
package com.solderia.newfresh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solderia.newfresh.activity.SplashActivity;
import com.solderia.newfresh.utils.ConstantUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Does the host's part for the app under Robolectric: starts the backend stand-in and points the
 * app at it, answers permission requests as a user who allows them, lets the clock run and reads
 * what a screen shows.
 */
public final class AppHost {
    /**
     * Static helpers only; no instances.
     */
    private AppHost() {
    }

    /** Starts the backend stand-in on a free port and points the app's backend URLs at it. */
    public static BackendServer startBackend() {
        // Port 0 leaves the choice of port to the server start, so parallel or repeated runs do
        // not collide on a fixed port.
        BackendServer server = BackendServer.start(0);
        // The property is set only after the server is up, so no request can be aimed at an
        // address that is not listening yet.
        System.setProperty(ConstantUtil.BACKEND_PROPERTY, server.baseUrl());
        return server;
    }

    /**
     * A server on this machine that answers every request with {"result":"success"} one second
     * after it came; the app's backend URLs lead to it until the next startBackend.
     */
    public static HttpServer startSlowBackend() throws IOException {
        // Binding to loopback with port 0 lets the OS pick a free port, read back below through
        // getAddress().getPort(); backlog 0 means the system default.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context on "/" catches every path, so any backend call the app makes gets the same
        // reply.
        slow.createContext("/", exchange -> {
            byte[] reply = "{\"result\":\"success\"}".getBytes(StandardCharsets.UTF_8);
            try {
                // With no executor set, HttpServer handles exchanges on its own dispatcher thread,
                // so two requests that arrive together are answered about one and two seconds
                // later.
                Thread.sleep(1000);
                // The length is known up front, so the reply is sent with a fixed Content-Length
                // rather than chunked.
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
            } catch (InterruptedException | IOException e) {
                // the app gave up on the request
            } finally {
                // Closing in finally releases the exchange even when the sleep was interrupted or
                // the client had already gone.
                exchange.close();
            }
        });
        slow.start();
        System.setProperty(ConstantUtil.BACKEND_PROPERTY, "http://127.0.0.1:" + slow.getAddress().getPort());
        return slow;
    }

    /** Runs the main looper, with the clock moving, until the condition holds or 15 s pass. */
    public static boolean runUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time, not the looper's clock. Each round sleeps 20 ms and
        // advances the looper by 500 ms, so at most about 750 rounds run, which is up to roughly
        // 375 s of app time.
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before any waiting, so one that already holds returns true
        // without moving the clock at all.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The real sleep gives background threads, such as network calls, time to finish
                // and post their results to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored for the caller, and the wait ends as if it had
                // timed out.
                Thread.currentThread().interrupt();
                return false;
            }
            // idleFor moves the paused looper's clock 500 ms ahead, running every delayed message
            // that falls due, such as countdown ticks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return true;
    }

    /** Runs the main looper, with the clock moving, for about the given real time. */
    public static void settle(long millis) {
        // The condition only checks real time, so settle(1000) runs about 50 rounds, roughly 25 s
        // of looper time. runUntil's 15 s cap still bounds longer requests.
        long end = System.currentTimeMillis() + millis;
        runUntil(() -> System.currentTimeMillis() > end);
    }

    /** Grants what the activity asked for last and tells it so, as a user who allows would. */
    public static String[] allowPermissions(Activity activity) {
        // Only the last request is answered; any earlier ones stay unanswered.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            // An empty array, not null, when nothing was asked, so callers can test its length.
            return new String[0];
        }
        // Permissions are granted on the application before the callback fires, so a permission
        // check made inside it already sees them as granted.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // A fresh int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so every
        // entry reads as allowed.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        return request.requestedPermissions;
    }

    /** The next activity the given one started, skipping the permission dialog's own. */
    public static Intent nextStarted(Activity activity) {
        Intent intent;
        // Each call takes intents off the shadow's queue, so a second call yields a later intent.
        // Intents with no component, such as the permission dialog's implicit one, are dropped.
        // null means the queue ran dry.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Launches the splash, allows its permissions and waits for the screen it opens. */
    public static Intent startFromSplash(List<String> splashTexts) {
        // setup() takes the splash through create, start and resume, so its views and timer exist
        // before they are read.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView timer = splash.findViewById(R.id.splashTimerText);
        // The first text is recorded before the looper runs, so the starting countdown value is
        // kept.
        splashTexts.add(timer.getText().toString());
        allowPermissions(splash);
        // A one-element array because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        runUntil(() -> {
            String text = timer.getText().toString();
            // A text is appended only when it differs from the last one recorded, so splashTexts
            // ends up as the sequence of distinct texts shown, each once.
            if (!text.equals(splashTexts.get(splashTexts.size() - 1))) {
                splashTexts.add(text);
            }
            next[0] = nextStarted(splash);
            return next[0] != null;
        });
        // null when 15 s passed without the splash starting a screen with a component.
        return next[0];
    }

    /** Starts the main screen as the splash does and waits until its home panel has its goods. */
    public static NewMainActivity startMain() {
        // This skips the splash entirely and starts the main screen with a plain explicit intent.
        return startMain(new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class));
    }

    /** Starts the main screen from the splash, allowing what it asks for, and waits for the home goods. */
    public static NewMainActivity startMainFromSplash() {
        // The intent the splash produced is reused, so any extras the splash puts on it reach the
        // main screen.
        return startMain(startFromSplash(new ArrayList<>()));
    }

    private static NewMainActivity startMain(Intent intent) {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, intent).setup().get();
        // The wait needs both goods in the home list and the loading dialog closed. Its result is
        // ignored, so after a timeout the activity is returned anyway for the test's own asserts
        // to judge.
        runUntil(() -> items(main.findViewById(R.id.homePageTwoVersionStoreGoodListRv)).size() > 0
                && !main.getFreshLoading().isShowing());
        return main;
    }

    /** Puts the device at a point: the GPS fix that Robolectric's LocationManager then holds. */
    public static void placeDevice(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled before the fix is simulated, so the provider the fix names
        // is on when the fix arrives.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // A current timestamp makes the fix look fresh to any code that compares its time against
        // now.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /** Hands the result a finished screen set to the screen that started it with the given intent. */
    public static void returnResult(Activity caller, Intent started, Activity finished) {
        // The result code and data are read from the finished activity's shadow and delivered as
        // the answer to the given started intent. The idle then runs whatever the caller posted in
        // response.
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a child view of the item at the position of a list. */
    public static void clickChild(RecyclerView list, int position, int id) {
        items(list);
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder;
        // the items call above lays out every row first.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The intent a launcher starts the activity with, from the app's launcher entry for it, with
     * that entry's label as its title extra; null when the activity has no launcher entry.
     */
    public static Intent launcherIntent(Class<? extends Activity> activity) {
        // Setting the package restricts the launcher query to this app's own entries.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            if (info.activityInfo.name.equals(activity.getName())) {
                // Matching is on the fully qualified class name. The returned intent keeps
                // MAIN/LAUNCHER and carries the entry's loaded label as EXTRA_TITLE.
                return new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name)
                        .putExtra(Intent.EXTRA_TITLE, info.activityInfo.loadLabel(pm).toString());
            }
        }
        return null;
    }

    /** Stores a logged-in user as LoginActivity does. */
    public static void logIn(Context context, String userId) {
        // commit() writes synchronously, so the user id is stored before the next step reads it;
        // the file and key names must match what the app reads.
        context.getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE).edit()
                .putString("user_id", userId).commit();
    }

    /** The texts shown in each item of a list, laid out first so that every item is bound. */
    public static List<String> items(RecyclerView list) {
        List<String> items = new ArrayList<>();
        // A missing list or adapter yields an empty list, so size-based runUntil conditions simply
        // keep waiting.
        if (list == null || list.getAdapter() == null) {
            return items;
        }
        // An exact 1080 x 100000 px box is tall enough that the RecyclerView binds every item, not
        // just one screen's worth; items past 100000 px would be left out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row's texts are joined with spaces, so a good row reads as name, price, old price
            // and quantity, e.g. "… 12.80 15.80 2".
            items.add(String.join(" ", texts(list.getChildAt(i))));
        }
        return items;
    }

    /** The non-empty texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Invisible and gone views are skipped with their whole subtree, so hidden labels never
        // appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                // Newlines become spaces, so a wrapped label stays one entry and joined rows stay
                // one line.
                texts.add(text.replace('\n', ' '));
            }
        }
        // Descent stops at any RecyclerView, so a nested list adds nothing here; read it through
        // items.
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** What a screen shows: its visible texts and the items of its visible lists, in layout order. */
    public static String describe(Activity activity) {
        // The output starts with a header line "== " plus the activity's simple class name.
        StringBuilder out = new StringBuilder("== ").append(activity.getClass().getSimpleName()).append('\n');
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // ViewPager and RecyclerView are both ViewGroups, so they must be tested before the
        // generic ViewGroup branch or they would be walked as plain groups.
        if (view instanceof ViewPager) {
            // A pager is reported by its parent's resource entry name and its page count, not by
            // page content. The parent needs an id, or getResourceEntryName throws
            // Resources.NotFoundException.
            out.append("  ").append(view.getResources().getResourceEntryName(((View) view.getParent()).getId()))
                    .append(": ").append(((ViewPager) view).getAdapter().getCount()).append(" pages\n");
        } else if (view instanceof RecyclerView) {
            // Rows go through items, so they are laid out and bound; the list header is written
            // only when there is at least one row.
            List<String> items = items((RecyclerView) view);
            if (!items.isEmpty()) {
                // The list's own id names it, so it must have one.
                out.append("  list ").append(view.getResources().getResourceEntryName(view.getId())).append(":\n");
            }
            for (String item : items) {
                out.append("    - ").append(item).append('\n');
            }
        } else if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                out.append("  ").append(text.replace('\n', ' ')).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The text of the latest toast, plain or shown in the app's own toast view. */
    public static String toast() {
        // Falls back to ShadowToast's plain text when there is no toast or it has no custom view.
        Toast toast = ShadowToast.getLatestToast();
        // A toast built with the app's own layout keeps its text in R.id.toastViewText rather than
        // in setText, so it has to be read from that view.
        TextView custom = toast == null || toast.getView() == null ? null
                : (TextView) toast.getView().findViewById(R.id.toastViewText);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Takes the step, then runs the looper until a toast is shown after it; its text, or null when none shows. */
    public static String toastAfter(Runnable step) {
        // The count is taken before the step, so only toasts shown by the step or after it count.
        // null comes back after runUntil's 15 s cap.
        int shown = ShadowToast.shownToastCount();
        step.run();
        return runUntil(() -> ShadowToast.shownToastCount() > shown) ? toast() : null;
    }

    /** Clicks the item at the position of a list, as a tap on it would. */
    public static void clickItem(RecyclerView list, int position) {
        items(list);
        // As in clickChild, items lays the list out first so the holder at the position exists.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
