/*
 * Holds the helpers that several goods-screen tests share. It opens the first good's detail the
 * way a tap on the main screen does, and reads TextViews as Strings. It drives the share dialog
 * and rebuilds the request the WeChat SDK sent from the started intent's extras. It also opens a
 * fresh favourites screen to list the names it shows. Everything is static and no instance can be
 * made.
 */
package com.solderia.newfresh;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solderia.newfresh.activity.MyCollectionActivity;
import com.solderia.newfresh.activity.NewGoodsDetailActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the goods screens' tests read: texts, the app's toasts, and WeChat as the host has it. */
final class GoodsScreens {
    private GoodsScreens() {
    }

    /** Starts the main screen's first good's detail as a tap on it does, and waits for its comments. */
    static NewGoodsDetailActivity openFirstGood(MainScreenCase screen) {
        // The tap starts the detail intent; it is read back and built as a real activity, because
        // the main screen does not create it itself.
        AppHost.clickItem(screen.list(R.id.homePageTwoVersionStoreGoodListRv), 0);
        NewGoodsDetailActivity detail = Robolectric.buildActivity(NewGoodsDetailActivity.class,
                AppHost.nextStarted(screen.main)).setup().get();
        // The runUntil result is not asserted here, so on a timeout the screen is returned anyway
        // and the caller's own assertions fail instead.
        AppHost.runUntil(() -> AppHost.items(detail.findViewById(R.id.goodsDetailUserCommentList)).size() == 2
                && text(detail, R.id.goodsDetailGoodName).length() > 0);
        return detail;
    }

    /** Picks a place in the goods screens' share dialog and returns the request the WeChat SDK sent. */
    static SendMessageToWX.Req shareTo(Activity activity, int place) {
        return shareTo(activity, R.id.goodsDetailShare, place);
    }

    /** Taps the share button, picks a place in the share dialog and returns the request the WeChat SDK sent. */
    static SendMessageToWX.Req shareTo(Activity activity, int shareButton, int place) {
        // Clicking the share button opens an AlertDialog, and its items are clicked by position.
        activity.findViewById(shareButton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(place);
        Intent sent = AppHost.nextStarted(activity);
        // The SDK may start its intent from the activity or from the application context, so the
        // activity is checked first and then the application.
        if (sent == null) {
            sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The intent must target the WeChat app's package, so a share that started any other
        // screen fails here.
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // fromBundle reads the request back out of the intent's extras, so callers can check its
        // scene and message.
        req.fromBundle(sent.getExtras());
        return req;
    }

    /** The names the "my favourites" screen lists once its reply is in. */
    static List<String> favourites() {
        // A new screen is built on each call, so the list reflects what the backend holds at that
        // moment.
        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.myCollectionRV);
        // Waits only for an adapter to be set, without asserting; an empty reply still yields an
        // empty list.
        AppHost.runUntil(() -> list.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (String item : AppHost.items(list)) {
            // Each row's name is taken as its text up to the first space, so a name containing a
            // space would be cut short.
            names.add(item.split(" ")[0]);
        }
        return names;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
