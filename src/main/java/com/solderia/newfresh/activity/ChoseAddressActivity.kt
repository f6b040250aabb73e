/*
 * Lets the user pick a location that decides the current store. activate starts an AMap location
 * fix, and mLocationListener shows the street and runs a POI search within 10000 m of that fix.
 * The search reports back through onPoiSearched, which refills mList, the list that mAdapter
 * displays. Saved addresses are fetched separately by getAddressData. Tapping a nearby POI or a
 * saved address sends its coordinates to getStoreData, which stores the first returned store id in
 * PublicData.Store_Id, returns RESULT_OK and closes the screen.
 */
package com.solderia.newfresh.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.R
import com.solderia.newfresh.adapter.LocateRecyclerAdapter
import com.solderia.newfresh.bean.AllStoresBean
import com.solderia.newfresh.bean.LocationInfo
import com.solderia.newfresh.bean.MyAddress_Bean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.utils.LngLat
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.TitleView
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Implements PoiSearch.OnPoiSearchListener so that the search created in mLocationListener can
 * report its results back to this activity.
 */
class ChoseAddressActivity : BaseActivity(), PoiSearch.OnPoiSearchListener {
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    /**
     * Replaced on each successful fix. LngLat is built longitude first, the reverse of LatLonPoint
     * further down.
     */
    private var mStartLocation: LngLat? = null
    /**
     * Created in onCreate and passed to LocateRecyclerAdapter as the same instance. onPoiSearched
     * changes it in place and never replaces it.
     */
    private var mList: MutableList<LocationInfo>? = null
    var mLocationClient: AMapLocationClient? = null
    var mMyAddressBean: MyAddress_Bean? = null
    var mMyAddressBeans: List<MyAddress_Bean.ItemsBean>? = null
    var mlocationClient: AMapLocationClient? = null
    private var mAdapter: LocateRecyclerAdapter? = null
    private var mAllStoresBean: AllStoresBean? = null
    private var mAllStoresBeans: List<AllStoresBean.ItemsBean>? = null
    private var query: PoiSearch.Query? = null
    private var search: PoiSearch? = null
    private var sharedPreferences: SharedPreferences? = null
    var mNewMyAddressAdapter: NewMyAddressAdapter? = null
    var mLocationOption: AMapLocationClientOption? = null   //声明mLocationOption对象
    private val locationOption = AMapLocationClientOption()

    /**
     * Each call builds a new AMapLocationClient with mLocationListener as its listener. It runs
     * from initData and again when the reposition view is tapped.
     */
    private fun activate() {
        mLocationClient = AMapLocationClient(getApplicationContext())
        mLocationClient!!.setLocationListener(mLocationListener)

        mLocationOption = AMapLocationClientOption()

        // option carries only the SignIn purpose. The client is stopped and then started with it, so
        // each call begins a new location request.
        val option = AMapLocationClientOption()
        option.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        if (null != mLocationClient) {
            mLocationClient!!.setLocationOption(option)
            mLocationClient!!.stopLocation()
            mLocationClient!!.startLocation()
        }

        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy //设置定位模式为高精度模式
        // Single-fix mode: the client reports one location per start rather than updating
        // continuously.
        mLocationOption!!.isOnceLocation = true
        mLocationOption!!.isOnceLocationLatest = true
        mLocationOption!!.isNeedAddress = true
        mLocationOption!!.isMockEnable = true
        // The timeout is in milliseconds, so 20000 gives the network request 20 seconds.
        mLocationOption!!.httpTimeOut = 20000
        mLocationOption!!.isLocationCacheEnable = false
        // The detailed options above reach the client only here, after startLocation has already
        // been called with option.
        mLocationClient!!.setLocationOption(mLocationOption)

    }

    /**
     * Required by OnPoiSearchListener. This activity makes no single-item POI lookups, so nothing
     * is handled here.
     */
    override fun onPoiItemSearched(poiItem: PoiItem, code: Int) {
    }

