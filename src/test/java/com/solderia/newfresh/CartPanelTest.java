/*
 * Checks that the cart panel shows user 10001's goods grouped by store, with a zero total and a
 * badge of 3.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class CartPanelTest extends CartCase {
    @Test
    public void theCartShowsTheUsersGoodsGroupedByStore() {
        openCart("10001");
        assertEquals(Arrays.asList("全选 中山北路店", "全选 人民广场店"), stores());
        assertEquals(Arrays.asList("红富士苹果 12.80 15.80 2", "鲜牛奶 12.50 14.00 1"), goods(0));
        assertEquals(Arrays.asList("三文鱼 88.00 108.00 1"), goods(1));
        assertEquals("0.0", text(R.id.carFragmenttAllGoodsPrice));
        // The badge counts rows, not units: three goods holding 2 + 1 + 1 = 4 units show as "3".
        assertTrue(AppHost.runUntil(() -> "3".equals(text(R.id.newMainGoodsCountText))));
    }
}
