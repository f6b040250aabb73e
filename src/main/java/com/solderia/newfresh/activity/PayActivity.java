/*
 * Pays one order through WeChat. onCreate registers the WeChat API and records in PublicData
 * whether the order came from QR shopping. A tap on the WeChat row then posts an order/pay
 * request, and the signed reply is copied into a PayReq and sent to the WeChat app. The request
 * carries only the user id and order id, never the amount shown on screen. The static instance
 * lets the later screens close this one.
 */
package com.solderia.newfresh.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solderia.newfresh.BaseApplication;
import com.solderia.newfresh.R;
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo;
import com.solderia.newfresh.utils.PublicData;
import com.solderia.newfresh.view.TitleView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付
 * Pays one placed order with WeChat. The server signs the payment; this screen hands it to the
 * WeChat app, and WXPayEntryActivity takes the answer.
 */
public class PayActivity extends BaseActivity {

    /**
     * The pay screen now open, or null. The screens after payment finish it through this field.
     */
    public static PayActivity instance;

    private SharedPreferences sharedPreferences;
    private String orderId;
    /**
     * Only the order confirmation passes the amount; the order lists pass the order id alone.
     */
    private CharSequence totalPrice;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        instance = this;
        sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE);
        orderId = getIntent().getStringExtra("orderid");
        totalPrice = getIntent().getCharSequenceExtra("totalPrice");
        // Only QR shopping opens this screen with "qrShopping"; any other order paid here is not one.
        PublicData.QrShoppingState = getIntent().getBooleanExtra("qrShopping", false);
        // true as the third argument asks the SDK to check the WeChat app's signature; registerApp
        // must run before sendReq or WeChat will not take the request.
        api = WXAPIFactory.createWXAPI(this, BaseApplication.wechatAppId, true);
        api.registerApp(BaseApplication.wechatAppId);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        TitleView payTitle = (TitleView) findViewById(R.id.payTitle);
        payTitle.setTitle("订单支付");
        payTitle.setLImageView(R.drawable.selec_p_ico_return);
        payTitle.lRelativeOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((RelativeLayout) findViewById(R.id.payWeChat)).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        TextView payTotalPrice = (TextView) findViewById(R.id.payTotalPrice);
        if (totalPrice != null) {
            // For example, an extra of 25.80 shows as ¥25.80; the text is shown as given and is
            // not reformatted.
            payTotalPrice.setText("¥" + totalPrice);
        } else {
            // Opened from an order list there is no amount, so the row is hidden rather than
            // showing a bare ¥.
            payTotalPrice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.payWeChat) {
            wxPay();
        }
    }

    /**
     * 微信支付
     * Asks the server to open a WeChat payment for the order, then sends it to WeChat. The payment
     * id and the order id stay in PublicData for WXPayEntryActivity to report the outcome.
     */
    private void wxPay() {
        JSONObject jsonObject = new JSONObject();
        try {
            // route and method choose the server action; user_id comes from the signed-in user's
            // preferences and falls back to empty when none is stored.
            jsonObject.put("route", "order");
            jsonObject.put("method", "pay");
            jsonObject.put("pay_channel", "wx");
            jsonObject.put("user_id", sharedPreferences.getString("user_id", ""));
            jsonObject.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtilsDo.getInstance().doPost(this, "", jsonObject.toString(), new OkHttpUtilsDo.CallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("获取微信支付参数", result);
                // A substring test on the raw reply, not a parsed status field: any reply
                // containing PublicData.SUCCESS is taken as a go-ahead.
                if (!result.contains(PublicData.SUCCESS)) {
                    ToastMessage("", "获取支付信息失败，请稍后重试");
                    return;
                }
                try {
                    JSONObject payData = new JSONObject(result);
                    PayReq req = new PayReq();
                    // Every field comes from the server's signed reply; a missing one throws
                    // JSONException before sendReq, so WeChat never gets a half-filled request.
                    req.appId = payData.getString("appid");
                    req.partnerId = payData.getString("partnerid");
                    req.prepayId = payData.getString("prepayid");
                    req.packageValue = payData.getString("package");
                    req.nonceStr = payData.getString("noncestr");
                    req.timeStamp = payData.getString("timestamp");
                    req.sign = payData.getString("sign");
                    // Set before sendReq so both values are already in place when the WeChat
                    // result reaches WXPayEntryActivity.
                    PublicData.WECHAT_PAY_ID = payData.getString("out_id");
                    PublicData.PAY_ORDER_ID = orderId;
                    // sendReq only hands the request to the WeChat app; its return value is not
                    // checked here.
                    api.sendReq(req);
                } catch (JSONException e) {
                    ToastMessage("", "获取支付信息失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(String error) {
                // OkHttpUtilsDo has already told the user the request failed.
                Log.e("获取微信支付参数失败", String.valueOf(error));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if the field still points at this screen, so a newer pay screen opened
        // meanwhile keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }
}
