/*
 * Checks user 10001's favourites screen. It lists two goods, and tapping a row's
 * storeMyCollectionItemDistance view removes that good both on the server side and from the list.
 * The remaining row is then rebound with no pictures, and its image must be cleared.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solderia.newfresh.activity.MyCollectionActivity;
import com.solderia.newfresh.bean.MyCollectionBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionTest {
    private final BackendServer server = AppHost.startBackend();

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * Reads the image of the row at position after items() has laid the list out, so the holder
     * exists.
     */
    private static Drawable picture(RecyclerView list, int position) {
        AppHost.items(list);
        return ((ImageView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.storeMyCollectionItemImage)).getDrawable();
    }

    @Test
    public void myFavouritesListTheGoodsAndARemovedOneStaysAway() {
        AppHost.logIn(RuntimeEnvironment.getApplication(), "10001");
        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.myCollectionRV);
        assertTrue(AppHost.runUntil(() -> AppHost.items(list).size() == 2));
        assertEquals(Arrays.asList("车厘子 月销量：158 支持门店自提 删除", "鲜牛奶 月销量：512 仅配送 删除"), AppHost.items(list));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.storeMyCollectionItemDistance).performClick();
        // Waits first for GoodsScreens.favourites() to hold only the remaining good, then for the
        // list to drop to one row.
        assertTrue(AppHost.runUntil(() -> GoodsScreens.favourites().equals(Collections.singletonList("鲜牛奶"))));
        assertTrue(AppHost.runUntil(() -> AppHost.items(list).size() == 1));
        assertEquals("鲜牛奶 月销量：512 仅配送 删除", AppHost.items(list).get(0));

        // the row is bound again for a favourite without pictures, as a reply may list one
        assertTrue(AppHost.runUntil(() -> picture(list, 0) != null));
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<MyCollectionBean.ItemsBean, ?> adapter = (BaseQuickAdapter<MyCollectionBean.ItemsBean, ?>) list.getAdapter();
        // Emptying the content and notifying the adapter rebinds row 0 with no pictures; settle
        // gives the rebind time to finish, and the old picture must not remain.
        adapter.getItem(0).setContent(Collections.emptyList());
        adapter.notifyDataSetChanged();
        AppHost.settle(500);
        assertEquals(null, picture(list, 0));
    }
}
