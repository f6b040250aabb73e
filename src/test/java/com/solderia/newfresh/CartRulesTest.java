/*
 * Checks that a delete with nothing ticked is refused with the same toast on an empty and on a
 * full cart. It also checks that emptying the cart hides the badge and its container.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class CartRulesTest extends CartCase {
    @Test
    public void emptyCartShowsItsEmptyViewAndDeletingNothingIsRefused() {
        openCart("10002");
        assertEquals(View.VISIBLE, main.findViewById(R.id.carFragmentNullData).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.carFragmentRv).getVisibility());
        // User 10002 has an empty cart: the empty view shows, the list is gone, and a delete only
        // raises the failure toast.
        assertEquals("删除失败，请稍后重试", AppHost.toastAfter(this::tapDelete));

        openCart("10001");
        assertEquals(View.GONE, main.findViewById(R.id.carFragmentNullData).getVisibility());
        assertEquals("删除失败，请稍后重试", AppHost.toastAfter(this::tapDelete));
        // The refused delete leaves both stores in place.
        assertEquals(2, stores().size());
    }

    @Test
    public void deletingTheLastGoodsHidesTheBadge() {
        openCart("10001");
        assertTrue(AppHost.runUntil(() -> "3".equals(text(R.id.newMainGoodsCountText))));
        // Ticking both stores' select-all ticks every good, so the delete leaves the cart empty.
        tapStore(0);
        tapStore(1);
        tapDelete();
        assertTrue(AppHost.runUntil(() -> main.findViewById(R.id.newMainGoodsCountText).getVisibility() == View.GONE));
        assertEquals(View.GONE, main.findViewById(R.id.newMainGoodsCount).getVisibility());
    }
}
