/*
 * Opens the first good from the main screen and follows its link to the full comments screen. It
 * checks the good's heading, the two comments and the reply nested under the first. It then clicks
 * the All, New and With-image tabs in turn, and checks that the highlight moves with each click.
 * `selected` decides highlighting from both the label colour and the drawable the tab's background
 * was built from.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solderia.newfresh.activity.GoodsUserCommentActivity;
import com.solderia.newfresh.activity.NewGoodsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

public class GoodsCommentsTest extends MainScreenCase {
    /**
     * A tab counts as selected only when its label is white and its background was inflated from
     * the pressed drawable. Both must hold, so a half-applied highlight fails.
     */
    private static boolean selected(GoodsUserCommentActivity screen, int tab, int text) {
        // getColor with a null theme resolves the plain colour resource value for comparison.
        int white = screen.getResources().getColor(R.color.white, null);
        return ((TextView) screen.findViewById(text)).getCurrentTextColor() == white
                && shadowOf(screen.findViewById(tab).getBackground()).getCreatedFromResId()
                == R.mipmap.good_comment_type_select_pressed_bg;
    }

    @Test
    public void allCommentsShowTheirRepliesAndTheTabsTakeTheHighlight() {
        NewGoodsDetailActivity detail = GoodsScreens.openFirstGood(this);
        detail.findViewById(R.id.goodsDetailUserCommentCheckMore).performClick();
        // The comments screen is started with the same Product_id the detail screen was opened
        // for.
        Intent opened = AppHost.nextStarted(detail);
        assertEquals("1001", opened.getStringExtra("Product_id"));
        // Built from the intent the detail screen started, so it gets exactly the extras a real
        // tap would pass.
        GoodsUserCommentActivity screen = Robolectric.buildActivity(GoodsUserCommentActivity.class, opened).setup().get();
        // The three heading texts are joined with spaces, so a single comparison checks name, mark
        // and price.
        assertEquals("红富士苹果 脆甜多汁 ￥12.80", GoodsScreens.text(screen, R.id.goodsUserCommentGoodsName) + " "
                + GoodsScreens.text(screen, R.id.goodsUserCommentGoodsMark) + " "
                + GoodsScreens.text(screen, R.id.goodsUserCommentGoodsPrice));
        RecyclerView list = screen.findViewById(R.id.goodsUserCommentRV);
        assertTrue(AppHost.runUntil(() -> AppHost.items(list).size() == 2));
        assertEquals(Arrays.asList("果果 很甜很脆，还会回购", "小鲜 个头均匀，包装完好"), AppHost.items(list));
        // Replies sit in their own RecyclerView inside each comment's row, so the first row's
        // nested list is read.
        RecyclerView replies = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.goodsCommentItemContextRV);
        assertEquals(Arrays.asList("小鲜回复： 同感，家里人都爱吃"), AppHost.items(replies));

        assertTrue(selected(screen, R.id.goodsUserCommentAll, R.id.goodsUserCommentAllText));
        screen.findViewById(R.id.goodsUserCommentNew).performClick();
        assertTrue(selected(screen, R.id.goodsUserCommentNew, R.id.goodsUserCommentNewText));
        // Checking that the previous tab lost its highlight catches a screen that only ever adds
        // highlights.
        assertTrue(!selected(screen, R.id.goodsUserCommentAll, R.id.goodsUserCommentAllText));
        screen.findViewById(R.id.goodsUserCommentHaveImage).performClick();
        assertTrue(selected(screen, R.id.goodsUserCommentHaveImage, R.id.goodsUserCommentHaveImageText));
        assertTrue(!selected(screen, R.id.goodsUserCommentNew, R.id.goodsUserCommentNewText));
        screen.findViewById(R.id.goodsUserCommentAll).performClick();
        assertTrue(selected(screen, R.id.goodsUserCommentAll, R.id.goodsUserCommentAllText));
    }
}
