/*
 * Walks a new user through the whole registration. It opens the user agreement from the register
 * screen, asks for an SMS code, waits through the resend countdown, and registers. It then logs in
 * with the new phone and checks that the user panel shows the phone as the name. Each screen is
 * taken from the one before with AccountSteps.next, so the steps must run in this order.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.solderia.newfresh.activity.AgreementActivity;
import com.solderia.newfresh.activity.LoginActivity;
import com.solderia.newfresh.activity.RegistorActivity;

import org.junit.Test;

public class RegisterTest extends MainScreenCase {
    @Test
    public void anSmsCodeRegistersThePhoneWhichThenLogsIn() {
        LoginActivity login = AccountSteps.openLogin(main).get();
        AccountSteps.tapTitle(login.findViewById(R.id.loginTitle), "注册");
        RegistorActivity register = AccountSteps.next(login, RegistorActivity.class);

        // The agreement link opens AgreementActivity, whose web view must have loaded a page whose
        // path ends in /H5/tgsx_fwxy.html.
        register.findViewById(R.id.btnUserAgreement).performClick();
        AgreementActivity agreement = AccountSteps.next(register, AgreementActivity.class);
        assertTrue(AppHost.texts(agreement.getWindow().getDecorView()).contains("用户协议"));
        WebView page = agreement.findViewById(R.id.userAgreementWebView);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/H5/tgsx_fwxy.html"));

        // Asks the server to send a code for the phone and returns that code for use in the submit
        // step below.
        String code = AccountSteps.askCode(server, register, R.id.registorPhoneEt, R.id.registorGetVc, "13900000123");
        // While the countdown text ends in "秒后重新获取", the get-code button stays disabled so the
        // code cannot be asked for twice.
        assertTrue(AppHost.runUntil(() -> AccountSteps.text(register, R.id.registorGetVcText).endsWith("秒后重新获取")));
        assertFalse(register.findViewById(R.id.registorGetVc).isEnabled());
        assertEquals("注册成功", AccountSteps.submit(register, R.id.registorVcEt, code, R.id.registorPasswordEt,
                "fresh888", R.id.registorRegistorBt));
        // A successful registration closes the register screen and leaves the login screen under
        // it.
        assertTrue(register.isFinishing());

        assertEquals("登录成功", AccountSteps.logIn(login, "13900000123", "fresh888"));
        // After login the stored user_id is "10003", the id the server gave the new account.
        assertEquals("10003", AccountSteps.saved(login, "user_id"));
        // the new user's name is the phone number
        NewMainActivity home = AccountSteps.next(login, NewMainActivity.class);
        // Waits for the home goods list to fill before switching to the user tab, so that the home
        // screen has finished loading.
        assertTrue(AppHost.runUntil(() -> AppHost.items(home.findViewById(R.id.homePageTwoVersionStoreGoodListRv)).size() > 0));
        home.findViewById(R.id.newMainUser).performClick();
        assertTrue(AppHost.runUntil(() -> "13900000123".equals(AccountSteps.text(home, R.id.userFragmentUserNameTv))));
    }
}
