/*
 * Tests the store side, launched from StoreMainActivity's launcher intent against a local backend.
 * It covers the index tab's banner and store list, and switching among the four bottom tabs,
 * including after a recreate. It also covers leaving before data arrives, the user tab's rows and
 * the screens they open, sharing the invitation through the WeChat SDK, and the swipe-down
 * dismissal of two bottom-sheet screens. launch builds a fresh activity before every test and stop
 * shuts the backend, so tests share no activity.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solderia.newfresh.activity.MyAddressActivity;
import com.solderia.newfresh.activity.storeactivity.StoreInvitationActivity;
import com.solderia.newfresh.activity.storeactivity.StoreMainActivity;
import com.solderia.newfresh.activity.storeactivity.StoreMyCollectionActivity;
import com.solderia.newfresh.activity.storeactivity.StoreMyEvaluateActivity;
import com.solderia.newfresh.activity.storeactivity.StoreMyOrderActivity;
import com.solderia.newfresh.activity.storeactivity.StoreTranslateActivity;
import com.solderia.newfresh.activity.storeactivity.StoreUserInfoActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import wechat.WeChatApp;

/** The store side, started from its own launcher entry. */
@RunWith(RobolectricTestRunner.class)
public class StoreMainTest {
    private BackendServer server;
    /**
     * Kept so a test can recreate the activity; after a recreate, store must be reassigned to the
     * new instance.
     */
    private ActivityController<StoreMainActivity> controller;
    private StoreMainActivity store;

    @Before
    public void launch() {
        server = AppHost.startBackend();
        Intent start = AppHost.launcherIntent(StoreMainActivity.class);
        // The title extra shows that the intent really is the store launcher entry.
        assertEquals("NewFresh 门店", start.getStringExtra(Intent.EXTRA_TITLE));
        controller = Robolectric.buildActivity(StoreMainActivity.class, start).setup();
        store = controller.get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Returns the resource id the ImageView's current drawable was created from. This is how a
     * tab's pressed icon is told apart from its normal one.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) store.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void indexShowsBannerAndStoresEachTabItsPageAndBackCloses() {
        // The banner and the store list come from the backend, so the test polls until the banner
        // reports three pages before it reads the list.
        assertTrue(AppHost.runUntil(() -> AppHost.describe(store).contains("storeFragmentIndexBanner: 3 pages")));
        List<String> stores = AppHost.items(store.findViewById(R.id.storeFragmentIndexStoreRv));
        assertEquals(3, stores.size());
        // The row text is passed as the assertion message, so a failure shows what the row
        // actually held.
        assertTrue(stores.get(0), stores.get(0).contains("鲜果铺（中山路店）") && stores.get(0).contains("距离：0.6km")
                && stores.get(0).contains("支持自取"));
        assertTrue(stores.get(2), stores.get(2).contains("不可自取"));
        assertEquals(R.mipmap.store_fragment_bar_index_pressed_icon, icon(R.id.storeMainIndexImage));

        // Each row holds {tab button, a view that exists only on that tab's page, the tab's icon
        // view, its pressed icon resource}. The index row is last, so each pass ends back on the
        // starting tab.
        int[][] tabs = {{R.id.storeMainDiscovery, R.id.storeDiscoveryTitle, R.id.storeMainDiscoveryImage,
                R.mipmap.store_fragment_bar_discovery_pressed_icon},
                {R.id.storeMainCart, R.id.storeCartFragmentTitle, R.id.storeMainCartImage, R.mipmap.store_fragment_bar_cart_pessedl_icon},
                {R.id.storeMainUser, R.id.storeUserFragmentTitle, R.id.storeMainUserImage, R.mipmap.store_fragment_bar_user_pressed_icon},
                {R.id.storeMainIndex, R.id.storeFragmentIndexStoreRv, R.id.storeMainIndexImage, R.mipmap.store_fragment_bar_index_pressed_icon}};
        // Two passes: the first ends with a recreate, and the second proves that switching still
        // works on the restored activity.
        for (int pass = 0; pass < 2; pass++) {
            for (int[] tab : tabs) {
                store.findViewById(tab[0]).performClick();
                AppHost.settle(100);
                for (int[] other : tabs) {
                    View page = store.findViewById(other[1]);
                    // After each click, only the clicked tab's page is shown and only its icon is
                    // pressed. Another tab's page may be missing from the tree altogether, which
                    // is why null counts as not shown.
                    assertEquals(other == tab, page != null && page.isShown());
                    assertEquals(other == tab, icon(other[2]) == other[3]);
                }
            }
            if (pass == 0) {
                // a rotation on the cart tab: the restored tabs are taken up again, the cart still shown
                store.findViewById(R.id.storeMainCart).performClick();
                AppHost.settle(100);
                // recreate yields a new instance; the old reference would point at a destroyed
                // activity.
                store = controller.recreate().get();
                AppHost.settle(100);
                // Exactly four fragments means the restored tab fragments were taken up again.
                // Adding fresh ones next to them would make more than four.
                assertEquals(4, store.getSupportFragmentManager().getFragments().size());
                assertTrue(store.findViewById(R.id.storeCartFragmentTitle).isShown());
                assertEquals(R.mipmap.store_fragment_bar_cart_pessedl_icon, icon(R.id.storeMainCartImage));
            }
        }
        store.findViewById(R.id.storeFragmentIndexTitleBack).performClick();
        assertTrue(store.isFinishing());
    }

