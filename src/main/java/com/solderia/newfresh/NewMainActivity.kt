/*
 * Runs the app's main screen, where home, category, cart and user sections are four sibling
 * layouts in one content view and showLayout shows one of them. Startup goes onCreate →
 * getLocation → mLocationListener → getStoreInfo, and only when the store list arrives are the
 * listeners wired (initView), the cart badge loaded (initData) and a section shown, picked from
 * INTENT_VALUE. Each section's init method starts its own network requests and renders the results
 * through nested BaseQuickAdapter subclasses or through callback classes that receive this
 * activity. Shared state includes PublicData's store id and street, the user_id in the
 * fresh_user_data preferences, the reshaped cart model that the selection handlers and choseGoods
 * read and change, and the loading dialog that most callbacks dismiss. A startup update check can
 * download an APK on a background thread, which hands installation back to the main thread through
 * mHandler.
 */
package com.solderia.newfresh

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.annotation.RequiresApi
import android.util.Log
import android.util.SparseBooleanArray
import android.widget.ImageView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.activity.BaseActivity
import com.solderia.newfresh.adapter.RvAdapter
import com.solderia.newfresh.bean.AllStoresBean
import com.solderia.newfresh.bean.Banner_Bean
import com.solderia.newfresh.bean.CartAnalysisDataBean
import com.solderia.newfresh.bean.CouponBean
import com.solderia.newfresh.bean.GoodsList_Bean
import com.solderia.newfresh.bean.HomePageActivityBean
import com.solderia.newfresh.bean.HomeSpikeBean
import com.solderia.newfresh.bean.NewCartBean
import com.solderia.newfresh.bean.TypeFragment_Type_Bean
import com.solderia.newfresh.bean.UserInfo_Bean
import com.solderia.newfresh.service.FreshIntentService
import com.solderia.newfresh.service.FreshPushService
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.utils.StatusBarUtils
import com.solderia.newfresh.view.FreshLoading
import com.igexin.sdk.PushManager
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.utils.FileUtils
import com.solderia.newfresh.view.TitleView
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import pl.droidsonroids.gif.GifImageView
import java.io.File
import com.solderia.newfresh.utils.FloatCalculator
import com.solderia.newfresh.activity.ChoseAddressActivity
import com.solderia.newfresh.activity.CouponActivity
import com.solderia.newfresh.activity.DeliveryAreaActivity
import com.solderia.newfresh.activity.FeedBackActivity
import com.solderia.newfresh.activity.GetCouponActivity
import com.solderia.newfresh.activity.NewMyAddressActivity
import com.solderia.newfresh.activity.OrderConfirmActivity
import com.solderia.newfresh.activity.OpenVIPActivity
import com.solderia.newfresh.activity.OrderActivity
import com.solderia.newfresh.activity.OrderTypeActivity
import com.solderia.newfresh.activity.SearchActivity
import com.solderia.newfresh.activity.SettingActivity
import com.solderia.newfresh.activity.StoreMapActivity
import com.solderia.newfresh.activity.UserInfoActivity
import com.solderia.newfresh.activity.WebActivity
import com.solderia.newfresh.activity.selleractivity.SellerMainActivity
import com.solderia.newfresh.activity.zxing.activity.CaptureActivity
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import com.solderia.newfresh.activity.NewGoodsDetailActivity
import com.solderia.newfresh.utils.PicassoImageLoader
import com.solderia.newfresh.view.RecyclerScrollView
import com.youth.banner.Banner
import com.solderia.newfresh.activity.LoginActivity
import com.solderia.newfresh.bean.Done_Bean
import android.support.v7.widget.LinearLayoutManager
import com.solderia.newfresh.utils.PublicFun
import com.solderia.newfresh.view.NullDataView
import com.solderia.newfresh.bean.UserFragmentIntegralBean
import com.solderia.newfresh.bean.UserFragmentTotalBean
import com.solderia.newfresh.view.CircleImageView
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import android.app.Activity
import android.app.Dialog
import android.content.pm.PackageManager
import android.graphics.Paint
import android.graphics.Rect
import android.os.Environment
import android.provider.Settings
import android.support.v4.content.FileProvider
import android.view.LayoutInflater
import com.solderia.newfresh.bean.AppUpdateBean
import com.solderia.newfresh.utils.QRencryptionUtils
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import android.support.constraint.ConstraintLayout
import android.webkit.JavascriptInterface


class NewMainActivity : BaseActivity() {
    /**
     * Replaced by a new client on every getLocation call, and mLocationListener is attached to
     * each one, so each rerun of getLocation ends in a new getStoreInfo.
     */
    var mLocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null
    /**
     * Page of the category goods list. The category refresh listener moves it back by one, never
     * below 1, and load-more moves it forward, both before getGoodList is called.
     */
    var page = 1

