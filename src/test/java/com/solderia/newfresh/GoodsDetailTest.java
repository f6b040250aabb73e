/*
 * Logs a user in, opens the first good on the main screen, and builds its detail screen from the
 * intent that the tap started. It waits for the name, comments, recommendations and cart count,
 * then checks prices, origin, the banner and the picture list. It adds the good to the cart, then
 * uses the cart button to finish the detail screen with a result. It replays that result into the
 * main screen by hand and checks that the cart tab shows the good with its new quantity.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solderia.newfresh.activity.NewGoodsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GoodsDetailTest extends MainScreenCase {
    @Test
    public void aGoodShowsItsDetailCommentsAndRecommendationsAndGoesToTheCartItJoined() {
        // The cart count of 3 and the cart rows below rely on this user's existing cart.
        AppHost.logIn(main, "10001");
        AppHost.clickItem(list(R.id.homePageTwoVersionStoreGoodListRv), 0);
        Intent opened = AppHost.nextStarted(main);
        // Built from the started intent, so the same intent can later be passed back as the
        // request in receiveResult.
        NewGoodsDetailActivity detail = Robolectric.buildActivity(NewGoodsDetailActivity.class, opened).setup().get();
        TextView name = detail.findViewById(R.id.goodsDetailGoodName);
        RecyclerView comments = detail.findViewById(R.id.goodsDetailUserCommentList);
        RecyclerView hot = detail.findViewById(R.id.goodsDetailHotRecommendRv);
        // The name, comments, recommendations and cart count arrive from separate replies, so the
        // wait covers them all.
        assertTrue(AppHost.runUntil(() -> "红富士苹果".equals(name.getText().toString())
                && AppHost.items(comments).size() == 2 && AppHost.items(hot).size() == 2
                && "3".equals(GoodsScreens.text(detail, R.id.cartGoodsCount))));
        assertEquals("￥12.80", GoodsScreens.text(detail, R.id.goodsDetailGoodPreferentialPrice));
        assertEquals("脆甜多汁", GoodsScreens.text(detail, R.id.goodsDetailGoodType));
        assertEquals("山东烟台 15天 500g", GoodsScreens.text(detail, R.id.goodsDetailOrigin) + " "
                + GoodsScreens.text(detail, R.id.goodsDetailShelfLife) + " " + GoodsScreens.text(detail, R.id.goodsDetailNetContent));
        // The banner view wraps a ViewPager as its first child; that pager's adapter holds the
        // three images.
        ViewPager banner = (ViewPager) ((ViewGroup) detail.findViewById(R.id.goodsDetailBanner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.goodsDetailGraphicDetailsRV)).getAdapter().getItemCount());
        assertTrue(GoodsScreens.text(detail, R.id.goodsDetailUserCommentCheckNum).contains("2"));
        assertEquals("果果 很甜很脆，还会回购", AppHost.items(comments).get(0));
        // A recommendation row reads name, current price and original price, separated by spaces.
        assertEquals("鲜果双拼 ￥29.90 ￥32.50", AppHost.items(hot).get(0));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.wrapperCartGoodsCount).getVisibility());

        detail.findViewById(R.id.goodDetailsNormal).performClick();
        assertTrue(AppHost.runUntil(() -> "添加购物车成功".equals(AppHost.toast())));
        detail.findViewById(R.id.goodDetailsOpenShoppingCart).performClick();
        // The cart button finishes the detail screen with a result instead of starting the cart.
        assertTrue(detail.isFinishing());
        // The detail's result intent is handed to the main screen as if the system returned it for
        // the original request.
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.newMainCartLayout).getVisibility());
        assertTrue(AppHost.runUntil(() -> items(R.id.carFragmentRv).size() == 2));
        // Each row of the cart list holds its own nested list of goods, so the first row's inner
        // list is read.
        RecyclerView rows = list(R.id.carFragmentRv).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.newCartStoreItemItemRv);
        // The quantity went from 2 to 3, because this add joined the good already in the cart.
        assertEquals("红富士苹果 12.80 15.80 3", AppHost.items(rows).get(0));
    }
}
