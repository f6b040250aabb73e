/*
 * Opens the login screen from the main screen and tries a wrong password, an unknown phone, an
 * empty password and an empty phone. AccountSteps.logIn returns the message shown, and it is the
 * same refusal for all four. Afterwards the screen is still open, no user_id is saved and no
 * screen was started.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.solderia.newfresh.activity.LoginActivity;

import org.junit.Test;

public class LoginRefusalTest extends MainScreenCase {
    @Test
    public void aWrongPasswordAnUnknownPhoneOrAnEmptyFieldIsRefused() {
        LoginActivity login = AccountSteps.openLogin(main).get();
        assertEquals("手机号或密码错误", AccountSteps.logIn(login, "13800000001", "654321"));
        assertEquals("手机号或密码错误", AccountSteps.logIn(login, "13900000009", "123456"));
        assertEquals("手机号或密码错误", AccountSteps.logIn(login, "13800000001", ""));
        assertEquals("手机号或密码错误", AccountSteps.logIn(login, "", "123456"));
        assertFalse(login.isFinishing());
        assertNull(AccountSteps.saved(login, "user_id"));
        assertNull(AppHost.nextStarted(login));
    }
}
