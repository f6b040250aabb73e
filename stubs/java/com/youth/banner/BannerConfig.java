/* Stand-in for banner 1.4.x (not served by any registry here): only the members this app calls. */
package com.youth.banner;

public final class BannerConfig {

    /** Banner style that shows the page number as "current/total". */
    public static final int NUM_INDICATOR = 2;

    private BannerConfig() {
    }
}
