/*
 * Checks how the cart's total and free-shipping tip follow user 10001's choices of single goods
 * and whole stores. Each tap builds on the choices made before it.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CartSelectTest extends CartCase {
    @Test
    public void choosingGoodsOrAStoreShowsTheTotalAndTheFreeShippingTip() {
        openCart("10001");
        tapGood(0, 0, R.id.newCartItemItemSelectCheckbox);
        assertEquals("25.6", text(R.id.carFragmenttAllGoodsPrice));
        // 25.6 is short of the 50 threshold by 50 − 25.6 = 24.4, and the tip shows that gap.
        assertEquals("满50包邮，还差24.4包邮", text(R.id.packageMailTipTv));
        tapStore(0);
        assertEquals("38.1", text(R.id.carFragmenttAllGoodsPrice));
        // Adding the first store brings the total to 38.1, which still leaves 50 − 38.1 = 11.9 to
        // go.
        assertEquals("满50包邮，还差11.9包邮", text(R.id.packageMailTipTv));
        tapStore(1);
        assertEquals("126.1", text(R.id.carFragmenttAllGoodsPrice));
        // At 126.1 the total is past 50, so the tip changes to the threshold-reached text instead
        // of a remaining amount.
        assertEquals("订单已满50，可享受包邮", text(R.id.packageMailTipTv));
        // A good chosen in one store clears the choice in every other store.
        tapGood(1, 0, R.id.newCartItemItemSelectCheckbox);
        assertEquals("0.0", text(R.id.carFragmenttAllGoodsPrice));
    }
}
