/*
 * Lists stores with their straight-line distance from the device and lets the user call a store or
 * choose one. onCreate only starts an AMap location request. Each fix with errorCode 0 records the
 * device position, then runs initView and initData, so the list is built only after a location
 * exists. initData posts a store-list request, parses it with Gson and binds the items to
 * NAllStoresAdapter, which measures each store's distance from mStartlngLat. Choosing a store
 * copies its fields into PublicData and finishes with RESULT_OK; the back button finishes with
 * RESULT_CANCELED.
 */
package com.solderia.newfresh.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMapUtils
import com.amap.api.maps2d.model.LatLng
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.AllStoresBean
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.utils.PublicData
import com.google.gson.Gson

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_allstores.*

import org.json.JSONException
import org.json.JSONObject

/**
 * 门店列表
 */
class AllStoresActivity : BaseActivity() {

    /**
     * Holds the last parsed store-list response; it stays null until a response containing
     * PublicData.SUCCESS arrives.
     */
    private var allStorebean: AllStoresBean? = null//门店返回数据的javabean
    /**
     * Created anew inside each successful response, so it is only touched after that point.
     */
    private lateinit var allStoresAdapter: NAllStoresAdapter
    /**
     * The click handler indexes this list by adapter position with !!, which works because rows
     * exist only after the list has been filled.
     */
    private var datas: List<AllStoresBean.ItemsBean>? = null

    /**
     * This is the origin for every distance in the adapter. It is set only by a successful fix,
     * which happens before the adapter is created.
     */
    private var mStartlngLat: LatLng? = null
    // 初始化定位
    private var mLocationClient: AMapLocationClient? = null
    // 设置定位参数
    private var mLocationOption: AMapLocationClientOption? = null


    /**
     * initView and initData are not called here; the location listener calls them once a position
     * is known.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_allstores)
        //定位服务的客户端。宿主工程初始化合法定位服务的客户端
        mLocationClient = AMapLocationClient(this.applicationContext)
        //设置定位回调监听
        mLocationClient!!.setLocationListener(mLocationListener)
        // The client first gets the SignIn option and is started. mLocationOption is configured
        // afterwards and applied at the end of onCreate.
        mLocationOption = AMapLocationClientOption()
        //设置仅定位场景，定位一次，获得定位结果后停止定位。仅定位符合条件的情况下会返回结果。
        val option = AMapLocationClientOption()
        option.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        //给定位客户端对象设置定位参数
        if (mLocationClient != null) {
            mLocationClient!!.setLocationOption(option)
            //停止定位后，本地定位服务并不会被销毁
            mLocationClient!!.stopLocation()
            //启动定位
            mLocationClient!!.startLocation()
        }
        //设置定位模式为高精度模式
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy

        //设置是否只定位一次
        mLocationOption!!.isOnceLocation = true

        //设置是否获取最新的一次定位结果
        mLocationOption!!.isOnceLocationLatest = true

        //设置是否返回地址信息
        mLocationOption!!.isNeedAddress = true

        //设置是否允许模拟位置
        mLocationOption!!.isMockEnable = true

        //请求超时时间，单位是毫秒
        mLocationOption!!.httpTimeOut = 20000

        //关闭缓存机制
        mLocationOption!!.isLocationCacheEnable = false

        //给定位客户端对象设置定位参数
        mLocationClient!!.setLocationOption(mLocationOption)
    }
    /**
     * 声明定位回调监听器
     */
    @SuppressLint("SimpleDateFormat")
    var mLocationListener: AMapLocationListener = object : AMapLocationListener {
        // A null location falls through the when statement, which has no else branch, so nothing
        // happens.
        override fun onLocationChanged(location: AMapLocation?) {
            when {
                location != null -> {
                    // An errorCode of 0 means the fix succeeded. Any other code only logs the
                    // detail, and the store list is never requested.
                    if (location.errorCode == 0) {
                        //定位成功回调信息，设置相关消息
                        mStartlngLat = LatLng(location.latitude, location.longitude)
                        // initView comes before initData, so the title bar and click listener are
                        // in place before the store data is loaded.
                        initView()
                        initData()

                        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        val date = Date(location.time)
                        df.format(date)//定位时间
                    } else {
                        //输出定位错误详情
                        Log.e("获取定位错误详情", location.locationDetail)
                    }
                }
            }
        }

    }

