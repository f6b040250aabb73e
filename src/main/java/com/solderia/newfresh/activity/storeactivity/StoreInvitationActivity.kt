/*
 * Shows the invitation screen as a dialog-style activity and shares a web link to WeChat. onCreate
 * sets up the dialog, then initWx registers the app with the WeChat SDK and stores the client in
 * api, then initView wires the share button. initWx has to run before any share, because
 * sendToWeiXin dereferences api with !!. The button opens ShareDialogUtils' share dialog; its
 * three WeChat callbacks decode the same bundled icon and call sendToWeiXin with the callback's
 * content as the page URL, and differ only in the scene constant. returnBitMap separately
 * downloads an image on a worker thread and hands it back once that thread ends.
 */
package com.solderia.newfresh.activity.storeactivity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import com.solderia.newfresh.BaseApplication
import com.solderia.newfresh.R
import com.solderia.newfresh.view.BaseRadiouDialogActivity
import com.solderia.newfresh.utils.ShareDialogUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

/**
 *我的邀请码
 */
class StoreInvitationActivity : BaseRadiouDialogActivity() {

    /**
     * WeChat client, assigned once in initWx and null until then.
     */
    private var api: IWXAPI? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_invitation)


        var storeInvitationRelative: RelativeLayout = findViewById(R.id.storeInvitationRelative)
        // Passes the root layout and a factor of 0.8 to the base class's dialog setup before the
        // share wiring is added.
        SendShowDialog(0.8f,storeInvitationRelative)
        // Runs before initView so that api already exists by the time the share button can be
        // tapped.
        initWx()
        initView()
    }

    private fun initView() {
        var storeInvitationBt: RelativeLayout = findViewById(R.id.storeInvitationBt)
        storeInvitationBt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each WeChat callback below passes its content argument as openUrl to
                // sendToWeiXin, so the link that gets shared is whatever the dialog hands back.
                ShareDialogUtils.showSharedDialog(this@StoreInvitationActivity, "www.shop.example", object : ShareDialogUtils.SharedListener {
                    override fun sharedToQQZone(content: String?) {

                    }

                    override fun sharedToWXFriendCircle(content: String) {
                        var bitmap: Bitmap = BitmapFactory.decodeResource(this@StoreInvitationActivity.getResources(), R.mipmap.share_icon)
                        // WXSceneTimeline posts to the WeChat Moments feed, WXSceneFavorite saves
                        // to the user's favorites and WXSceneSession sends to a chat; the three
                        // callbacks differ only in this argument.
                        sendToWeiXin("示例商城", content, "示例商城注册有礼，最高可送500元优惠券，邀请更多好友可领更多", bitmap, SendMessageToWX.Req.WXSceneTimeline)
                    }

                    override fun sharedToWXCollect(content: String) {
                        var bitmap: Bitmap = BitmapFactory.decodeResource(this@StoreInvitationActivity.getResources(), R.mipmap.share_icon)
                        sendToWeiXin("示例商城", content, "示例商城注册有礼，最高可送500元优惠券，邀请更多好友可领更多", bitmap, SendMessageToWX.Req.WXSceneFavorite)
                    }

                    override fun sharedToSina(content: String?) {

                    }

                    override fun sharedToWXFriend(content: String) {
                        var bitmap: Bitmap = BitmapFactory.decodeResource(this@StoreInvitationActivity.getResources(), R.mipmap.share_icon)
                        sendToWeiXin("示例商城", content, "示例商城注册有礼，最高可送500元优惠券，邀请更多好友可领更多", bitmap, SendMessageToWX.Req.WXSceneSession)
                    }

                    override fun sharedToQQFriend(content: String?) {

                    }

                })
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initWx() {
        // The third argument turns on the SDK's signature check, and registerApp uses the same app
        // id.
        api = WXAPIFactory.createWXAPI(this, BaseApplication.wechatAppId, true)
        api!!.registerApp(BaseApplication.wechatAppId)
    }

    /**
     * Wraps openUrl in a WXWebpageObject, puts title, description and thumbnail on the media
     * message and sends it; despite its name, requestCode is used as the target scene, so passing
     * WXSceneSession sends the page to a chat.
     */
    fun sendToWeiXin(title: String, openUrl: String, description: String, icon: Bitmap, requestCode: Int) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = openUrl
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = description
        msg.setThumbImage(icon)
        val req = SendMessageToWX.Req()
        req.transaction = "supplier"
        req.message = msg
        req.scene = requestCode
        // Throws NullPointerException if initWx has not run on this instance.
        api!!.sendReq(req)
    }

    /**
     * The worker writes the captured bitmap variable, and join() makes that write visible before
     * the return. A malformed URL or an IOException leaves it null, and decodeStream also yields
     * null for data that is not an image.
     */
    fun returnBitMap(url: String): Bitmap? {
        /**
         * 在后台线程获取网络图片
         * @param url 图片的url路径
         * @return 返回下载到的bitmap，下载失败时为null；调用者等到下载结束才拿到它
         */
        var bitmap: Bitmap? = null
        Thread(object : Runnable {
            override fun run() {
                var url1: URL? = null
                try {
                    url1 = URL(url)
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                    // This return only ends the worker's run(); bitmap stays null and the join
                    // still completes.
                    return
                }

                try {
                    val conn: HttpURLConnection = url1!!.openConnection() as HttpURLConnection
                    conn.doInput = true
                    conn.connect()
                    val `is` = conn.inputStream
                    bitmap = BitmapFactory.decodeStream(`is`)
                    `is`.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }).apply { start(); join() }
        return bitmap
    }
}
