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

class NewMainActivity : BaseActivity() {
    var mLocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null
    /**
     * Paging starts at 1, not 0.
     */
    private var page = 1

    var mLocationListener: AMapLocationListener = object : AMapLocationListener {
        @RequiresApi(api = Build.VERSION_CODES.N)
        override fun onLocationChanged(aMapLocation: AMapLocation) {
            // An error code of 0 is the success path. Any other code takes the else branch, which
            // still asks for store info.
            if (aMapLocation.errorCode == 0) {
                Log.e("获取当前定位结果来源", aMapLocation.locationType.toString())
                Log.e("获取纬度", aMapLocation.latitude.toString())
                Log.e("获取经度", aMapLocation.longitude.toString())
                val jello = aMapLocation.longitude.toString()
                val baba = aMapLocation.latitude.toString()
                // Longitude is passed before latitude, and both go as the plain Double.toString()
                // text.
                getStoreInfo(jello, baba)
                Log.e("获取精度信息", aMapLocation.accuracy.toString())
                Log.e("地址", aMapLocation.address)
                Log.e("国家信息", aMapLocation.country)
                Log.e("省信息", aMapLocation.province)
                Log.e("城市信息", aMapLocation.city)
                Log.e("城区信息", aMapLocation.district)
                Log.e("街道信息", aMapLocation.street)
                // This is the only place in this class that sets the shared street value, and it
                // is set only when a location fix succeeds.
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
                // When there is no fix, zero coordinates in the same string form are sent. The
                // store lookup still runs, so the first screen is not left waiting on location.
                getStoreInfo("0.0000", "0.0000")
            }
        }
    }
    private var sharedPreferences: SharedPreferences? = null
    private var mAllStoresBeans: List<AllStoresBean.ItemsBean>? = null
    private var mAllStoresBean: AllStoresBean? = null
    private var choseStoreId = ""
    private var HomeType = ""
    var mHomePageActivityBean = HomePageActivityBean::class.java
    var mHomePageActivityBeans: List<HomePageActivityBean.ItemsBean> = ArrayList()
    private val images = ArrayList<String>()
    private var bannerbeans: List<Banner_Bean.ItemsBean> = ArrayList()
    /**
     * The home goods list also starts at page 1.
     */
    private var mHomeGoodListPage: Int = 1;
    var mHomePageShowTypeAdapter: HomePageShowTypeAdapter? = null
    var mHomePageShowTypeVAdapter: HomePageShowTypeVAdapter? = null
    /**
     * -1 means no horizontal home tab is checked yet. Valid positions start at 0.
     */
    private var mHomeShowLastCheckedPosition: Int = -1;
    /**
     * -1 means nothing is checked in the vertical list.
     */
    private var mHomeShowLastCheckedVPosition: Int = -1;

    var mHomePageGoodListAdapter: HomePageGoodListAdapter? = null
    var mHomePageGoodsListBean: GoodsList_Bean? = null
    var mHomePageGoodsListBeans: List<GoodsList_Bean.ItemsBean>? = null
    var tmpJo = JSONObject()
    var tmpJa = JSONArray()
    /**
     * Each request code must differ from the others so that results can be told apart.
     */
    val REQUEST_CODE_ALL = 1000
    private var bannerbean: Banner_Bean? = null
    var mHomeGoodsListChoseType: String? = null
    val REQUEST_CODE_INDEX = 1001
    val REQUEST_CODE_TYPE = 1002
    val REQUEST_CODE_CART = 1003
    val REQUEST_CODE_USER = 1004
    var INTENT_VALUE = 0

    var tfTypeAdapter: TFTypeAdapter? = null
    var goodsListAdapter: GoodsListAdapter? = null
    private var goodslistBean: GoodsList_Bean? = null
    private var goodslistBeans: List<GoodsList_Bean.ItemsBean>? = null
    private var mCartBean: NewCartBean? = null
    private var mCartBeans: List<NewCartBean.ItemsBeanX>? = null
    private var mCartBeanss: List<NewCartBean.ItemsBeanX.ItemsBean>? = null
    private var mCartBeansss: List<NewCartBean.ItemsBeanX.ItemsSelfrunBean>? = null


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
    var mCartAnalysisDataBean: CartAnalysisDataBean? = null
    var mCartAnalysisDataBeans: List<CartAnalysisDataBean.ItemsBeanX>? = null
    var mCartAnalysisItemCart: JSONObject? = null
    var mCartItemCarts: List<NewCartBean.ItemsCart>? = null
    var mCouponBean: CouponBean? = null
    var mCouponBeans: List<CouponBean.ItemsBean>? = null