    @Test
    public void leavingBeforeTheBannerArrivesIsNoCrash() {
        // The activity is only created and started, then stopped and destroyed before the banner
        // reply can come back. The 1000 ms wait lets that late reply arrive at a destroyed
        // activity, which must not crash it.
        ActivityController<StoreMainActivity> left = Robolectric.buildActivity(StoreMainActivity.class,
                AppHost.launcherIntent(StoreMainActivity.class)).create().start();
        left.stop().destroy();
        AppHost.settle(1000);
        assertTrue(left.get().isDestroyed());
    }

    @Test
    public void userRowsOpenTheirScreensAndComingBackShowsTheUserTab() throws Exception {
        store.findViewById(R.id.storeMainUser).performClick();
        AppHost.settle(100);
        ImageView avatar = store.findViewById(R.id.storeUserFragmentUserInfoImage);
        // The avatar is fetched from the backend after the tab opens, so the test polls for a
        // drawable.
        assertTrue("avatar from the stand-in", AppHost.runUntil(() -> avatar.getDrawable() != null));

        // Each row holds {row view id, the activity it must start, a text that screen must show,
        // or null to check only the intent}. Some pairs of rows lead to the same screen.
        Object[][] rows = {
                {R.id.storeUserFragmentUserInfo, StoreUserInfoActivity.class, "个人信息"},
                {R.id.storeUserFragmentMyInfo, StoreUserInfoActivity.class, "个人信息"},
                {R.id.storeUserFragmentMyOrder, StoreMyOrderActivity.class, "我的订单"},
                {R.id.storeUserFragmentFollow, StoreMyOrderActivity.class, "我的订单"},
                {R.id.storeUserFragmentMyEvaluate, StoreMyEvaluateActivity.class, "我的评价"},
                {R.id.storeUserFragmentCollection, StoreMyCollectionActivity.class, "我的收藏"},
                {R.id.storeUserFragmentMyInvitation, StoreInvitationActivity.class, null},
                {R.id.storeUserFragmentIntegral, StoreTranslateActivity.class, null},
                {R.id.storeUserFragmentMyReceivingAddress, MyAddressActivity.class, null},
        };
        Intent collection = null;
        for (Object[] row : rows) {
            store.findViewById((Integer) row[0]).performClick();
            Intent started = AppHost.nextStarted(store);
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            if (row[2] != null) {
                @SuppressWarnings("unchecked")
                Activity screen = Robolectric.buildActivity((Class<Activity>) row[1], started).setup().get();
                assertTrue(AppHost.texts(screen.getWindow().getDecorView()).contains(row[2]));
                if (row[1] == StoreMyOrderActivity.class) {
                    ((ViewGroup) screen.findViewById(R.id.storeMyOrderTitle)).getChildAt(0).performClick();
                    assertTrue(screen.isFinishing());
                }
                if (row[1] == StoreMyCollectionActivity.class) {
                    // Kept so that a result for this request can be delivered to the main activity
                    // later.
                    collection = started;
                    // The collection list is filled from the backend and must hold two stores.
                    List<String> stores = AppHost.items((RecyclerView) screen.findViewById(R.id.storeMyCollectionRV));
                    assertEquals(2, stores.size());
                    assertTrue(stores.get(1), stores.get(1).contains("绿叶蔬菜店"));
                }
            }
        }

        // Switching to the index tab first means that only the returned result can bring the user
        // tab back.
        store.findViewById(R.id.storeMainIndex).performClick();
        AppHost.settle(100);
        // Delivers RESULT_OK for the collection request, as if that screen had just returned. The
        // main activity must then show the user tab with its pressed icon.
        shadowOf(store).receiveResult(collection, Activity.RESULT_OK, null);
        AppHost.settle(100);
        assertEquals(R.mipmap.store_fragment_bar_user_pressed_icon, icon(R.id.storeMainUserImage));
        assertTrue(AppHost.texts(store.getWindow().getDecorView()).contains("我的"));
    }

