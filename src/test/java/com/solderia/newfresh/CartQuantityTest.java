/*
 * Checks that plus and minus change a good's quantity and each shows its own success toast.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class CartQuantityTest extends CartCase {
    @Test
    public void plusAndMinusChangeTheQuantityInTheCart() {
        openCart("10001");
        // Plus on the first good takes its quantity from 2 to 3.
        tapGood(0, 0, R.id.newCartItemItemSelfAdd);
        assertTrue(AppHost.runUntil(() -> goods(0).equals(
                Arrays.asList("红富士苹果 12.80 15.80 3", "鲜牛奶 12.50 14.00 1"))));
        assertEquals("增加商品数量成功", AppHost.toast());
        // Minus on the second good, which has quantity 1, removes that good from the store's list.
        tapGood(0, 1, R.id.newCartItemItemSelfSub);
        assertTrue(AppHost.runUntil(() -> goods(0).equals(Arrays.asList("红富士苹果 12.80 15.80 3"))));
        assertEquals("减少商品数量成功", AppHost.toast());
    }
}
