/*
 * Shows the shop home page in a web view and turns link clicks with the app's own "fresh" scheme
 * into app actions: opening screens, adding to the cart or posting a fast-buy request. initData
 * builds the AgentWebView, adds it to the layoutWebView container that initView looks up, and
 * registers two JavaScript objects that give the page the shared location street and store id. It
 * also installs the link handler. The refresh button throws that web view away and calls initData
 * again. The pause, resume and destroy callbacks all act on the current web view, so initData must
 * have run before them.
 */
package com.solderia.newfresh.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solderia.newfresh.MainActivity;
import com.solderia.newfresh.R;
import com.solderia.newfresh.activity.CartActivity;
import com.solderia.newfresh.activity.ChoseAddressActivity;
import com.solderia.newfresh.activity.NewGoodsDetailActivity;
import com.solderia.newfresh.activity.QRShoppingActivity;
import com.solderia.newfresh.activity.SearchActivity;
import com.solderia.newfresh.activity.WebActivity;
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo;
import com.solderia.newfresh.utils.PublicData;
import com.solderia.newfresh.view.BaseFragment;
import com.google.gson.Gson;
import com.just.agentweb.AgentWebView;

import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
    /**
     * Loaded into every new web view, and its scheme and host are the origin that isHomeOrigin
     * compares against.
     */
    private static final String HOME_PAGE_URL = "https://shop.example/H5/html/index.html";
    /**
     * Only links with this scheme, compared ignoring case, are handled by the app. Other links are
     * left for the web view to load.
     */
    private static final String APP_SCHEME = "fresh";
    private TextView homeFragmentTitleLocationText;
    private AgentWebView homeFragmentAgentWebView;
    private FrameLayout layoutWebView;
    /**
     * Set in initView. addCart and the fastbuy case read user_id from it and send an empty string
     * when it is missing.
     */
    private SharedPreferences sharedPreferences;

    @Override
    protected int setLayout() {
        return R.layout.home_fragment;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        // requireNonNull throws if the fragment has no context yet. The file name must match
        // wherever else user_id is written.
        sharedPreferences = Objects.requireNonNull(getContext()).getSharedPreferences("fresh_user_data",
                Context.MODE_PRIVATE);
        RelativeLayout refreshButton = findViewById(R.id.HomeRefresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh removes and destroys the current AgentWebView, then reruns initData,
                // which builds a new one and adds it to layoutWebView.
                layoutWebView.removeView(homeFragmentAgentWebView);
                homeFragmentAgentWebView.destroy();
                initData();
            }
        });
        // The refresh listener above reads this field only when it is clicked, so assigning it
        // after the listener is set still works.
        layoutWebView = findViewById(R.id.layoutWebView);
        TextView qr = findViewById(R.id.homeFragmentQr);
        qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), QRShoppingActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts a cart_op/add request with an empty store_id and the saved user_id. A reply counts as
     * success only if its text contains PublicData.SUCCESS, and only then is the activity's cart
     * badge refreshed.
     */
    private void addCart(String productId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("route", "cart_op");
            jsonObject.put("method", "add");
            jsonObject.put("product_id", productId);
            jsonObject.put("store_id", "");
            jsonObject.put("user_id", sharedPreferences.getString("user_id", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The empty url is not used: doPost always sends to its own fixed backend address.
        OkHttpUtilsDo.getInstance().doPost(getContext(), "", jsonObject.toString(), new OkHttpUtilsDo.CallBack() {
            @Override
            public void onSuccess(String data) {
                if (data.contains(PublicData.SUCCESS)) {
                    ToastMessage("", "添加购物车成功");
                    MainActivity.instance.getCartNum();
                } else {
                    ToastMessage("", "添加购物车失败");
                }
            }

            // Left empty because OkHttpUtilsDo already shows a network-error toast on failure.
            @Override
            public void onFailure(String message) {
            }
        });
    }

    /**
     * Registered under the JavaScript name "android". The page calls back() to read the current
     * street.
     */
    public class JsInteration {

        @JavascriptInterface
        public String back() {
            return PublicData.USER_LOCATION_STREET;
        }
    }

    /**
     * Registered under the JavaScript name "store". The page calls store() to read the shared
     * store id.
     */
    public class JsStoreInteration {

        @JavascriptInterface
        public String store() {
            return PublicData.Store_Id;
        }
    }

    private void setLocationText() {
        homeFragmentTitleLocationText.setText(PublicData.USER_LOCATION_STREET);
    }

    private static boolean isHomeOrigin(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri home = Uri.parse(HOME_PAGE_URL);
        return home.getScheme().equalsIgnoreCase(page.getScheme())
                && home.getHost().equalsIgnoreCase(page.getHost());
    }

    @Override
    protected void initData() {
        // A new web view is built on every call, which is what lets refresh destroy the old one
        // and start clean.
        homeFragmentAgentWebView = new AgentWebView(mContext);
        homeFragmentAgentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置滚动条样式
        homeFragmentAgentWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        layoutWebView.addView(homeFragmentAgentWebView);
        homeFragmentAgentWebView.loadUrl(HOME_PAGE_URL);

        // 启用JS交互
        WebSettings ws = homeFragmentAgentWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setAppCacheEnabled(false);


        homeFragmentAgentWebView.setHorizontalScrollBarEnabled(false);
        homeFragmentAgentWebView.setVerticalScrollBarEnabled(false);

        // These names become the global JavaScript objects the page uses. Each call to initData
        // registers them on the new view again.
        homeFragmentAgentWebView.addJavascriptInterface(new JsInteration(), "android");
        homeFragmentAgentWebView.addJavascriptInterface(new JsStoreInteration(), "store");

        homeFragmentTitleLocationText = findViewById(R.id.homeFragmentTitleLocationText);
        // Sends clicks on the title to this fragment's onClick.
        homeFragmentTitleLocationText.setOnClickListener(this);

        // locationStreet is inherited and gets this default only when it is still null.
        if (locationStreet == null) {
            locationStreet = "上海";
        }

        homeFragmentAgentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // These settings are applied when the first link is intercepted and remain on the
                // view after that.
                view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

                // 开启DOM存储功能
                view.getSettings().setDomStorageEnabled(true);
                Log.e("拦截地址", request.getUrl().toString());

                String urlS = request.getUrl().toString();
                // Returning false lets the web view load ordinary http or https links itself.
                if (!APP_SCHEME.equalsIgnoreCase(request.getUrl().getScheme())) {
                    return false;
                }
                // A fresh-scheme link is consumed with no action if the current page is not on the
                // home origin or the link has no query.
                if (!isHomeOrigin(view.getUrl()) || urlS.indexOf("?") < 0) {
                    return true;
                }
                Log.e("获取类别", urlS.substring(urlS.indexOf("/") + 2, urlS.indexOf("?")));
                String type = urlS.substring(urlS.indexOf("/") + 2, urlS.indexOf("?"));
                Log.e("获取数据", urlS.substring(urlS.indexOf("=") + 1, urlS.length()));
                // Everything after the first '=' becomes the value, so "id=42" gives "42". A value
                // that itself contains '=' or '?' is kept whole. If there is no '=', indexOf gives
                // -1, so the value is the whole URL.
                String result = urlS.substring(urlS.indexOf("=") + 1, urlS.length());
                // Types that match no case fall through and the link is still consumed.
                switch (type) {
                    case "sort":
                        // The chosen category is left in PublicData for the category tab that
                        // MainActivity switches to.
                        PublicData.HOME_SELECT_TYPE = result;
                        MainActivity.instance.selectedNewTypeFragment();
                        break;
                    case "goodDetail":
                        Intent goodDetail = new Intent(getContext(), NewGoodsDetailActivity.class);
                        goodDetail.putExtra("Product_id",
                                result);
                        startActivity(goodDetail);
                        break;
                    case "addCart":
                        addCart(result);
                        break;
                    case "search":
                        Intent search = new Intent(getContext(), SearchActivity.class);
                        startActivity(search);
                        break;
                    case "qr":
                        Intent startPayIntent = new Intent(getContext(),
                                QRShoppingActivity.class);
                        startActivity(startPayIntent);
                        break;
                    case "position":
                        Intent intent = new Intent(getContext(), ChoseAddressActivity.class);
                        startActivityForResult(intent, MainActivity.REQUEST_CODE_INDEX);
                        break;
                    case "cart":
                        Intent intentCart = new Intent(getContext(), CartActivity.class);
                        startActivityForResult(intentCart, MainActivity.REQUEST_CODE_INDEX);
                        break;
                    case "fastbuy":
                        // result 为快速购买参数的 JSON
                        Gson gson = new Gson();
                        // The value must be JSON text. Malformed text makes fromJson throw, and
                        // keys that are missing come back as null.
                        Map map = gson.fromJson(result, Map.class);
                        JSONObject sendData = new JSONObject();
                        try {
                            sendData.put("route", "fastbuy");
                            sendData.put("method", "add");
                            // The page's keys are renamed for the request: comcode becomes com_id
                            // and storeid becomes store_id.
                            sendData.put("mtrcode", map.get("mtrcode"));
                            sendData.put("user_id", sharedPreferences.getString("user_id", ""));
                            sendData.put("com_id", map.get("comcode"));
                            sendData.put("product_id", map.get("product_id"));
                            sendData.put("store_id", map.get("storeid"));
                            sendData.put("offline", map.get("offline"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Held in a final local so the asynchronous callback can pass the product
                        // to the QR shopping screen.
                        final Object fastbuyProduct = map.get("product_id");
                        OkHttpUtilsDo.getInstance().doPost(getContext(), "", sendData.toString(), new OkHttpUtilsDo.CallBack() {
                            @Override
                            public void onSuccess(String data) {
                                if (data.contains(PublicData.SUCCESS)) {
                                    Intent qrShopping = new Intent(getContext(), QRShoppingActivity.class);
                                    qrShopping.putExtra("Product_id", (String) fastbuyProduct);
                                    startActivity(qrShopping);
                                } else {
                                    ToastMessage("", "加入闪购失败，请重试");
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                            }
                        });
                        break;
                    case "url":
                        Log.e("获取跳转网页数据", result);
                        Intent intents = new Intent(mContext, WebActivity.class);
                        intents.putExtra("url", result);
                        startActivityForResult(intents, MainActivity.REQUEST_CODE_INDEX);
                        break;
                }
                // 如果不需要其他对点击链接事件的处理返回true，否则返回false
                return true;
            }
        });

        // Must run after the title view is looked up at the start of this method.
        setLocationText();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Only the location title is handled here. It opens address selection with the same
        // request code as the "position" link.
        if (vId == R.id.homeFragmentTitleLocationText) {
            Intent intent = new Intent(getContext(), ChoseAddressActivity.class);
            startActivityForResult(intent, MainActivity.REQUEST_CODE_INDEX);
        }
    }

    @Override
    public void onResume() {
        // The label is read again from PublicData on every resume, and the web view paused in
        // onPause runs again. This needs initData to have set both.
        setLocationText();
        homeFragmentAgentWebView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Child views are removed before pausing. onResume later resumes this same web view.
        homeFragmentAgentWebView.removeAllViews();
        homeFragmentAgentWebView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Same teardown as onDestroyView: children are removed, then the web view is destroyed.
        homeFragmentAgentWebView.removeAllViews();
        homeFragmentAgentWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The web view belongs to this view, so it is released when the view hierarchy is torn
        // down.
        homeFragmentAgentWebView.removeAllViews();
        homeFragmentAgentWebView.destroy();
        super.onDestroyView();
    }
}
