/*
 * Resets user 10002's password with an SMS code, starting from the login screen's forgot-password
 * link. It then checks that the old password fails, the new one logs in, and user_id 10002 is
 * saved.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solderia.newfresh.activity.EditPasswordActivity;
import com.solderia.newfresh.activity.LoginActivity;

import org.junit.Test;

public class ForgotPasswordTest extends MainScreenCase {
    @Test
    public void anSmsCodeSetsANewPasswordThatLogsIn() {
        LoginActivity login = AccountSteps.openLogin(main).get();
        login.findViewById(R.id.loginForgetPassword).performClick();
        EditPasswordActivity reset = AccountSteps.next(login, EditPasswordActivity.class);
        assertTrue(AppHost.texts(reset.getWindow().getDecorView()).contains("忘记密码"));

        String code = AccountSteps.askCode(server, reset, R.id.fpEditPhone, R.id.fpEditGetvc, "13800000002");
        // Once a code has been sent, the get-code button turns into a countdown.
        assertTrue(AppHost.runUntil(() -> AccountSteps.text(reset, R.id.fpEditGetvcText).endsWith("秒后重新获取")));
        assertEquals("忘记密码成功，请使用新密码登录",
                AccountSteps.submit(reset, R.id.fpEditVc, code, R.id.fpEditPassword, "green99", R.id.btnSubmit));
        // Only the reset screen finishes; login stays open for the two attempts below.
        assertTrue(reset.isFinishing());

        assertEquals("手机号或密码错误", AccountSteps.logIn(login, "13800000002", "fresh2024"));
        assertEquals("登录成功", AccountSteps.logIn(login, "13800000002", "green99"));
        // The saved user_id shows that the successful login was for the reset account.
        assertEquals("10002", AccountSteps.saved(login, "user_id"));
    }
}
