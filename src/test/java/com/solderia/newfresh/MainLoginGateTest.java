/*
 * Checks that, with no user logged in, the cart tab and the user tab each start the login screen
 * marked with the UserNotLoggedIn origin.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.solderia.newfresh.activity.LoginActivity;

import org.junit.Test;

public class MainLoginGateTest extends MainScreenCase {
    /**
     * Fails with a NullPointerException when the tap started nothing, since nextStarted then
     * returns null.
     */
    private void assertLoginAsked() {
        Intent login = AppHost.nextStarted(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("UserNotLoggedIn", login.getStringExtra("LoginFrom"));
    }

    @Test
    public void cartAndUserPanelsAskForLoginWithoutAUser() {
        main.findViewById(R.id.newMainCart).performClick();
        assertLoginAsked();
        main.findViewById(R.id.newMainUser).performClick();
        assertLoginAsked();
    }
}
