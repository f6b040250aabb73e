/*
 * Drives the register screen, reached from the login title's "注册" tab, through attempts that must
 * all fail with the same toast. These are a wrong code, an empty code, a code asked for one phone
 * but used with another, and a code for 13800000001. Afterwards the screen stays open, the loading
 * indicator is gone, and logging in with the refused phone fails. A stopped server gives the
 * network-failure toast instead.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.solderia.newfresh.activity.LoginActivity;
import com.solderia.newfresh.activity.RegistorActivity;

import org.junit.Test;

public class RegisterRefusalTest extends MainScreenCase {
    /**
     * Fills the code and a fixed password, taps register, and returns what AccountSteps.submit
     * returns, which the asserts compare with the toast text.
     */
    private String register(RegistorActivity screen, String code) {
        return AccountSteps.submit(screen, R.id.registorVcEt, code, R.id.registorPasswordEt, "fresh888",
                R.id.registorRegistorBt);
    }

    @Test
    public void aWrongOrMissingCodeAndARegisteredPhoneAreRefused() {
        LoginActivity login = AccountSteps.openLogin(main).get();
        AccountSteps.tapTitle(login.findViewById(R.id.loginTitle), "注册");
        RegistorActivity screen = AccountSteps.next(login, RegistorActivity.class);

        String code = AccountSteps.askCode(server, screen, R.id.registorPhoneEt, R.id.registorGetVc, "13900000777");
        // Picks whichever of "000000" and "111111" differs from the real code, so the code is
        // wrong for certain.
        assertEquals("注册失败，请重试", register(screen, code.equals("000000") ? "111111" : "000000"));
        assertEquals("注册失败，请重试", register(screen, ""));
        // The phone is changed after the code was sent, so the real code no longer belongs to the
        // phone being registered.
        AccountSteps.type(screen, R.id.registorPhoneEt, "13900000778");
        assertEquals("注册失败，请重试", register(screen, code));

        String used = AccountSteps.askCode(server, screen, R.id.registorPhoneEt, R.id.registorGetVc, "13800000001");
        assertEquals("注册失败，请重试", register(screen, used));
        assertFalse(screen.isFinishing());
        assertFalse(AccountSteps.loading());
        // The login refusal shows that none of the attempts above created the account.
        assertEquals("手机号或密码错误", AccountSteps.logIn(login, "13900000777", "fresh888"));

        server.stop();
        // With the server stopped, the same attempt fails at the network level, and the loading
        // indicator must still clear.
        assertEquals("网络请求失败，请检查网络后重试", register(screen, code));
        assertFalse(AccountSteps.loading());
    }
}
