/*
 * Installs the WeChat app on the host, opens the first good's detail, and shares it twice through
 * the share dialog. It checks the scene, title and web page link of the session share, and that
 * the second choice targets the timeline.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;

import com.solderia.newfresh.activity.NewGoodsDetailActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;

import wechat.WeChatApp;

public class GoodsShareTest extends MainScreenCase {
    @Test
    public void sharingAGoodHandsWeChatTheDownloadPageForTheChosenScene() throws Exception {
        // Installs the WeChat app before sharing, since shareTo expects an intent aimed at its
        // package.
        WeChatApp.install();
        NewGoodsDetailActivity detail = GoodsScreens.openFirstGood(this);
        // Place 0 in the share dialog is the chat session; place 1, used below, is the timeline.
        SendMessageToWX.Req friend = GoodsScreens.shareTo(detail, 0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
        assertEquals("绿源果蔬", friend.message.title);
        assertEquals("https://app.example/download", ((WXWebpageObject) friend.message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, GoodsScreens.shareTo(detail, 1).scene);
    }
}