    private var homePageAddTypeBean: TypeFragment_Type_Bean? = null
    private var homePageAddTypeListBean: List<TypeFragment_Type_Bean.ItemsBean>? = null
    private var homePageTopTypeBean: TypeFragment_Type_Bean? = null
    private var homePageTopTypeListBean: List<TypeFragment_Type_Bean.ItemsBean>? = null
    private var homePageTypeBean: TypeFragment_Type_Bean? = null
    private var homePageTypeListBean: List<TypeFragment_Type_Bean.ItemsBean>? = null
    private var homePageGoodsListBean: GoodsList_Bean? = null
    private var homePageGoodsListBeans: List<GoodsList_Bean.ItemsBean>? = null

    var freshLoading: FreshLoading? = null
    var instance: NewMainActivity? = null
    private var homePageChoisePos: String? = null

    var mRvAdapter: RvAdapter? = null
    private var pro = 0
    private var userInfoBean: UserInfo_Bean? = null
    private var cancelFlag: Boolean = false
    private var haveInstallPermission: Boolean = false
    private val savePath = "/sdcard/updateAPK/"
    private val saveFileName = "freshApp.apk"
    private val DOWNLOADING = 1
    private val DOWNLOADED = 2
    private val DOWNLOAD_FAILED = 3

    /**
     * The handler is created while the activity is built on the main thread, so its messages run
     * on the main thread. As an anonymous object it holds the activity for as long as messages are
     * queued.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {

        @RequiresApi(api = Build.VERSION_CODES.O)
        override fun handleMessage(msg: Message) {
            // msg.what is matched against DOWNLOADING, DOWNLOADED and DOWNLOAD_FAILED. Failed and
            // unknown codes are dropped without any action.
            when (msg.what) {
                DOWNLOADING ->
                    Log.e("正在下载", pro.toString())
                DOWNLOADED -> {
                    // The install starts only after a DOWNLOADED message arrives.
                    installAPK()
                }
                DOWNLOAD_FAILED -> {
                }
                else -> {
                }
            }
        }
    }

    private var allPrice: Float? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Push is set up with the application context, not this activity, so the push SDK does not
        // hold on to the screen.
        PushManager.getInstance().initialize(BaseApplication.getContext(), FreshPushService::class.java)
        PushManager.getInstance().registerPushIntentService(BaseApplication.getContext(), FreshIntentService::class.java)
        setContentView(R.layout.activity_new_main)
        setStatusBarFullTransparent()
        setFitSystemWindow(false)

        StatusBarUtils.with(this).init()

        // This is set before updateCheck() and getLocation() run, so later code can reach the
        // activity through it.
        instance = this
        updateCheck()
        sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        freshLoading = FreshLoading(this)
        // The loading dialog is shown before the location request starts, and it stays up while
        // location and store data load.
        freshLoading!!.showDialog()

        getLocation()


    }




    /**
     * This is a nested class, not an inner one, so it keeps no reference to the activity. Images
     * load through the adapter's own mContext.
     */
    class HomePageTypeAdpter(layoutResId: Int) :
        BaseQuickAdapter<TypeFragment_Type_Bean.ItemsBean, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: TypeFragment_Type_Bean.ItemsBean) {
            // fit() scales each icon to the measured size of homePageTypeItemIv.
            Picasso.with(mContext).load(item.icon).fit()
                    .into(helper.getView(R.id.homePageTypeItemIv) as ImageView)
            helper.setText(R.id.homePageTypeItemTv, item.name)
        }
    }

    var mHomePageTypeAdpter: HomePageTypeAdpter? = null

    var mHomeSpikeAdapter: HomeSpikeAdapter? = null
    var mHomeSpikeBeans: List<HomeSpikeBean.ItemsBeanX>? = null
    var mHomeSpikeBean: HomeSpikeBean? = null

    private var choisePos: String? = null
    var phoneNumber: String? = null

    private var typefragmentTypeBean: TypeFragment_Type_Bean? = null
    private var typefragmentTypeListBean: List<TypeFragment_Type_Bean.ItemsBean>? = null

    var choseJo: JSONObject? = null

    /**
     * -1 means no item is selected yet.
     */
    private var mLastCheckedPosition = -1

    private var mBooleanArray: SparseBooleanArray? = null
    private var mHomeShowBooleanArray: SparseBooleanArray? = null
    private var mHomeShowBooleanVArray: SparseBooleanArray? = null

    companion object {
        private const val Design_Height = 111
        private const val Design_Width = 36
        /**
         * Equals Design_Width / Design_Height: 36 / 111 = 0.324324..., so a view 111 units tall is
         * about 36 units wide.
         */
        private const val Width_To_Height_Ratio = 0.32432432432432434
    }

}