    //AMapLocationListener 定位结果回调函数
    var mLocationListener: AMapLocationListener = object : AMapLocationListener {
        // A null location is ignored. Only errorCode 0 counts as a successful fix.
        override fun onLocationChanged(amapLocation: AMapLocation?) {
            if (amapLocation != null) {
                if (amapLocation.errorCode == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    val mlatitude = amapLocation.latitude//获取纬度
                    Log.e("获取纬度", "" + mlatitude)
                    val mlongitude = amapLocation.longitude//获取经度
                    Log.e("获取经度", "" + mlongitude)
                    Log.e("获取城市", amapLocation.city)
                    var locationStart = LngLat( amapLocation.longitude,amapLocation.latitude)
                    this@ChoseAddressActivity.mStartLocation = locationStart

                    // The street of the fix is shown as the current address. The POI search below
                    // fills the nearby list.
                    var mTextView: TextView =  findViewById<TextView>(R.id.choseAddressNowAddress)
                    mTextView.text = amapLocation.street
                    // Empty keyword, category and city strings leave the circular bound set below
                    // to choose the results.
                    this@ChoseAddressActivity.query = PoiSearch.Query("", "", "")
                    // Only the first page is requested, so at most 30 POIs reach onPoiSearched.
                    this@ChoseAddressActivity.query!!.pageSize = 30
                    this@ChoseAddressActivity.search = PoiSearch(this@ChoseAddressActivity, this@ChoseAddressActivity.query)
                    // LatLonPoint takes latitude first, and the radius is in meters. For example,
                    // 10000 gives a 10 km circle around the fix.
                    this@ChoseAddressActivity.search!!.bound = PoiSearch.SearchBound(LatLonPoint(mlatitude, mlongitude), 10000)
                    this@ChoseAddressActivity.search!!.setOnPoiSearchListener(this@ChoseAddressActivity)
                    // The search is asynchronous, and its results arrive in onPoiSearched on this
                    // activity.
                    this@ChoseAddressActivity.search!!.searchPOIAsyn()



                } else {                    //定位失败
                    // On failure the error is only logged. The street text and the nearby list
                    // keep whatever they showed before.
                    Log.e("AmapError", "location Error, ErrCode:" + amapLocation.errorCode + ", errInfo:" + amapLocation.errorInfo)
                    Log.e("获取定位错误详情", amapLocation.locationDetail)
                }
            }
        }
    }