    override fun initView() {
        allStoreTitleView.setLImageView(R.drawable.selec_p_ico_return)
        allStoreTitleView.setTitle(getString(R.string.all_stores))
        allStoreTitleView.setLImageView(R.drawable.selec_p_ico_return)
        allStoreTitleView.lRelativeOnclick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // RESULT_CANCELED tells the caller that no store was chosen.
                this@AllStoresActivity.setResult(Activity.RESULT_CANCELED)
                this@AllStoresActivity.finish()
            }
        })

        // Routes button clicks inside rows by view id. They arrive only for the ids that convert
        // registers with addOnClickListener.
        this.allStoresRv.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                super.onItemChildClick(adapter, view, position)
                when (view.id) {
                    R.id.btn_contactShop ->     //跳转联系门店电话
                        run {
                            // Builds a tel: URI from the store's tel field; for example, 12345
                            // becomes tel:12345.
                            val data = Uri.parse("tel:${datas!![position].tel}")
                            val intent = Intent(Intent.ACTION_DIAL, data)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            this@AllStoresActivity.startActivity(intent)
                        }

                    R.id.btn_enterShop ->     //进入门店首页
                        //还要记录到全局变量中，在主页中使用
                        run {
                            val intent = Intent()
                            // The chosen store's id, name, address, coordinates and phone go into
                            // static PublicData fields before finishing. The returned intent
                            // carries only the extra state=done.
                            PublicData.Store_Id = datas!![position].store_id
                            PublicData.Store_Name = datas!![position].name
                            PublicData.Store_Addr = datas!![position].addr
                            PublicData.Store_Latitude = datas!![position].latitude
                            PublicData.Store_Longitude = datas!![position].longitud
                            PublicData.Store_Phone = datas!![position].tel
                            intent.putExtra("state", "done")
                            this@AllStoresActivity.setResult(Activity.RESULT_OK, intent)
                            this@AllStoresActivity.finish()
                        }
                }
            }

            override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            }
        })
    }

    override fun initData() {
        //创建请求参数
        val obj = JSONObject()

        try {
            // Produces the request body {"route":"store","method":"list"}.
            obj.put("route", "store")
            obj.put("method", "list")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        OkHttpUtilsDo.getInstance().doPost(this@AllStoresActivity, "", obj.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(msg: String) {
                // This is a substring test on the raw body; any other response leaves the list
                // empty.
                if (msg.contains(PublicData.SUCCESS)) {
                    Log.e("获取商店列表信息", msg)
                    val gson = Gson()
                    allStorebean = gson.fromJson(msg, AllStoresBean::class.java)
                    datas = allStorebean!!.items
                    val allStoreRecyclerView: RecyclerView = this@AllStoresActivity.allStoresRv
                    // A new layout manager and adapter are installed on every successful response,
                    // replacing whatever was bound before.
                    allStoreRecyclerView.layoutManager = LinearLayoutManager(this@AllStoresActivity)
                    allStoresAdapter = NAllStoresAdapter(R.layout.item_allstores)
                    allStoresAdapter.setNewData(datas)
                    allStoreRecyclerView.adapter = allStoresAdapter
                }
            }

            override fun onFailure(msg: String) {}
        })
    }


    override fun onClick(v: View) {

    }

    private inner class NAllStoresAdapter(layoutResId: Int) : BaseQuickAdapter<AllStoresBean.ItemsBean, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: AllStoresBean.ItemsBean) {
            helper.setText(R.id.shopName, item.name)
            helper.setText(R.id.shopLocation, item.addr)
            Log.e("获取经纬度", item.longitud)
            Log.e("获取经纬度", item.latitude)
            Log.e("获取经纬度转换", item.longitud!!.toDouble().toString())
            Log.e("获取经纬度转换", item.latitude!!.toDouble().toString())
            // LatLng takes latitude first, then longitude.
            val end = LatLng(item.latitude!!.toDouble(), item.longitud!!.toDouble())
            // The distance comes back in metres and is divided into kilometres, shown with one
            // decimal. For example, 1234.5 m is shown as "1.2", 12345.6 m as "12.3" and 0.5 m as
            // "0.0". The digits are truncated, not rounded.
            val distance = AMapUtils.calculateLineDistance(mStartlngLat, end) / 1000
            // toPlainString prints the value without exponent notation.
            val lengthDistance = BigDecimal(distance.toDouble()).setScale(1, RoundingMode.DOWN).toPlainString()
            helper.setText(R.id.shopDistance, lengthDistance)
            // Registering both button ids makes their clicks reach the OnItemChildClickListener in
            // initView, together with the row position.
            helper.addOnClickListener(R.id.btn_contactShop)
            helper.addOnClickListener(R.id.btn_enterShop)
        }
    }
}
