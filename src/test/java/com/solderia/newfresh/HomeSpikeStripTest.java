/*
 * Checks that the home time-limited strip lists three offers and that the first row holds both its
 * name and a price; the row text is also the assertion message, so a failure shows it.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class HomeSpikeStripTest extends MainScreenCase {
    @Test
    public void showsTheRunningOffersWithBothPrices() {
        List<String> spikes = items(R.id.homePageTwoVersionTimeLimitedSecondkillRv);
        assertEquals(3, spikes.size());
        assertTrue(spikes.get(0), spikes.get(0).contains("草莓") && spikes.get(0).contains("29.90"));
    }
}
