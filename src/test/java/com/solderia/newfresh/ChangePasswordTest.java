/*
 * Changes user 10001's password through the edit-password screen and checks three things: the
 * change closes both this screen and the main screen, login opens next, and afterwards only the
 * new password logs in.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solderia.newfresh.activity.EditPasswordActivity;
import com.solderia.newfresh.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChangePasswordTest extends MainScreenCase {
    @Test
    public void aChangedPasswordClosesTheOtherScreensAndOpensLogin() {
        AppHost.logIn(main, "10001");
        // Nothing in the app opens the screen for a change: it is built from its explicit intent.
        Intent intent = new Intent(main, EditPasswordActivity.class)
                .putExtra("Title", "修改密码").putExtra("method", "change");
        // setup() takes the activity through create, start and resume, so its fields can be filled
        // and its buttons clicked.
        EditPasswordActivity change = Robolectric.buildActivity(EditPasswordActivity.class, intent).setup().get();

        String code = AccountSteps.askCode(server, change, R.id.fpEditPhone, R.id.fpEditGetvc, "13800000001");
        assertEquals("修改密码成功，请使用新密码登录",
                AccountSteps.submit(change, R.id.fpEditVc, code, R.id.fpEditPassword, "654321", R.id.btnSubmit));
        // Both screens finishing means that only the login screen is left after a successful
        // change.
        assertTrue(change.isFinishing());
        assertTrue(main.isFinishing());
        LoginActivity login = AccountSteps.next(change, LoginActivity.class);
        // The old password 123456 must fail first, and only then does the new 654321 succeed on
        // the same login screen.
        assertEquals("手机号或密码错误", AccountSteps.logIn(login, "13800000001", "123456"));
        assertEquals("登录成功", AccountSteps.logIn(login, "13800000001", "654321"));
    }
}
