/*
 * Clicks the three activity images on the main screen's home page. It checks that the first and
 * third open web screens and that the second opens a good's detail with its product id.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.solderia.newfresh.activity.NewGoodsDetailActivity;
import com.solderia.newfresh.activity.WebActivity;

import org.junit.Test;

public class HomeActivityImagesTest extends MainScreenCase {
    @Test
    public void theThreeActivityImagesOpenTheirScreens() {
        main.findViewById(R.id.homePageTwoVersionActivityOne).performClick();
        assertEquals(WebActivity.class.getName(), started());
        main.findViewById(R.id.homePageTwoVersionActivityTwo).performClick();
        // Only the second image leads to a good, so its intent is also checked for the Product_id
        // it passes.
        Intent product = AppHost.nextStarted(main);
        assertEquals(NewGoodsDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1005", product.getStringExtra("Product_id"));
        main.findViewById(R.id.homePageTwoVersionActivityThree).performClick();
        assertEquals(WebActivity.class.getName(), started());
    }
}
