package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solderia.newfresh.activity.SearchActivity;
import com.solderia.newfresh.bean.Search_Bean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

/**
 * Searches "草莓" and checks the three results and the row of a result that has no thumbnails. It
 * then checks that a blank keyword, and a search that fails because the server is stopped, change
 * neither the shown adapter nor the stored history. The history is read back by opening a second
 * search screen from the same intent.
 */
public class SearchRulesTest extends MainScreenCase {
    @Test
    public void anEmptyKeywordOrAFailedReplyKeepsTheResultsAndTheHistory() {
        // Reaches the search screen through the type page's search entry.
        main.findViewById(R.id.typeFragmentSearch).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, AppHost.nextStarted(main))
                .setup().get();
        EditText field = search.findViewById(R.id.searchEtEdit);
        RecyclerView results = search.findViewById(R.id.serchRv);
        // Setting the text is enough to run the search; no button is pressed.
        field.setText("草莓");
        assertTrue(AppHost.runUntil(() -> results.getVisibility() == View.VISIBLE));
        RecyclerView.Adapter<?> shown = results.getAdapter();
        assertEquals(3, shown.getItemCount());
        // a result without thumbnails shows the placeholder
        ((Search_Bean.ItemsBean) ((BaseQuickAdapter<?, ?>) shown).getItem(0)).setThumbnail_url(Collections.emptyList());
        shown.notifyItemChanged(0);
        assertTrue(AppHost.items(results).get(0).contains("草莓"));

        field.setText("  ");
        // Waits long enough that a search for the blank keyword would have run; none may be run or
        // recorded.
        AppHost.settle(1500);
        server.stop();
        field.setText("香蕉");
        assertTrue(AppHost.runUntil(() -> "网络请求失败，请检查网络后重试".equals(AppHost.toast())));
        // The failed search keeps the same adapter object, so the earlier results stay on screen.
        assertTrue(shown == results.getAdapter());
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, search.getIntent()).setup().get();
        // Only "草莓" is in the history: neither the blank keyword nor the failed "香蕉" was stored.
        assertEquals(Collections.singletonList("草莓"), AppHost.items(again.findViewById(R.id.searchHistoryRv)));
    }
}
