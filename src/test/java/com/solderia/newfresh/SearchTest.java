/*
 * Opens search from the home search bar and searches by the first hot word, "车厘子". It then opens a
 * result's goods detail and checks that the history survives new search screens, newest first.
 * Finally the clear action empties it. Each new screen is built from the same intent, so the
 * history can only come from what the device stored.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solderia.newfresh.activity.NewGoodsDetailActivity;
import com.solderia.newfresh.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

public class SearchTest extends MainScreenCase {
    @Test
    public void hotWordSearchKeepsHistoryOpensAResultAndClears() {
        main.findViewById(R.id.homePageTwoVersionSearchRl).performClick();
        Intent open = AppHost.nextStarted(main);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        RecyclerView hot = search.findViewById(R.id.searchHotRv);
        // The four hot words are listed in the order the server sends them.
        assertTrue(AppHost.runUntil(() -> AppHost.items(hot).size() == 4));
        assertEquals(Arrays.asList("车厘子", "草莓", "牛奶", "苹果"), AppHost.items(hot));

        // Tapping a hot word searches it, which makes the results list visible.
        AppHost.clickItem(hot, 0);
        RecyclerView results = search.findViewById(R.id.serchRv);
        assertTrue(AppHost.runUntil(() -> results.getVisibility() == View.VISIBLE));
        // The adapter counts one row beyond the two results, so its count minus one gives 2.
        assertEquals(2, results.getAdapter().getItemCount() - 1);
        // A result row starts with the name, the spec and the price, here "车厘子 500g JJ级大果 59.00".
        assertTrue(AppHost.items(results).get(0).startsWith("车厘子 500g JJ级大果 59.00"));
        AppHost.clickItem(results, 1);
        Intent detail = AppHost.nextStarted(search);
        assertEquals(NewGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The result tapped opens the goods detail for product 3001.
        assertEquals("3001", detail.getStringExtra("Product_id"));

        // The history is kept on the device: a new search screen lists it, the latest first.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        // A typed search is stored in the history just as a hot-word search is.
        again.<android.widget.EditText>findViewById(R.id.searchEtEdit).setText("牛奶");
        assertTrue(AppHost.runUntil(() -> again.findViewById(R.id.serchRv).getVisibility() == View.VISIBLE));
        SearchActivity third = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        RecyclerView history = third.findViewById(R.id.searchHistoryRv);
        // The latest search, "牛奶", comes before the older "车厘子".
        assertEquals(Arrays.asList("牛奶", "车厘子"), AppHost.items(history));
        third.findViewById(R.id.searchChearHistoryText).performClick();
        assertEquals(Collections.emptyList(), AppHost.items(third.findViewById(R.id.searchHistoryRv)));
    }
}
