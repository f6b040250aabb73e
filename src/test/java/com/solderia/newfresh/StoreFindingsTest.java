/*
 * Builds FindingsDetailsActivity and PublishedFindingsActivity directly, with no incoming intent,
 * and checks their layout. On the details screen it checks the title, that the likes list has a
 * layout manager, and the drawable resource of each of the four corner icons. It then checks that
 * the title bar's back child and the publish screen's cancel button each finish their activity.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solderia.newfresh.activity.storeactivity.FindingsDetailsActivity;
import com.solderia.newfresh.activity.storeactivity.PublishedFindingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The discovery post screens, which nothing in the app opens: started from their manifest entries. */
@RunWith(RobolectricTestRunner.class)
public class StoreFindingsTest {
    @Test
    public void detailsShowsItsTitleAndListsAndPublishingCanBeCancelled() {
        FindingsDetailsActivity details = Robolectric.buildActivity(FindingsDetailsActivity.class).setup().get();
        assertTrue(AppHost.texts(details.findViewById(R.id.findingsDetailsTitle)).contains("内容详情"));
        // A RecyclerView without a layout manager lays out no rows, so a non-null manager shows
        // that the screen set up the list.
        assertNotNull(((RecyclerView) details.findViewById(R.id.findingsDetailLikesRV)).getLayoutManager());
        // Each row pairs an ImageView id with the mipmap resource its drawable must have been
        // created from.
        int[][] icons = {{R.id.UpperRightCornerNumImageLikes, R.mipmap.likes_big_icon},
                {R.id.UpperRightCornerNumImageMessage, R.mipmap.message_big_icon},
                {R.id.UpperRightCornerNumImageCollection, R.mipmap.collection_big_icon},
                {R.id.UpperRightCornerNumImageShare, R.mipmap.share_big_icon}};
        for (int[] icon : icons) {
            ImageView view = details.findViewById(icon[0]);
            assertEquals(icon[1], shadowOf(view.getDrawable()).getCreatedFromResId());
        }
        ((ViewGroup) details.findViewById(R.id.findingsDetailsTitle)).getChildAt(0).performClick();
        assertTrue(details.isFinishing());

        PublishedFindingsActivity publish = Robolectric.buildActivity(PublishedFindingsActivity.class).setup().get();
        publish.findViewById(R.id.publishedFindingsTitleCancel).performClick();
        assertTrue(publish.isFinishing());
    }
}
