package com.solderia.newfresh

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.solderia.newfresh.activity.BaseActivity
import com.solderia.newfresh.bean.AllStoresBean
import com.solderia.newfresh.bean.NewCartBean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.utils.FileUtils
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.FreshLoading
import com.solderia.newfresh.view.TitleView
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.json.JSONObject
import pl.droidsonroids.gif.GifImageView
import java.io.File

/**
 * One activity holds the home, type, cart and user sections, and showLayout switches between them.
 */
class NewMainActivity : BaseActivity() {

    var freshLoading: FreshLoading? = null

    var phoneNumber: String? = null

    private var mAllStoresBean: AllStoresBean? = null
    private var mAllStoresBeans: List<AllStoresBean.ItemsBean>? = null

    var mHomeGoodsListChoseType: String? = null

    private var mCartBean: NewCartBean? = null
    private var mCartBeans: List<NewCartBean.ItemsBeanX>? = null

    //高德地图
    private var mLocationClient: AMapLocationClient? = null
    //声明mLocationOption对象
    private var mLocationOption: AMapLocationClientOption? = null
    //声明AMapLocationListener对象
    private lateinit var mLocationListener: AMapLocationListener

    internal lateinit var choisePos: String

    internal var sharedPreferences: SharedPreferences? = null

    /**
     * Fetches the stores near the given coordinates, saves the first one as the current store,
     * then builds the screen.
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

                // Success is judged by the word "success" appearing anywhere in the raw response,
                // not by a parsed field.
                if (msg.contains("success")) {
                    val gson = Gson()
                    mAllStoresBean = gson.fromJson(msg, AllStoresBean::class.java)

                    mAllStoresBeans = mAllStoresBean!!.items

                    // The first store in the returned list becomes the current store, so the list
                    // must hold at least one item.
                    PublicData.Store_Id = mAllStoresBeans!![0].store_id

                    // The old share file is removed before H5Share is written in /sdcard/fresh/
                    // with the address, store_id and user_id.
                    FileUtils.deletefile("freshH5Share")

                    val dirFile = File("/sdcard/fresh/")

                    val userIdJson = JSONObject()
                    userIdJson.put("address",PublicData.USER_LOCATION_STREET)
                    userIdJson.put("store_id",PublicData.Store_Id)
                    userIdJson.put("user_id",sharedPreferences!!.getString("user_id",""))

                    FileUtils.writeTxtToFile(userIdJson.toString(),dirFile.path,"H5Share")

                    Log.e("获取创建的文件数据：",FileUtils.getFileContent(dirFile))

                    // Views are bound only after the store lookup, because initView shows
                    // PublicData.USER_LOCATION_STREET.
                    initView()
                    initData()

                    // Picks which of the four sections to show from INTENT_VALUE. Any value not
                    // matched falls back to the home section.
                    if (INTENT_VALUE == REQUEST_CODE_INDEX){
                        showLayout(true, false, false, false)
                    }else if (INTENT_VALUE == REQUEST_CODE_TYPE){
                        showLayout(false, true, false, false)
                    }else if (INTENT_VALUE == REQUEST_CODE_TYPE){
                        showLayout(false, false, true, false)
                    }else if (INTENT_VALUE == REQUEST_CODE_TYPE){
                        showLayout(false, false, false, true)
                    }else{
                        showLayout(true, false, false, false)
                    }

                    // The loading dialog is dismissed only on this path, after the views are set
                    // up.
                    freshLoading!!.dismiss()

                }else {
                    ToastMessage("", "无法获取到您的位置信息，请检查您的设备定位状态和网络后重试")
                }
            }

            override fun onFailure(msg: String?) {

            }
        })

    }

    /**
     * mLocationListener must be initialized before this runs, or the lateinit access throws.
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

        // Location starts here with the SignIn-scene option. The mLocationOption settings below
        // reach the client only after this start, through the last setLocationOption call.
        // Stopping first makes a repeat call restart the request instead of overlapping it.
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
        // The count starts at zero on every call. It adds one for each entry in items and
        // items_selfrun of every group. For example, groups with 3+1 and 2+0 entries give 6.
        var mGoodsCartCount = 0

        FreshProxy.f004Result(this@NewMainActivity, "", sharedPreferences!!.getString("user_id","")!!, object : FreshProxy.NetworkRequestCallBack{
            override fun onFailure(msg: String) {

            }

            override fun onSuccess(msg: String) {
                val gson = Gson()

                if (msg.contains("success")) {
                    mCartBean = gson.fromJson(msg, NewCartBean::class.java)

                    // This message means the cart is empty. The badge is left as it was.
                    if (mCartBean!!.msg.equals("购物车暂无商品")){

                    }else{
                        mCartBeans = mCartBean!!.items

                        for (i in mCartBeans!!.indices) {
                            for (j in mCartBeans!![i].items!!.indices) {
                                mGoodsCartCount++
                            }
                            for (y in mCartBeans!![i].items_selfrun!!.indices) {
                                mGoodsCartCount++
                            }
                        }

                        // A zero count hides both the badge background and its text.
                        if (mGoodsCartCount == 0){
                            findViewById<RelativeLayout>(R.id.newMainGoodsCount).visibility = View.GONE
                            findViewById<TextView>(R.id.newMainGoodsCountText).visibility = View.GONE
                        }else{
                            findViewById<RelativeLayout>(R.id.newMainGoodsCount).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.newMainGoodsCountText).visibility = View.VISIBLE
                            // The badge never shows more than two digits, so any count above 99 is
                            // displayed as 99.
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

        // Pull-to-refresh is off on the home list; only load-more paging is active.
        findViewById<SmartRefreshLayout>(R.id.homePageTwoVersionSRrefreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.homePageTwoVersionSRrefreshLayout).setOnLoadMoreListener {
            // The page advances before the fetch. mHomeGoodsListChoseType must already be set when
            // the first load-more fires, or the !! throws.
            mHomeGoodListPage++
            homePageShowGetGoodList(mHomeGoodsListChoseType!!)
        }

        // The dial listener reads phoneNumber when tapped, so it must be set here first.
        phoneNumber = getString(R.string.companyPhoneNumber)

        findViewById<RelativeLayout>(R.id.uf_user_info).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.userFragmentForThePayment).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.userFragmentToSendTheGoods).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.userFragmentForTheShipping).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.userFragmentToEvaluate).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.userFragmentAfterSales).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.userFragmentShippingAddress).setOnClickListener(this)
        // The row is disabled while still given a listener, so taps do not reach it until it is
        // enabled.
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
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                startActivity(intent)
            }

        })

        findViewById<RelativeLayout>(R.id.cartGetCouponRl).setOnClickListener(this)
        findViewById<TitleView>(R.id.carFragmentTitle).setRTextView("删除", 14f, R.color.black)

        findViewById<TitleView>(R.id.carFragmentTitle).rRelativeOnclick(CartDeleteClickListener(this))

        findViewById<TextView>(R.id.tf_title_receiving_address_tv).text = PublicData.USER_LOCATION_STREET
        findViewById<RelativeLayout>(R.id.tf_title_receiving_address).setOnClickListener(this)

        findViewById<RelativeLayout>(R.id.typeFragmentSearch).setOnClickListener(this)

        findViewById<SmartRefreshLayout>(R.id.tfSRrefreshLayout).setOnRefreshListener {
            // Pull-to-refresh steps back one page but never below 1. For example, page 3 becomes
            // 2, and page 1 stays 1.
            page = if (page > 1){
                page - 1
            }else{
                1
            }

            // choisePos must be assigned before the first refresh or load-more, since it is
            // lateinit.
            getGoodList(choisePos)
        }

        findViewById<SmartRefreshLayout>(R.id.tfSRrefreshLayout).setOnLoadMoreListener {
            page++
            getGoodList(choisePos)
        }

    }

}
