/*
 * Handles the WeChat SDK callbacks for a login authorization. The intent that reaches the activity
 * is passed to the SDK, which calls back onReq or onResp. A successful response's auth code is
 * exchanged over HTTP for an access token, and that token and its openid then fetch the user's
 * profile. The two requests run in sequence: the profile request is started only from the token
 * request's success callback. Every failure path sets result 1000 and finishes. Only a complete
 * profile sets result 1001, with headUrl, wxopenId and wxnickname extras, and also copies those
 * values into PublicData's TMP_WX fields.
 */
package com.solderia.newfresh.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solderia.newfresh.BaseApplication;
import com.solderia.newfresh.utils.ConstantUtil;
import com.solderia.newfresh.utils.PublicData;
import com.solderia.newfresh.view.entity.WXAccessTokenEntity;
import com.solderia.newfresh.view.entity.WXBaseRespEntity;
import com.solderia.newfresh.view.entity.WXUserInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private String TAG = "WXEntryActivity";
    /**
     * Created in onCreate; onActivityResult and onNewIntent also use it, so they rely on onCreate
     * having run first.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, BaseApplication.wechatAppId, true);
        api.registerApp(BaseApplication.wechatAppId);
        Log.e(TAG, "------------------------------------");
        try {
            // handleIntent returns false when the SDK cannot dispatch the intent; no callback will
            // follow, so the activity closes itself with result 1000.
            if (!api.handleIntent(getIntent(), this)) {
                Log.e(TAG, "参数不合法，未被SDK处理，退出");
                setResult(1000);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results returned to this activity are routed to the SDK as well, so onReq or onResp can
        // also fire from here.
        api.handleIntent(data, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls, including the one in
        // getUserInfo that carries the success extras, see this newest intent.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            setResult(1000);
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e(TAG, "baseReq:" + JSON.toJSONString(baseReq));
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e(TAG, "baseResp:--A" + JSON.toJSONString(baseResp));
        String result = "";
        // The SDK response is round-tripped through JSON into WXBaseRespEntity so that the auth
        // code can be read through getCode without casting to a concrete response subclass.
        WXBaseRespEntity respEntity = JSON.parseObject(JSON.toJSONString(baseResp), WXBaseRespEntity.class);
        // Only ERR_OK continues the login; denied, cancelled and any other code finish at once
        // with 1000.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "发送被拒绝";
                Log.e(TAG, "发送被拒绝");
                setResult(1000);
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "发送取消";
                Log.e(TAG, "发送取消");
                setResult(1000);
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                result = "发送成功";
                Log.e(TAG, "获取code" + respEntity.getCode());
                // Exchanges the auth code for an access token. The call is asynchronous, so onResp
                // returns and shows its toast before either callback runs, and the activity stays
                // open until a callback finishes it.
                OkHttpUtils.get().
                        url(ConstantUtil.backendUrl("https://api.weixin.qq.com/sns/oauth2/access_token"))
                        .addParams("appid", BaseApplication.wechatAppId)
                        .addParams("secret", BaseApplication.wechatKey)
                        .addParams("code", respEntity.getCode())
                        .addParams("grant_type", "authorization_code")
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "请求错误..");
                        setResult(1000);
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // the response carries the access token, so only its arrival is logged
                        Log.e(TAG, "response received");
                        // An error body without access_token parses to an entity whose token is
                        // null, which ends the flow with 1000 just like a null entity.
                        WXAccessTokenEntity entity = JSON.parseObject(response, WXAccessTokenEntity.class);
                        if(entity !=null && entity.getAccess_token() != null){
                            getUserInfo(entity);
                        }else{
                            Log.e(TAG, "获取失败");
                            setResult(1000);
                            finish();
                        }
                    }
                });

                break;
            default:
                result = "发送返回";
                setResult(1000);
                finish();
                break;
        }
        // The text comes from the switch; for ERR_OK it is shown while the token exchange is still
        // pending.
        Toast.makeText(WXEntryActivity.this, result, Toast.LENGTH_LONG).show();
    }

    /**
     * 获取个人信息
     */
    private void getUserInfo(WXAccessTokenEntity accessToken) {
        // Second step of the login, reached only with a token entity that has a non-null access
        // token; its access_token and openid are sent as query parameters.
        Log.e(TAG, "开始获取用户信息");
        OkHttpUtils.get().url(ConstantUtil.backendUrl("https://api.weixin.qq.com/sns/userinfo")).addParams("access_token", accessToken.getAccess_token()).
                addParams("openid", accessToken.getOpenid()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "获取错误..");
                WXEntryActivity.this.setResult(1000);
                WXEntryActivity.this.finish();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d(TAG, "userInfo:" + response);
                WXUserInfo userInfo = JSON.parseObject(response, WXUserInfo.class);
                // A profile without an openid, or a body that parses to null, counts as a failure.
                if (userInfo == null || userInfo.getOpenid() == null) {
                    WXEntryActivity.this.setResult(1000);
                    WXEntryActivity.this.finish();
                    return;
                }
                Log.d(TAG, "微信登录资料已获取，后续未完成");
                String headUrl = userInfo.getHeadimgurl();
                String wxOpenId = userInfo.getOpenid();
                String wxnickname = userInfo.getNickname();
                Log.d(TAG, "头像Url:" + headUrl);
                // Static copies in PublicData keep the profile available to code that does not
                // receive this activity's result.
                PublicData.TMP_WX_OPENID=userInfo.getOpenid();
                PublicData.TMP_WX_NICKNAME=userInfo.getNickname();
                PublicData.TMP_WX_HANDURL=userInfo.getHeadimgurl();
                // The extras are written onto the intent that started or last reached this
                // activity, and that intent is returned with result 1001.
                Intent data = WXEntryActivity.this.getIntent();
                data.putExtra("headUrl", headUrl);
                data.putExtra("wxopenId",wxOpenId);
                data.putExtra("wxnickname",wxnickname);
                WXEntryActivity.this.setResult(1001, data);
                WXEntryActivity.this.finish();
            }
        });
    }
}
