/*
 * Opens GoodDetailsActivity for a good directly by its id, while the main screen stays alive
 * behind it. It checks the good's texts, and adds the good from the detail screen and a second
 * good from the main screen, checking that the detail's cart count sums both. It toggles the good
 * in and out of the favourites, checks the dial and cart buttons, and finally shows that the page
 * stays empty when the backend is stopped.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.solderia.newfresh.activity.CartActivity;
import com.solderia.newfresh.activity.GoodDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class GoodDetailsTest extends MainScreenCase {
    @Test
    public void aGoodJoinsTheCartAndTheFavouritesAndDialsItsStore() {
        AppHost.logIn(main, "10002");
        // Built from an explicit intent with the Product_id extra, so this screen is not linked to
        // the main screen's activity results.
        GoodDetailsActivity good = Robolectric.buildActivity(GoodDetailsActivity.class,
                new Intent(main, GoodDetailsActivity.class).putExtra("Product_id", "1003")).setup().get();
        assertTrue(AppHost.runUntil(() -> "车厘子".equals(GoodsScreens.text(good, R.id.goodDetailsGoodsName))));
        assertEquals(Arrays.asList("JJ级大果", "500g", "59.00", "79.00", "158"), Arrays.asList(
                GoodsScreens.text(good, R.id.goodDetailsGoodsBrief), GoodsScreens.text(good, R.id.goodDetailsGoodsWeight),
                GoodsScreens.text(good, R.id.goodDetailsGoodsPriceMarket), GoodsScreens.text(good, R.id.goodDetailsGoodsPriceOriginal),
                GoodsScreens.text(good, R.id.goodDetailsSoldCount)));
        // The cart count badge stays hidden until the good has been added.
        assertEquals(View.GONE, good.findViewById(R.id.wrapperCartGoodsCount).getVisibility());

        good.findViewById(R.id.goodDetailsNormal).performClick();
        assertTrue(AppHost.runUntil(() -> good.findViewById(R.id.wrapperCartGoodsCount).getVisibility() == View.VISIBLE
                && "1".equals(GoodsScreens.text(good, R.id.cartGoodsCount))));
        // a second good of the same store, added on the main screen: the badge counts goods, not stores
        AppHost.clickChild(list(R.id.homePageTwoVersionStoreGoodListRv), 9, R.id.homePageGoodListItemAddCartRl);
        // The main screen's own badge counts this second add.
        assertTrue(AppHost.runUntil(() -> "2".equals(text(R.id.newMainGoodsCountText))));
        good.findViewById(R.id.goodDetailsNormal).performClick();
        // The detail screen's count now reads 2, so it reflects the cart as a whole, including the
        // add made from the main screen.
        assertTrue(AppHost.runUntil(() -> "2".equals(GoodsScreens.text(good, R.id.cartGoodsCount))));
        good.findViewById(R.id.goodDetailsTitleCollection).performClick();
        // getCollectionState turns true only after the favourite request completes. favourites()
        // then opens a fresh list screen to read what the backend holds.
        assertTrue(AppHost.runUntil(good::getCollectionState));
        assertEquals(Arrays.asList("三文鱼", "车厘子"), GoodsScreens.favourites());
        // A second tap removes the good again, leaving only the favourite the user already had.
        good.findViewById(R.id.goodDetailsTitleCollection).performClick();
        assertTrue(AppHost.runUntil(() -> !good.getCollectionState()));
        assertEquals(Arrays.asList("三文鱼"), GoodsScreens.favourites());

        good.findViewById(R.id.goodDetailsTitleCall).performClick();
        // The store button hands a dial intent with the store's number to the system, not an app
        // screen.
        Intent dial = shadowOf(good).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-60000001", dial.getDataString());
        good.findViewById(R.id.goodDetailsOpenShoppingCart).performClick();
        assertEquals(CartActivity.class.getName(), AppHost.nextStarted(good).getComponent().getClassName());

        // without the backend the page stays empty
        server.stop();
        GoodDetailsActivity offline = Robolectric.buildActivity(GoodDetailsActivity.class,
                new Intent(main, GoodDetailsActivity.class).putExtra("Product_id", "1003")).setup().get();
        // There is no condition to wait for when nothing arrives, so a fixed settle time is used
        // before reading the empty name.
        AppHost.settle(500);
        assertEquals("", GoodsScreens.text(offline, R.id.goodDetailsGoodsName));
    }
}
