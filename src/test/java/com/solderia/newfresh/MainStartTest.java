/*
 * Checks the state right after start: store 1 is chosen, the loading dialog is closed, the home
 * panel shows instead of the type panel, and the goods list holds its first page of 10 rows.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.solderia.newfresh.utils.PublicData;

import org.junit.Test;

public class MainStartTest extends MainScreenCase {
    @Test
    public void withoutAFixTheStoreNearestZeroIsChosenAndTheHomeIsBuilt() {
        assertEquals("1", PublicData.Store_Id);
        assertFalse(main.getFreshLoading().isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.newMainHomeLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.newMainTypeLayout).getVisibility());
        assertEquals(10, items(R.id.homePageTwoVersionStoreGoodListRv).size());
    }
}
