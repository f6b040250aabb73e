/*
 * Opens the review screen for order 900005, which holds two goods. Each row renders as "name,
 * existing review, button label". The first good already has a review and the second has none. The
 * tests post a review, append to an existing one, check the refusal of an empty post and check
 * that the post button follows the edit text. They also check that a recycled row does not keep
 * another good's typed text.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.solderia.newfresh.activity.PostEvaluateActivity;

import org.junit.Test;

/** Reviewing a finished order's goods (PostEvaluateActivity), as its order row's review button opens it. */
public class ReviewTest extends OrderCase {
    /**
     * Calls AppHost.items first, ignoring its result, and only then looks up the holder.
     * findViewHolderForAdapterPosition returns only rows that are laid out, and a missing holder
     * would throw NullPointerException here.
     */
    private static View inRow(RecyclerView list, int position, int id) {
        AppHost.items(list);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void postingReviewsAGoodAndAddsToAReview() {
        PostEvaluateActivity review = open(PostEvaluateActivity.class, "order_id", "900005");
        RecyclerView goods = review.findViewById(R.id.postEvaluateRV);
        // Row 0 carries its earlier review "很甜，下次还买" and row 1 none; "发表" is the post button's
        // label in each row.
        assertEquals("[阳光玫瑰葡萄 500g 很甜，下次还买 发表, 土鸡蛋 10枚 发表]", rows(goods, 2).toString());
        // The first good's post button starts off because nothing has been typed in its box yet.
        assertTrue(!inRow(goods, 0, R.id.postEvaluateItemPostR).isEnabled());

        ((EditText) inRow(goods, 1, R.id.postEvaluateItemEvaluateEditText)).setText("个头均匀");
        inRow(goods, 1, R.id.postEvaluateItemPostR).performClick();
        // After a successful post, the row's button turns off again.
        assertTrue(AppHost.runUntil(() -> !inRow(goods, 1, R.id.postEvaluateItemPostR).isEnabled()));
        // The posted text now sits between the good's name and the button label.
        assertEquals("土鸡蛋 10枚 个头均匀 发表", AppHost.items(goods).get(1));

        ((EditText) inRow(goods, 0, R.id.postEvaluateItemEvaluateEditText)).setText("第二次买也很甜");
        assertTrue(inRow(goods, 0, R.id.postEvaluateItemPostR).isEnabled());
        inRow(goods, 0, R.id.postEvaluateItemPostR).performClick();
        // A second post to the reviewed good is appended after the first review, with a space
        // between them in the row text.
        assertTrue(AppHost.runUntil(() -> AppHost.items(goods).get(0).equals("阳光玫瑰葡萄 500g 很甜，下次还买 第二次买也很甜 发表")));
    }

    @Test
    public void anEmptyReviewIsRefusedAndClearingTheTextTurnsTheButtonOff() {
        PostEvaluateActivity review = open(PostEvaluateActivity.class, "order_id", "900005");
        RecyclerView goods = review.findViewById(R.id.postEvaluateRV);
        rows(goods, 2);
        // Posting the second good with no text typed gives the "评论失败" toast.
        assertEquals("评论失败", AppHost.toastAfter(inRow(goods, 1, R.id.postEvaluateItemPostR)::performClick));
        EditText text = (EditText) inRow(goods, 1, R.id.postEvaluateItemEvaluateEditText);
        text.setText("好");
        // Typing a character and then clearing it turns the button back off, so it follows the
        // text and not just the first keystroke.
        text.setText("");
        assertTrue(!inRow(goods, 1, R.id.postEvaluateItemPostR).isEnabled());

        // The reviewed good's row, bound again to the good not reviewed, shows no review text.
        RecyclerView.ViewHolder reviewed = goods.findViewHolderForAdapterPosition(0);
        // Binds the first row's holder to position 1, as recycling would; the box must come out
        // empty rather than keep the other row's text.
        goods.getAdapter().bindViewHolder(reviewed, 1);
        assertEquals("", ((EditText) reviewed.itemView.findViewById(R.id.postEvaluateItemEvaluateEditText)).getText().toString());
    }
}
