/*
 * Hosts a scanning fragment and acts on the text it decodes. The text goes through
 * QRencryptionUtils.uncompress, is parsed as a JSON map, and its "type" chooses a flow. The two
 * buy types post a "fastbuy"/"add" request through OkHttpUtilsDo; on a response containing
 * PublicData.SUCCESS they either open QRShoppingActivity or hand the product id back to the
 * caller, depending on firstJoin. The detail type opens NewGoodsDetailActivity directly. Scans
 * that fail to uncompress or parse only show a toast and leave the activity open, while a failed
 * analysis returns RESULT_CANCELED.
 */
package com.solderia.newfresh.activity.zxing.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.solderia.newfresh.R;
import com.solderia.newfresh.activity.NewGoodsDetailActivity;
import com.solderia.newfresh.activity.QRShoppingActivity;
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo;
import com.solderia.newfresh.utils.PublicData;
import com.solderia.newfresh.utils.QRencryptionUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Initial the camera
 * 
 */
public class CaptureActivity extends AppCompatActivity {

    /**
     * Decides, once a buy succeeds, between opening the shopping page and returning a result to
     * the caller.
     */
    private Boolean firstJoin = true;//是否是第一次加入闪购，用于指引跳转不同页面

    /**
     * Holds the text uncompressed from the latest scan.
     */
    private String data = "";

