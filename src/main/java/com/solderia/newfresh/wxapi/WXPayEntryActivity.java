/*
 * Receives WeChat Pay results from the SDK and turns them into order-state updates. On payment
 * success, changeOrderPayTState posts the new state to the backend: "paid" normally, or "over"
 * when PublicData.QrShoppingState is set. A response from the backend containing
 * PublicData.SUCCESS then opens PayDoneActivity. A user cancel finishes any live
 * OrderConfirmActivity and PayActivity. PublicData.WECHAT_PAY_ID and PAY_ORDER_ID must be filled
 * before payment starts, because they are read when reporting and cleared on every pay outcome.
 */
package com.solderia.newfresh.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.solderia.newfresh.BaseApplication;
import com.solderia.newfresh.activity.OrderConfirmActivity;
import com.solderia.newfresh.activity.PayActivity;
import com.solderia.newfresh.activity.PayDoneActivity;
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo;
import com.solderia.newfresh.utils.PublicData;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, BaseApplication.wechatAppId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses that are not pay commands skip all handling and just finish.
        if(resp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX){
            Log.e("获取支付状态",resp.errCode+"");
        }
        if(resp.getType()==  ConstantsAPI.COMMAND_PAY_BY_WX) {
			// 0 is the SDK's ERR_OK code.
			if (resp.errCode == 0) {
				if (!PublicData.QrShoppingState) {
					changeOrderPayTState("paid");
				} else {
					changeOrderPayTState("over");
				}
				// Clearing is safe here because changeOrderPayTState has already built its request
				// body from these ids and captured the order id.
				PublicData.WECHAT_PAY_ID = "";
				PublicData.PAY_ORDER_ID="";
				finish();
			} else {
				// -2 is the SDK's ERR_USER_CANCEL code; every other nonzero code takes the generic
				// branch below.
				if (resp.errCode == -2) {
					Log.e("您已取消付款", "您已取消付款");
					Toast.makeText(this, "您已取消付款!", Toast.LENGTH_SHORT).show();
					PublicData.WECHAT_PAY_ID = "";
					PublicData.PAY_ORDER_ID="";
					// The static instance fields let this activity close the checkout screens
					// without holding references of its own.
					if (OrderConfirmActivity.instance != null) {
						OrderConfirmActivity.instance.finish();
					}
					if (PayActivity.instance != null) {
						PayActivity.instance.finish();
					}
					finish();
					finish();
					Intent intent = new Intent();
					intent.putExtra("payState", 2);
					setResult(0, intent);
					Log.e("获取流水号", resp.openId);
				} else {
					Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
					PublicData.WECHAT_PAY_ID = "";
					PublicData.PAY_ORDER_ID="";
					finish();
				}
			}
		}else{
            finish();
        }
    }
	private void changeOrderPayTState(String state){
        // user_id comes from the "fresh_user_data" preferences and is sent as an empty string when
        // it is absent.
        SharedPreferences sp_mine_main = getSharedPreferences(
                "fresh_user_data", MODE_PRIVATE);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("route", "order");
			jsonObject.put("method", "change_state");
			jsonObject.put("state", state);
			jsonObject.put("user_id", sp_mine_main.getString("user_id", ""));
			jsonObject.put("pay_channel", "wx");
			jsonObject.put("out_id", PublicData.WECHAT_PAY_ID);
			jsonObject.put("order_id", PublicData.PAY_ORDER_ID);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A copy is needed because PAY_ORDER_ID is cleared in onResp before this asynchronous
		// callback runs; PayDoneActivity receives the order id from this copy.
		final String orderId = PublicData.PAY_ORDER_ID;

		OkHttpUtilsDo.getInstance().doPost(this, "", jsonObject.toString(),
				new OkHttpUtilsDo.CallBack() {
					@Override
					public void onSuccess(String result) {
						Log.e("WXPAYSTATE", result);
						// Success is detected by a substring match on the raw body rather than by
						// parsing it; otherwise only a toast is shown.
						if (result.contains(PublicData.SUCCESS)) {
							Intent mIntent = new Intent(WXPayEntryActivity.this, PayDoneActivity.class);
							mIntent.putExtra("order_id",orderId);
							WXPayEntryActivity.this.startActivity(mIntent);
							PublicData.WECHAT_PAY_ID = "";
							PublicData.PAY_ORDER_ID="";
							PublicData.QrShoppingState = false;
							WXPayEntryActivity.this.finish();
						} else {
							Toast.makeText(WXPayEntryActivity.this,
									"支付失败，请检查状态，如有其它疑问，请联系客服处理",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(String errMsg) {

					}
				});
	}
}
