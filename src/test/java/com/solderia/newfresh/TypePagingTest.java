/*
 * Checks paging in the type tab. The first page has ten goods and loading more makes twenty.
 * Switching category starts again at page one. A short page of three turns load-more off, and a
 * full page turns it back on. With the backend stopped, a refresh and a second visit to the tab
 * must both end and close the loading dialog.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

public class TypePagingTest extends MainScreenCase {
    @Test
    public void aShortPageStopsLoadMoreAndAFullOneBringsItBack() {
        main.findViewById(R.id.newMainType).performClick();
        assertTrue(AppHost.runUntil(() -> items(R.id.tf_List_RV).size() == 10));
        SmartRefreshLayout refresh = main.findViewById(R.id.tfSRrefreshLayout);
        refresh.autoLoadMore();
        // Twenty rows means the second full page was appended to the first.
        assertTrue(AppHost.runUntil(() -> items(R.id.tf_List_RV).size() == 20));

        // a category is shown from its first page, whatever page the last one reached
        chooseCategory(2);
        assertTrue(AppHost.runUntil(() -> items(R.id.tf_List_RV).size() == 3));
        assertTrue(items(R.id.tf_List_RV).get(0).contains("西红柿"));
        // autoLoadMore returning false shows that load-more stays off after a page shorter than
        // ten.
        assertFalse(refresh.autoLoadMore());

        chooseCategory(1);
        assertTrue(AppHost.runUntil(() -> items(R.id.tf_List_RV).size() == 10));
        assertTrue(refresh.autoLoadMore());
        // Twelve rows means the second page of category 1 held two goods, which is also a short
        // page.
        assertTrue(AppHost.runUntil(() -> items(R.id.tf_List_RV).size() == 12));

        // with the backend gone, a refresh and a new visit of the panel end and take the loading dialog down
        server.stop();
        assertTrue(refresh.autoRefresh());
        assertTrue(AppHost.runUntil(() -> !refresh.isRefreshing() && !main.getFreshLoading().isShowing()));
        // The failed refresh keeps the twelve rows that were already shown.
        assertEquals(12, items(R.id.tf_List_RV).size());
        // Going to home and back revisits the panel, which shows the dialog again; it must close
        // once the request fails.
        main.findViewById(R.id.newMainHome).performClick();
        main.findViewById(R.id.newMainType).performClick();
        assertTrue(main.getFreshLoading().isShowing());
        assertTrue(AppHost.runUntil(() -> !main.getFreshLoading().isShowing()));
    }
}
