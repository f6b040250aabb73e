package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.solderia.newfresh.activity.CartActivity;
import com.solderia.newfresh.activity.GoodsUserCommentActivity;
import com.solderia.newfresh.activity.NewComGoodsDetailActivity;
import com.solderia.newfresh.activity.StoreMapActivity;
import com.solderia.newfresh.activity.WebActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;

import wechat.WeChatApp;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class ComboDetailTest extends MainScreenCase {
    /** The page's link to a combination, as the web page's script follows it. */
    private static Intent followComboLink(WebActivity web) {
        // The page's WebView is the first child of webFrame, and its shadow exposes the client the
        // activity gave it.
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.webFrame)).getChildAt(0);
        Uri link = Uri.parse("fresh://multGoodDetail?data={\"comid\":\"C101\",\"mtrcode\":\"M101\",\"storeid\":\"1\"}");
        // The request answers as a user-tapped GET in the main frame, and the link's data
        // parameter carries the combination's comid, mtrcode and storeid as JSON.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new WebResourceRequest() {
            @Override public Uri getUrl() { return link; }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
        // Whatever activity the client starts in reply becomes the intent the caller builds next.
        return AppHost.nextStarted(web);
    }

    private String opens(NewComGoodsDetailActivity combo, int id) {
        // The click must come before nextStarted is read, because the result is the class of the
        // activity this click started.
        combo.findViewById(id).performClick();
        return AppHost.nextStarted(combo).getComponent().getClassName();
    }

    @Test
    public void aComboFromAWebPageShowsItsGoodsAndGoesIntoTheCart() throws Exception {
        // Installed first so that the later share step has a SendMessageToWX.Req to return and
        // check.
        WeChatApp.install();
        AppHost.logIn(main, "10001");
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.homePageTwoVersionTopBanner)).getChildAt(0)).getChildAt(1).performClick();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, AppHost.nextStarted(main)).setup().get();
        NewComGoodsDetailActivity combo = Robolectric.buildActivity(NewComGoodsDetailActivity.class, followComboLink(web)).setup().get();
        RecyclerView goods = combo.findViewById(R.id.comGoodsDetailGoodsRv);
        // Both the combination's own goods and the hot-recommend list must reach two rows before
        // the details are read.
        assertTrue(AppHost.runUntil(() -> AppHost.items(goods).size() == 2
                && AppHost.items(combo.findViewById(R.id.goodsDetailHotRecommendRv)).size() == 2));
        // The name, the offer price and the original price are joined with single spaces into one
        // string.
        assertEquals("鲜果双拼 ￥29.90 ￥32.50", GoodsScreens.text(combo, R.id.goodsDetailGoodName) + " "
                + GoodsScreens.text(combo, R.id.goodsDetailGoodPreferentialPrice) + " "
                + GoodsScreens.text(combo, R.id.goodsDetailGoodOriginalPrice));
        assertEquals("红富士苹果 脆甜多汁 12.80 15.80 500g x2", AppHost.items(goods).get(0));
        ViewPager banner = (ViewPager) ((ViewGroup) combo.findViewById(R.id.goodsDetailBanner)).getChildAt(0);
        // The banner's pager is expected to hold four pages for this combination.
        assertEquals(4, banner.getAdapter().getCount());
        // the badge counts the goods of the cart's two store groups: 2 + 1
        assertTrue(AppHost.runUntil(() -> "3".equals(GoodsScreens.text(combo, R.id.cartGoodsCount))));
        assertTrue(AppHost.runUntil(() -> AppHost.items(combo.findViewById(R.id.goodsDetailUserCommentList))
                .equals(Collections.singletonList("小鲜 组合很划算"))));

        combo.findViewById(R.id.goodDetailsNormal).performClick();
        // Adding to the cart is confirmed only by the toast, since nothing is started.
        assertTrue(AppHost.runUntil(() -> "添加购物车成功".equals(AppHost.toast())));
        combo.findViewById(R.id.goodsDetailUserCommentCheckMore).performClick();
        Intent comments = AppHost.nextStarted(combo);
        GoodsUserCommentActivity screen = Robolectric.buildActivity(GoodsUserCommentActivity.class, comments).setup().get();
        assertTrue(AppHost.runUntil(() -> AppHost.items(screen.findViewById(R.id.goodsUserCommentRV))
                .equals(Collections.singletonList("小鲜 组合很划算"))));
        assertEquals(StoreMapActivity.class.getName(), opens(combo, R.id.goodsDetailNearbyStoreCheck));
        assertEquals(CartActivity.class.getName(), opens(combo, R.id.goodDetailsOpenShoppingCart));
        // Share target 2 is expected to send to WXSceneFavorite, titled with the app's name.
        SendMessageToWX.Req share = GoodsScreens.shareTo(combo, 2);
        assertEquals(SendMessageToWX.Req.WXSceneFavorite, share.scene);
        assertEquals("绿野优选", share.message.title);

        main.findViewById(R.id.newMainCart).performClick();
        // Back on the main screen the badge reads 4, which is the three goods from before plus the
        // combination just added.
        assertTrue(AppHost.runUntil(() -> "4".equals(GoodsScreens.text(main, R.id.newMainGoodsCountText))
                && items(R.id.carFragmentRv).equals(Arrays.asList("全选 中山北路店", "全选 人民广场店"))));
        // The first store group's row holds its own goods list, and that list is searched for the
        // added combination.
        RecyclerView rows = list(R.id.carFragmentRv).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.newCartStoreItemItemRv);
        assertTrue(AppHost.items(rows).toString().contains("鲜果双拼"));
    }
}
