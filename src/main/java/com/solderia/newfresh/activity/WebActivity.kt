/*
 * Shows a web page inside the app and turns links with the fresh scheme into native screens and
 * shop requests. onCreate reads the page address from the launching intent, initView wires the
 * title bar, and initData builds an AgentWebView inside webFrame, loads the page, may attach three
 * JavaScript bridges and installs a WebViewClient. For any non-fresh navigation that client lets
 * the WebView load the page normally. For a fresh link it splits the link into a type and a data
 * part, then either opens another activity, starts a nested WebActivity, or posts a JSON body
 * through OkHttpUtilsDo and shows a toast with the outcome. The user_id stored in the
 * fresh_user_data preferences is shared by the bridges, the login check and every request body.
 */
package com.solderia.newfresh.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import com.solderia.newfresh.MainActivity
import com.solderia.newfresh.R
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.TitleView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.just.agentweb.AgentWebView

import org.json.JSONException
import org.json.JSONObject

class WebActivity : BaseActivity() {
    /**
     * Opened in onCreate before anything reads it; an absent or empty "user_id" here is the only
     * sign of a logged-out user that this screen checks.
     */
    lateinit var sharedPreferences: SharedPreferences

    /**
     * Built in code in initData rather than inflated from the layout, so it stays null until
     * initData runs.
     */
    private var webAgentWebView: AgentWebView? = null

    private var webTitle: TitleView? = null

    private var webFrame: FrameLayout? = null

