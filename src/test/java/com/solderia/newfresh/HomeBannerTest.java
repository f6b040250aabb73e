/*
 * Checks the home top banner. The ViewPager inside the banner container holds three pages, and
 * tapping a page starts either the goods detail screen with a product id or the web screen with a
 * URL. AppHost.nextStarted reads the intent that each tap launched from the main activity, so
 * every tap is followed by one read.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.solderia.newfresh.activity.NewGoodsDetailActivity;
import com.solderia.newfresh.activity.WebActivity;

import org.junit.Test;

public class HomeBannerTest extends MainScreenCase {
    @Test
    public void bannerPagesOpenTheirGoodOrWebPage() {
        // The banner container holds the pager as its first child, so getChildAt(0) is cast
        // straight to ViewPager.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.homePageTwoVersionTopBanner)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        Intent detail = AppHost.nextStarted(main);
        assertEquals(NewGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1003", detail.getStringExtra("Product_id"));
        pager.getChildAt(1).performClick();
        Intent web = AppHost.nextStarted(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").contains("newUser.html?"));
    }
}
