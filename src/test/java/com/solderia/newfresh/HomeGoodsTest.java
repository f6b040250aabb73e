/*
 * Drives the home goods list through paging, row taps and tab switches against the BackendServer.
 * The list starts with one page of 10, load-more appends a second page, tapping a row starts the
 * detail screen with its product id, and a category tab reloads from its own first page. Load-more
 * state lives on the one SmartRefreshLayout, so each step depends on the steps before it.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solderia.newfresh.activity.NewGoodsDetailActivity;
import com.solderia.newfresh.utils.PublicData;

import org.junit.Test;

public class HomeGoodsTest extends MainScreenCase {
    @Test
    public void loadMoreAppendsTheNextPageTabsStartAtPageOneAndAGoodOpensItsDetail() {
        assertEquals(10, items(R.id.homePageTwoVersionStoreGoodListRv).size());
        SmartRefreshLayout refresh = main.findViewById(R.id.homePageTwoVersionSRrefreshLayout);
        refresh.autoLoadMore();
        // 10 rows plus a second page of 10 gives 20; the wait is needed because the page arrives
        // asynchronously.
        assertTrue(AppHost.runUntil(() -> items(R.id.homePageTwoVersionStoreGoodListRv).size() == 20));
        assertTrue(items(R.id.homePageTwoVersionStoreGoodListRv).get(0).contains("红富士苹果"));

        AppHost.clickItem(list(R.id.homePageTwoVersionStoreGoodListRv), 0);
        Intent detail = AppHost.nextStarted(main);
        assertEquals(NewGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("Product_id"));

        // the vegetables tab, after the second page of all goods, shows the vegetables' first page
        AppHost.clickItem(list(R.id.homePageTwoVersionStoreTypeRv), 2);
        assertTrue(AppHost.runUntil(() -> items(R.id.homePageTwoVersionStoreGoodListRv).size() == 3));
        assertTrue(items(R.id.homePageTwoVersionStoreGoodListRv).get(0).contains("西红柿"));
        // its one short page is the last, so there is no more to load; a full page brings load-more back
        assertFalse(refresh.autoLoadMore());
        AppHost.clickItem(list(R.id.homePageTwoVersionStoreTypeRv), 0);
        // Tab 0 reloads a full first page of 10 rows.
        assertTrue(AppHost.runUntil(() -> items(R.id.homePageTwoVersionStoreGoodListRv).size() == 10));

        // a load-more the server refuses (a store it does not know) still ends
        PublicData.Store_Id = "999";
        assertTrue(refresh.autoLoadMore());
        assertTrue(AppHost.runUntil(() -> !refresh.isLoading()));
        // The refused page adds nothing, so the list keeps the 10 rows of the reloaded first page.
        assertEquals(10, items(R.id.homePageTwoVersionStoreGoodListRv).size());
    }
}