    /**
     * Address of the first page, and also the host that nested url links are compared with to
     * decide whether their screen keeps the bridges.
     */
    private var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        // A missing or empty extra shows an error toast and calls finish(), which only schedules
        // closing, so initView and initData below still run with url null.
        url = if (intent.getStringExtra("url") != null && intent.getStringExtra("url") != "") {
            intent.getStringExtra("url")
        } else {
            ToastMessage("", "数据异常，清稍后重试")
            finish()
            null
        }
        // Must come before initData, which adds the WebView to the webFrame found here.
        initView()
        initData()
    }

    override fun initView() {
        webTitle = findViewById(R.id.webTitle)
        webTitle!!.setLImageView(R.drawable.selec_p_ico_return)
        // Tapping the title's left area closes this screen, returning to whatever launched it,
        // which may be a parent WebActivity.
        webTitle!!.lRelativeOnclick(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        webFrame = findViewById(R.id.webFrame)
    }

    override fun initData() {
        webAgentWebView = AgentWebView(this)
        val webSettings = webAgentWebView!!.getSettings()
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN //设置 自适应屏幕
        webAgentWebView!!.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY) //滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
        // The view is attached before loading, so webFrame is its only container.
        webFrame!!.addView(webAgentWebView)
        webAgentWebView!!.loadUrl(url)
        val webSetting = webAgentWebView!!.settings
        webSetting.javaScriptEnabled = true
        webSetting.setAppCacheEnabled(false)
        webAgentWebView!!.setHorizontalScrollBarEnabled(false)
        webAgentWebView!!.setVerticalScrollBarEnabled(false)
        // a page that another origin's link opened gets no bridges
        if (intent.getBooleanExtra("bridges", true)) {
            // The second argument is the global name scripts use, so the page calls
            // window.android.back(), window.storeFun.store() and window.loginFun.jsLogin().
            webAgentWebView!!.addJavascriptInterface(webViewJsInteration(), "android")
            webAgentWebView!!.addJavascriptInterface(webViewJsStoreInteration(),"storeFun")
            webAgentWebView!!.addJavascriptInterface(webViewJsLoginInteration(),"loginFun")
        }
        webAgentWebView!!.setWebViewClient(object : WebViewClient() {
            /**
             * 重写 WebViewClient 的shouldOverrideUrlLoading方法 当 WebView 加载的网页需要重定向的时候就会回调这个函数告知我们应用程序
             */
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                //设置WebView不使用缓存
                view.getSettings().cacheMode = WebSettings.LOAD_NO_CACHE
                // These run on every intercepted navigation, before the scheme check, so even
                // ordinary links switch the view to no-cache loading with DOM storage for later
                // loads.
                view.getSettings().domStorageEnabled = true //设置开启DOM缓存

                Log.e("拦截地址", request.url.toString())
                //第一步：获得地址
                val strUrl = request.url.toString()
                // Any other scheme returns false and the WebView loads it itself. From here on the
                // method always returns true, so a fresh link with an unknown type is consumed and
                // does nothing.
                if (request.url.scheme != "fresh") {
                    return false
                }
                //第二步：取出 "//" 与 "?" 之间的类别，以及 "=" 之后的数据
                //第三步：用shouldOverrideUrlLoading处理过后就记得返回一个true值，让系统不要跳转，把所有操作交给你应用
                val intentClasify = strUrl.substring(strUrl.indexOf("/", 0, false) + 2).substringBefore("?")
                Log.e("获取类别", intentClasify)
                val intentType = strUrl.substring(strUrl.indexOf("/", 0, false) + 2).substringBefore("?")
                // Data is everything after the first "=": the example yields "88", and any later
                // "=" stays in the data. With no "=" at all, indexOf gives -1, the slice starts at
                // 0 and the data is the whole link.
                val intentData = strUrl.substring(strUrl.indexOf("=", 0, false) + 1, strUrl.length)
                Log.e("获取数据", intentData)
                val jsStringData = strUrl.substring(strUrl.indexOf("=", 0, false) + 1, strUrl.length)
                when (intentType) {
                    "url" -> {
                        Log.e("获取跳转网页数据", intentData)
                        // The nested screen opens on top of this one and loads the link's data as
                        // its address.
                        val intent = Intent(this@WebActivity, WebActivity::class.java)
                        intent.putExtra("url", intentData)
                        // A child keeps the bridges only if this screen has them and the data's
                        // host equals the host of this screen's url field, not the current page's.
                        // A parent on host A opening a link on host B passes false, and once false
                        // the flag stays false down the chain.
                        intent.putExtra("bridges", this@WebActivity.intent.getBooleanExtra("bridges", true)
                                && Uri.parse(intentData).host == Uri.parse(url).host)
                        startActivity(intent)
                    }
                    "search" -> {
                        val intent = Intent(this@WebActivity, SearchActivity::class.java)
                        startActivity(intent)
                    }
                    "qr" -> {
                        val intent = Intent(this@WebActivity, QRShoppingActivity::class.java)
                        startActivity(intent)
                    }
                    "cart" -> {
                        val intent = Intent(this@WebActivity, CartActivity::class.java)
                        startActivity(intent)
                    }
                    "goodDetail" -> {
                        val intent = Intent(this@WebActivity, NewGoodsDetailActivity::class.java)
                        // The raw data text becomes the product id.
                        intent.putExtra("Product_id", jsStringData)
                        startActivity(intent)
                    }
                    "finish" -> {
                        finish()
                    }
                    "position" -> {
                        val intent = Intent(this@WebActivity, ChoseAddressActivity::class.java)
                        startActivity(intent)
                    }
                    "multGoodDetail" -> {
                        // The data must be a JSON object with comid, mtrcode and storeid. Anything
                        // else ends the branch with true and opens nothing, and a missing key
                        // gives a null extra.
                        val multGoodMap = linkData(jsStringData) ?: return true
                        Log.e("获取数据", jsStringData)
                        val intent = Intent(this@WebActivity, NewComGoodsDetailActivity::class.java)
                        intent.putExtra("com_id", multGoodMap.get("comid"))
                        intent.putExtra("mtrcode", multGoodMap.get("mtrcode"))
                        intent.putExtra("store_id", multGoodMap.get("storeid"))
                        startActivity(intent)
                    }
                    "addCart" -> {
                        // unLogin returns nothing, so even when it opens the login screen the
                        // request below is still built and posted, with an empty user_id.
                        unLogin()
                        val jsonObject = JSONObject()
                        try {
                            jsonObject.put("route", "cart_op")
                            jsonObject.put("method", "add")
                            jsonObject.put("product_id",jsStringData)
                            jsonObject.put("store_id","")
                            jsonObject.put("user_id", sharedPreferences.getString("user_id", ""))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        // Success means the response text contains "success" anywhere. onFailure
                        // is empty, so a failed call shows nothing.
                        OkHttpUtilsDo.getInstance().doPost(this@WebActivity, "", jsonObject.toString(), object : OkHttpUtilsDo.CallBack {
                            override fun onSuccess(msg: String) {
                                if (msg.contains("success")) {
                                    ToastMessage("", "添加购物车成功")
                                } else {
                                    ToastMessage("", "添加购物车失败")
                                }
                            }

                            override fun onFailure(msg: String) {}
                        })
                    }
                    "addflashCart" ->{
                        unLogin()
                        Log.e("获取数据", jsStringData)
                        // This runs after unLogin, so the login screen may already be open when
                        // invalid data ends the branch.
                        val qrGoodMap = linkData(jsStringData) ?: return true
                        val jsonObject = JSONObject()
                        try {
                            jsonObject.put("route", "cart_op")
                            jsonObject.put("method", "add")
                            jsonObject.put("com_id",qrGoodMap.get("comid"));
                            jsonObject.put("mtrcode",qrGoodMap.get("mtrcode"));
                            jsonObject.put("store_id",qrGoodMap.get("storeid"));
                            jsonObject.put("user_id", sharedPreferences.getString("user_id", ""))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        OkHttpUtilsDo.getInstance().doPost(this@WebActivity, "", jsonObject.toString(), object : OkHttpUtilsDo.CallBack {
                            override fun onSuccess(msg: String) {
                                if (msg.contains("success")) {
                                    ToastMessage("", "添加购物车成功")
                                } else {
                                    ToastMessage("", "添加购物车失败")
                                }
                            }

                            override fun onFailure(msg: String) {}
                        })
                    }
                    "getCoupon" -> {
                        // Unlike the cart branches, there is no login check and no JSONException
                        // catch here, and a network failure shows the same toast as a rejected
                        // claim.
                        val jsonObject = JSONObject()
                        jsonObject.put("route", "coupon")
                        jsonObject.put("method", "newusersend")
                        jsonObject.put("user_id", sharedPreferences.getString("user_id", ""))
                        jsonObject.put("coupon_typeid", jsStringData)
                        OkHttpUtilsDo.getInstance().doPost(this@WebActivity, "", jsonObject.toString(), object : OkHttpUtilsDo.CallBack {
                            override fun onSuccess(msg: String) {
                                if (msg.contains("success")) {
                                    ToastMessage("", "优惠券领取成功")
                                } else {
                                    ToastMessage("", "优惠券领取失败")
                                }
                            }

                            override fun onFailure(msg: String) {
                                ToastMessage("", "优惠券领取失败")
                            }
                        })
                    }
                    "fastbuy" ->{
                        unLogin()
                        val qrGoodMap = linkData(jsStringData) ?: return true
                        val jsonObject = JSONObject()
                        try {
                            jsonObject.put("route", "fastbuy")
                            jsonObject.put("method", "add")
                            jsonObject.put("mtrcode", qrGoodMap.get("mtrcode"))
                            jsonObject.put("user_id", sharedPreferences.getString("user_id", ""))
                            jsonObject.put("com_id", qrGoodMap.get("comcode"))
                            jsonObject.put("product_id",qrGoodMap.get("product_id"))
                            jsonObject.put("store_id",qrGoodMap.get("storeid"))
                            jsonObject.put("offline",qrGoodMap.get("offline"))
                            // JSONObject.put replaces an existing key, so com_id ends up holding
                            // comid rather than the comcode set above, and mtrcode is written
                            // again with the same value.
                            jsonObject.put("com_id", qrGoodMap.get("comid"))
                            jsonObject.put("mtrcode", qrGoodMap.get("mtrcode"))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        OkHttpUtilsDo.getInstance().doPost(this@WebActivity, "", jsonObject.toString(), object : OkHttpUtilsDo.CallBack {
                            override fun onSuccess(msg: String) {
                                // On success the product_id from the link's map is handed to
                                // QRShoppingActivity.
                                if (msg.contains(PublicData.SUCCESS)) {
                                    val intent = Intent(this@WebActivity, QRShoppingActivity::class.java)
                                    intent.putExtra("Product_id", qrGoodMap.get("product_id"))
                                    startActivity(intent)
                                } else {
                                    ToastMessage("", "加入闪购失败，请重试")
                                }
                            }

                            override fun onFailure(msg: String) {}
                        })
                    }
                }
                // Returning true keeps the WebView on the current page for every fresh link,
                // whichever branch ran.
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Log.e("开始加载网页","")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Log.e("网页加载已完成","")
            }
        })

    }

    override fun onClick(v: View) {

    }


    /**
     * A link's data as a map of strings, so a numeric id arrives as text; null when it is not a
     * JSON object.
     */
    private fun linkData(json: String): Map<String, String>? =
        try { Gson().fromJson<Map<String, String>>(json, object : TypeToken<Map<String, String>>() {}.type) } catch (e: JsonSyntaxException) { null }

    /**
     * back() returns PublicData.USER_LOCATION_STREET as it stands at the moment the page calls it.
     */
    inner class webViewJsInteration {
        @JavascriptInterface
        fun back(): String {
            return PublicData.USER_LOCATION_STREET
        }
    }
    /**
     * Posts the same body as the addCart link branch but checks PublicData.SUCCESS and then asks
     * MainActivity.instance to refresh its cart count; it makes no login check.
     */
    private fun addCart(goodId: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("route", "cart_op")
            jsonObject.put("method", "add")
            jsonObject.put("product_id",goodId)
            jsonObject.put("store_id","")
            jsonObject.put("user_id", sharedPreferences.getString("user_id", ""))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        OkHttpUtilsDo.getInstance().doPost(this@WebActivity, "", jsonObject.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(msg: String) {
                if (msg.contains(PublicData.SUCCESS)) {
                    ToastMessage("", "添加购物车成功")
                    MainActivity.instance.getCartNum()
                } else {
                    ToastMessage("", "添加购物车失败")
                }
            }

            override fun onFailure(msg: String) {}
        })
    }

    /**
     * store() returns PublicData.Store_Id as it stands when called.
     */
    inner class webViewJsStoreInteration {
        @JavascriptInterface
        fun store(): String {
            return PublicData.Store_Id
        }
    }
    inner class webViewJsLoginInteration {
        @JavascriptInterface
        fun jsLogin(): String {
            // With a stored user_id the page gets it back. Otherwise it shows a toast, opens
            // LoginActivity marked "UserNotLoggedIn" and returns an empty string at once, so the
            // page has to call again after logging in.
            return if (sharedPreferences.getString("user_id", "") != null && sharedPreferences.getString("user_id", "") != "") {
                sharedPreferences.getString("user_id", "")!!
            } else {
                ToastMessage("", "请先登陆")
                val intent = Intent(this@WebActivity, LoginActivity::class.java)
                intent.putExtra("LoginFrom", "UserNotLoggedIn")
                startActivity(intent)
                ""
            }
        }
    }
    internal fun unLogin() {
        // A null or empty user_id shows the login prompt and opens LoginActivity; a logged-in user
        // passes through with no effect.
        if (sharedPreferences.getString("user_id", "") == null || sharedPreferences.getString("user_id", "") == "") {
            ToastMessage("", "请先登陆")
            val intent = Intent(this@WebActivity, LoginActivity::class.java)
            intent.putExtra("LoginFrom", "UserNotLoggedIn")
            startActivity(intent)
            return
        }
    }
}
