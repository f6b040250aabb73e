/*
 * Logs in with a known phone and password. It checks the success message, the four saved account
 * fields, and that the login screen finishes. It also checks that the main screen it opens treats
 * the user as logged in, because tapping the cart starts no login screen.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solderia.newfresh.activity.LoginActivity;

import org.junit.Test;

public class LoginTest extends MainScreenCase {
    @Test
    public void phoneAndPasswordLogTheUserInAndOpenTheMainScreen() {
        LoginActivity login = AccountSteps.openLogin(main).get();
        assertEquals("登录成功", AccountSteps.logIn(login, "13800000001", "123456"));
        assertEquals("10001", AccountSteps.saved(login, "user_id"));
        assertEquals("小鲜", AccountSteps.saved(login, "nickname"));
        assertEquals("13800000001", AccountSteps.saved(login, "tel"));
        assertEquals("FR10001", AccountSteps.saved(login, "invite_code"));
        assertTrue(login.isFinishing());
        NewMainActivity next = AccountSteps.next(login, NewMainActivity.class);
        next.findViewById(R.id.newMainCart).performClick();
        assertNull(AppHost.nextStarted(next));
    }
}
