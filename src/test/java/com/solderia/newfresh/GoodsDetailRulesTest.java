/*
 * Opens the detail screens on their own, as a link or a list would, with a backend started per
 * test and stopped after it. One test shows that adding a good without a user sends the user to
 * login, and that the add works once logged in. Another shows that a good whose detail cannot load
 * closes its screen and its add button starts nothing. The last shows that an unknown good or
 * combo closes its screen with a toast. `good` builds the screen through its full setup, and
 * `closedSaying` pairs finishing with the last toast.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solderia.newfresh.activity.LoginActivity;
import com.solderia.newfresh.activity.NewComGoodsDetailActivity;
import com.solderia.newfresh.activity.NewGoodsDetailActivity;
import com.solderia.newfresh.utils.PublicData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** The detail screens as a link or a list opens them, without the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailRulesTest {
    /**
     * JUnit makes a new instance for every test method, so each test gets its own backend from
     * this initializer.
     */
    private final BackendServer server = AppHost.startBackend();

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * setup() takes the activity through create, start and resume, so its detail request is sent
     * before the screen is returned.
     */
    private static NewGoodsDetailActivity good(String productId) {
        return Robolectric.buildActivity(NewGoodsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewGoodsDetailActivity.class).putExtra("Product_id", productId)).setup().get();
    }

    /**
     * True only when the screen is finishing and the latest toast is exactly the given text.
     */
    private static boolean closedSaying(Activity screen, String toast) {
        return screen.isFinishing() && toast.equals(AppHost.toast());
    }

    @Test
    public void addingWithoutAUserAsksForLoginAndAGoodWithoutCommentsSaysSo() {
        NewGoodsDetailActivity detail = good("1002");
        // This good has no comments, so the screen shows its empty-comments view, hides the list
        // and reports a count of 0.
        assertTrue(AppHost.runUntil(() -> "香蕉".equals(GoodsScreens.text(detail, R.id.goodsDetailGoodName))
                && detail.findViewById(R.id.goodsDetailUserCommentNull).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, detail.findViewById(R.id.goodsDetailUserCommentList).getVisibility());
        assertTrue(GoodsScreens.text(detail, R.id.goodsDetailUserCommentCheckNum).contains("0"));
        // With no user, the add button starts the login screen, marked with the LoginFrom extra,
        // and shows a toast.
        detail.findViewById(R.id.goodDetailsNormal).performClick();
        Intent login = AppHost.nextStarted(detail);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("UserNotLoggedIn", login.getStringExtra("LoginFrom"));
        assertEquals("请先登陆", AppHost.toast());
        // once logged in, the add goes through and the cart count follows it
        AppHost.logIn(detail, "10002");
        PublicData.Store_Id = "1"; // as the main screen's start picks it
        detail.findViewById(R.id.goodDetailsNormal).performClick();
        // The badge turns visible and shows 1 only after the add request succeeds.
        assertTrue(AppHost.runUntil(() -> "1".equals(GoodsScreens.text(detail, R.id.cartGoodsCount))
                && detail.findViewById(R.id.wrapperCartGoodsCount).getVisibility() == View.VISIBLE));
    }

    @Test
    public void aUserAddingAGoodWhoseDetailFailedAddsNothing() {
        AppHost.logIn(RuntimeEnvironment.getApplication(), "10002");
        // The backend is stopped before the screen is built, so the detail request fails and the
        // screen finishes itself.
        server.stop();
        NewGoodsDetailActivity detail = good("1002");
        assertTrue(AppHost.runUntil(detail::isFinishing));
        detail.findViewById(R.id.goodDetailsNormal).performClick();
        AppHost.settle(500);
        // No intent was started, so neither a login screen nor anything else followed the click.
        assertEquals(null, AppHost.nextStarted(detail));
    }

    @Test
    public void anUnknownGoodOrComboClosesItsScreen() {
        // An id the backend does not know makes the screen close and show a toast.
        NewGoodsDetailActivity detail = good("9999");
        assertTrue(AppHost.runUntil(() -> closedSaying(detail, "产品未找到，更多详情请联系客服")));
        // The combo screen is keyed by com_id, mtrcode and store_id, and closes the same way when
        // the backend finds no match.
        NewComGoodsDetailActivity combo = Robolectric.buildActivity(NewComGoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewComGoodsDetailActivity.class)
                        .putExtra("com_id", "C101").putExtra("mtrcode", "M999").putExtra("store_id", "1")).setup().get();
        assertTrue(AppHost.runUntil(() -> closedSaying(combo, "产品未找到，更多详情请联系客服")));
    }
}
