/*
 * Logs user 10001 in, then taps each bottom tab and checks that only its panel is visible and the
 * other three are gone.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class MainTabsTest extends MainScreenCase {
    /**
     * Checks all four panels against the expected one, so a panel left visible by an earlier tab
     * also fails the test.
     */
    private void assertShown(int shown) {
        for (int panel : new int[] {R.id.newMainHomeLayout, R.id.newMainTypeLayout, R.id.newMainCartLayout,
                R.id.newMainUserLayout}) {
            assertEquals(panel == shown ? View.VISIBLE : View.GONE, main.findViewById(panel).getVisibility());
        }
    }

    @Test
    public void bottomTabsSwitchTheFourPanels() {
        // Without a logged-in user, the cart and user tabs start the login screen instead of
        // switching panels.
        AppHost.logIn(main, "10001");
        main.findViewById(R.id.newMainType).performClick();
        assertShown(R.id.newMainTypeLayout);
        main.findViewById(R.id.newMainCart).performClick();
        assertShown(R.id.newMainCartLayout);
        main.findViewById(R.id.newMainUser).performClick();
        assertShown(R.id.newMainUserLayout);
        main.findViewById(R.id.newMainHome).performClick();
        assertShown(R.id.newMainHomeLayout);
    }
}
