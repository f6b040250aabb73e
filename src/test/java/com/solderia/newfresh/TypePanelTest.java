/*
 * Checks the type tab. The category list starts with the all entry, followed by the first
 * category. The all list pages by ten, and a refresh returns to the first page. Choosing category
 * 1 swaps in a new adapter with that category's goods. Tapping a good opens NewGoodsDetailActivity
 * with its product id.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solderia.newfresh.activity.NewGoodsDetailActivity;

import org.junit.Test;

public class TypePanelTest extends MainScreenCase {
    @Test
    public void categoriesStartWithAllAndPageTheirGoods() {
        main.findViewById(R.id.newMainType).performClick();
        assertTrue(AppHost.runUntil(() -> items(R.id.tf_List_RV).size() == 10));
        assertEquals("全部", items(R.id.tf_Type_RV).get(0));
        assertEquals("水果", items(R.id.tf_Type_RV).get(1));

        SmartRefreshLayout refresh = main.findViewById(R.id.tfSRrefreshLayout);
        refresh.autoLoadMore();
        // Load more appends a second page of ten, making twenty.
        assertTrue(AppHost.runUntil(() -> items(R.id.tf_List_RV).size() == 20));
        refresh.autoRefresh();
        // A refresh drops back to the first page of ten.
        assertTrue(AppHost.runUntil(() -> items(R.id.tf_List_RV).size() == 10));

        // Kept to detect that choosing a category installs a new adapter instance rather than
        // refilling this one.
        RecyclerView.Adapter<?> all = list(R.id.tf_List_RV).getAdapter();
        chooseCategory(1);
        assertTrue(AppHost.runUntil(() -> list(R.id.tf_List_RV).getAdapter() != all));
        assertTrue(items(R.id.tf_List_RV).get(0).contains("红富士苹果"));
        assertEquals(10, items(R.id.tf_List_RV).size());
        // The row at index 2 must open the detail screen with product id "1003".
        AppHost.clickItem(list(R.id.tf_List_RV), 2);
        Intent detail = AppHost.nextStarted(main);
        assertEquals(NewGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1003", detail.getStringExtra("Product_id"));
    }
}
