/*
 * Deletes one ticked good and checks that the badge, the store rows, the remaining goods and the
 * total all follow.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class CartDeleteTest extends CartCase {
    @Test
    public void deleteRemovesTheChosenGoodsAndTheBadgeFollows() {
        openCart("10001");
        tapGood(0, 1, R.id.newCartItemItemSelectCheckbox);
        tapDelete();
        // The badge drops from 3 to 2 distinct goods; the wait for it comes before the reload wait
        // so both steps are observed.
        assertTrue(AppHost.runUntil(() -> "2".equals(text(R.id.newMainGoodsCountText))));
        waitForCart();
        assertEquals(Arrays.asList("全选 中山北路店", "全选 人民广场店"), stores());
        assertEquals(Arrays.asList("红富士苹果 12.80 15.80 2"), goods(0));
        assertEquals(Arrays.asList("三文鱼 88.00 108.00 1"), goods(1));
        // Nothing is ticked after the reload, so the total reads "0.0".
        assertEquals("0.0", text(R.id.carFragmenttAllGoodsPrice));
    }
}
