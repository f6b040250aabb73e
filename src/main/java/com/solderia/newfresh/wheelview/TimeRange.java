/*
 * Holds a fixed pair of epoch-millisecond bounds. The constructor stores both exactly as given,
 * without ordering or checking them, and the getters return them unchanged for whatever code
 * builds the bookable days.
 */
package com.solderia.newfresh.wheelview;

/**
 * The span of days in which a delivery can be booked, from the day holding startMillis to the day
 * holding endMillis, both included. Times are milliseconds since the epoch, read in the device's
 * time zone.
 */
public class TimeRange {

    private final long startMillis;
    private final long endMillis;

    public TimeRange(long startMillis, long endMillis) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }
}
