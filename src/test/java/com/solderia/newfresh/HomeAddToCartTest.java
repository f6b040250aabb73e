/*
 * Logs a user in, refreshes the main screen's cart badge, then adds a home-page good and checks
 * that the badge goes up by one.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

public class HomeAddToCartTest extends MainScreenCase {
    @Test
    public void addingAGoodRaisesTheCartBadge() {
        AppHost.logIn(main, "10001");
        // Called directly so that the badge is fetched for the user just logged in.
        main.getCartNum();
        TextView badge = main.findViewById(R.id.newMainGoodsCountText);
        assertTrue(AppHost.runUntil(() -> "3".equals(badge.getText().toString())));
        RecyclerView goods = list(R.id.homePageTwoVersionStoreGoodListRv);
        // Reading the items lays the list out, so the view holder at position 9 exists before its
        // add button is clicked.
        AppHost.items(goods);
        goods.findViewHolderForAdapterPosition(9).itemView
                .findViewById(R.id.homePageGoodListItemAddCartRl).performClick();
        assertTrue(AppHost.runUntil(() -> "4".equals(badge.getText().toString())));
    }
}
