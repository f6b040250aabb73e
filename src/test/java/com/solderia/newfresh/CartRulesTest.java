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

        openCart("10001");
        assertEquals(View.GONE, main.findViewById(R.id.carFragmentNullData).getVisibility());
        tapDelete();
        assertTrue(AppHost.runUntil(() -> "删除失败，请稍后重试".equals(AppHost.toast())));
        assertEquals(2, stores().size());
    }
}
