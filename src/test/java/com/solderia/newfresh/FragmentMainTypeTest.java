/*
 * Drives the main screen's category tab against the test backend. The first test opens the tab,
 * waits for a first page of goods, loads a second page, and switches to a short category. It then
 * opens a good and adds one to the cart, and checks how the tab behaves when the backend is gone
 * or the screen closes before a reply. The second test stops the backend before the tab opens and
 * waits for the fragment's loading dialog to be dismissed. The fields `main`, `server` and
 * `controller`, and the helpers `tab` and `started`, come from FragmentMainCase.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solderia.newfresh.activity.NewGoodsDetailActivity;
import com.solderia.newfresh.fragment.TypeFragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

/** MainActivity's category tab (TypeFragment): categories, goods page by page, a good's detail and cart. */
public class FragmentMainTypeTest extends FragmentMainCase {
    /**
     * Looked up again on every call, so each condition passed to runUntil reads the list as the
     * fragment holds it at that moment.
     */
    private RecyclerView goods() {
        return main.findViewById(R.id.mTF_listRV);
    }

    @Test
    public void goodsLoadPageByPageOpenAndGoIntoTheCart() throws Exception {
        tab(R.id.rl_type);
        // The first page holds ten goods; six categories fill the side list.
        assertTrue(AppHost.runUntil(() -> AppHost.items(goods()).size() == 10));
        assertEquals(6, AppHost.items(main.findViewById(R.id.mTF_typeRV)).size());
        SmartRefreshLayout refresh = main.findViewById(R.id.tfSRrefreshLayout);
        assertTrue(refresh.autoLoadMore());
        // autoLoadMore returns true, and the count then reaches 20, so a second page of ten was
        // appended to the first rather than replacing it.
        assertTrue(AppHost.runUntil(() -> AppHost.items(goods()).size() == 20));
        assertTrue(AppHost.items(goods()).get(0).contains("红富士苹果"));

        // a short category starts from its first page and has no more to load
        RecyclerView types = main.findViewById(R.id.mTF_typeRV);
        // Reading the items lays the category list out, so that the view holder at position 2
        // exists before it is clicked.
        AppHost.items(types);
        types.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_tftype_layout_R).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.items(goods()).size() == 3));
        assertTrue(AppHost.items(goods()).get(0).contains("西红柿"));
        // This category holds only three goods, fewer than a page, so there is nothing left to
        // load and autoLoadMore now returns false.
        assertFalse(refresh.autoLoadMore());

        AppHost.clickItem(goods(), 0);
        assertEquals(NewGoodsDetailActivity.class.getName(), started());
        goods().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addToCart).performClick();
        assertTrue(AppHost.runUntil(() -> "添加购物车成功".equals(AppHost.toast())));

        // a refresh that cannot reach the backend ends, and the goods stay
        server.stop();
        assertTrue(refresh.autoRefresh());
        // The refresh must end on its own even though the request fails, and the three goods
        // already shown are kept.
        assertTrue(AppHost.runUntil(() -> !refresh.isRefreshing()));
        assertEquals(3, AppHost.items(goods()).size());

        // the screen closes before the answer comes, and the answer does not reach it
        HttpServer slow = AppHost.startSlowBackend();
        // The add-to-cart click and destroying the screen run in one block, so the request is
        // still pending when the screen goes away. A null toast shows its reply produced none.
        assertNull(AppHost.toastAfter(() -> {
            goods().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.addToCart).performClick();
            controller.destroy();
        }));
        slow.stop(0);
    }

    @Test
    public void categoriesThatCannotLoadTakeTheLoadingDialogDown() {
        // The backend is stopped before the tab opens, so the category request fails.
        server.stop();
        tab(R.id.rl_type);
        // The fragment is searched for among those the activity's manager holds. If none is a
        // TypeFragment, the loop falls through to the AssertionError.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TypeFragment) {
                assertTrue(AppHost.runUntil(() -> !((TypeFragment) fragment).getFreshLoading().isShowing()));
                return;
            }
        }
        throw new AssertionError("no TypeFragment");
    }
}
