/*
 * Static helpers for the user-centre tests. They open a screen from the main screen's panels after
 * logging in, build the activity the previous one started, and tap a title bar's right side. They
 * also count or read the log lines the app wrote under a tag.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Helpers for the user centre tests: follow a started screen, tap a title bar's right side, read toasts and replies. */
final class UserCentre {
    /**
     * Helpers only; no instances.
     */
    private UserCentre() {
    }

    /** Builds the screen the given one started last, checking it is the expected one. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = AppHost.nextStarted(from);
        // Fails the test when the started screen is not the expected one; a null intent throws
        // here instead.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so its views are ready when
        // returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Logs user 10001 in, opens the main screen's panel, taps its entry and builds the screen it starts. */
    static <T extends Activity> T open(NewMainActivity main, int panel, int entry, Class<T> screen) {
        AppHost.logIn(main, "10001");
        // The panel must be shown before its entry can be tapped, hence the two clicks in this
        // order.
        main.findViewById(panel).performClick();
        main.findViewById(entry).performClick();
        return follow(main, screen);
    }

    /** Taps the right-hand area of a TitleView (its third child: left area, title, right area). */
    static void tapTitleRight(Activity screen, int titleId) {
        ((ViewGroup) screen.findViewById(titleId)).getChildAt(2).performClick();
    }

    /** How many replies the app logged under the tag. */
    static int replies(String tag) {
        return ShadowLog.getLogsForTag(tag).size();
    }

    /** The last reply the app logged under the tag. */
    static String lastReply(String tag) {
        // With no logged lines the index is -1 and get throws, so check replies first when a reply
        // may be missing.
        return ShadowLog.getLogsForTag(tag).get(replies(tag) - 1).msg;
    }
}