    @Test
    public void theInvitationIsSharedToWeChat() {
        WeChatApp.install();
        store.findViewById(R.id.storeMainUser).performClick();
        AppHost.settle(100);
        store.findViewById(R.id.storeUserFragmentMyInvitation).performClick();
        Activity invitation = Robolectric.buildActivity(StoreInvitationActivity.class, AppHost.nextStarted(store)).setup().get();
        // The last argument of shareTo selects the target, as the scenes asserted here show: 0 for
        // session, 1 for timeline, 2 for favorite.
        SendMessageToWX.Req friend = GoodsScreens.shareTo(invitation, R.id.storeInvitationBt, 0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
        assertEquals("www.shop.example", ((WXWebpageObject) friend.message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, GoodsScreens.shareTo(invitation, R.id.storeInvitationBt, 1).scene);
        assertEquals(SendMessageToWX.Req.WXSceneFavorite, GoodsScreens.shareTo(invitation, R.id.storeInvitationBt, 2).scene);
        // the invitation's image fetch hands back the picture once it is downloaded
        assertNotNull(((StoreInvitationActivity) invitation).returnBitMap(server.baseUrl() + "/images/banner_milk.png"));
    }

    @Test
    public void bottomSheetsCloseOnASwipeDown() {
        // Each pair holds a bottom-sheet screen and the content view that receives the gestures.
        Object[][] sheets = {{StoreInvitationActivity.class, R.id.storeInvitationRelative},
                {StoreTranslateActivity.class, R.id.storeTranslateRelative}};
        for (Object[] sheet : sheets) {
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) sheet[0]).setup().get();
            View content = screen.findViewById((Integer) sheet[1]);
            // A 5 px downward move is too short to close the sheet.
            swipe(content, 5);
            assertTrue(!screen.isFinishing());
            // a tap higher up, with no move, after that gesture
            tap(content, 20);
            assertTrue(!screen.isFinishing());
            // A 200 px downward move must finish each screen; the class name is the failure
            // message.
            swipe(content, 200);
            assertTrue(sheet[0].toString(), screen.isFinishing());
        }
    }

    /**
     * Sends DOWN and UP at the same point, 10 ms apart, with no MOVE in between.
     */
    private static void tap(View view, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, 100, y, 0));
    }

    /**
     * Sends DOWN at (100, 100), then MOVE and UP at 100 + down, 10 ms apart. For example, down 200
     * ends the gesture at y 300.
     */
    private static void swipe(View view, float down) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 100, 100 + down, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 100, 100 + down, 0));
    }
}