    /**
     * The list is cleared and each POI is appended to mList, so a repeated search (re-locating, or
     * the reload after an address is added) replaces the entries shown. A failed search brings no
     * result or list, and changes nothing. mList is the same list given to mAdapter, so
     * notifyDataSetChanged is enough to display them.
     */
    override fun onPoiSearched(poiResult: PoiResult?, code: Int) {
        var pois = poiResult?.pois ?: return
        mList!!.clear()
        for (p in pois) {
            var city = p.cityName
            var title = p.title
            var provincename = p.cityName
            var address = p.snippet
            var bean = LocationInfo()
            bean.setAddress(address)
            // The POI's coordinates are copied into the bean. The item click handler later sends
            // them to getStoreData.
            val point = p.latLonPoint

            bean.setCity(city)
            bean.setTitle(title)
            bean.setLatitude(point.latitude)
            bean.setLonTitude(point.longitude)
            mList!!.add(bean)
            Log.d("haha", "poi" + address)
        }
        mAdapter!!.notifyDataSetChanged()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chose_address)
        // This private preferences file supplies user_id to getAddressData.
        sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        // mList must exist before initData runs, because initData hands it to the adapter and the
        // location callbacks fill it.
        mList = ArrayList()
        initView()
        initData()
    }

    override fun initView() {
        findViewById<TitleView>(R.id.choseAddressTitle).setTitle("定位")
        findViewById<TitleView>(R.id.choseAddressTitle).setLImageView(R.drawable.selec_p_ico_return)
        findViewById<TitleView>(R.id.choseAddressTitle).lRelativeOnclick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Both views are handled in onClick below.
        findViewById<TextView>(R.id.choseAddressReposition).setOnClickListener(this)
        findViewById<TextView>(R.id.choseAddressAddMyAddress).setOnClickListener(this)
    }

    /**
     * Also runs from onActivityResult after an address is added. Location then restarts, saved
     * addresses reload, and the nearby list gets a new adapter around the same mList.
     */
    override fun initData() {
        activate()
        getAddressData()
        // Because the adapter holds mList itself, notifyDataSetChanged in onPoiSearched is enough
        // to show the new entries.
        mAdapter = LocateRecyclerAdapter(this,mList)
        findViewById<RecyclerView>(R.id.choseAddressNearbyAddressRv).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.choseAddressNearbyAddressRv).adapter = mAdapter
        mAdapter!!.setLocationItemClick(object : LocateRecyclerAdapter.OnLocationItemClick{
            override fun OnLocationClick(parent: RecyclerView?, view: View?, position: Int, data: LocationInfo) {
                // The POI's snippet becomes the chosen street. Its coordinates are sent as
                // strings, longitude first, to match getStoreData's parameter order.
                PublicData.USER_LOCATION_STREET = data.getAddress()
                getStoreData(data.getLonTitude().toString(),data.getLatitude().toString())
            }


        })
    }


    /**
     * Loads the saved addresses for the stored user_id, using an empty string when none is saved.
     */
    private fun getAddressData() {
        FreshProxy.f015Result(this, sharedPreferences!!.getString("user_id", "")!!, object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(result: String) {
                // Success is judged by a substring match on PublicData.SUCCESS. Any other response
                // leaves the saved-address list untouched.
                if (result.contains(PublicData.SUCCESS)) {
                    val gson = Gson()
                    mMyAddressBean = gson.fromJson<MyAddress_Bean>(result, MyAddress_Bean::class.java)
                    mMyAddressBeans = mMyAddressBean!!.getItems()
                    findViewById<RecyclerView>(R.id.choseAddressMyAddressRv).layoutManager = LinearLayoutManager(this@ChoseAddressActivity)
                    // A new adapter is built on every successful load, so a reload replaces the
                    // old rows.
                    mNewMyAddressAdapter = NewMyAddressAdapter(R.layout.chose_address_item)
                    mNewMyAddressAdapter!!.setNewData(mMyAddressBeans)
                    findViewById<RecyclerView>(R.id.choseAddressMyAddressRv).adapter = mNewMyAddressAdapter
                    // A row tap and a tap on its check view lead to the same result: the address
                    // becomes the chosen street and a store lookup starts.
                    mNewMyAddressAdapter!!.setOnItemClickListener { adapter, view, position ->
                        var bean: MyAddress_Bean.ItemsBean = mNewMyAddressAdapter!!.getItem(position)
                        PublicData.USER_LOCATION_STREET = bean.addr
                        getStoreData(bean.longitude,bean.latitude)
                    }
                    mNewMyAddressAdapter!!.setOnItemChildClickListener { adapter, view, position ->
                        var bean: MyAddress_Bean.ItemsBean = mNewMyAddressAdapter!!.getItem(position)
                        // Only newAddressCheck is registered as a clickable child in convert, so
                        // this test filters out any other child view.
                        if (view.id==R.id.newAddressCheck){
                            PublicData.USER_LOCATION_STREET = bean.addr
                            getStoreData(bean.longitude,bean.latitude)
                        }
                        true
                    }

                }
            }

            // A failed request is ignored, and the saved-address list stays empty or keeps its
            // previous contents.
            override fun onFailure(msg: String) {

            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.choseAddressAddMyAddress -> {
                var intent: Intent = Intent(this@ChoseAddressActivity, NewAddAddressActivity::class.java)
                // forBackResult serves as the request code. onActivityResult compares the result
                // against the value it holds at that time.
                startActivityForResult(intent, forBackResult)
            }
            R.id.choseAddressReposition -> {
                activate()
            }
        }
    }

    /**
     * If setForBackResult changes this while the add-address screen is open, the returned request
     * code no longer matches and the reload is skipped.
     */
    private var forBackResult = 11000
    fun getForBackResult(): Int {
        return forBackResult
    }

    fun setForBackResult(forBackResult: Int) {
        this.forBackResult = forBackResult
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The lists reload only when the add-address screen was opened by this activity and
        // finished with RESULT_OK.
        if (requestCode == forBackResult && resultCode == Activity.RESULT_OK) {
            initData()
        }

    }




    /**
     * Builds a JSON body asking the store route for its list near the given coordinates, with tz
     * fixed at "1", and posts it through OkHttpUtilsDo.
     */
    fun getStoreData(longitude: String, latitude: String) {
        var json = JSONObject()
        json.put("route", "store")
        json.put("method", "list")
        json.put("tz", "1")
        json.put("longitude", longitude)
        json.put("latitude", latitude)
        OkHttpUtilsDo.getInstance().doPost(this, "", json.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(result: String) {
                Log.e("获取门店列表", result)
                if (result.contains(PublicData.SUCCESS)) {
                    val gson = Gson()
                    mAllStoresBean = gson.fromJson<AllStoresBean>(result, AllStoresBean::class.java)
                    mAllStoresBeans = mAllStoresBean!!.getItems()
                    // The first item of the returned list is taken as the selected store.
                    PublicData.Store_Id = mAllStoresBeans!![0].store_id
                    // RESULT_OK tells the calling screen that a store was chosen before this one
                    // closes.
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    // A response without the success marker shows a toast and keeps the screen
                    // open so the user can try again.
                    ToastMessage("", "获取地址失败，请重试")
                }
            }

            // A network failure shows nothing, and the screen stays open.
            override fun onFailure(msg: String?) {

            }
        })
    }

    /**
     * Binds the name, phone and address of a saved address. addOnClickListener makes taps on
     * newAddressCheck reach the child click listener set in getAddressData.
     */
    class NewMyAddressAdapter(layoutResId: Int) : BaseQuickAdapter<MyAddress_Bean.ItemsBean, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: MyAddress_Bean.ItemsBean?) {
            helper!!.setText(R.id.newAddressName, item!!.name)
            helper!!.setText(R.id.newAddressPhone, item.tel)
            helper!!.setText(R.id.newAddressAddress, item!!.addr)
            helper!!.addOnClickListener(R.id.newAddressCheck)
        }
    }
}
