/*
 * Signs in with WeChat from the login screen as an account with no phone, then checks the two ways
 * on from the phone-binding screen. signInResponse builds the intent the WeChat app would send:
 * the SDK's MMessageActV2 starts it, and it is read back from the application's shadow.
 * WeChatEntryTest also uses it. Binding a phone through registration and returning the result logs
 * in a new user and saves its id, nickname and bind state. Leaving registration instead keeps the
 * login screen open with nothing started.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solderia.newfresh.activity.LoginActivity;
import com.solderia.newfresh.activity.RegistorActivity;
import com.solderia.newfresh.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class WeChatLoginTest extends MainScreenCase {
    /** What the WeChat app sends back to the app's WXEntryActivity when its user allows the sign-in. */
    static Intent signInResponse(int errCode, String code) {
        Context app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wechat_sdk_微信登录";
        Bundle bundle = new Bundle();
        // toBundle writes the response fields into the bundle the entry screen reads.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The content names the app id taken from BaseApplication.
        args.content = "weixin://sendresp?appid=" + BaseApplication.wechatAppId;
        args.bundle = bundle;
        // send must report success; the intent it started is the one returned.
        assertTrue(MMessageActV2.send(app, args));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Signs in with WeChat as an account with no phone: back on the login screen, it is told to add one. */
    private WXEntryActivity signInUnbound(ActivityController<LoginActivity> controller) {
        controller.get().findViewById(R.id.btnLoginWechat).performClick();
        // The login screen is paused, as if another app had come to the front; its toast is read
        // only after resuming it.
        controller.pause();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                signInResponse(BaseResp.ErrCode.ERR_OK, server.wechatCode("oWx7Q2mA91"))).setup().get();
        assertTrue(AppHost.runUntil(entry::isFinishing));
        assertEquals("未绑定手机号，请添加手机号", AppHost.toastAfter(controller::resume));
        return entry;
    }

    @Test
    public void anUnboundWeChatAccountBindsAPhoneAndIsThenLoggedIn() {
        ActivityController<LoginActivity> controller = AccountSteps.openLogin(main);
        LoginActivity login = controller.get();
        WXEntryActivity entry = signInUnbound(controller);
        // Result 1001 carries the WeChat nickname back to the login screen.
        assertEquals(1001, shadowOf(entry).getResultCode());
        assertEquals("阿鲜", shadowOf(entry).getResultIntent().getStringExtra("wxnickname"));
        RegistorActivity bind = AccountSteps.next(login, RegistorActivity.class);
        // The registration screen is opened with state "2".
        assertEquals("2", bind.getIntent().getStringExtra("state"));
        // Paused while the binding screen is in front, so its result arrives before the login
        // screen resumes.
        controller.pause();
        String code = AccountSteps.askCode(server, bind, R.id.registorPhoneEt, R.id.registorGetVc, "13900000456");
        assertEquals("注册成功", AccountSteps.submit(bind, R.id.registorVcEt, code, R.id.registorPasswordEt,
                "bind2024", R.id.registorRegistorBt));
        assertTrue(bind.isFinishing());
        // Hands the binding screen's result to the login screen, which acts on it once resumed.
        AppHost.returnResult(login, bind.getIntent(), bind);

        assertEquals("登录成功", AppHost.toastAfter(controller::resume));
        // Values the login screen saved for the new user 10003.
        assertEquals("10003", AccountSteps.saved(login, "user_id"));
        assertEquals("阿鲜", AccountSteps.saved(login, "nickname"));
        assertEquals("1", AccountSteps.saved(login, "wx_bind_state"));
        assertTrue(login.isFinishing());
        // Asserts the main screen was started next.
        AccountSteps.next(login, NewMainActivity.class);
    }

    @Test
    public void leavingTheRegistrationUnboundStaysOnTheLoginScreen() {
        ActivityController<LoginActivity> controller = AccountSteps.openLogin(main);
        LoginActivity login = controller.get();
        signInUnbound(controller);
        RegistorActivity bind = AccountSteps.next(login, RegistorActivity.class);
        controller.pause();

        // Closes the binding screen without registering.
        bind.finish();
        AppHost.returnResult(login, bind.getIntent(), bind);
        controller.resume();
        AppHost.settle(1500);
        // Nothing was started and the login screen is still open, so the user stays on it.
        assertNull(AppHost.nextStarted(login));
        assertFalse(login.isFinishing());
    }
}
