/*
 * Drives the WeChat entry screen with sign-in responses built by WeChatLoginTest.signInResponse.
 * It checks the screen's result code and the shared PublicData.TMP_WX_OPENID. A cancelled sign-in,
 * an unknown code and a stopped backend all end with result 1000 and leave no open id. A second
 * response, delivered through onNewIntent while the first request waits on a slow backend, makes
 * the screen finish with result 1001.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.solderia.newfresh.utils.ConstantUtil;
import com.solderia.newfresh.utils.PublicData;
import com.solderia.newfresh.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** WXEntryActivity is started by the WeChat app only; the test sends what WeChat would. */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {
    private BackendServer server;

    @Before
    public void startBackend() {
        server = AppHost.startBackend();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private WXEntryActivity answer(int errCode, String code) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                WeChatLoginTest.signInResponse(errCode, code)).setup().get();
        // The screen finishes by itself once it has handled the response.
        assertTrue(AppHost.runUntil(entry::isFinishing));
        return entry;
    }

    @Test
    public void aFailedSignInSignsNobodyInAndOneHandedToTheOpenEntryIsReturned() throws Exception {
        assertEquals(1000, shadowOf(answer(BaseResp.ErrCode.ERR_USER_CANCEL, null)).getResultCode());
        assertEquals("发送取消", AppHost.toast());
        String code = server.wechatCode("oWx7Q2mB37");
        // Appending a character gives a code the backend did not issue.
        assertEquals(1000, shadowOf(answer(BaseResp.ErrCode.ERR_OK, code + "x")).getResultCode());
        assertNull(PublicData.TMP_WX_OPENID);
        server.stop();
        // Even with the issued code, a stopped backend gives the same result.
        assertEquals(1000, shadowOf(answer(BaseResp.ErrCode.ERR_OK, code)).getResultCode());
        server = AppHost.startBackend();
        assertNull(PublicData.TMP_WX_OPENID);

        // a sign-in handed to the entry while its first one waits is returned before the entry closes
        HttpServer slow = AppHost.startSlowBackend();
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class,
                WeChatLoginTest.signInResponse(BaseResp.ErrCode.ERR_OK, server.wechatCode("oWx7Q2mB37"))).setup();
        // Set only after setup, so only requests made from here on go to this server.
        System.setProperty(ConstantUtil.BACKEND_PROPERTY, server.baseUrl());
        // Delivers a second response to the same, still open activity through onNewIntent.
        entry.newIntent(WeChatLoginTest.signInResponse(BaseResp.ErrCode.ERR_OK, server.wechatCode("oWx7Q2mA91")));
        assertTrue(AppHost.runUntil(entry.get()::isFinishing));
        assertEquals(1001, shadowOf(entry.get()).getResultCode());
        // Stops the slow server at once, with no delay for exchanges in progress.
        slow.stop(0);
    }
}
