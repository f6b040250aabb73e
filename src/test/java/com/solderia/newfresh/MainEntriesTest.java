/*
 * Taps each entry of the home header and of the type panel and checks which screen it starts.
 * started() reads the next intent launched from the main activity, so each tap is followed by
 * exactly one read before the next tap. The new-people entry is read by hand because its URL extra
 * is checked as well.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solderia.newfresh.activity.ChoseAddressActivity;
import com.solderia.newfresh.activity.SearchActivity;
import com.solderia.newfresh.activity.WebActivity;
import com.solderia.newfresh.activity.zxing.activity.CaptureActivity;

import org.junit.Test;

public class MainEntriesTest extends MainScreenCase {
    @Test
    public void searchScanStoreAddressAndNewPeopleOpenTheirScreens() {
        main.findViewById(R.id.homePageTwoVersionSearchRl).performClick();
        assertEquals(SearchActivity.class.getName(), started());
        main.findViewById(R.id.homePageTwoVersionScanRl).performClick();
        assertEquals(CaptureActivity.class.getName(), started());
        main.findViewById(R.id.homePageTwoVersionTopTypeSelectStoreTv).performClick();
        assertEquals(ChoseAddressActivity.class.getName(), started());
        main.findViewById(R.id.homePageTwoVersionNewPeopleRl).performClick();
        Intent newPeople = AppHost.nextStarted(main);
        assertEquals(WebActivity.class.getName(), newPeople.getComponent().getClassName());
        assertTrue(newPeople.getStringExtra("url").contains("newUser.html"));

        // The type tab shows the panel whose address and search entries are tapped next. No intent
        // is read for this tap, because the following started() call would receive whatever it
        // launched.
        main.findViewById(R.id.newMainType).performClick();
        main.findViewById(R.id.tf_title_receiving_address).performClick();
        assertEquals(ChoseAddressActivity.class.getName(), started());
        main.findViewById(R.id.typeFragmentSearch).performClick();
        assertEquals(SearchActivity.class.getName(), started());
    }
}
