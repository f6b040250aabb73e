/*
 * Checks the forgot-password screen reached from login. A wrong code, an unregistered phone or a
 * stopped backend each give an error message, keep the screen open with no loading showing, and
 * leave the old password working.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.solderia.newfresh.activity.EditPasswordActivity;
import com.solderia.newfresh.activity.LoginActivity;

import org.junit.Test;

public class PasswordRefusalTest extends MainScreenCase {
    /**
     * Types the phone, then submits the code with a fixed new password and returns the message
     * shown.
     */
    private String submit(EditPasswordActivity screen, String tel, String code) {
        AccountSteps.type(screen, R.id.fpEditPhone, tel);
        return AccountSteps.submit(screen, R.id.fpEditVc, code, R.id.fpEditPassword, "green99", R.id.btnSubmit);
    }

    @Test
    public void aWrongCodeOrAnUnregisteredPhoneKeepsThePassword() {
        LoginActivity login = AccountSteps.openLogin(main).get();
        login.findViewById(R.id.loginForgetPassword).performClick();
        EditPasswordActivity screen = AccountSteps.next(login, EditPasswordActivity.class);

        String code = AccountSteps.askCode(server, screen, R.id.fpEditPhone, R.id.fpEditGetvc, "13800000001");
        // Picks a code sure to differ from the one sent: 111111 when the sent code is 000000,
        // otherwise 000000.
        assertEquals("失败，请重试", submit(screen, "13800000001", code.equals("000000") ? "111111" : "000000"));
        String other = AccountSteps.askCode(server, screen, R.id.fpEditPhone, R.id.fpEditGetvc, "13900000888");
        assertEquals("失败，请重试", submit(screen, "13900000888", other));
        assertFalse(screen.isFinishing());
        assertFalse(AccountSteps.loading());
        // The old password still logs in, so neither attempt changed it.
        assertEquals("登录成功", AccountSteps.logIn(login, "13800000001", "123456"));

        server.stop();
        assertEquals("网络请求失败，请检查网络后重试", submit(screen, "13800000001", code));
        assertFalse(AccountSteps.loading());
    }
}