    private SharedPreferences sharedPreferences;
    /**
     * The three values matched against the code's "type" field.
     */
    private final String GOOD_DETAIL_DATA = "goodsdetail";//新商品详情获取二维码判断标识
    private final String GOOD_ITEM_BUY_DATA = "AQSP";//单品加入闪购标识
    private final String GOOD_COM_BUY_DATA = "QASC";//跟团加入闪购标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        // user_id comes from this file; a missing id is sent as "".
        sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE);
        // Only the exact string "false" under the key "fistJoin" clears the flag; an absent extra
        // or any other value leaves it true.
        if (getIntent() != null && "false".equals(getIntent().getStringExtra("fistJoin"))) {
            firstJoin = false;
        }
        CaptureFragment captureFragment = new CaptureFragment();
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit();

        // A camera init failure is only logged; nothing closes the activity.
        captureFragment.setCameraInitCallBack(new CaptureFragment.CameraInitCallBack() {
            @Override
            public void callBack(Exception e) {
                if (e != null) {
                    Log.e("TAG", "callBack: ", e);
                }
            }
        });
    }

    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, final String result) {
            Log.e("获取二维码数据：", result);
            // A null or empty result means the text is not one of the app's codes; only a toast
            // follows, so the activity stays open.
            if (QRencryptionUtils.uncompress(result) == null || QRencryptionUtils.uncompress(result).equals("")) {
                Toast.makeText(CaptureActivity.this, "请确认扫描禾源果蔬二维码", Toast.LENGTH_SHORT).show();
            } else {
                data = QRencryptionUtils.uncompress(result);
                Log.e("获取二维码解密数据：", data);
                final Map<String, String> map;
                try {
                    // Parsed against raw Map.class, so JSON numbers come back as Double, and keys
                    // the code lacks give null, which JSONObject.put drops from the request.
                    map = new Gson().fromJson(data, Map.class);
                } catch (JsonSyntaxException e) {
                    // Text that is not a JSON object is not one of our codes either.
                    Toast.makeText(CaptureActivity.this, "请确认扫描禾源果蔬二维码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // "type" picks the flow: item buy, group buy, or goods detail. Unknown types, and a
                // code without one (read as "null"), show a toast and close.
                String datatype = String.valueOf(map.get("type"));
                Log.e("获取二维码扫描类型", datatype);
                switch (datatype) {
                    // Reads mtrcode, comcode, product_id, storeid and offline; the group branch
                    // below reads com_id and store_id, so the two code kinds use different key
                    // names.
                    case GOOD_ITEM_BUY_DATA:
                        //单品购买二维码
                        JSONObject jsonObject_item = new JSONObject();

                        try {
                            jsonObject_item.put("route", "fastbuy");
                            jsonObject_item.put("method", "add");

                            jsonObject_item.put("mtrcode", map.get("mtrcode"));
                            jsonObject_item.put("user_id", sharedPreferences.getString("user_id", ""));
                            jsonObject_item.put("com_id", map.get("comcode"));
                            jsonObject_item.put("product_id", map.get("product_id"));
                            jsonObject_item.put("store_id", map.get("storeid"));
                            jsonObject_item.put("offline", map.get("offline"));
                        } catch (JSONException e) {
                            // Any put that fails is only logged and the request is still sent with
                            // the fields put so far.
                            e.printStackTrace();
                        }


                        OkHttpUtilsDo.getInstance().doPost(CaptureActivity.this, "", jsonObject_item.toString(), new OkHttpUtilsDo.CallBack() {
                            @Override
                            public void onSuccess(String result) {
                                Log.e("获取单品加入闪购数据", result);
                                // Success is judged by substring search in the raw response, not
                                // by parsing it.
                                if (result.contains(PublicData.SUCCESS)) {
                                    if (firstJoin) {
                                        Intent intent = new Intent(CaptureActivity.this, QRShoppingActivity.class);
                                        // The product id handed on comes from "goodid", not from
                                        // "product_id".
                                        intent.putExtra("Product_id", map.get("goodid"));
                                        startActivity(intent);
                                        finish();
                                    } else if (!firstJoin) {
                                        Intent intent = new Intent();

                                        intent.putExtra("Product_id", map.get("goodid"));

                                        // The caller receives the product id under "Product_id"
                                        // with RESULT_OK.
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }

                                } else {
                                    Toast.makeText(CaptureActivity.this, "加入闪购失败，请重试", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(String result) {
                                Toast.makeText(CaptureActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                                // Network failure closes the scanner, so the user has to open it
                                // again to retry.
                                finish();
                            }
                        });
                        break;
                    // Same flow as the item branch, apart from the fields sent and the missing
                    // response log.
                    case GOOD_COM_BUY_DATA:
                        //跟团购买二维码
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("route", "fastbuy");
                            jsonObject.put("method", "add");
                            jsonObject.put("user_id", sharedPreferences.getString("user_id", ""));
                            jsonObject.put("com_id", map.get("com_id"));
                            jsonObject.put("store_id", map.get("store_id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        OkHttpUtilsDo.getInstance().doPost(CaptureActivity.this, "", jsonObject.toString(), new OkHttpUtilsDo.CallBack() {

                            @Override
                            public void onSuccess(String result) {


                                if (result.contains(PublicData.SUCCESS)) {


                                    if (firstJoin) {
                                        Intent intent = new Intent(CaptureActivity.this, QRShoppingActivity.class);
                                        intent.putExtra("Product_id", map.get("goodid"));
                                        startActivity(intent);
                                        finish();
                                    } else if (!firstJoin) {
                                        Intent intent = new Intent();

                                        intent.putExtra("Product_id", map.get("goodid"));

                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                } else {
                                    Toast.makeText(CaptureActivity.this, "加入闪购失败，请重试", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(String result) {
                                Toast.makeText(CaptureActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });


                        break;
                    case GOOD_DETAIL_DATA:
                        //商品详情二维码
                        Intent intent = new Intent(CaptureActivity.this, NewGoodsDetailActivity.class);
                        intent.putExtra("Product_id", map.get("goodid"));
                        startActivity(intent);
                        finish();
                        break;
                    default:
                        // Unlike an undecodable scan, an unknown type closes the activity.
                        Toast.makeText(CaptureActivity.this, "二维码数据异常，请检查二维码的并重试", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                }


            }
        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            // result_type 2 with an empty result_string, together with RESULT_CANCELED, tells the
            // caller the scan failed.
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            CaptureActivity.this.setResult(RESULT_CANCELED, resultIntent);
            finish();
        }
    };

}
