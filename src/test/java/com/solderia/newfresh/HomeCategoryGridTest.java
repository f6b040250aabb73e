/*
 * Checks that tapping the second home category hides the home panel and shows the type panel. It
 * then waits with runUntil for the panel's product list, because that list fills only after the
 * backend replies.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class HomeCategoryGridTest extends MainScreenCase {
    @Test
    public void tappingACategoryOpensTheTypePanelOnIt() {
        assertEquals("蔬菜", items(R.id.homePageTwoVersionTypeRv).get(1));
        AppHost.clickItem(list(R.id.homePageTwoVersionTypeRv), 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.newMainTypeLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.newMainHomeLayout).getVisibility());
        assertTrue(AppHost.runUntil(() -> !items(R.id.tf_List_RV).isEmpty()));
        assertTrue(items(R.id.tf_List_RV).get(0).contains("西红柿"));
    }
}
