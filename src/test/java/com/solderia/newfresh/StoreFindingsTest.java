package com.solderia.newfresh;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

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
        assertNotNull(((RecyclerView) details.findViewById(R.id.findingsDetailLikesRV)).getLayoutManager());
        ((ViewGroup) details.findViewById(R.id.findingsDetailsTitle)).getChildAt(0).performClick();
        assertTrue(details.isFinishing());

        PublishedFindingsActivity publish = Robolectric.buildActivity(PublishedFindingsActivity.class).setup().get();
        publish.findViewById(R.id.publishedFindingsTitleCancel).performClick();
        assertTrue(publish.isFinishing());
    }
}