    /**
     * Both branches end in getStoreInfo, so the rest of screen setup, and the dismissal of the
     * startup loading dialog, depend on this callback firing at least once.
     */
    var mLocationListener: AMapLocationListener = object : AMapLocationListener {
        @RequiresApi(api = Build.VERSION_CODES.N)
        override fun onLocationChanged(aMapLocation: AMapLocation) {
            // errorCode 0 is the success case. The fix's longitude and latitude go to getStoreInfo
            // as decimal text, e.g. 113.26 and 23.13 become "113.26" and "23.13".
            if (aMapLocation.errorCode == 0) {
                Log.e("获取当前定位结果来源", aMapLocation.locationType.toString())
                Log.e("获取纬度", aMapLocation.latitude.toString())
                Log.e("获取经度", aMapLocation.longitude.toString())
                val longitude = aMapLocation.longitude.toString()
                val latitude = aMapLocation.latitude.toString()
                getStoreInfo(longitude, latitude)
                Log.e("获取精度信息", aMapLocation.accuracy.toString())
                Log.e("地址", aMapLocation.address)
                Log.e("国家信息", aMapLocation.country)
                Log.e("省信息", aMapLocation.province)
                Log.e("城市信息", aMapLocation.city)
                Log.e("城区信息", aMapLocation.district)
                Log.e("街道信息", aMapLocation.street)
                // The street is kept in PublicData because the home and category headers, the
                // H5Share record and the JavaScript bridge all read it from there rather than from
                // the fix.
                PublicData.USER_LOCATION_STREET = aMapLocation.street
                Log.e("街道门牌号信息", aMapLocation.streetNum)
                Log.e("城市编码", aMapLocation.cityCode)
                Log.e("地区编码", aMapLocation.adCode)
                Log.e("获取当前定位点的AOI信息", aMapLocation.aoiName)
                Log.e("获取当前室内定位的建筑物Id", aMapLocation.buildingId)
                Log.e("获取当前室内定位的楼层", aMapLocation.floor)
                Log.e("获取GPS的当前状态", aMapLocation.gpsAccuracyStatus.toString())
                val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val date = Date(aMapLocation.time)
                df.format(date)
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.errorCode + ", errInfo:"
                        + aMapLocation.errorInfo)
                Log.e("获取定位错误详情", aMapLocation.locationDetail)
                // A failed fix still requests the store list, with both coordinates "0.0000", so
                // startup goes on to build the screen instead of stalling behind the loading
                // dialog.
                getStoreInfo("0.0000", "0.0000")
            }
        }
    }
    /**
     * Holds the user_id that every user-specific request sends. A missing or empty id is treated
     * as logged out by initCart, initUser, unLogin and the JavaScript login bridge.
     */
    var sharedPreferences: SharedPreferences? = null
    private var mAllStoresBeans: List<AllStoresBean.ItemsBean>? = null
    private var mAllStoresBean: AllStoresBean? = null
    /**
     * store_id of the last cart store whose storeChoseState is true in choseGoods, sent as the
     * store_id extra when settling. Starts empty and keeps its old value when no store is chosen.
     */
    private var choseStoreId = ""
    var HomeType = ""
    var mHomePageActivityBean = HomePageActivityBean::class.java
    var mHomePageActivityBeans: List<HomePageActivityBean.ItemsBean> = ArrayList()
    private val images = ArrayList<String>()
    private var bannerbeans: List<Banner_Bean.ItemsBean> = ArrayList()
    /**
     * Page of the home goods list. initHome resets it to 1 and the home load-more listener
     * increases it before asking for the next page.
     */
    var mHomeGoodListPage: Int = 1;
    var mHomePageShowTypeAdapter: HomePageShowTypeAdapter? = null
    var mHomePageShowTypeVAdapter: HomePageShowTypeVAdapter? = null
    /**
     * Position of the highlighted entry in each home type list, -1 for none. Because no adapter
     * position is -1, the first highlight call after a reset always takes effect.
     */
    private var mHomeShowLastCheckedPosition: Int = -1;
    private var mHomeShowLastCheckedVPosition: Int = -1;

    var mHomePageGoodListAdapter: HomePageGoodListAdapter? = null
    var mHomePageGoodsListBean: GoodsList_Bean? = null
    var mHomePageGoodsListBeans: List<GoodsList_Bean.ItemsBean>? = null
    var tmpJo = JSONObject()
    var tmpJa = JSONArray()
    /**
     * Handled in onActivityResult, where a RESULT_OK for this code reruns getLocation and so
     * rebuilds the screen from a new store list.
     */
    val REQUEST_CODE_ALL = 1000
    private var bannerbean: Banner_Bean? = null
    /**
     * Category code of the home goods list. Home load-more passes it with !!, so it must be set
     * before the user pulls to load more.
     */
    var mHomeGoodsListChoseType: String? = null
    /**
     * Request codes double as section selectors: a launch records one in INTENT_VALUE, and
     * getStoreInfo and onActivityResult map it back to home (1001), category (1002), cart (1003)
     * or user (1004).
     */
    val REQUEST_CODE_INDEX = 1001
    val REQUEST_CODE_TYPE = 1002
    val REQUEST_CODE_CART = 1003
    val REQUEST_CODE_USER = 1004
    /**
     * Section that launched the last child screen, 0 until the first launch. getStoreInfo reopens
     * that section; 0 or any other value falls back to home, e.g. 1004 after the settings screen
     * reopens the user section.
     */
    var INTENT_VALUE = 0

    var tfTypeAdapter: TFTypeAdapter? = null
    var goodsListAdapter: GoodsListAdapter? = null
    var goodslistBean: GoodsList_Bean? = null
    var goodslistBeans: List<GoodsList_Bean.ItemsBean>? = null
    private var mCartBean: NewCartBean? = null
    private var mCartBeans: List<NewCartBean.ItemsBeanX>? = null
    private var mCartComboBeans: List<NewCartBean.ItemsBeanX.ItemsBean>? = null
    private var mCartSelfrunBeans: List<NewCartBean.ItemsBeanX.ItemsSelfrunBean>? = null


    var mNewCartBean: NewCartBean? = null
    var mNewCartBeanItems: List<NewCartBean.ItemsBeanX.ItemsSelfrunBean>? = null
    var mNewCartBeanStoreItems: List<NewCartBean.ItemsBeanX>? = null
    var mNewCartBeanItemLists: List<NewCartBean.ItemsBeanX.ItemsBean.ProductComcodeItemsBean>? = null
    var mNewCartBeanSelf: List<NewCartBean.ItemsBeanX.ItemsSelfrunBean>? = null
    var mCartJsonArray: JSONArray? = null
    var mCartJSONArray: JSONArray? = null
    var mStoreJSONArray: JSONArray? = null
    var mStoreJSONObject: JSONObject? = null
    var mItemJa: JSONArray? = null
    /**
     * Reshaped cart produced by getCartData. The selection handlers change its choseState and
     * storeChoseState flags in place and choseGoods reads those flags to build the payload.
     */
    var mCartAnalysisDataBean: CartAnalysisDataBean? = null
    var mCartAnalysisDataBeans: List<CartAnalysisDataBean.ItemsBeanX>? = null
    /**
     * JSON object holding the cart's discount entries under the key cartItemAnalysis, rebuilt on
     * each getCartData and sent as the cartItem extra when settling.
     */
    var mCartAnalysisItemCart: JSONObject? = null
    var mCartItemCarts: List<NewCartBean.ItemsCart>? = null
    var mCouponBean: CouponBean? = null
    var mCouponBeans: List<CouponBean.ItemsBean>? = null


    var homePageAddTypeBean: TypeFragment_Type_Bean? = null
    private var homePageAddTypeListBean: List<TypeFragment_Type_Bean.ItemsBean>? = null
    var homePageTopTypeBean: TypeFragment_Type_Bean? = null
    var homePageTopTypeListBean: List<TypeFragment_Type_Bean.ItemsBean>? = null
    var homePageTypeBean: TypeFragment_Type_Bean? = null
    var homePageTypeListBean: List<TypeFragment_Type_Bean.ItemsBean>? = null
    var homePageGoodsListBean: GoodsList_Bean? = null
    var homePageGoodsListBeans: List<GoodsList_Bean.ItemsBean>? = null

    var freshLoading: FreshLoading? = null
    var instance: NewMainActivity? = null
    private var homePageChoisePos: String? = null

    var mRvAdapter: RvAdapter? = null
    private var downloadProgress = 0
    private var userInfoBean: UserInfo_Bean? = null
    private var cancelFlag: Boolean = false
    private var haveInstallPermission: Boolean = false
    /**
     * Recomputed on each access as the folder updateAPK in the app-specific external files
     * directory, which from API 19 on needs no storage permission to write.
     */
    private val savePath: File get() = File(getExternalFilesDir(null), "updateAPK")
    private val saveFileName = "freshApp.apk"
    /**
     * What codes the download thread posts to mHandler: progress after each read, completion, and
     * failure from the exception handler.
     */
    private val DOWNLOADING = 1
    private val DOWNLOADED = 2
    private val DOWNLOAD_FAILED = 3

    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                DOWNLOADING -> {
                }
                DOWNLOADED -> {
                    //安装
                    installAPK()
                }
                DOWNLOAD_FAILED -> {
                    ToastMessage("", "下载失败！")
                    freshLoading!!.dismiss()
                }
            }
        }
    }

    /**
     * Sum of the chosen cart entries' prices, restarted at zero by every choseGoods call and shown
     * in the cart footer.
     */
    private var allPrice: Float? = null


    /**
     * Order matters here: preferences and the loading dialog exist before getLocation because the
     * location and store callbacks read user_id and dismiss the dialog. updateCheck runs alongside
     * and touches the dialog only if a later download fails.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The push SDK is started with this app's push service and intent service classes before
        // any view is set up.
        PushManager.getInstance().initialize(BaseApplication.getContext(), FreshPushService::class.java)
        PushManager.getInstance().registerPushIntentService(BaseApplication.getContext(), FreshIntentService::class.java)
        setContentView(R.layout.activity_new_main)
        // The window draws under a transparent status bar, which is why initHome, initType and
        // initCart later push their headers down by getStatusBarHeight.
        setStatusBarFullTransparent()
        setFitSystemWindow(false)

        StatusBarUtils.with(this).init()

        instance = this
        updateCheck()
        sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        freshLoading = FreshLoading(this)
        // The dialog stays up until getStoreInfo or one of its failure paths dismisses it.
        freshLoading!!.showDialog()

        getLocation()


    }




    /**
     * Renders a type entry as its icon, loaded by Picasso and fitted to the view, plus its name.
     */
    class HomePageTypeAdpter(layoutResId: Int) :
        BaseQuickAdapter<TypeFragment_Type_Bean.ItemsBean, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: TypeFragment_Type_Bean.ItemsBean) {
            Picasso.with(mContext).load(item.icon).fit()
                    .into(helper.getView(R.id.homePageTypeItemIv) as ImageView)
            helper.setText(R.id.homePageTypeItemTv, item.name)
        }
    }

    var mHomePageTypeAdpter: HomePageTypeAdpter? = null

    var mHomeSpikeAdapter: HomeSpikeAdapter? = null
    var mHomeSpikeBeans: List<HomeSpikeBean.ItemsBeanX>? = null
    var mHomeSpikeBean: HomeSpikeBean? = null

    /**
     * Category code used by the category list's refresh and load-more; getGoodList applies !! to
     * it, so it must be set before either fires.
     */
    internal var choisePos: String? = null
    var phoneNumber: String? = null

    var typefragmentTypeBean: TypeFragment_Type_Bean? = null
    var typefragmentTypeListBean: List<TypeFragment_Type_Bean.ItemsBean>? = null

    var choseJo: JSONObject? = null

    private var mLastCheckedPosition = -1

    /**
     * Highlight flags by adapter position for the category list and the two home type lists. A
     * SparseBooleanArray reads false for an absent key, so only positions set true are
     * highlighted.
     */
    var mBooleanArray: SparseBooleanArray? = null
    var mHomeShowBooleanArray: SparseBooleanArray? = null
    var mHomeShowBooleanVArray: SparseBooleanArray? = null

    companion object {
        private const val Design_Height = 111
        private const val Design_Width = 36
        private const val Width_To_Height_Ratio = 0.32432432432432434
    }

    /**
     * Asks for the store list near the given coordinates and, on success, makes the first store
     * current and builds the whole screen. The response must hold at least one store, since index
     * 0 is read without a check. Every location fix ends here, so rerunning getLocation is also
     * how the screen is rebuilt.
     */
    private fun getStoreInfo(longitudeString: String, latitudeString: String){

        val jsonObject = JSONObject()
        jsonObject.put("route","store")
        jsonObject.put("method","list")
        jsonObject.put("tz","1")
        jsonObject.put("longitude",longitudeString)
        jsonObject.put("latitude",latitudeString)

        OkHttpUtilsDo.getInstance().doPost(this@NewMainActivity, "", jsonObject.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(msg: String) {
                Log.e("获取门店列表", msg)

                // Success is decided by searching the raw response text for success before any
                // parsing takes place.
                if (msg.contains("success")) {
                    val gson = Gson()
                    mAllStoresBean = gson.fromJson(msg, AllStoresBean::class.java)

                    mAllStoresBeans = mAllStoresBean!!.items

                    // The first store in response order becomes current; its id scopes every goods
                    // and add-to-cart request through PublicData.Store_Id, and its tel is stored
                    // alongside.
                    PublicData.Store_Id = mAllStoresBeans!![0].store_id
                    PublicData.Store_Phone = mAllStoresBeans!![0].tel

                    // FileUtils.deletefile is called for freshH5Share before a new record is
                    // written.
                    FileUtils.deletefile("freshH5Share")

                    val dirFile = File("/sdcard/fresh/")

                    // The record is a JSON object of address, store_id and user_id, written as
                    // H5Share under /sdcard/fresh, so it follows the latest store and stored user
                    // id on each run.
                    val userIdJson = JSONObject()
                    userIdJson.put("address",PublicData.USER_LOCATION_STREET)
                    userIdJson.put("store_id",PublicData.Store_Id)
                    userIdJson.put("user_id",sharedPreferences!!.getString("user_id",""))

                    FileUtils.writeTxtToFile(userIdJson.toString(),dirFile.path,"H5Share")

                    Log.e("获取创建的文件数据：",FileUtils.getFileContent(dirFile))

                    // initView runs first so every click and refresh listener is in place before a
                    // section is shown and its data starts loading.
                    initView()
                    initData()

                    // Example: INTENT_VALUE 1002, set when the category address picker was opened,
                    // reopens the category section; the initial 0 falls to the last branch and
                    // shows home.
                    if (INTENT_VALUE == REQUEST_CODE_INDEX){
                        showLayout(true, false, false, false)
                    }else if (INTENT_VALUE == REQUEST_CODE_TYPE){
                        showLayout(false, true, false, false)
                    }else if (INTENT_VALUE == REQUEST_CODE_CART){
                        showLayout(false, false, true, false)
                    }else if (INTENT_VALUE == REQUEST_CODE_USER){
                        showLayout(false, false, false, true)
                    }else{
                        showLayout(true, false, false, false)
                    }

                    // The loading dialog is dismissed after the views are set up, and on the
                    // failure paths below.
                    freshLoading!!.dismiss()

                }else {
                    // A response without success leaves the sections unbuilt; the toast asks the
                    // user to check location and network.
                    freshLoading!!.dismiss()
                    ToastMessage("", "无法获取到您的位置信息，请检查您的设备定位状态和网络后重试")
                }
            }

            // A network failure only dismisses the dialog; nothing retries the request.
            override fun onFailure(msg: String?) {
                freshLoading!!.dismiss()
            }
        })

    }

    /**
     * Makes a new client, attaches mLocationListener and starts locating. startLocation runs with
     * option, which only sets the SignIn purpose; mLocationOption (high accuracy, single fix,
     * latest fix, address, mock locations allowed, 20000 ms timeout, no cache) is applied to the
     * client after startLocation.
     */
    private fun getLocation(){

        //初始化定位

        mLocationClient = AMapLocationClient(applicationContext)

        //设置定位回调监听
        mLocationClient!!.setLocationListener(mLocationListener)

        //初始化AMapLocationClientOption对象

        mLocationOption = AMapLocationClientOption()

        //设置定位场景
        val option = AMapLocationClientOption()
        // 定位场景
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn)

        if(null != mLocationClient){
            mLocationClient!!.setLocationOption(option)
            //先停止再启动定位
            mLocationClient!!.stopLocation()
            mLocationClient!!.startLocation()
        }

        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。

        mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)

        //设置是否只定位一次

        mLocationOption!!.setOnceLocation(true)

        //设置单次定位时获取最新的定位结果

        mLocationOption!!.setOnceLocationLatest(true)

        //设置需要返回地址信息

        mLocationOption!!.setNeedAddress(true)

        //设置是否允许模拟位置

        mLocationOption!!.setMockEnable(true)

        //单位是毫秒
        mLocationOption!!.setHttpTimeOut(20000)

        //关闭缓存机制
        mLocationOption!!.setLocationCacheEnable(false)

        //给定位客户端对象设置定位参数
        mLocationClient!!.setLocationOption(mLocationOption)

    }

    /**
     * 获取购物车数量
     */
    fun getCartNum(){
        // Counts cart entries, not quantities: each element of a store's items and items_selfrun
        // adds one. Example: stores with 3 + 1 and 0 + 2 entries give 6, and a count of 150 is
        // shown as 99.
        var mGoodsCartCount = 0

        // f004Result is the request whose response getCartData also parses as NewCartBean; on
        // failure the badge keeps whatever it showed before.
        FreshProxy.f004Result(this@NewMainActivity, "", sharedPreferences!!.getString("user_id","")!!, object : FreshProxy.NetworkRequestCallBack{
            override fun onFailure(msg: String) {

            }

            override fun onSuccess(msg: String) {
                val gson = Gson()

                if (msg.contains("success")) {
                    mCartBean = gson.fromJson(msg, NewCartBean::class.java)

                    // This message means the cart is empty. The badge is hidden.
                    if (mCartBean!!.msg.equals("购物车暂无商品")){
                        findViewById<RelativeLayout>(R.id.newMainGoodsCount).visibility = View.GONE
                        findViewById<TextView>(R.id.newMainGoodsCountText).visibility = View.GONE
                    }else{
                        mCartBeans = mCartBean!!.items

                        for (i in mCartBeans!!.indices) {
                            // Both lists are read with !!, so every store in the response must
                            // carry items and items_selfrun, even when empty.
                            for (j in mCartBeans!![i].items!!.indices) {
                                mGoodsCartCount++
                            }
                            for (y in mCartBeans!![i].items_selfrun!!.indices) {
                                mGoodsCartCount++
                            }
                        }

                        if (mGoodsCartCount == 0){
                            findViewById<RelativeLayout>(R.id.newMainGoodsCount).visibility = View.GONE
                            findViewById<TextView>(R.id.newMainGoodsCountText).visibility = View.GONE
                        }else{
                            findViewById<RelativeLayout>(R.id.newMainGoodsCount).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.newMainGoodsCountText).visibility = View.VISIBLE
                            if (mGoodsCartCount > 99){
                                findViewById<TextView>(R.id.newMainGoodsCountText).text = "99"
                            }else{
                                findViewById<TextView>(R.id.newMainGoodsCountText).text = mGoodsCartCount.toString()
                            }
                        }

                    }

                }
            }

        })
    }

    /**
     * Wires the listeners of all four sections at once, since their layouts live in one content
     * view. It runs after each successful getStoreInfo; setOnClickListener replaces the previous
     * listener, so repeated runs do not stack handlers.
     */
    override fun initView() {
        findViewById<RelativeLayout>(R.id.newMainHome).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.newMainType).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.newMainCart).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.newMainUser).setOnClickListener(this)

        //首页二期

        findViewById<TextView>(R.id.homePageTwoVersionLocationTv).text = PublicData.USER_LOCATION_STREET
        findViewById<GifImageView>(R.id.homePageTwoVersionNewPeopleGifView)

        findViewById<TextView>(R.id.homePageTwoVersionLocationTv).setOnClickListener(this)

        findViewById<TextView>(R.id.homePageTwoVersionTopTypeSelectStoreTv).setOnClickListener(this)

        findViewById<RelativeLayout>(R.id.homePageTwoVersionSearchRl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.homePageTwoVersionScanRl).setOnClickListener(this)

        findViewById<RelativeLayout>(R.id.homePageTwoVersionNewPeopleRl).setOnClickListener(this)

        findViewById<ImageView>(R.id.homePageTwoVersionActivityOne).setOnClickListener(this)
        findViewById<ImageView>(R.id.homePageTwoVersionActivityTwo).setOnClickListener(this)
        findViewById<ImageView>(R.id.homePageTwoVersionActivityThree).setOnClickListener(this)

        findViewById<RelativeLayout>(R.id.homePageTwoVersionTimeLimitedSecondkillMoreRl).setOnClickListener(this)

        // The home list has pull-to-refresh turned off and only loads more, which increases
        // mHomeGoodListPage and then fetches that page with the current category.
        findViewById<SmartRefreshLayout>(R.id.homePageTwoVersionSRrefreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.homePageTwoVersionSRrefreshLayout).setOnLoadMoreListener {
            mHomeGoodListPage++
            homePageShowGetGoodList(mHomeGoodsListChoseType!!)
        }

        // Read from string resources and dialed by both the customer-service entry and the seller
        // row.
        phoneNumber = getString(R.string.companyPhoneNumber)

        findViewById<RelativeLayout>(R.id.uf_user_info).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.userFragmentForThePayment).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.userFragmentToSendTheGoods).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.userFragmentForTheShipping).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.userFragmentToEvaluate).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.userFragmentAfterSales).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.userFragmentShippingAddress).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.delivery_ll).setOnClickListener(this)
        // A disabled view does not deliver clicks, so the handlers set on this row and on the
        // seller row below stay inactive until something enables them.
        findViewById<LinearLayout>(R.id.userFragmentOpenAShopAndPolite).isEnabled = false
        findViewById<LinearLayout>(R.id.userFragmentOpenAShopAndPolite).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.userFragmentGoSeller).isEnabled = false
        findViewById<RelativeLayout>(R.id.userFragmentGoSeller).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.userFragmentCoupon).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.userFragmentSettings).setOnClickListener(this)
        findViewById<TextView>(R.id.userFragmentAllOrder).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.userFragmentPrepaidPhoneCards).isEnabled = true
        findViewById<LinearLayout>(R.id.userFragmentPrepaidPhoneCards).setOnClickListener(this)

        findViewById<RelativeLayout>(R.id.userFragmentOpenVip).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.userFragmentCustomerService).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.userFragmentFeedback).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.userFragmentScan).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.userFragmentScanIconRl).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.userFragmentSellerLl).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // ACTION_DIAL only opens the dialer with the number filled in, without placing the
                // call, so no call permission is needed.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                startActivity(intent)
            }

        })

        findViewById<RelativeLayout>(R.id.cartGetCouponRl).setOnClickListener(this)
        findViewById<TitleView>(R.id.carFragmentTitle).setRTextView("删除", 14f, resources.getColor(R.color.black))

        // Taps on the title's right text (删除) go to DeleteCartClickListener, which is given this
        // activity.
        findViewById<TitleView>(R.id.carFragmentTitle).rRelativeOnclick(DeleteCartClickListener(this))

        findViewById<TextView>(R.id.tf_title_receiving_address_tv).text = PublicData.USER_LOCATION_STREET
        findViewById<RelativeLayout>(R.id.tf_title_receiving_address).setOnClickListener(this)

        findViewById<RelativeLayout>(R.id.typeFragmentSearch).setOnClickListener(this)

        // Refresh steps the category page back by one, clamped at 1, then reloads: page 3 becomes
        // 2, page 1 stays 1.
        findViewById<SmartRefreshLayout>(R.id.tfSRrefreshLayout).setOnRefreshListener {
            page = if (page > 1){
                page - 1
            }else{
                1
            }

            getGoodList(choisePos)
        }

        // Load-more increases the page first, so from page 1 the request asks for page 2.
        findViewById<SmartRefreshLayout>(R.id.tfSRrefreshLayout).setOnLoadMoreListener {
            page++
            getGoodList(choisePos)
        }

    }

    /**
     * Rebuilds the checkout payload and total from the current selection flags, then updates the
     * price and shipping tip. It runs after every selection change, restarting allPrice at 0 and
     * choseJo as a new object, and the settle button's listener is registered only at its end,
     * after choseJo is assigned.
     */
    private fun choseGoods() {
        allPrice = "0".toFloat()
        choseJo = JSONObject()
        val array = JSONArray()
        val size: Int = mCartAnalysisDataBeans!!.size
        for (i in 0 until size) {
            // Each chosen entry is copied field by field under the same keys, so the payload keeps
            // the layout getCartData produced.
            val size2: Int = mCartAnalysisDataBeans!![i].items.size
            for (j in 0 until size2) {
                // Items with comcode "99999" carry no sub items and are priced by sale_price * num
                if (mCartAnalysisDataBeans!![i].items[j].comcode == "99999") {
                    // getCartData fills sale_price and num for entries from a store's
                    // items_selfrun list. Example: sale_price "12.5" and num 2 add 25.0 to
                    // allPrice.
                    if (mCartAnalysisDataBeans!![i].items[j].choseState) {
                        val jo3 = JSONObject()
                        val ja3 = JSONArray()
                        jo3.put("brandimgurl", mCartAnalysisDataBeans!![i].items[j].brandimgurl)
                        jo3.put("comcode", mCartAnalysisDataBeans!![i].items[j].comcode)
                        jo3.put("comtitle", mCartAnalysisDataBeans!![i].items[j].comtitle)
                        jo3.put("cunit", mCartAnalysisDataBeans!![i].items[j].cunit)
                        jo3.put("description", mCartAnalysisDataBeans!![i].items[j].description)
                        jo3.put("dt_product_num", mCartAnalysisDataBeans!![i].items[j].dt_product_num)
                        jo3.put("edatetime", mCartAnalysisDataBeans!![i].items[j].edatetime)
                        jo3.put("img_url_banner", mCartAnalysisDataBeans!![i].items[j].img_url_banner)
                        jo3.put("img_url_detail", mCartAnalysisDataBeans!![i].items[j].img_url_detail)
                        jo3.put("img_url_title", mCartAnalysisDataBeans!![i].items[j].img_url_title)
                        jo3.put("market_price", mCartAnalysisDataBeans!![i].items[j].market_price)
                        jo3.put("marketprice", mCartAnalysisDataBeans!![i].items[j].marketprice)
                        jo3.put("mtrcode", mCartAnalysisDataBeans!![i].items[j].mtrcode)
                        jo3.put("name", mCartAnalysisDataBeans!![i].items[j].name)
                        jo3.put("num", mCartAnalysisDataBeans!![i].items[j].num)
                        jo3.put("product_comcode_items", ja3)
                        jo3.put("product_id", mCartAnalysisDataBeans!![i].items[j].product_id)
                        jo3.put("product_state", mCartAnalysisDataBeans!![i].items[j].product_state)
                        jo3.put("productnumber", mCartAnalysisDataBeans!![i].items[j].productnumber)
                        jo3.put("sale_price", mCartAnalysisDataBeans!![i].items[j].sale_price)
                        jo3.put("saleprice", mCartAnalysisDataBeans!![i].items[j].saleprice)
                        jo3.put("sdatetime", mCartAnalysisDataBeans!![i].items[j].sdatetime)
                        jo3.put("store_id", mCartAnalysisDataBeans!![i].items[j].store_id)
                        jo3.put("storeid", mCartAnalysisDataBeans!![i].items[j].storeid)
                        jo3.put("tcode", mCartAnalysisDataBeans!![i].items[j].tcode)
                        jo3.put("thumbnail_url", mCartAnalysisDataBeans!![i].items[j].thumbnail_url)
                        jo3.put("unit_description", mCartAnalysisDataBeans!![i].items[j].unit_description)
                        jo3.put("user_id", mCartAnalysisDataBeans!![i].items[j].user_id)
                        jo3.put("wname", mCartAnalysisDataBeans!![i].items[j].wname)
                        jo3.put("wnumber", mCartAnalysisDataBeans!![i].items[j].wnumber)
                        array.put(jo3)
                        allPrice = FloatCalculator.add(
                            allPrice!!,
                            FloatCalculator.multiply(
                                mCartAnalysisDataBeans!![i].items[j].sale_price.toFloat(),
                                mCartAnalysisDataBeans!![i].items[j].num
                            )
                        )
                    }
                } else if (mCartAnalysisDataBeans!![i].items[j].choseState) {
                    // Other chosen entries are priced by saleprice times productnumber, the pair
                    // getCartData fills for entries from a store's items list, e.g. saleprice "30"
                    // and productnumber "1" add 30.0.
                    val jo9 = JSONObject()
                    val ja9 = JSONArray()
                    jo9.put("brandimgurl", mCartAnalysisDataBeans!![i].items[j].brandimgurl)
                    jo9.put("comcode", mCartAnalysisDataBeans!![i].items[j].comcode)
                    jo9.put("comtitle", mCartAnalysisDataBeans!![i].items[j].comtitle)
                    jo9.put("cunit", mCartAnalysisDataBeans!![i].items[j].cunit)
                    jo9.put("description", mCartAnalysisDataBeans!![i].items[j].description)
                    jo9.put("dt_product_num", mCartAnalysisDataBeans!![i].items[j].dt_product_num)
                    jo9.put("edatetime", mCartAnalysisDataBeans!![i].items[j].edatetime)
                    jo9.put("img_url_banner", mCartAnalysisDataBeans!![i].items[j].img_url_banner)
                    jo9.put("img_url_detail", mCartAnalysisDataBeans!![i].items[j].img_url_detail)
                    jo9.put("img_url_title", mCartAnalysisDataBeans!![i].items[j].img_url_title)
                    jo9.put("market_price", mCartAnalysisDataBeans!![i].items[j].market_price)
                    jo9.put("marketprice", mCartAnalysisDataBeans!![i].items[j].marketprice)
                    jo9.put("mtrcode", mCartAnalysisDataBeans!![i].items[j].mtrcode)
                    jo9.put("name", mCartAnalysisDataBeans!![i].items[j].name)
                    jo9.put("num", mCartAnalysisDataBeans!![i].items[j].num)
                    val size3: Int = mCartAnalysisDataBeans!![i].items[j].product_comcode_items.size
                    // Sub items are copied with their own ten-key set into this entry's array; an
                    // entry without sub items gets an empty array.
                    for (k in 0 until size3) {
                        val jo15 = JSONObject()
                        jo15.put(
                            "brandimgurl",
                            mCartAnalysisDataBeans!![i].items[j].product_comcode_items[k].brandimgurl
                        )
                        jo15.put("comcode", mCartAnalysisDataBeans!![i].items[j].product_comcode_items[k].comcode)
                        jo15.put("comtitle", mCartAnalysisDataBeans!![i].items[j].product_comcode_items[k].comtitle)
                        jo15.put("cunit", mCartAnalysisDataBeans!![i].items[j].product_comcode_items[k].cunit)
                        jo15.put(
                            "description",
                            mCartAnalysisDataBeans!![i].items[j].product_comcode_items[k].description
                        )
                        jo15.put(
                            "marketprice",
                            mCartAnalysisDataBeans!![i].items[j].product_comcode_items[k].marketprice
                        )
                        jo15.put(
                            "productid",
                            mCartAnalysisDataBeans!![i].items[j].product_comcode_items[k].productid
                        )
                        jo15.put(
                            "productnumber",
                            mCartAnalysisDataBeans!![i].items[j].product_comcode_items[k].productnumber
                        )
                        jo15.put(
                            "saleprice",
                            mCartAnalysisDataBeans!![i].items[j].product_comcode_items[k].saleprice
                        )
                        jo15.put(
                            "storeid",
                            mCartAnalysisDataBeans!![i].items[j].product_comcode_items[k].storeid
                        )
                        ja9.put(jo15)
                    }
                    jo9.put("product_comcode_items", ja9)
                    jo9.put("product_id", mCartAnalysisDataBeans!![i].items[j].product_id)
                    jo9.put("product_state", mCartAnalysisDataBeans!![i].items[j].product_state)
                    jo9.put("productnumber", mCartAnalysisDataBeans!![i].items[j].productnumber)
                    jo9.put("sale_price", mCartAnalysisDataBeans!![i].items[j].sale_price)
                    jo9.put("saleprice", mCartAnalysisDataBeans!![i].items[j].saleprice)
                    jo9.put("sdatetime", mCartAnalysisDataBeans!![i].items[j].sdatetime)
                    jo9.put("store_id", mCartAnalysisDataBeans!![i].items[j].store_id)
                    jo9.put("storeid", mCartAnalysisDataBeans!![i].items[j].storeid)
                    jo9.put("tcode", mCartAnalysisDataBeans!![i].items[j].tcode)
                    jo9.put("thumbnail_url", mCartAnalysisDataBeans!![i].items[j].thumbnail_url)
                    jo9.put("unit_description", mCartAnalysisDataBeans!![i].items[j].unit_description)
                    jo9.put("user_id", mCartAnalysisDataBeans!![i].items[j].user_id)
                    jo9.put("wname", mCartAnalysisDataBeans!![i].items[j].wname)
                    jo9.put("wnumber", mCartAnalysisDataBeans!![i].items[j].wnumber)
                    array.put(jo9)
                    allPrice = FloatCalculator.add(
                        allPrice!!,
                        FloatCalculator.multiply(
                            mCartAnalysisDataBeans!![i].items[j].saleprice.toFloat(),
                            mCartAnalysisDataBeans!![i].items[j].productnumber.toFloat()
                        )
                    )
                }
            }
            // When several stores are chosen, the last one in list order wins.
            if (mCartAnalysisDataBeans!![i].storeChoseState) {
                choseStoreId = mCartAnalysisDataBeans!![i].store_id
            }
        }
        // The payload is one object whose choicedata array holds the chosen entries, sent as the
        // carData extra on settle.
        choseJo!!.put("choicedata", array)
        findViewById<TextView>(R.id.carFragmenttAllGoodsPrice).text = allPrice.toString()
        // toInt truncates before the comparison, so 49.9 becomes 49 and still gets the first text
        // with the difference from FloatCalculator.subtract(50.0, 49.9) inserted; 50.0 or more
        // gets the fixed second text.
        if (allPrice!!.toInt() < 50) {
            findViewById<TextView>(R.id.packageMailTipTv).text =
                "\u6ee150\u5305\u90ae\uff0c\u8fd8\u5dee" + FloatCalculator.subtract("50.0".toFloat(), allPrice!!) + "\u5305\u90ae"
        } else {
            findViewById<TextView>(R.id.packageMailTipTv).text = "\u8ba2\u5355\u5df2\u6ee150\uff0c\u53ef\u4eab\u53d7\u5305\u90ae"
        }
        findViewById<RelativeLayout>(R.id.carFragmenttSettleAccounts).setOnClickListener(this)
    }

    /**
     * Called by getStoreInfo right after initView; refreshes the cart badge and dismisses the
     * loading dialog.
     */
    override fun initData() {
        getCartNum()
        freshLoading!!.dismiss()
    }

    /**
     * Handles every click registered with this activity. Screens opened for a result also set
     * INTENT_VALUE to their section's code, so onActivityResult and any later getStoreInfo come
     * back to that section; plain startActivity launches leave it unchanged.
     */
    override fun onClick(view: View) {
        when (view.id) {
            //首页
            R.id.newMainHome -> {
                showLayout(true, false, false, false)
            }

            //分类
            R.id.newMainType -> {
                showLayout(false, true, false, false)
            }

            //购物车
            R.id.newMainCart -> {
                showLayout(false, false, true, false)
            }

            //个人中心
            R.id.newMainUser -> {
                showLayout(false, false, false, true)
            }


            R.id.uf_user_info->{
                startActivityForResult(Intent(this, UserInfoActivity::class.java),REQUEST_CODE_USER)
                // INTENT_VALUE is assigned after the launch call, which is fine because
                // startActivityForResult returns before the child screen can finish.
                INTENT_VALUE = REQUEST_CODE_USER
            }

            //拼团
            R.id.homePageTwoVersionNewPeopleRl->{
                val intent = Intent(this, WebActivity::class.java)
                // The user id becomes the whole query string after ?, with no key name; with no
                // stored id the URL simply ends in ?.
                intent.putExtra("url", "https://shop.example/H5/html/newUser.html?"
                        + sharedPreferences!!.getString("user_id", "")
                )
                startActivityForResult(intent,REQUEST_CODE_INDEX)
                INTENT_VALUE = REQUEST_CODE_INDEX
            }

            //当日达
            R.id.homePageTwoVersionTimeLimitedSecondkillMoreRl->{
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("url", "https://shop.example/H5/html/flashSale.html?"
                        + sharedPreferences!!.getString("user_id", "")
                )
                startActivityForResult(intent,REQUEST_CODE_INDEX)
                INTENT_VALUE = REQUEST_CODE_INDEX
            }



            //优惠券
            R.id.userFragmentCoupon->{
                startActivityForResult(Intent(this, CouponActivity::class.java),REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }

            //收货地址
            R.id.userFragmentShippingAddress->{
                startActivityForResult(Intent(this, NewMyAddressActivity::class.java),REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }

            //我的爬文
            R.id.userFragmentPrepaidPhoneCards->{
                ToastMessage("","待开放")
            }

            //意见反馈
            R.id.userFragmentFeedback->{
                startActivityForResult(Intent(this, FeedBackActivity::class.java),REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }

            //设置
            R.id.userFragmentSettings->{
                startActivityForResult(Intent(this, SettingActivity::class.java),REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }

            //开通会员
            R.id.userFragmentOpenVip -> {
                startActivityForResult(Intent(this, OpenVIPActivity::class.java), REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }

            //配送范围
            R.id.delivery_ll->{
                startActivityForResult(Intent(this, DeliveryAreaActivity::class.java), REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }

            //商家版
            R.id.userFragmentGoSeller -> {
                startActivity(Intent(this@NewMainActivity, SellerMainActivity::class.java))
                // Opens the seller screen and finishes MainActivity.instance, not this activity.
                MainActivity.instance.finish()
            }

            //全部订单
            R.id.userFragmentAllOrder->{
                startActivityForResult(Intent(this@NewMainActivity, OrderActivity::class.java),REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }

            //待到店自提
            R.id.userFragmentToEvaluate->{
                val intent = Intent(this@NewMainActivity, OrderTypeActivity::class.java)
                // Each order-status entry opens the same list screen and differs only in the
                // OrderType extra taken from PublicData.
                intent.putExtra("OrderType",PublicData.ORDER_STATE_SELF)
                startActivityForResult(intent,REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }
            //待发货
            R.id.userFragmentToSendTheGoods->{
                val intent = Intent(this@NewMainActivity, OrderTypeActivity::class.java)
                intent.putExtra("OrderType",PublicData.ORDER_STATE_PAID)
                startActivityForResult(intent,REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }
            //配送中
            R.id.userFragmentForTheShipping->{
                val intent = Intent(this@NewMainActivity, OrderTypeActivity::class.java)
                intent.putExtra("OrderType",PublicData.ORDER_STATE_EXPRESS)
                startActivityForResult(intent,REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }
            //待付款
            R.id.userFragmentForThePayment -> {
                val intent = Intent(this@NewMainActivity, OrderTypeActivity::class.java)
                intent.putExtra("OrderType", PublicData.ORDER_STATE_UNPAID)
                startActivityForResult(intent, REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }
            //订单取消
            R.id.userFragmentAfterSales -> {
                val intent = Intent(this@NewMainActivity, OrderTypeActivity::class.java)
                intent.putExtra("OrderType", PublicData.ORDER_STATE_CANCEL)
                startActivityForResult(intent, REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }

            //联系我们
            R.id.userFragmentOpenAShopAndPolite -> {
                startActivity(Intent(this, StoreMapActivity::class.java))
            }

            //拨打热线电话
            R.id.userFragmentCustomerService -> {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }

            //首页搜索
            R.id.homePageTwoVersionSearchRl -> {
                startActivity(Intent(this, SearchActivity::class.java))
            }

            /**
             * 首页定位店铺
             */
            R.id.homePageTwoVersionLocationTv, R.id.homePageTwoVersionTopTypeSelectStoreTv -> {
                // Both location controls on the home header open the address chooser under the
                // home code, so its result reloads home.
                startActivityForResult(Intent(this, ChoseAddressActivity::class.java),REQUEST_CODE_INDEX)
                INTENT_VALUE = REQUEST_CODE_INDEX
            }

            /**
             * 首页扫码
             */
            R.id.homePageTwoVersionScanRl -> {
                startActivityForResult(Intent(this, CaptureActivity::class.java),REQUEST_CODE_INDEX)
                INTENT_VALUE = REQUEST_CODE_INDEX
            }

            /**
             * 优惠券
             */
            R.id.cartGetCouponRl -> {
                val intent = Intent(this, GetCouponActivity::class.java)
                intent.putExtra("joinType", "check")
                startActivity(intent)
            }


            /**
             * 首页搜索
             */
            R.id.typeFragmentSearch -> {
                startActivityForResult(Intent(this, SearchActivity::class.java),REQUEST_CODE_INDEX)
                INTENT_VALUE = REQUEST_CODE_INDEX
            }

            //分类定位
            R.id.tf_title_receiving_address -> {
                startActivityForResult(Intent(this,ChoseAddressActivity::class.java),REQUEST_CODE_TYPE)
                INTENT_VALUE = REQUEST_CODE_TYPE
            }


            //选优惠券
            R.id.carFragmenttSettleAccounts -> {
                // Sends the chosen entries (choseJo), the chosen store id and the discount entries
                // from getCartData. This launch leaves INTENT_VALUE alone, but its RESULT_OK
                // always reopens the cart.
                val intent = Intent(this, OrderConfirmActivity::class.java)
                intent.putExtra("from", "cart")
                intent.putExtra("carData", choseJo.toString())
                intent.putExtra("store_id", choseStoreId)
                intent.putExtra("cartItem", mCartAnalysisItemCart.toString())
                Log.e("获取传输ja",choseJo.toString())
                startActivityForResult(intent,REQUEST_CODE_CART)
            }

            /**
             * 个人中心扫码
             */
            R.id.userFragmentScanIconRl -> {
                // The scan row and its icon in the user section open the same scanner under the
                // user code, so a result returns to the user section.
                startActivityForResult(Intent(this,CaptureActivity::class.java),REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }

            R.id.userFragmentScan -> {
                startActivityForResult(Intent(this,CaptureActivity::class.java),REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }


        }
    }

    /**
     * Shows one of the four section layouts and highlights its tab; the first true flag wins, so
     * showLayout(true, true, false, false) shows home and all false changes nothing. Each branch
     * resets every tab through setSelected before highlighting one, then runs that section's init
     * method, so every switch reloads the section's data.
     */
    fun showLayout(isShowHome: Boolean, isShowType: Boolean,
                   isShowCart: Boolean, isShowUser: Boolean) {
        if (isShowHome) {
            setSelected()
            findViewById<ImageView>(R.id.newMainHomeIv)!!.setImageDrawable(resources.getDrawable(R.mipmap.new_index_a_pressed_icon,null))
            // getColor with a theme argument exists only from API 23 (M); older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                findViewById<TextView>(R.id.newMainHomeTv)!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color,null))
            } else {
                findViewById<TextView>(R.id.newMainHomeTv)!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color))
            }
            findViewById<View>(R.id.newMainHomeLayout)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.newMainTypeLayout)!!.visibility = View.GONE
            findViewById<View>(R.id.newMainCartLayout)!!.visibility = View.GONE
            findViewById<View>(R.id.newMainUserLayout)!!.visibility = View.GONE
            initHome()
        } else if (isShowType) {
            setSelected()
            findViewById<ImageView>(R.id.newMainTypeIv)!!.setImageDrawable(resources.getDrawable(R.mipmap.new_type_a_pressed_icon,null))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                findViewById<TextView>(R.id.newMainTypeTv)!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color,null))
            } else {
                findViewById<TextView>(R.id.newMainTypeTv)!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color))
            }
            findViewById<View>(R.id.newMainHomeLayout)!!.visibility = View.GONE
            findViewById<View>(R.id.newMainTypeLayout)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.newMainCartLayout)!!.visibility = View.GONE
            findViewById<View>(R.id.newMainUserLayout)!!.visibility = View.GONE
            initType()
        } else if (isShowCart) {
            setSelected()
            findViewById<ImageView>(R.id.newMainCartIv)!!.setImageDrawable(resources.getDrawable(R.mipmap.new_cart_a_pressed_icon,null))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                findViewById<TextView>(R.id.newMainCartTv)!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color,null))
            } else {
                findViewById<TextView>(R.id.newMainCartTv)!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color))
            }
            findViewById<View>(R.id.newMainHomeLayout)!!.visibility = View.GONE
            findViewById<View>(R.id.newMainTypeLayout)!!.visibility = View.GONE
            findViewById<View>(R.id.newMainCartLayout)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.newMainUserLayout)!!.visibility = View.GONE
            initCart()
        } else if (isShowUser) {
            setSelected()
            findViewById<ImageView>(R.id.newMainUserIv)!!.setImageDrawable(resources.getDrawable(R.mipmap.new_user_a_pressed_icon,null))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                findViewById<TextView>(R.id.newMainUserTv)!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color,null))
            } else {
                findViewById<TextView>(R.id.newMainUserTv)!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color))
            }
            findViewById<View>(R.id.newMainHomeLayout)!!.visibility = View.GONE
            findViewById<View>(R.id.newMainTypeLayout)!!.visibility = View.GONE
            findViewById<View>(R.id.newMainCartLayout)!!.visibility = View.GONE
            findViewById<View>(R.id.newMainUserLayout)!!.visibility = View.VISIBLE
            initUser()
        }
    }

    /**
     * Puts all four tab icons and labels back to their normal look, so showLayout only has to
     * highlight the chosen one.
     */
    private fun setSelected() {
        findViewById<ImageView>(R.id.newMainHomeIv)!!.setImageDrawable(resources.getDrawable(R.mipmap.new_index_a_normal_icon,null))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<TextView>(R.id.newMainHomeTv)!!.setTextColor(resources.getColor(R.color.color_6D6D6D,null))
        } else {
            findViewById<TextView>(R.id.newMainHomeTv)!!.setTextColor(resources.getColor(R.color.color_6D6D6D))
        }
        findViewById<ImageView>(R.id.newMainTypeIv)!!.setImageDrawable(resources.getDrawable(R.mipmap.new_type_a_normal_icon,null))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<TextView>(R.id.newMainTypeTv)!!.setTextColor(resources.getColor(R.color.color_6D6D6D,null))
        } else {
            findViewById<TextView>(R.id.newMainTypeTv)!!.setTextColor(resources.getColor(R.color.color_6D6D6D))
        }
        findViewById<ImageView>(R.id.newMainCartIv)!!.setImageDrawable(resources.getDrawable(R.mipmap.new_cart_a_normal_icon,null))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<TextView>(R.id.newMainCartTv)!!.setTextColor(resources.getColor(R.color.color_6D6D6D,null))
        } else {
            findViewById<TextView>(R.id.newMainCartTv)!!.setTextColor(resources.getColor(R.color.color_6D6D6D))
        }
        findViewById<ImageView>(R.id.newMainUserIv)!!.setImageDrawable(resources.getDrawable(R.mipmap.new_user_a_normal_icon,null))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<TextView>(R.id.newMainUserTv)!!.setTextColor(resources.getColor(R.color.color_6D6D6D,null))
        } else {
            findViewById<TextView>(R.id.newMainUserTv)!!.setTextColor(resources.getColor(R.color.color_6D6D6D))
        }
    }


    /**
     * 首页主页
     */
    fun initHome() {
        // Reloads the whole home section: resets paging, sizes the header strips to the status
        // bar, sets up the scroll-driven header color, and starts the banner, activity image, type
        // and spike requests, which fill their views independently as responses arrive.
        mHomeGoodListPage = 1

        // 设置顶部栏的高度

        val layout_top_state = findViewById(R.id.homePageTopState) as RelativeLayout
        val params_top = RelativeLayout.LayoutParams(layout_top_state.layoutParams)
        val tmp_top_state = findViewById(R.id.homePageTopState) as RelativeLayout
        val tmp_params_top_state = RelativeLayout.LayoutParams(tmp_top_state.layoutParams)
        val layout_top_title = findViewById(R.id.homePageTwoVersionTopTitle) as RelativeLayout
        val params_top_title = RelativeLayout.LayoutParams(layout_top_title.layoutParams)
        // Every view inside the header gets a top margin equal to the status bar height, since the
        // window draws beneath the status bar.
        params_top.setMargins(0, getStatusBarHeight(), 0, 0)
        tmp_params_top_state.setMargins(0, getStatusBarHeight(), 0, 0)
        params_top_title.setMargins(0, getStatusBarHeight(), 0, 0)

        val layout_top_state_set_height = findViewById(R.id.homePageTopState) as RelativeLayout
        val layout_top_state_set_height_params = layout_top_state_set_height.layoutParams
        // One LayoutParams object with height set to the status bar height is applied to both
        // homePageTopState and homePageTopStateInS, so the two strips share one params instance.
        layout_top_state_set_height_params.height = getStatusBarHeight()
        val tmp_new_top_state = findViewById(R.id.homePageTopState) as RelativeLayout
        tmp_new_top_state.setLayoutParams(layout_top_state_set_height_params)

        val layout_top_state_linear = findViewById(R.id.homePageTopStateInS) as RelativeLayout
        layout_top_state_linear.layoutParams
        layout_top_state_set_height_params.height = getStatusBarHeight()
        val layout_top_state_linear1 = findViewById(R.id.homePageTopStateInS) as RelativeLayout
        layout_top_state_linear1.setLayoutParams(layout_top_state_set_height_params)


        val layout_top_title_params = findViewById(R.id.homePageTwoVersionTopTitle) as RelativeLayout
        // The title bar gets the params carrying the status-bar top margin, which moves it below
        // the transparent status bar.
        layout_top_title_params.setLayoutParams(params_top_title)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            (findViewById(R.id.homePageTopState) as RelativeLayout).setBackgroundColor(resources.getColor(R.color.transparent, null))
        } else {
            (findViewById(R.id.homePageTopState) as RelativeLayout).setBackgroundColor(resources.getColor(R.color.transparent))
        }

        val homePageTwoVersionTop = findViewById(R.id.homePageTwoVersionTop) as RelativeLayout


        // realTop is read once here and kept by the listener as a snapshot; a view not yet laid
        // out reports a height of 0.
        val realTop = homePageTwoVersionTop.height


        // View.OnScrollChangeListener needs API 23, so older devices skip the fade and get a fixed
        // opaque header in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            (findViewById(R.id.mHomePageRecyclerScrollView) as RecyclerScrollView).setOnScrollChangeListener(object : View.OnScrollChangeListener {
                override fun onScrollChange(view: View, x: Int, y: Int, oldX: Int, oldY: Int) {
                    // x代表当前页面的左边距离  y代表当前的顶端距离
                    Log.e("获取变化高度",y.toString())
                    // Up to 760 px of scroll both the title and status strips are transparent
                    // white: toHexColor(0, 255, 255, 255) gives #00ffffff.
                    if (y <= 760) {
                        val color = toHexColor(0, 255, 255, 255)
                        val top_title = (findViewById(R.id.homePageTwoVersionTopTitleBackgroundTv) as TextView)
                        val top = (findViewById(R.id.homePageTopState) as RelativeLayout)
                        top_title.setBackgroundColor(Color.parseColor(color))
                        top.setBackgroundColor(Color.parseColor(color))
                    } else if (y > 0 && y <= realTop) {
                        // 当前在中间页面，透明度随着高度的增加而增加
                        val color = toHexColor((255 * (y / realTop.toFloat())).toInt(), 39, 197, 112)
                        // This branch runs only for y above 760 and at most realTop. Alpha grows
                        // linearly: realTop 900 and y 800 give 255 × 0.889 = 226, so #e227c570,
                        // applied to the title strip only.
                        val top = (findViewById(R.id.homePageTwoVersionTopTitleBackgroundTv) as TextView)
                        top.setBackgroundColor(Color.parseColor(color))
                    } else {
                        // Past realTop both strips become fully opaque at #ff27c570.
                        val color = toHexColor(255, 39, 197, 112)
                        val top = (findViewById(R.id.homePageTwoVersionTopTitleBackgroundTv) as TextView)
                        val top_state = (findViewById(R.id.homePageTopState) as RelativeLayout)
                        top.setBackgroundColor(Color.parseColor(color))
                        top_state.setBackgroundColor(Color.parseColor(color))
                    }
                    // The secondary type list appears only once the scroll passes 3120 px and
                    // hides again when scrolled back above it.
                    if (y <= 3120) {
                        (findViewById(R.id.homePageTwoVersionStoreTypeVisRv) as RecyclerView).visibility = View.GONE
                    } else {
                        (findViewById(R.id.homePageTwoVersionStoreTypeVisRv) as RecyclerView).visibility = View.VISIBLE
                    }
                }
            })
        } else {
            // Same opaque color as the fully scrolled state, applied once since there is no scroll
            // listener below API 23.
            val color = toHexColor(255, 39, 197, 112)
            findViewById<View>(R.id.homePageTwoVersionTopTitleBackgroundTv).setBackgroundColor(Color.parseColor(color))
            findViewById<View>(R.id.homePageTopState).setBackgroundColor(Color.parseColor(color))
        }

        // The new-user entry plays the home_new_people_gif animation on every initHome.
        val newPeopleGifView = findViewById(R.id.homePageTwoVersionNewPeopleGifView) as GifImageView
        newPeopleGifView.setImageResource(R.drawable.home_new_people_gif)


        // 初始化banner
        initHomeBannerData()

        initActivityImage()


        // 获取商品分类
        homeGetTopStoreType()


        // 店铺分类展示
        homeGetStoreType()


        getHomeSpike()

    }

    /**
     * Posts route and method homepage; ActivityImageCallback receives this activity to handle the
     * response.
     */
    private fun initActivityImage(){
        val mApiParams = JSONObject()
        mApiParams.put("route", "homepage")
        mApiParams.put("method", "homepage")
        OkHttpUtilsDo.getInstance().doPost(
            this,
            "",
            mApiParams.toString(),
            ActivityImageCallback(
                this

            )
        )
    }


    /**
     * 色值转换
     *
     * @param alpha 透明度
     * @param r     红色
     * @param g     绿色
     * @param b     蓝色
     * @return 返回值
     */
    private fun toHexColor(alpha: Int, r: Int, g: Int, b: Int): String {
        // 修改透明度
        var alpha = alpha
        // Kotlin parameters are read-only, so each is copied into a var before clamping. Every
        // channel is clamped to 0..255 and written as two hex digits in ARGB order: (300, 39, 197,
        // -5) becomes #ff27c500.
        var r = r
        var g = g
        var b = b
        if (alpha > 255)
            alpha = 255
        if (r > 255)
            r = 255
        if (g > 255)
            g = 255
        if (b > 255)
            b = 255
        if (r < 0)
            r = 0
        if (g < 0)
            g = 0
        if (b < 0)
            b = 0
        //aa  透明度
        //rr  红色
        //bb  蓝色
        //gg  绿色
        var aa: String
        var rr: String
        var gg: String
        var bb: String
        if (alpha < 0)
            alpha = 0
        // checkColorValue pads each channel, so every part is exactly two hex digits.
        aa = checkColorValue(alpha)
        rr = checkColorValue(r)
        gg = checkColorValue(g)
        bb = checkColorValue(b)
        var hex_color = "#$aa$rr$gg$bb"
        if (hex_color.length < 9) {
            hex_color = "#00000000"
        }
        return hex_color
    }

    /**
     * 检查颜色大小并进行相应的计量
     *
     * @param param 参数
     * @return 16进制
     */
    private fun checkColorValue(param: Int): String {
        // Pads values under 16 to two digits: 10 gives 0a, 200 gives c8.
        return if (param < 16) {
            "0" + Integer.toHexString(param)
        } else Integer.toHexString(param)
    }


    /**
     * 初始化banner
     */
    private fun initHomeBannerData() {

        // Collects each banner's pic_url into images in response order, then starts the banner.
        // Failures and responses without success leave the previous banner as it was.
        FreshProxy.f000Request(this, object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(msg: String) {
                if (msg.contains("success")) {

                    var gson = Gson()
                    bannerbean = gson.fromJson(msg, Banner_Bean::class.java)  //接口使用
                    bannerbeans = bannerbean!!.items
                    // images is cleared first so repeated initHome calls do not append duplicates.
                    images.clear()

                    for (i in 0 until bannerbeans.size) {
                        images.add(bannerbeans[i].pic_url)
                    }
                    initBanner()

                }
            }

            override fun onFailure(msg: String) {
            }
        })
    }

    private fun initBanner() {
        // Sets up the banner with Picasso loading and a 2000 ms page delay. The click index i is
        // used directly as an index into bannerbeans, which matches images one to one.
        findViewById<Banner>(R.id.homePageTwoVersionTopBanner).setBannerStyle(6)
        findViewById<Banner>(R.id.homePageTwoVersionTopBanner).setImageLoader(PicassoImageLoader())
        findViewById<Banner>(R.id.homePageTwoVersionTopBanner).setImages(images)
        findViewById<Banner>(R.id.homePageTwoVersionTopBanner).setDelayTime(2000)
        findViewById<Banner>(R.id.homePageTwoVersionTopBanner).start()
        findViewById<Banner>(R.id.homePageTwoVersionTopBanner).setOnBannerListener { i ->
            //网页
            if (bannerbeans[i].jump_url.contains("html")) {
                // A jump_url containing html opens the web screen with the user id appended after
                // ?, e.g. a page x.html with user 42 becomes x.html?42; any other banner opens
                // goods detail for its product_id.
                var intent = Intent(this@NewMainActivity, WebActivity::class.java)
                intent.putExtra("url", bannerbeans[i].jump_url + "?" + sharedPreferences!!.getString("user_id", ""))
                startActivityForResult(intent, REQUEST_CODE_INDEX)
                INTENT_VALUE = REQUEST_CODE_INDEX
            } else {
                //商品详情
                var intent = Intent(this@NewMainActivity, NewGoodsDetailActivity::class.java)
                intent.putExtra("Product_id", bannerbeans[i].product_id)
                startActivityForResult(intent, REQUEST_CODE_INDEX)
                INTENT_VALUE = REQUEST_CODE_INDEX
            }
        }
    }



    /**
     * Asks for the spike list with route markettools, method xsmslist and type_id 0;
     * HomeSpikeCallback handles the response.
     */
    private fun getHomeSpike() {
        val tmpApiParams = JSONObject()
        tmpApiParams.put("route", "markettools")
        tmpApiParams.put("method", "xsmslist")
        tmpApiParams.put("type_id", "0")
        OkHttpUtilsDo.getInstance().doPost(this, "", tmpApiParams.toString(), HomeSpikeCallback(this))
    }




    /**
     * 获取店铺对应类型
     */

    private fun homeGetTopStoreType() {
        // Both home type requests use the product_index category, with TopStoreTypeCallback and
        // StoreTypeCallback handling the replies.
        FreshProxy.f0011Request(
            this,
            "product_index",
            TopStoreTypeCallback(this)
        )
    }

    /**
     * Both selection positions are reset before reloading, so the first highlight call after a
     * reload is never ignored as a repeat.
     */
    private fun homeGetStoreType() {
        // 重置选中的位置
        mHomeShowLastCheckedPosition = -1

        mHomeShowLastCheckedVPosition = -1

        FreshProxy.f001Request(
            this,
            "product_index",
            StoreTypeCallback(
                this
            )
        )
    }



    /**
     * @dev 首页界面获取商品列表数据
     * @param divisioId 分类码
     * */
    fun homePageShowGetGoodList(divisioId:String) {
        //如果店铺码位空的情况下则不请求数据
        if (PublicData.Store_Id.isNullOrEmpty()){
            // Without a store id it reruns getLocation, which fetches stores and rebuilds the
            // screen, and returns without loading the list.
            getLocation()
            freshLoading!!.dismiss()
            return
        }
        // mHomeGoodListPage selects the page; HomePageShowGetGoodListCallback handles the
        // response.
        FreshProxy.f002Request(this, PublicData.Store_Id, divisioId, mHomeGoodListPage, HomePageShowGetGoodListCallback(this))

    }


    //================================================================
    // 分类界面相应方法
    //================================================================
    /**
     * @dev 初始化主要分类
     * */
    fun initType(){
        // Pushes the category header below the status bar, gives it the gray background and then
        // loads the primary categories.
        val typePageTopState = findViewById<RelativeLayout>(R.id.TypePageTopState)
        val mainTopStateLayoutParams = RelativeLayout.LayoutParams(typePageTopState.layoutParams)
        mainTopStateLayoutParams.setMargins(0, getStatusBarHeight(), 0, 0) // 通过自定义坐标来放置你的状态栏
        typePageTopState.layoutParams = mainTopStateLayoutParams //重新设置组件的布局参数
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            typePageTopState.setBackgroundColor(resources.getColor(R.color.gray_ACACAC, null))
        } else {
            typePageTopState.setBackgroundColor(resources.getColor(R.color.gray_ACACAC))
        }
        //开始获取主要分类
        acquisitionOfPrimaryClassification()

    }
    /**
     * @dev 获取商品分类数据
     * */
    private fun acquisitionOfPrimaryClassification(){
        // Resets mLastCheckedPosition so the next setItemChecked call always takes effect, then
        // asks for the product_index categories.
        freshLoading!!.showDialog()
        mLastCheckedPosition = -1
        FreshProxy.f001Request(this, "product_index", PrimaryClassificationCallback(this))

    }
    /**
     * @dev 获取商品列表信息
     * */
    fun getGoodList(divisioId:String?){
        // Shows the loading dialog; without a store id it reruns getLocation, dismisses the dialog
        // and returns. divisioId must be non-null because of the !! below.
        freshLoading!!.showDialog()
        if (PublicData.Store_Id.isNullOrEmpty()){
            getLocation()
            freshLoading!!.dismiss()
            return
        }
        FreshProxy.f002Request(this, PublicData.Store_Id, divisioId!!, page, GoodsListCallback(this))
    }
    /**
     * @dev 商品数量操作
     * */
    fun goodsNumOperation(productid:String,mtrcode:String,comId:String) {
        //如果店铺码位空的情况下则不请求数据
        if (PublicData.Store_Id.isNullOrEmpty()){
            // Without a store id it reruns getLocation and returns; unlike the list loaders it
            // leaves the dialog as it is.
            getLocation()
            return
        }
        Log.e("获取店铺Id",""+PublicData.Store_Id)
        // Sends an add for this product under the current store and stored user id. Every outcome
        // dismisses the loading dialog.
        FreshProxy.f003Result(
            this,
            "add",
            productid,
            mtrcode,
            comId,
            PublicData.Store_Id,
            sharedPreferences!!.getString("user_id","")!!,
            object : FreshProxy.NetworkRequestCallBack {
                override fun onSuccess(msg: String) {
                    if(msg.contains(PublicData.SUCCESS)){
                        Log.e("添加购物车",msg)
                        val doneFromJson = Gson().fromJson(msg, Done_Bean::class.java)
                        // Only a parsed result equal to PublicData.SUCCESS counts as added; then
                        // the toast shows and getCartNum refreshes the badge.
                        if (PublicData.SUCCESS == doneFromJson.result){
                            ToastMessage("","添加购物车成功")
                            getCartNum()
                            freshLoading!!.dismiss()
                        }else{
                            freshLoading!!.dismiss()
                        }
                    }else{
                        freshLoading!!.dismiss()
                    }
                }
                override fun onFailure(msg: String) {
                    freshLoading!!.dismiss()
                }

            })
    }
    /**
     * @dev 首页界面侧滑栏点击变色
     * 针对首页的侧滑修改
     * */
    fun setHomeShowItemChecked(position: Int) {
        //如果选择相等，选择无效
        if (mHomeShowLastCheckedPosition == position) {
            return
        }
        // Example: last position 2, tap 5: flag 5 is set, flag 2 cleared and that row redrawn, and
        // 5 becomes the last position. With -1 as last there is nothing to clear.
        mHomeShowBooleanArray!!.put(position, true)
        if (mHomeShowLastCheckedPosition> -1) {
            mHomeShowBooleanArray!!.put(mHomeShowLastCheckedPosition, false)
            mHomePageShowTypeAdapter!!.notifyItemChanged(mHomeShowLastCheckedPosition)
        }
        // A full redraw follows anyway, so rows read their new flags even when no previous
        // position existed.
        mHomePageShowTypeAdapter!!.notifyDataSetChanged()
        mHomeShowLastCheckedPosition = position
        Log.e("获取分类位置数据",position.toString())
        Log.e("获取分类位置数据",mHomeShowLastCheckedPosition.toString())
    }
    /**
     * @dev 首页界面V侧滑栏点击变色
     * 针对首页的V侧滑修改
     * */
    fun setHomeShowItemVChecked(position: Int) {
        //如果选择相等，选择无效
        if (mHomeShowLastCheckedVPosition == position) {
            return
        }
        // Same scheme for the second home type list with its own flags, position and adapter, so
        // the two lists keep separate highlights.
        mHomeShowBooleanVArray!!.put(position, true)
        if (mHomeShowLastCheckedVPosition> -1) {
            mHomeShowBooleanVArray!!.put(mHomeShowLastCheckedVPosition, false)
            mHomePageShowTypeVAdapter!!.notifyItemChanged(mHomeShowLastCheckedVPosition)
        }
        mHomePageShowTypeVAdapter!!.notifyDataSetChanged()
        mHomeShowLastCheckedVPosition = position
        Log.e("获取分类位置数据",position.toString())
        Log.e("获取分类位置数据",mHomeShowLastCheckedVPosition.toString())
    }
    /**
     * @dev 分类界面相应的item（店铺）点击变色
     * */
    fun setItemChecked(position: Int) {
        //如果选择相等，选择无效
        if (mLastCheckedPosition == position) {
            return
        }
        // Same scheme for the category list, redrawn through tfTypeAdapter.
        mBooleanArray!!.put(position, true)
        if (mLastCheckedPosition> -1) {
            mBooleanArray!!.put(mLastCheckedPosition, false)
            tfTypeAdapter!!.notifyItemChanged(mLastCheckedPosition)
        }
        tfTypeAdapter!!.notifyDataSetChanged()
        mLastCheckedPosition = position
        Log.e("获取分类位置数据",position.toString())
        Log.e("获取分类位置数据",mLastCheckedPosition.toString())
    }

    /**
     * @dev 购物车界面初始化顶部状态栏
     * */
    fun initCart(){
        // Pushes the cart header below the status bar, checks login and reloads the cart list and
        // badge.
        val cartPageTopState = findViewById<RelativeLayout>(R.id.CartPageTopState)
        val cartTopStateLayoutParams = RelativeLayout.LayoutParams(cartPageTopState.layoutParams)
        cartTopStateLayoutParams.setMargins(0, getStatusBarHeight(), 0, 0) // 通过自定义坐标来放置你的状态栏
        cartPageTopState.layoutParams = cartTopStateLayoutParams //重新设置组件的布局参数
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cartPageTopState.setBackgroundColor(resources.getColor(R.color.gray_ACACAC, null))
        } else {
            cartPageTopState.setBackgroundColor(resources.getColor(R.color.gray_ACACAC))
        }
        // With no stored user id, login opens and the method returns before any cart request.
        if (sharedPreferences!!.getString("user_id","")==null||sharedPreferences!!.getString("user_id","")==""){
            val intent = Intent(this@NewMainActivity, LoginActivity::class.java)
            intent.putExtra("LoginFrom","UserNotLoggedIn")
            startActivity(intent)
            return
        }
        // The tip is reset to the zero-total text first, since every load clears the selection and
        // choseGoods only runs after a selection change.
        findViewById<TextView>(R.id.packageMailTipTv).text = "满50包邮，还差50包邮"
        getCartData()
        getCartNum()
    }
    //================================================================
    // 购物车界面相应方法 over
    //================================================================

    //获取购物车数据
    fun getCartData(){
        // Fetches the cart and reshapes it into one JSON layout per store, then parses that as
        // CartAnalysisDataBean, so the adapter and choseGoods work on one entry type carrying both
        // field sets. Every load clears all selection flags and shows 0.0 as the total.
        mCartAnalysisItemCart= JSONObject()
        freshLoading!!.showDialog()
        mStoreJSONObject= JSONObject()
        val emptyJSONArray=JSONArray()
        // unLogin opens login when no user id is stored; the request below is sent either way.
        unLogin()
        FreshProxy.f004Result(this,"",sharedPreferences!!.getString("user_id","")!!,object:FreshProxy.NetworkRequestCallBack{
            override fun onSuccess(msg: String) {
                PublicFun.info("获取购物车信息",msg)
                if (msg.contains("success")){
                    mCartJSONArray= JSONArray()
                    mCartJsonArray= JSONArray()
                    val gson= Gson()
                    mNewCartBean=null
                    mNewCartBean=gson.fromJson(msg,NewCartBean::class.java)
                    mNewCartBeanStoreItems=mNewCartBean!!.items
                    Log.e("获取优惠政策",mNewCartBean!!.itemsCart.toString())
                    // Discount entries are copied with four fields each; an empty itemsCart gives
                    // an empty array, since 0..-1 is an empty range.
                    for (j in 0..mNewCartBean!!.itemsCart.size-1){
                        val cartJSONObject= JSONObject()
                        cartJSONObject.put("cartprice",mNewCartBean!!.itemsCart.get(j).cartprice)
                        cartJSONObject.put("cartreducepriceid",mNewCartBean!!.itemsCart.get(j).cartreducepriceid)
                        cartJSONObject.put("reduceprice_express",mNewCartBean!!.itemsCart.get(j).reduceprice_express)
                        cartJSONObject.put("reduceprice_product",mNewCartBean!!.itemsCart.get(j).reduceprice_product)
                        mCartJsonArray!!.put(cartJSONObject)
                    }
                    // The discount array is stored before the empty-cart check, so it is set even
                    // when no stores come back.
                    mCartAnalysisItemCart!!.put("cartItemAnalysis",mCartJsonArray)
                    // No stores means the empty view shows, the list hides and the method returns
                    // before any beans are built.
                    if (mNewCartBeanStoreItems!!.size<1){
                        findViewById<NullDataView>(R.id.carFragmentNullData).visibility=View.VISIBLE
                        findViewById<RecyclerView>(R.id.carFragmentRv).visibility=View.GONE
                        freshLoading!!.dismiss()
                        return
                    }else{
                        findViewById<NullDataView>(R.id.carFragmentNullData).visibility=View.GONE
                        findViewById<RecyclerView>(R.id.carFragmentRv).visibility=View.VISIBLE
                    }
                    //按店铺重组购物车商品数据
                    for (i in 0..mNewCartBeanStoreItems!!.size-1){
                        // Each store gets a new array; self-run entries and combo entries both go
                        // into it, and the store's items key is put again with that same array
                        // after each addition.
                        mStoreJSONArray= JSONArray()
                        val cartStore=JSONObject()
                        cartStore.put("stname",mNewCartBeanStoreItems!!.get(i).stname)
                        cartStore.put("store_id",mNewCartBeanStoreItems!!.get(i).store_id)
                        Log.e("获取单品数据长度",mNewCartBeanStoreItems!!.get(i).items_selfrun.size.toString())
                        Log.e("获取组合装长度",mNewCartBeanStoreItems!!.get(i).items.size.toString())
                        // A store without self-run entries still gets an items array, so any combo
                        // entries that follow have somewhere to go.
                        if (mNewCartBeanStoreItems!!.get(i).items_selfrun.size<1){
                            cartStore.put("items",mStoreJSONArray)
                        }else{
                            for (j in 0..mNewCartBeanStoreItems!!.get(i).items_selfrun.size-1){
                                // Null self-run entries are skipped.
                                if (mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j)!=null){
                                    val cartItem=JSONObject()
                                    cartItem.put("comcode",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).comcode)
                                    cartItem.put("description",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).description)
                                    cartItem.put("market_price",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).market_price)
                                    cartItem.put("mtrcode",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).mtrcode)
                                    cartItem.put("name",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).name)
                                    cartItem.put("num",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).num)
                                    cartItem.put("product_id",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).product_id)
                                    cartItem.put("product_state",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).product_state)
                                    cartItem.put("sale_price",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).sale_price)
                                    cartItem.put("store_id",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).store_id)
                                    cartItem.put("tcode",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).tcode)
                                    cartItem.put("thumbnail_url",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).thumbnail_url)
                                    cartItem.put("unit_description",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).unit_description)
                                    //将不是商品属性的字段置为空
                                    cartItem.put("wname","")
                                    cartItem.put("wnumber","")
                                    cartItem.put("brandimgurl","")
                                    cartItem.put("comtitle","")
                                    cartItem.put("cunit","")
                                    cartItem.put("dt_product_num","")
                                    cartItem.put("edatetime","")
                                    cartItem.put("img_url_banner","")
                                    cartItem.put("img_url_detail","")
                                    cartItem.put("img_url_title","")
                                    cartItem.put("marketprice","")
                                    cartItem.put("product_comcode_items",emptyJSONArray)
                                    cartItem.put("productnumber","")
                                    cartItem.put("saleprice","")
                                    cartItem.put("sdatetime","")
                                    // storeid comes from the store rather than the entry, and
                                    // every self-run entry shares the one emptyJSONArray for its
                                    // sub items.
                                    cartItem.put("storeid",mNewCartBeanStoreItems!!.get(i).store_id)
                                    cartItem.put("user_id","")
                                    mStoreJSONArray!!.put(cartItem)
                                    cartStore.put("items",mStoreJSONArray)
                                }
                            }
                        }
                        // Combo entries fill the opposite field set: brand and image fields,
                        // marketprice, saleprice, productnumber and their sub items, with
                        // market_price, sale_price, name and product_id left empty and num 0.
                        for (j in 0..mNewCartBeanStoreItems!!.get(i).items.size-1){
                            mItemJa=JSONArray()
                            val cartItem=JSONObject()
                            cartItem.put("brandimgurl",mNewCartBeanStoreItems!!.get(i).items.get(j).brandimgurl)
                            cartItem.put("comcode",mNewCartBeanStoreItems!!.get(i).items.get(j).comcode)
                            cartItem.put("comtitle",mNewCartBeanStoreItems!!.get(i).items.get(j).comtitle)
                            cartItem.put("cunit",mNewCartBeanStoreItems!!.get(i).items.get(j).cunit)
                            cartItem.put("description",mNewCartBeanStoreItems!!.get(i).items.get(j).description)
                            cartItem.put("dt_product_num",mNewCartBeanStoreItems!!.get(i).items.get(j).dt_product_num)
                            cartItem.put("edatetime",mNewCartBeanStoreItems!!.get(i).items.get(j).edatetime)
                            cartItem.put("img_url_banner",mNewCartBeanStoreItems!!.get(i).items.get(j).img_url_banner)
                            cartItem.put("img_url_detail",mNewCartBeanStoreItems!!.get(i).items.get(j).img_url_detail)
                            cartItem.put("img_url_title",mNewCartBeanStoreItems!!.get(i).items.get(j).img_url_title)
                            cartItem.put("market_price","")
                            cartItem.put("marketprice",mNewCartBeanStoreItems!!.get(i).items.get(j).marketprice)
                            cartItem.put("mtrcode",mNewCartBeanStoreItems!!.get(i).items.get(j).mtrcode)
                            cartItem.put("name","")
                            cartItem.put("num",0)
                            // Sub items are copied with ten fields each into a new array per
                            // combo.
                            for (k in 0..mNewCartBeanStoreItems!!.get(i).items.get(j).product_comcode_items.size-1){
                                val cartTZItem=JSONObject()
                                cartTZItem.put("brandimgurl",mNewCartBeanStoreItems!!.get(i).items.get(j).product_comcode_items.get(k).brandimgurl)
                                cartTZItem.put("comcode",mNewCartBeanStoreItems!!.get(i).items.get(j).product_comcode_items.get(k).comcode)
                                cartTZItem.put("comtitle",mNewCartBeanStoreItems!!.get(i).items.get(j).product_comcode_items.get(k).comtitle)
                                cartTZItem.put("cunit",mNewCartBeanStoreItems!!.get(i).items.get(j).product_comcode_items.get(k).cunit)
                                cartTZItem.put("description",mNewCartBeanStoreItems!!.get(i).items.get(j).product_comcode_items.get(k).description)
                                cartTZItem.put("marketprice",mNewCartBeanStoreItems!!.get(i).items.get(j).product_comcode_items.get(k).marketprice)
                                cartTZItem.put("productid",mNewCartBeanStoreItems!!.get(i).items.get(j).product_comcode_items.get(k).productid)
                                cartTZItem.put("productnumber",mNewCartBeanStoreItems!!.get(i).items.get(j).product_comcode_items.get(k).productnumber)
                                cartTZItem.put("saleprice",mNewCartBeanStoreItems!!.get(i).items.get(j).product_comcode_items.get(k).saleprice)
                                cartTZItem.put("storeid",mNewCartBeanStoreItems!!.get(i).items.get(j).product_comcode_items.get(k).storeid)
                                mItemJa!!.put(cartTZItem)
                            }
                            cartItem.put("product_comcode_items",mItemJa)
                            cartItem.put("product_id","")
                            cartItem.put("product_state","")
                            cartItem.put("productnumber",mNewCartBeanStoreItems!!.get(i).items.get(j).productnumber)
                            cartItem.put("sale_price","")
                            cartItem.put("saleprice",mNewCartBeanStoreItems!!.get(i).items.get(j).saleprice)
                            cartItem.put("sdatetime",mNewCartBeanStoreItems!!.get(i).items.get(j).sdatetime)
                            cartItem.put("store_id","")
                            cartItem.put("storeid",mNewCartBeanStoreItems!!.get(i).items.get(j).storeid)
                            cartItem.put("tcode",mNewCartBeanStoreItems!!.get(i).items.get(j).tcode)
                            cartItem.put("thumbnail_url","")
                            cartItem.put("unit_description","")
                            cartItem.put("user_id",mNewCartBeanStoreItems!!.get(i).items.get(j).user_id)
                            cartItem.put("wname","")
                            cartItem.put("wnumber","")
                            mStoreJSONArray!!.put(cartItem)
                            cartStore.put("items",mStoreJSONArray)
                        }
                        mCartJSONArray!!.put(cartStore)
                    }
                    // The stores are wrapped under items to match the top level
                    // CartAnalysisDataBean expects.
                    val cartChangeProperty1= JSONObject()
                    cartChangeProperty1.put("items",mCartJSONArray)

                    //"购物车数据整合后"
                    PublicFun.info("获取整合后购物车数据",cartChangeProperty1.toString())
                    mCartAnalysisDataBean=null
                    mCartAnalysisDataBeans=null
                    // The reshaped JSON is parsed back with the same Gson instance; the beans now
                    // carry the selection flags the handlers use.
                    mCartAnalysisDataBean=gson.fromJson(cartChangeProperty1.toString(),CartAnalysisDataBean::class.java)
                    mCartAnalysisDataBeans=mCartAnalysisDataBean!!.items
                    // A fresh load starts with nothing chosen: every store and entry flag is set
                    // false.
                    for (i in 0..mCartAnalysisDataBeans!!.size-1){
                        mCartAnalysisDataBeans!!.get(i).storeChoseState=false
                        for (j in 0..mCartAnalysisDataBeans!!.get(i).items.size-1){
                            mCartAnalysisDataBeans!!.get(i).items.get(j).choseState=false
                        }
                    }
                    val manager=LinearLayoutManager(this@NewMainActivity)
                    manager.orientation= LinearLayoutManager.VERTICAL
                    findViewById<RecyclerView>(R.id.carFragmentRv).layoutManager=manager
                    findViewById<RecyclerView>(R.id.carFragmentRv).isFocusableInTouchMode=false
                    // A new RvAdapter is built on each load with the new bean list.
                    mRvAdapter=RvAdapter(this@NewMainActivity,mCartAnalysisDataBeans)
                    findViewById<RecyclerView>(R.id.carFragmentRv).adapter=mRvAdapter
                    mRvAdapter!!.notifyDataSetChanged()
                    // The footer total matches the cleared selection until choseGoods recomputes
                    // it.
                    findViewById<TextView>(R.id.carFragmenttAllGoodsPrice).text="0.0"
                    freshLoading!!.dismiss()
                }else{
                    freshLoading!!.dismiss()
                }
            }
            override fun onFailure(msg: String) {
                freshLoading!!.dismiss()
            }
        })
    }
    /**
     * 获取用户信息
     */
    fun initUser() {
        // Logged-in users get four independent requests (profile, points, coupons, order badges),
        // each filling its own views; otherwise login opens and nothing is requested.
        if (sharedPreferences!!.getString("user_id", "") != null &&
            sharedPreferences!!.getString("user_id", "") != "") {
            getUserInfo()
            getUserIntegral()
            getCouponData()
            getTotal()

        } else {
            val intent_LoginFirst = Intent(this@NewMainActivity, LoginActivity::class.java)
            intent_LoginFirst.putExtra("LoginFrom", "UserNotLoggedIn")
            startActivity(intent_LoginFirst)
        }
    }

    /**
     * 获取用户信息
     */
    private fun getUserInfo() {
        // Loads the profile; responses that contain neither success nor user_id_invalid are
        // ignored.
        unLogin() //先判断是否登录
        FreshProxy.f006Result(
            this@NewMainActivity,
            sharedPreferences!!.getString("user_id", "")!!,
            object : FreshProxy.NetworkRequestCallBack {
                override fun onSuccess(msg: String) {
                    if (msg.contains("success")) {
                        Log.e("获取用户信息", msg)
                        userInfoBean = Gson().fromJson(msg, UserInfo_Bean::class.java)
                        // The avatar is loaded past Picasso's memory and network caches, so a new
                        // avatar at the same URL still shows.
                        Picasso.with(this@NewMainActivity)
                            .load(userInfoBean!!.avatar)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .fit()
                            .into(findViewById<CircleImageView>(R.id.userFragmentUserImageIv))
                        findViewById<TextView>(R.id.userFragmentUserNameTv).text = userInfoBean!!.nickname
                        freshLoading!!.dismiss()
                    } else if (msg.contains("user_id_invalid")) {
                        freshLoading!!.dismiss()
                        val intent_toLogin =
                            Intent(this@NewMainActivity, LoginActivity::class.java)
                        startActivity(intent_toLogin)
                        finish()
                    }
                }

                override fun onFailure(msg: String) {}
            })
    }

    /**
     * 获取用户积分余额
     */
    private fun getUserIntegral() {
        unLogin() //先判断是否登录
        FreshProxy.f010Result(
            this@NewMainActivity,
            "last",
            sharedPreferences!!.getString("user_id", "")!!,
            object : FreshProxy.NetworkRequestCallBack {
                override fun onSuccess(msg: String) {
                    Log.e("获取用户积分", msg)
                    // Any response without success is ignored; otherwise fraction is shown as
                    // returned.
                    if (!msg.contains("success")) return
                    val userFragmentIntegralBean =
                        Gson().fromJson(msg, UserFragmentIntegralBean::class.java)
                    findViewById<TextView>(R.id.userFragmentIntegralText).text = userFragmentIntegralBean.fraction
                }

                override fun onFailure(msg: String) {}
            })
    }

    /**
     * 获取优惠券信息
     */
    private fun getCouponData() {
        unLogin() //先判断是否登录
        FreshProxy.f011Result(
            this@NewMainActivity,
            sharedPreferences!!.getString("user_id", "")!!,
            "",
            object : FreshProxy.NetworkRequestCallBack {
                override fun onSuccess(msg: String) {
                    if (!msg.contains("success")) return
                    mCouponBean = Gson().fromJson(msg, CouponBean::class.java)
                    mCouponBeans = mCouponBean!!.items
                    // The badge shows the number of coupon entries, and 0 when the list is empty.
                    if (!mCouponBeans!!.isEmpty()) {
                        findViewById<TextView>(R.id.userFragmentCouponText).text = mCouponBeans!!.size.toString()
                    } else {
                        findViewById<TextView>(R.id.userFragmentCouponText).text = "0"
                    }
                }

                override fun onFailure(msg: String) {}
            })
    }

    /**
     * 获取角标数量统计
     */
    private fun getTotal() {
        unLogin() //先判断是否登录
        FreshProxy.f028Result(
            this@NewMainActivity,
            sharedPreferences!!.getString("user_id", "")!!,
            object : FreshProxy.NetworkRequestCallBack {
                override fun onSuccess(msg: String) {
                    Log.e("获取角标数据", msg)
                    if (msg.contains("success")) {
                        val userFragmentTotalBean =
                            Gson().fromJson(msg, UserFragmentTotalBean::class.java)
                        // The four badges follow one rule: hidden for "0", shown otherwise and
                        // capped at 99, e.g. "7" shows 7 and "120" shows 99. The counts are parsed
                        // with toInt, so they must be integer text.
                        val userUnpayNum = findViewById<RelativeLayout>(R.id.userUnpayNum)
                        val userUnpayNumText = findViewById<TextView>(R.id.userUnpayNumText)
                        if (userFragmentTotalBean.unpaid == "0") {
                            userUnpayNum.visibility = View.GONE
                            userUnpayNumText.visibility = View.GONE
                        } else {
                            userUnpayNum.visibility = View.VISIBLE
                            userUnpayNumText.visibility = View.VISIBLE
                            if (userFragmentTotalBean.unpaid.toInt() > 99) {
                                userUnpayNumText.text = "99"
                            } else {
                                userUnpayNumText.text = userFragmentTotalBean.unpaid
                            }
                        }
                        // paid feeds the userShipmentsNum badge, express the userUnShippingNum
                        // badge and self the userUnToEvaluateNum badge.
                        val userShipmentsNum = findViewById<RelativeLayout>(R.id.userShipmentsNum)
                        val userShipmentsNumText = findViewById<TextView>(R.id.userShipmentsNumText)
                        if (userFragmentTotalBean.paid == "0") {
                            userShipmentsNum.visibility = View.GONE
                            userShipmentsNumText.visibility = View.GONE
                        } else {
                            userShipmentsNum.visibility = View.VISIBLE
                            userShipmentsNumText.visibility = View.VISIBLE
                            if (userFragmentTotalBean.paid.toInt() > 99) {
                                userShipmentsNumText.text = "99"
                            } else {
                                userShipmentsNumText.text = userFragmentTotalBean.paid
                            }
                        }
                        val userUnShippingNum = findViewById<RelativeLayout>(R.id.userUnShippingNum)
                        val userUnShippingNumText = findViewById<TextView>(R.id.userUnShippingNumText)
                        if (userFragmentTotalBean.express == "0") {
                            userUnShippingNum.visibility = View.GONE
                            userUnShippingNumText.visibility = View.GONE
                        } else {
                            userUnShippingNum.visibility = View.VISIBLE
                            userUnShippingNumText.visibility = View.VISIBLE
                            if (userFragmentTotalBean.express.toInt() > 99) {
                                userUnShippingNumText.text = "99"
                            } else {
                                userUnShippingNumText.text = userFragmentTotalBean.express
                            }
                        }
                        val userUnToEvaluateNum = findViewById<RelativeLayout>(R.id.userUnToEvaluateNum)
                        val userUnToEvaluateNumText = findViewById<TextView>(R.id.userUnToEvaluateNumText)
                        if (userFragmentTotalBean.self == "0") {
                            userUnToEvaluateNum.visibility = View.GONE
                            userUnToEvaluateNumText.visibility = View.GONE
                        } else {
                            userUnToEvaluateNum.visibility = View.VISIBLE
                            userUnToEvaluateNumText.visibility = View.VISIBLE
                            if (userFragmentTotalBean.self.toInt() > 99) {
                                userUnToEvaluateNumText.text = "99"
                            } else {
                                userUnToEvaluateNumText.text = userFragmentTotalBean.self
                            }
                        }
                    }
                }

                override fun onFailure(msg: String) {}
            })
    }

    /*****************************************************************编辑**************************************/
    //编辑条目选择
    fun cartListOnClickListener(position: Int, tag: Int) {
        // Handles a tap on a cart entry: position is the store index and tag the entry index.
        val items: List<CartAnalysisDataBean.ItemsBeanX> =
            mCartAnalysisDataBean!!.getItems()
        for (position_main in 0 until items.size) {
            if (position_main == position) {
                for (position_child in 0 until items[position_main].getItems()!!.size) {
                    if (position_child == tag) {
                        if (items[position_main].getItems()!!.get(position_child)!!
                                .getChoseState()
                        ) {
                            items[position_main].getItems()!!.get(position_child)!!
                                .getChoseState()
                        } else if (!items[position_main].getItems()!!.get(position_child)!!
                                .getChoseState()
                        ) {
                            items[position_main].getItems()!!.get(position_child)!!
                                .getChoseState()
                        }
                    }
                }

                // 店铺下所有商品都选中时，店铺才算选中
                var storeSelectedState = ""
                for (i in items.get(position_main).getItems()!!.indices) {
                    storeSelectedState +=
                        items.get(position_main).getItems()!!.get(i)!!.getChoseState()
                            .toString()
                }
                // The flags are joined as text, so [true, false] gives "truefalse", which contains
                // false; a store with no entries gives "" and counts as chosen.
                val storeChoseState = !storeSelectedState.contains("false")
                if (storeChoseState) {
                    items.get(position_main).setStoreChoseState(true)
                } else if (!storeChoseState) {
                    items.get(position_main).setStoreChoseState(false)
                }
            } else {
                // Every other store is cleared, both its flag and all its entries, so chosen
                // entries stay within one store.
                items[position_main].setStoreChoseState(false)
                for (i in items[position_main].getItems()!!.indices) {
                    items[position_main].getItems()!!.get(i)!!.setChoseState(false)
                }
            }
        }
        // Redraws the list, then rebuilds the payload and total from the new flags.
        mRvAdapter!!.notifyDataSetChanged()

        //点击按钮后整个列表的状态是否全选
        choseGoods()
    }

    fun cartStoreOnClickListener(position: Int, tag: Int) {

        //单个商品选择状态改变
        //店铺选择状态
        //店铺里item选择状态
        for (i in 0 until mCartAnalysisDataBean!!.items.size) {
            // Copies the tapped store's current storeChoseState onto all of its entries: false
            // clears them, true selects them all. Other stores are left as they are.
            if (i == position) {
                if (mCartAnalysisDataBean!!.items[i].storeChoseState == false) {
                    mCartAnalysisDataBean!!.items[i].storeChoseState
                    for (e in 0 until mCartAnalysisDataBean!!.items[i].items.size) {
                        mCartAnalysisDataBean!!.items[i].items[e].choseState = false
                    }

                } else if (mCartAnalysisDataBean!!.items[i].storeChoseState == true) {
                    mCartAnalysisDataBean!!.items[i].storeChoseState
                    for (e in 0 until mCartAnalysisDataBean!!.items[i].items.size) {
                        mCartAnalysisDataBean!!.items[i].items[e].choseState = true
                    }
                }
            }
        }
        mRvAdapter!!.notifyDataSetChanged()

        choseGoods()

    }

    override fun onActivityResult(requestCode: Int,
                                  resultCode: Int,
                                  data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK is handled; any other result code leaves the screen as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ALL) {
                //带过来的地址
                getLocation()

            } else if (requestCode == REQUEST_CODE_INDEX) {
                if (data != null) {
                    // A child returning checkcart "true" sends the user to the cart; any other
                    // value rebuilds home.
                    if (data.getStringExtra("checkcart") == "true" || data.getStringExtra("checkcart").equals("true")) {
                        showLayout(false, false, true, false)
                    } else {
                        initHome()
                    }
                }else{
                    //没有修改收货地址就退出
                    val homePageTwoVersionLlAllTv:TextView = findViewById(R.id.homePageTwoVersionLocationTv)
                    homePageTwoVersionLlAllTv.text = PublicData.USER_LOCATION_STREET
                    initHome()
                }

            } else if (requestCode == REQUEST_CODE_TYPE) {
                if (data != null) {
                    if (data.getStringExtra("checkcart") == "true" || data.getStringExtra("checkcart").equals("true")) {
                        showLayout(false, false, true, false)
                    } else {
                        //没有修改收货地址就退出
                        val homePageTwoVersionLlAllTv:TextView = findViewById(R.id.tf_title_receiving_address_tv)
                        homePageTwoVersionLlAllTv.text = PublicData.USER_LOCATION_STREET
                        initType()
                    }
                }else{
                    //没有修改收货地址就退出
                    val homePageTwoVersionLlAllTv:TextView = findViewById(R.id.tf_title_receiving_address_tv)
                    homePageTwoVersionLlAllTv.text = PublicData.USER_LOCATION_STREET
                    initType()
                }

            } else if (requestCode == REQUEST_CODE_CART) {
                // Returning from settle always reopens the cart, which reloads it through
                // initCart.
                showLayout(false, false, true, false)

            } else if (requestCode == REQUEST_CODE_USER) {
                if (data != null) {
                    // userCoupon "true" opens the category section, anything else the user
                    // section.
                    if (data.getStringExtra("userCoupon") == "true") {
                        showLayout(false, true, false, false)
                    } else {
                        showLayout(false, false, false, true)
                    }
                }else{
                    showLayout(false, false, false, true)
                }
            }
        }
    }

    internal fun unLogin() {
        // A missing or empty user_id counts as logged out: it toasts, dismisses the loading dialog
        // and opens login with LoginFrom UserNotLoggedIn. It returns nothing, so callers carry on
        // after it.
        if (sharedPreferences!!.getString("user_id", "") == null || sharedPreferences!!.getString("user_id", "") == "") {
            ToastMessage("", "请先登陆")
            freshLoading!!.dismiss()
            val intent = Intent(this@NewMainActivity, LoginActivity::class.java)
            intent.putExtra("LoginFrom", "UserNotLoggedIn")
            startActivity(intent)
        }
    }

    //获取状态栏高度
    private fun getStatusBarHeight(): Int {
        // Returns the top edge of the decor view's visible display frame, used as the status bar
        // height by every header; -1 is only the starting value.
        var statusBarHeight = -1
        val rect = Rect()
        //获取屏幕显示区域
        window.decorView.getWindowVisibleDisplayFrame(rect)
        statusBarHeight = rect.top

        Log.e("获取状态栏高度", statusBarHeight.toString() + "")

        return statusBarHeight

    }


    //版本检测-----------------------------------------------------
    //检测版本
    private fun updateCheck() {

        // Fetches the update descriptor by GET. Failures and responses without success are
        // ignored.
        OkHttpUtilsDo.getInstance().doGet(this,
                "https://update.shop.example/apkdownload/apkupdatestate.html",
                object : OkHttpUtilsDo.CallBack {
                    override fun onSuccess(msg: String) {
                        Log.e("获取检查更新数据", msg)
                        if (msg.contains("success")) {
                            var mAppUpdateBean = Gson().fromJson(msg, AppUpdateBean::class.java)

                            //比较是否有更新
                            if (getVersionCode() < mAppUpdateBean!!.updateVersionCode) {
                                // A server version code above the installed one shows the dialog,
                                // e.g. installed 12 and server 13; an installed code above the
                                // server's shows the toast instead, and equal codes do nothing.
                                showUpdateDialog(mAppUpdateBean.updateContext,
                                        mAppUpdateBean.updateForceState,
                                        mAppUpdateBean.updateDownloadUrl)
                            } else if (getVersionCode() != mAppUpdateBean.updateVersionCode && getVersionCode() > mAppUpdateBean.updateVersionCode) {
                                ToastMessage("", "您的APP版本异常，请卸载后至官网重新下载安装")
                            }

                        }

                    }

                    override fun onFailure(msg: String?) {

                    }
                })


    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun getVersionName(): String {
        // 获取packagemanager的实例
        val packageManager = packageManager
        // 获取当前应用的包信息
        val packInfo = packageManager.getPackageInfo(packageName,
                0)
        val version = packInfo.versionName
        return version
    }

    /**
     * The integer versionCode of the installed package is the value compared with
     * updateVersionCode.
     */
    private fun getVersionCode(): Int {
        // 获取packagemanager的实例
        val packageManager = packageManager
        // 获取当前应用的包信息
        val packInfo = packageManager.getPackageInfo(packageName,
                0)
        val versionCode = packInfo.versionCode
        return versionCode
    }

    private fun showUpdateDialog(updateContext: String, forceState: Boolean, downloadUrl: String) {
        //对话框-----------------
        val dialog = Dialog(this, R.style.custom_dialog2)
        // Builds the dialog from comfirm_dialog; the body is the result of
        // QRencryptionUtils.uncompress applied to updateContext.
        val view = LayoutInflater.from(this).inflate(R.layout.comfirm_dialog, null)

        val comfirmDialogTitle: TextView = view.findViewById(R.id.comfirmDialogTitle)
        val comfirmDialogContext: TextView = view.findViewById(R.id.comfirmDialogContext)
        val comfirmDialogTitleCancel: RelativeLayout = view.findViewById(R.id.comfirmDialogTitleCancel)
        val comfirmDialogTitleCancelText: TextView = view.findViewById(R.id.comfirmDialogTitleCancelText)
        val comfirmDialogTitleComfirm: RelativeLayout = view.findViewById(R.id.comfirmDialogTitleComfirm)
        val comfirmDialogTitleComfirmText: TextView = view.findViewById(R.id.comfirmDialogTitleComfirmText)


        comfirmDialogTitle.text = "发现新版本"
        comfirmDialogContext.text = QRencryptionUtils.uncompress(updateContext)


        //forceState
        if (forceState) {
            // A forced update hides and disables cancel, leaving only the update button.
            comfirmDialogTitleCancel.visibility = View.GONE
            comfirmDialogTitleCancel.isEnabled = false
        } else if (!forceState) {
            comfirmDialogTitleCancel.visibility = View.VISIBLE
            comfirmDialogTitleCancel.isEnabled = true
            comfirmDialogTitleCancelText.text = "取消"
        }

        //取消
        comfirmDialogTitleCancel.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })
        //确认
        comfirmDialogTitleComfirmText.text = "立即更新"
        // Confirm closes the dialog and starts the download; installation follows once mHandler
        // receives DOWNLOADED.
        comfirmDialogTitleComfirm.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            downloadAPK(downloadUrl)
        })

        dialog.setContentView(view)
        dialog.show()
    }

    //下载APK
    private fun downloadAPK(downloadUrl: String) {

        // Network and file work run on a new thread because the main thread may not do network
        // I/O; results come back only as messages to mHandler.
        val myThread = Thread(Runnable {
            var url: URL? = null
            var conn: HttpURLConnection? = null

            try {
                url = URL(downloadUrl)

                conn = url.openConnection() as HttpURLConnection
                conn.connect()
                val len = conn.contentLength
                val inputStream = conn.inputStream//得到网络的输入管道

                // The file is updateAPK/freshApp.apk under savePath; the folder is created on
                // first use, and FileOutputStream truncates any earlier file.
                val file = File(savePath, saveFileName)

                if (!file.exists()) {
                    file.parentFile.mkdirs()
                }
                val fileOutputStream = FileOutputStream(file)//得到本地管道
                var read = 0
                var count = 0
                val buff = ByteArray(64)
                // Copies up to 64 bytes per read; the loop goes on while cancelFlag is false.
                do {
                    read = inputStream.read(buff)
                    count += read
                    downloadProgress = (count.toFloat() / len.toFloat() * 100f).toInt()
                    mHandler.sendEmptyMessage(DOWNLOADING)

                    //当网络数据流读取完成时，读取失败为-1。
                    //保存文件直至读取完成，退出下载
                    if (read <= 0) {
                        // read returns -1 at end of stream, so completion is posted before
                        // anything further is written.
                        mHandler.sendEmptyMessage(DOWNLOADED)
                        break
                    }
                    fileOutputStream.write(buff, 0, read)
                } while (!cancelFlag)//点击取消就停止下载

                fileOutputStream.close()
                inputStream.close()
            } catch (e: Exception) {
                // Any exception, such as a bad URL, a refused connection or a write error, posts
                // DOWNLOAD_FAILED.
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED)
                e.printStackTrace()
            }

        })

        myThread.start()
    }

    //安装APK
    @RequiresApi(api = Build.VERSION_CODES.O)
    fun installAPK() {
        // Does nothing if the downloaded file is absent.
        val file = File(savePath, saveFileName)
        if (!file.exists()) return
        val intent = Intent(Intent.ACTION_VIEW)
        // 判断版本大于等于7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 授予临时的读权限
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // From API 24 a file Uri may not be passed to another app, so the package is shared
            // through FileProvider with authority packageName + ".provider" and a temporary read
            // grant.
            intent.setDataAndType(FileProvider.getUriForFile(this@NewMainActivity, applicationContext.packageName + ".provider", file), "application/vnd.android.package-archive")
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            haveInstallPermission = packageManager.canRequestPackageInstalls()
            if (!haveInstallPermission) {
                ToastMessage("", "请前往安全设置开启“未知来源应用下载”")
                //注意这个是8.0新API
                val packageInstallerIntent = Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                startActivity(packageInstallerIntent)
            }
        } else {//7.0以下
            // Below API 24 a plain file Uri is used and the installer starts in a new task.
            val uri = Uri.fromFile(file)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        // The installer is started only if at least one activity can handle the intent.
        val list = packageManager.queryIntentActivities(intent, 0)
        if (list.size > 0) {
            this@NewMainActivity.startActivity(intent)
        }

    }

    //------------------------------------------------------------
    //安装

    private fun installApk(context: Context?, file: File) {
        if (context == null) {
            return
        }
        val uri = FileProvider.getUriForFile(context, application.packageName + ".fileProvider", file)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
        }
        context.startActivity(intent)
    }

    private fun createFile(): File? {
        val root = Environment.getExternalStorageDirectory()
        val file = File(root.path, "updateDemo.apk")
        if (file.exists()) {
            file.delete()
        }
        try {
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }

        return file
    }

    /**
     * Renders a spike entry from its first nested item, so item.items and its content list must
     * each hold at least one element. The image loads only when its URL is non-empty; the market
     * price is struck through and both prices get ￥.
     */
    class  HomeSpikeAdapter(layoutResId: Int) : BaseQuickAdapter<HomeSpikeBean.ItemsBeanX,
    BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: HomeSpikeBean.ItemsBeanX) {
            //图片
            val homeSpikeItemIv = helper.getView<ImageView>(R.id.homeSpikeItemIv)
            val homeSpikeItemOPriceTv = helper.getView<TextView>(R.id.homeSpikeItemOPriceTv)

            if (item.items[0].content[0].img_url != "" && item.items[0].content[0].img_url != null) {
                Picasso.with(mContext).load(item.items[0].content[0].img_url).fit().into(homeSpikeItemIv)
            }
            //名称
            helper.setText(R.id.homeSpikeItemNameTv, item.comtitle)
            //价格
            homeSpikeItemOPriceTv.text = "￥" + item.items[0].market_price
            //划线
            val paint = homeSpikeItemOPriceTv.paint //获取TextView中的画笔

            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG//设置中划线

            helper.setText(R.id.homeSpikeItemSPriceTv, "￥" + item.items[0].sale_price)
            // The add-cart area is registered as a child click, so taps reach the list's child
            // click listener instead of the row click.
            helper.addOnClickListener(R.id.homeSpikeItemAddCartRl)

        }
    }

    /**
     * inner so it can read mBooleanArray, which setItemChecked updates: a set flag gives a white
     * background, a visible marker and fake-bold text, otherwise transparent and plain.
     */
    inner class TFTypeAdapter(layoutResId: Int) : BaseQuickAdapter<TypeFragment_Type_Bean.ItemsBean, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: TypeFragment_Type_Bean.ItemsBean) {
            val tx = helper.getView<TextView>(R.id.item_tftype_layout_text)
            helper.setText(R.id.item_tftype_layout_text, item.name)
            val rl = helper.getView<RelativeLayout>(R.id.item_tftype_layout_R)
            helper.addOnClickListener(R.id.item_tftype_layout_R)
            val view = helper.getView<ImageView>(R.id.item_tftype_layout_View)
            println("获取当前输入位置数据：${helper.adapterPosition}")
            println("再次获取当前输入位置数据：${mBooleanArray!![helper.adapterPosition]}")
            if (mBooleanArray!![helper.adapterPosition]) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    rl.setBackgroundColor(resources.getColor(R.color.white, null))
                } else {
                    rl.setBackgroundColor(resources.getColor(R.color.white))
                }
                view.visibility = View.VISIBLE
                tx.paint.isFakeBoldText = true
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    rl.setBackgroundColor(resources.getColor(R.color.trans, null))
                } else {
                    rl.setBackgroundColor(resources.getColor(R.color.trans))
                }
                view.visibility = View.GONE
                tx.paint.isFakeBoldText = false
            }
        }
    }

    /**
     * Goods rows skip Picasso's caches for thumbnails; image, add and addToCart taps go to the
     * list's child click listener.
     */
    inner class GoodsListAdapter(layout: Int) : BaseQuickAdapter<GoodsList_Bean.ItemsBean, BaseViewHolder>(layout) {
        override fun convert(helper: BaseViewHolder, item: GoodsList_Bean.ItemsBean) {
            val iv = helper.getView<ImageView>(R.id.tgi_goodsImage)
            Picasso.with(this@NewMainActivity).load(item.thumbnail_url).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().into(iv)
            helper.setText(R.id.tgi_goodsName, item.name)
            helper.setText(R.id.tgi_goodsWeight, item.unit_description)
            helper.setText(R.id.tgi_goodsBrief, item.description)
            helper.setText(R.id.tgi_goodsPrice_market, item.sale_price)
            helper.setText(R.id.tgi_goodsPrice_original, item.market_price)
            val add_goods = helper.getView<ImageView>(R.id.tgi_btn_goods_sub)
            val add_num = helper.getView<ConstraintLayout>(R.id.goods_count_layout)
            val amount = helper.getView<LinearLayout>(R.id.tgi_goods_AddShoppingCar)
            // Only products whose product_state equals PublicData.NORMAL show the add-to-cart
            // block; for any other state all three controls are hidden.
            if (item.product_state == PublicData.NORMAL) {
                amount.visibility = View.VISIBLE
                add_goods.visibility = View.GONE
                add_num.visibility = View.GONE
            } else {
                amount.visibility = View.GONE
                add_goods.visibility = View.GONE
                add_num.visibility = View.GONE
            }
            helper.addOnClickListener(R.id.tgi_btn_goods_add)
            helper.addOnClickListener(R.id.addToCart)
            helper.addOnClickListener(R.id.tgi_goodsImage)
        }
    }

    /**
     * Colors the row by its flag in mHomeShowBooleanArray: selection colors with bg_green_6 behind
     * the English title, normal colors with a transparent background otherwise.
     */
    inner class HomePageShowTypeAdapter(layout: Int) : BaseQuickAdapter<TypeFragment_Type_Bean.ItemsBean, BaseViewHolder>(layout) {
        override fun convert(helper: BaseViewHolder, item: TypeFragment_Type_Bean.ItemsBean) {
            val textView = helper.getView<TextView>(R.id.homePageShowTypeItemNameTv)
            val e_rl = helper.getView<RelativeLayout>(R.id.homePageShowTypeItemERl)
            val e_TV = helper.getView<TextView>(R.id.homePageShowTypeItemETv)
            println("获取当前输入位置数据：${helper.adapterPosition}")
            println("再次获取当前输入位置数据：${mHomeShowBooleanArray!![helper.adapterPosition]}")
            textView.text = item.name
            e_TV.text = item.engtitle
            if (mHomeShowBooleanArray!![helper.adapterPosition]) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    textView.setTextColor(mContext.getColor(R.color.new_home_type_color_selection))
                    e_TV.setTextColor(mContext.getColor(R.color.new_home_type_son_color_selection))
                } else {
                    textView.setTextColor(mContext.resources.getColor(R.color.new_home_type_color_selection))
                    e_TV.setTextColor(mContext.resources.getColor(R.color.new_home_type_son_color_selection))
                }
                e_rl.setBackgroundResource(R.drawable.bg_green_6)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    textView.setTextColor(mContext.getColor(R.color.new_home_type_color_normal))
                    e_TV.setTextColor(mContext.getColor(R.color.new_home_type_son_color_normal))
                } else {
                    textView.setTextColor(mContext.resources.getColor(R.color.new_home_type_color_normal))
                    e_TV.setTextColor(mContext.resources.getColor(R.color.new_home_type_son_color_normal))
                }
                e_rl.setBackgroundResource(R.drawable.bg_transparent)
            }
        }
    }

    /**
     * Same rendering keyed on mHomeShowBooleanVArray, which setHomeShowItemVChecked maintains.
     */
    inner class HomePageShowTypeVAdapter(layout: Int) : BaseQuickAdapter<TypeFragment_Type_Bean.ItemsBean, BaseViewHolder>(layout) {
        override fun convert(helper: BaseViewHolder, item: TypeFragment_Type_Bean.ItemsBean) {
            val textView = helper.getView<TextView>(R.id.homePageShowTypeItemNameTv)
            val e_rl = helper.getView<RelativeLayout>(R.id.homePageShowTypeItemERl)
            val e_TV = helper.getView<TextView>(R.id.homePageShowTypeItemETv)
            println("获取当前输入位置数据：${helper.adapterPosition}")
            println("再次获取当前输入位置数据：${mHomeShowBooleanVArray!![helper.adapterPosition]}")
            textView.text = item.name
            e_TV.text = item.engtitle
            if (mHomeShowBooleanVArray!![helper.adapterPosition]) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    textView.setTextColor(mContext.getColor(R.color.new_home_type_color_selection))
                    e_TV.setTextColor(mContext.getColor(R.color.new_home_type_son_color_selection))
                } else {
                    textView.setTextColor(mContext.resources.getColor(R.color.new_home_type_color_selection))
                    e_TV.setTextColor(mContext.resources.getColor(R.color.new_home_type_son_color_selection))
                }
                e_rl.setBackgroundResource(R.drawable.bg_green_6)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    textView.setTextColor(mContext.getColor(R.color.new_home_type_color_normal))
                    e_TV.setTextColor(mContext.getColor(R.color.new_home_type_son_color_normal))
                } else {
                    textView.setTextColor(mContext.resources.getColor(R.color.new_home_type_color_normal))
                    e_TV.setTextColor(mContext.resources.getColor(R.color.new_home_type_son_color_normal))
                }
                e_rl.setBackgroundResource(R.drawable.bg_transparent)
            }
        }
    }

    /**
     * Nested, not inner, as it uses only the item and the adapter's mContext. An empty
     * thumbnail_url skips the image load; prices get ￥ and the market price is struck through.
     */
    class HomePageGoodListAdapter(layoutResId: Int) : BaseQuickAdapter<GoodsList_Bean.ItemsBean, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: GoodsList_Bean.ItemsBean) {
            val lMainImage = helper.getView<ImageView>(R.id.homePageGoodListItemIv)
            val lOriginalPrice = helper.getView<TextView>(R.id.homePageGoodListItemOriginalPriceTv)
            if (!item.thumbnail_url.equals("")) {
                Picasso.with(mContext).load(item.thumbnail_url).fit().into(lMainImage)
            }
            helper.setText(R.id.homePageGoodListItemNameTv, item.name)
            helper.setText(R.id.homePageGoodListItemContextTv, item.description)
            helper.setText(R.id.homePageGoodListItemSalePriceTv, "￥" + item.sale_price)
            lOriginalPrice.setText("￥" + item.market_price)
            lOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            helper.addOnClickListener(R.id.homePageGoodListItemAddCartRl)
        }
    }

    /*
    * 交互
    *
    * */
     //获取位置
    inner class JsInteration {
        @JavascriptInterface
        fun back(): String {
            return PublicData.USER_LOCATION_STREET
        }
    }

    //获取门店
    inner class JsStoreInteration {
        /**
         * Returns the current store id that getStoreInfo set from the first store.
         */
        @JavascriptInterface
        fun store(): String {
            return PublicData.Store_Id
        }
    }

    //登陆
    inner class JsLoginInteration {
        /**
         * Returns the stored user_id to the page, or "" after starting login when none is stored.
         */
        @JavascriptInterface
        fun jsLogin(): String {
            if (sharedPreferences!!.getString("user_id", "") != null && sharedPreferences!!.getString("user_id", "") != "") {
                return sharedPreferences!!.getString("user_id", "")!!
            } else {
                ToastMessage("", "请先登陆")
                freshLoading!!.dismiss()
                val intent = Intent(this@NewMainActivity, LoginActivity::class.java)
                intent.putExtra("LoginFrom", "UserNotLoggedIn")
                startActivity(intent)
                return ""
            }
        }
    }

}
