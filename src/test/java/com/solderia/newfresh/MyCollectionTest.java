package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.solderia.newfresh.activity.MyCollectionActivity;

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

    @Test
    public void myFavouritesListTheGoodsAndARemovedOneStaysAway() {
        AppHost.logIn(RuntimeEnvironment.getApplication(), "10001");
        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.myCollectionRV);
        assertTrue(AppHost.runUntil(() -> AppHost.items(list).size() == 2));
        assertEquals(Arrays.asList("车厘子 月销量：158 支持门店自提 删除", "鲜牛奶 月销量：512 仅配送 删除"), AppHost.items(list));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.storeMyCollectionItemDistance).performClick();
        assertTrue(AppHost.runUntil(() -> GoodsScreens.favourites().equals(Collections.singletonList("鲜牛奶"))));
        assertTrue(AppHost.runUntil(() -> AppHost.items(list).size() == 1));
        assertEquals("鲜牛奶 月销量：512 仅配送 删除", AppHost.items(list).get(0));
    }
}
