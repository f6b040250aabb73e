/*
 * Starts the seller screen on its own, without the buyer's main screen or a server, and checks its
 * bottom tabs. Clicking a tab shows only that tab's page and swaps only its icon to the selected
 * drawable. The back view of each tab, and of the certification screen, finishes the activity.
 * TABS drives both tab tests: column 0 is clicked, column 1 must be shown, column 2's drawable is
 * read and column 3 is the expected selected resource.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solderia.newfresh.activity.selleractivity.SellerMainActivity;
import com.solderia.newfresh.activity.selleractivity.SellerToCompleteTheCertificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The seller side, as the user panel's seller entry starts it. */
@RunWith(RobolectricTestRunner.class)
public class SellerMainTest {
    /** Each tab: its bar item, a view of its page, its icon and that icon when selected. */
    private static final int[][] TABS = {
            {R.id.sellerMainOdler, R.id.sellerOrderFragmentTitleTabLayout, R.id.sellerMainOdlerImage, R.mipmap.ico_home_act},
            {R.id.sellerMainRelease, R.id.SellerReleaseFragmentTitle, R.id.sellerMainReleaseImage, R.mipmap.ico_category_act},
            {R.id.sellerMainIncome, R.id.SellerIncomeFragmentTitle, R.id.sellerMainIncomeImage, R.mipmap.ico_cart_act},
            {R.id.sellerMainSetting, R.id.SellerSettingFragmentTitle, R.id.sellerMainSettingImage, R.mipmap.ico_user_act},
    };

    /**
     * Builds SellerMainActivity from an explicit intent on the application context; setup() takes
     * it to the resumed state, with the orders tab showing.
     */
    private static SellerMainActivity start() {
        return Robolectric.buildActivity(SellerMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SellerMainActivity.class)).setup().get();
    }

    @Test
    public void eachTabShowsItsPageWithItsOwnSelectedIcon() {
        SellerMainActivity seller = start();
        TabLayout orders = seller.findViewById(R.id.sellerOrderFragmentTitleTabLayout);
        // The orders page has five status tabs, the last one "全部".
        assertEquals(5, orders.getTabCount());
        assertEquals("全部", orders.getTabAt(4).getText().toString());
        // For each tab clicked, every tab is checked. Its page must be shown and its icon selected
        // exactly when it is the clicked tab. `other == tab` compares the same rows of TABS by
        // reference, so it is true only for the clicked tab.
        for (int[] tab : TABS) {
            seller.findViewById(tab[0]).performClick();
            AppHost.settle(50);
            for (int[] other : TABS) {
                View page = seller.findViewById(other[1]);
                // A page not yet created has no view, so a null is treated the same as not shown.
                assertEquals(other == tab, page != null && page.isShown());
                // getCreatedFromResId gives the resource the icon's drawable was loaded from,
                // which is compared with the selected icon.
                int icon = shadowOf(((ImageView) seller.findViewById(other[2])).getDrawable()).getCreatedFromResId();
                assertEquals(other == tab, icon == other[3]);
            }
        }
        assertTrue(AppHost.texts(seller.findViewById(R.id.SellerSettingFragmentTitle)).contains("店铺设置"));
    }

    @Test
    public void everyTabsBackClosesTheSellerScreen() {
        for (int[] tab : TABS) {
            // Each tab gets a new activity, because the back click finishes the previous one.
            SellerMainActivity seller = start();
            seller.findViewById(tab[0]).performClick();
            AppHost.settle(50);
            // The orders page has its own back view; on the other pages the back view is the first
            // child of the page's title.
            View back = tab[0] == R.id.sellerMainOdler ? seller.findViewById(R.id.sellerOrderFragmentTitleBack)
                    : ((ViewGroup) seller.findViewById(tab[1])).getChildAt(0);
            back.performClick();
            assertTrue(seller.isFinishing());
        }
    }

    @Test
    public void certificationScreenShowsItsTitleAndGoesBack() {
        // Built without an intent, since the screen reads nothing from one here.
        SellerToCompleteTheCertificationActivity screen = Robolectric.buildActivity(SellerToCompleteTheCertificationActivity.class).setup().get();
        ViewGroup title = screen.findViewById(R.id.sellerToCompleteTheCertificationTitle);
        assertTrue(AppHost.texts(title).contains("完成认证资料"));
        title.getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
    }
}
