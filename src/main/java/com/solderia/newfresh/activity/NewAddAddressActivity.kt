/*
 * Lets the user create a new delivery address or edit or delete an existing one, with name, phone
 * and a city|street|house address. The address is saved only after it has been geocoded into
 * coordinates. Whether the screen creates or edits is decided in onCreate by the addr_id extra. In
 * add mode one location client fills the city field. A second client, started in every mode, fills
 * mList with the current address and then with nearby places found by a search around that fix.
 * The province and city lists for the city picker are parsed from an assets JSON file. On confirm,
 * search geocodes the street and city, and its callback sends a create or edit request through
 * FreshProxy. mList and mAdapter must exist before initLocate runs, because both location and
 * place-search callbacks dereference them with !!.
 */
package com.solderia.newfresh.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.solderia.newfresh.R
import com.solderia.newfresh.adapter.LocateRecyclerAdapter
import com.solderia.newfresh.bean.Done_Bean
import com.solderia.newfresh.bean.JsonBean
import com.solderia.newfresh.bean.LocationInfo
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.utils.GetJsonDataUtil
import com.solderia.newfresh.utils.LngLat
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.TitleView
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONArray

/**
 * Implements AMapLocationListener for the client built in initLocate and the place-search listener
 * for the search that onLocationChanged starts. The add-mode client from activate reports to the
 * separate mLocationListener instead.
 */
class NewAddAddressActivity : BaseActivity(),AMapLocationListener,PoiSearch.OnPoiSearchListener {
    /**
     * Becomes true only when MSG_LOAD_SUCCESS is handled. onClick checks it so the city picker
     * never opens before the option lists are filled.
     */
    private var isLoaded = false
    private var handler: Handler? = null
    private var username: String? = null
    private var usertel: String? = null
    private var useraddr: String? = null
    /**
     * true when the intent has no addr_id, false otherwise. The geocode callback uses it to choose
     * between addressInfoAdd and addressInfoEdit.
     */
    private var isAdd: Boolean? = null
    /**
     * Set only in edit mode. addressInfoEdit and deleteAddress use it with !!, and the delete
     * button is shown only in edit mode.
     */
    private var addrId: String? = null
    private var sharedPreferences: SharedPreferences? = null
    /**
     * lng and lat are written by the geocode callback in search. Empty strings there mean no
     * coordinates were found, and nothing is saved.
     */
    private var lng: String? = null
    private var lat: String? = null
    /**
     * Filled by mLocationListener, with longitude passed before latitude.
     */
    private var mStartLocation: LngLat? = null

    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // The thread field keeps the parse from being started twice when MSG_LOAD_DATA
                // arrives more than once.
                MSG_LOAD_DATA -> if (thread == null) {//如果已创建就不再重新创建子线程了
                    thread = Thread { initJsonData() }
                    thread!!.start()
                }
                // MSG_LOAD_FAILED has no branch, so a failure message leaves isLoaded unchanged.
                MSG_LOAD_SUCCESS -> isLoaded = true
            }
        }
    }
    /**
     * Three parallel levels: options1Items[i] is province i, options2Items[i] holds its city
     * names, and options3Items[i][j] holds the areas of city j in that province. Their indexes
     * line up because initJsonData fills them in the same loop.
     */
    private var options1Items: List<JsonBean> = ArrayList()
    private val options2Items = ArrayList<ArrayList<String?>>()
    private val options3Items = ArrayList<ArrayList<ArrayList<String?>>>()
    private var thread: Thread? = null
    /**
     * Message codes for mHandler: start the background parse, parse finished, and parse failed.
     */
    private val MSG_LOAD_DATA = 0x0001
    private val MSG_LOAD_SUCCESS = 0x0002
    private val MSG_LOAD_FAILED = 0x0003


    /**
     * Client and option used only by activate, that is only when adding an address.
     */
    var mLocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null
    private val locationOption = AMapLocationClientOption() //声明AMapLocationClientOption对象

    /**
     * Handles fixes from the add-mode client. An errorCode of 0 means success, and then the
     * located city is written into the city field. Any other code is only logged.
     */
    var mLocationListener = AMapLocationListener { location ->
        if (location != null) {
            if (location.errorCode == 0) {

                val latitude: Double = location.latitude //获取纬度
                Log.e("获取纬度",""+latitude.toString())
                val longitude: Double = location.longitude //获取经度
                Log.e("获取经度",""+longitude.toString())
                val city = location.city    //获取城市
                Log.e("获取城市", city)

                mStartLocation = LngLat(longitude,latitude)
                findViewById<TextView>(R.id.newAddAddressUserCityEt).text = city

            } else {
                Log.e(
                    "AmapError", "location Error, ErrCode:"
                            + location.errorCode + ", errInfo:"
                            + location.errorInfo
                )
                Log.e("获取定位错误详情", location.locationDetail)
            }
        }
    }

    private var mAdapter: LocateRecyclerAdapter? = null

    /**
     * Shared by onLocationChanged and onPoiSearched. Entry 0 is the current-location address, and
     * place results follow it. It is created in onCreate just before initLocate.
     */
    private var mList: MutableList<LocationInfo?>? = null
    /**
     * A different client from mLocationClient. It is built in initLocate in both modes and reports
     * to onLocationChanged on this activity.
     */
    var mlocationClient: AMapLocationClient? = null
    /**
     * On each successful fix, mList is reset to a single entry for the fix's address. A place
     * search around the same point is then started, and its results are appended by onPoiSearched.
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (amapLocation != null) {
            if (amapLocation.errorCode == 0) {
                //可在其中解析amapLocation获取相应内容。
                //定位类型（蓝牙定位10/gps定位1/缓存定位6/Wi-Fi定位2/基站定位5/离线定位8/最后位置缓存定位4/默认定位0）
                val locationType: Int = amapLocation.locationType
                val latitude: Double = amapLocation.latitude//获取纬度
                val longitude: Double = amapLocation.longitude//获取经度
                val accuracy: Float = amapLocation.accuracy//获取精度信息

                Log.d("haha",amapLocation.getAddress())
                val aInfo = LocationInfo()
                aInfo.address = amapLocation.getAddress()
                aInfo.latitude = latitude
                aInfo.lonTitude = longitude


                // Clearing first means entry 0 is always the latest fix. Place results that arrive
                // after this line are appended behind it.
                mList!!.clear()
                mList!!.add(aInfo)
                mAdapter!!.notifyDataSetChanged()
                val date = Date(amapLocation.time)
                val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")//定位时间
                df.format(date)

                //第一个参数表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域
                val query: PoiSearch.Query = PoiSearch.Query("", "生活服务", "")
                query.setPageSize(20)
                val poiSearch = PoiSearch(this, query)
                //设置搜索范围的中心点以及半径，半径单位是米
                poiSearch.setBound(PoiSearch.SearchBound(LatLonPoint(latitude, longitude), 10000))
                //设置poi搜索监听者
                poiSearch.setOnPoiSearchListener(this)
                //进行异步搜索
                poiSearch.searchPOIAsyn()


            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e(
                    "AmapError", "location Error, ErrCode:"
                            + amapLocation.errorCode + ", errInfo:"
                            + amapLocation.errorInfo
                )
            }
        }
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {
        TODO("not implemented")
    }

    /**
     * Results are appended after the current-location entry, in the order they are returned. The
     * POI snippet is used as the address text. A failed search brings no result or list, and adds nothing.
     */
    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        // result?.pois is null when the result is null, and let then skips both the loop and the
        // refresh.
        val pois : MutableList<PoiItem>? = result?.pois
        pois?.let {
            for (poi in it){

                val cityName = poi.cityName
                val title = poi.snippet
                val aInfo = LocationInfo()
                aInfo.address = title

                val latLonPoint = poi.latLonPoint
                aInfo.latitude = latLonPoint.latitude
                aInfo.lonTitude = latLonPoint.longitude

                mList!!.add(aInfo)

                Log.d("haha","poi"+title)

            }
            // The adapter is notified once, after every result of this page has been appended.
            mAdapter!!.notifyDataSetChanged()

        }

    }


    /**
     * Order matters here. The add/edit branch runs first, then initData parses the picker data on
     * the main thread and initView wires the clicks. The list and adapter are created next, and
     * initLocate runs last because its callbacks use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_add_address)
        handler = Handler()

        // This preference file supplies user_id for the create, edit and delete requests. A
        // missing key gives "".
        sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        //region 如果是编辑地址
        if (intent.getStringExtra("addr_id") != null) {
            isAdd = false
            addrId = intent.getStringExtra("addr_id")
            username = intent.getStringExtra("name")
            usertel = intent.getStringExtra("tel")
            useraddr = intent.getStringExtra("addr")
            findViewById<EditText>(R.id.newAddAddressUserNameEt).setText(username)
            findViewById<EditText>(R.id.newAddAddressUserPhoneEt).setText(usertel)
            Log.e("获取用户地址",useraddr)
            // The stored address has the form "city|street|house". The pipe is escaped because
            // split takes a regex. dropLastWhile removes trailing empty pieces, so "A|B|12" gives
            // [A, B, 12] and "A|B|" gives [A, B]; a missing piece fills its field with "".
            val addressTks: List<String> = useraddr!!.split(Regex("\\|"))
            val tmpTks = addressTks.dropLastWhile { it.isEmpty() }
            val userAddressList = tmpTks.toTypedArray()
            findViewById<TextView>(R.id.newAddAddressUserCityEt).text = userAddressList.getOrElse(0) { "" }
            findViewById<TextView>(R.id.newAddAddressUserStreetEt).text = userAddressList.getOrElse(1) { "" }
            findViewById<EditText>(R.id.newAddAddressUserHouseNumberEt).setText(userAddressList.getOrElse(2) { "" })

            // Delete is offered only in edit mode, because deleteAddress needs addrId.
            findViewById<RelativeLayout>(R.id.newAddAddressDelete).visibility = View.VISIBLE
        } else {
            isAdd = true
            findViewById<RelativeLayout>(R.id.newAddAddressDelete).visibility = View.GONE
            // Only new addresses get their city prefilled from the current location.
            activate()
        }

        //endregion
        initData()
        initView()
        mList = ArrayList()
        mAdapter = LocateRecyclerAdapter(this, mList)
        // Needs mList and mAdapter from the two lines above.
        initLocate()
    }

    /**
     * Configures the second client for high-accuracy mode with a 2000 ms interval and the latest
     * high-accuracy result, then starts it. Fixes arrive in onLocationChanged.
     */
    private fun initLocate() {

        mlocationClient = AMapLocationClient(this)
        //初始化定位参数
        val option = AMapLocationClientOption()
        //设置定位回调监听
        mlocationClient!!.setLocationListener(this)
        //设置为高精度定位模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        //设置定位间隔,单位毫秒
        option.setInterval(2000)
        //设置返回最近的高精度定位结果
        option.setOnceLocationLatest(true)

        //设置定位参数
        mlocationClient!!.setLocationOption(option)

        //启动定位
        mlocationClient!!.startLocation()
    }

    /**
     * Each form row is routed to onClick. Tapping either the street row or the street text itself
     * opens the street chooser with CHOSE_ADDRESS_RESULT, so both paths end in onActivityResult.
     */
    override fun initView() {
        //region 增加各个的events
        findViewById<TitleView>(R.id.newAddAddressTitle).setTitle("新增收货地址")
        findViewById<TitleView>(R.id.newAddAddressTitle).setLImageView(R.drawable.selec_p_ico_return)
        findViewById<TitleView>(R.id.newAddAddressTitle).lRelativeOnclick(View.OnClickListener { v: View? -> finish() })
        findViewById<LinearLayout>(R.id.newAddAddressUserName).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.newAddAddressUserPhone).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.newAddAddressUserCity).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.newAddAddressUserStreet).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.newAddAddressUserHouseNumber).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.newAddAddressConfirm).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.newAddAddressDelete).setOnClickListener(this)
        //endregion

        findViewById<TextView>(R.id.newAddAddressUserStreetEt).setOnClickListener(View.OnClickListener{
            val intent = Intent(this, ChoseShippingAddressActivity::class.java)
            startActivityForResult(intent, CHOSE_ADDRESS_RESULT)
        })

        findViewById<TextView>(R.id.newAddAddressUserStreetEt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
            override fun afterTextChanged(editable: Editable) {

            }
        })
    }

    /**
     * Calls initJsonData directly on the calling thread. In onCreate that is the main thread, not
     * the background thread started by MSG_LOAD_DATA.
     */
    override fun initData() {
        initJsonData()
    }

    /**
     * mOption, with the sign-in purpose, is set on the client before the stop and start.
     * mLocationOption, set for a single high-accuracy fix with address, a 20000 ms (20 s) network
     * timeout and no cache, is set on the client only after startLocation.
     */
    private fun activate() {
        //初始化定位
        mLocationClient = AMapLocationClient(applicationContext)
        //设置定位回调监听
        mLocationClient!!.setLocationListener(mLocationListener)
        //初始化AMapLocationClientOption对象
        mLocationOption = AMapLocationClientOption()
        val mOption: AMapLocationClientOption = AMapLocationClientOption()
        //设置定位场景为签到
        mOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn)
        //给定位客户端对象设置定位参数
        if (null != mLocationClient) {
            mLocationClient!!.setLocationOption(mOption)
            //先停止再启动定位
            mLocationClient!!.stopLocation()
            mLocationClient!!.startLocation()
        }

        //设置定位模式
        mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        //设置定位一次。
        mLocationOption!!.setOnceLocation(true)
        //设置返回最近的高精度定位结果
        mLocationOption!!.setOnceLocationLatest(true)
        //设置返回地址信息
        mLocationOption!!.setNeedAddress(true)
        //设置允许模拟位置
        mLocationOption!!.setMockEnable(true)
        //联网超时时间，单位是毫秒
        mLocationOption!!.setHttpTimeOut(20000)
        //关闭缓存机制
        mLocationOption!!.setLocationCacheEnable(false)
        //给定位客户端对象设置定位参数
        mLocationClient!!.setLocationOption(mLocationOption)

    }




    /**
     * Builds the picker levels from assets/province.json and then posts MSG_LOAD_SUCCESS. If
     * parseData fails, it has already posted MSG_LOAD_FAILED and returned what it parsed so far.
     * The success message still follows, so isLoaded becomes true with possibly short or empty
     * lists.
     */
    fun initJsonData() { //解析数据
        val jsonData: String =
            GetJsonDataUtil().getJson(this, "province.json") //获取assets目录下的json文件数据
        val jsonBean = parseData(jsonData) //用Gson 转成实体
        /**
         * 添加省份数据
         */
        options1Items = jsonBean
        // For province i, cityList collects the city names and province_AreaList collects one area
        // list per city. Index j is the same city in both.
        for (i in 0 until jsonBean.size) { //遍历省份
            val cityList =
                ArrayList<String?>() //该省的城市列表（第二级）
            val province_AreaList =
                ArrayList<ArrayList<String?>>() //该省的所有地区列表（第三级）
            for (j in 0 until jsonBean[i].cityList.size) { //遍历该省份的所有城市
                val cityName = jsonBean[i].cityList[j].name
                cityList.add(cityName) //添加城市
                val city_AreaList =
                    ArrayList<String?>() //该城市的所有地区列表

                val city_area = jsonBean[i].cityList[j].area
                // The areas are copied into a new list, so the picker data does not share lists
                // with the parsed JsonBean.
                city_AreaList.addAll(city_area)
                province_AreaList.add(city_AreaList) //添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */options2Items.add(cityList)

            /**
             * 添加地区数据
             */options3Items.add(province_AreaList)
        }
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS)
    }

    /**
     * Splits the text with JSONArray and maps each element to a JsonBean with Gson. On any
     * exception, the entities parsed before it are kept. For example, if element 3 fails, elements
     * 0 to 2 are returned.
     */
    fun parseData(result: String): ArrayList<JsonBean> { //Gson 解析
        val detail: ArrayList<JsonBean> = ArrayList<JsonBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity: JsonBean = gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java)
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED)
        }
        return detail
    }

    /**
     * The name, phone and house-number rows focus their EditText and put the cursor at the end of
     * its text.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.newAddAddressUserName -> {
                findViewById<EditText>(R.id.newAddAddressUserNameEt).requestFocus()
                findViewById<EditText>(R.id.newAddAddressUserNameEt)!!.setSelection(findViewById<EditText>(R.id.newAddAddressUserNameEt)!!.text.length)
            }

            R.id.newAddAddressUserPhone -> {
                findViewById<EditText>(R.id.newAddAddressUserPhoneEt).requestFocus()
                findViewById<EditText>(R.id.newAddAddressUserPhoneEt)!!.setSelection(findViewById<EditText>(R.id.newAddAddressUserPhoneEt)!!.text.length)
            }

            // Taps are ignored until isLoaded is true.
            R.id.newAddAddressUserCity -> if (isLoaded) {
                showPickerView()
            }

            R.id.newAddAddressUserStreet -> {
                val intent = Intent(this, ChoseShippingAddressActivity::class.java)
                startActivityForResult(intent, CHOSE_ADDRESS_RESULT)
            }

            R.id.newAddAddressUserHouseNumber -> {
                findViewById<EditText>(R.id.newAddAddressUserHouseNumberEt).requestFocus()
                findViewById<EditText>(R.id.newAddAddressUserHouseNumberEt)!!.setSelection(
                    findViewById<EditText>(
                        R.id.newAddAddressUserHouseNumberEt
                    )!!.text.length
                )
            }

            // Blocks only when both city and street are empty. With city "X" and street "",
            // search("", "X") still runs.
            R.id.newAddAddressConfirm -> if (findViewById<TextView>(R.id.newAddAddressUserCityEt).text.length == 0 && findViewById<TextView>(
                    R.id.newAddAddressUserStreetEt
                ).text.length == 0
            ) {
                ToastMessage("", "请输入完整的地址")
            } else {
                val street: String = findViewById<TextView>(R.id.newAddAddressUserStreetEt).text.toString()
                val city: String = findViewById<TextView>(R.id.newAddAddressUserCityEt).text.toString()
                // search is asynchronous. Saving happens later, in its geocode callback.
                search(street, city)
            }

            R.id.newAddAddressDelete -> deleteAddress()
            else -> {
            }
        }
    }

    /**
     * Request code for the street chooser. onActivityResult compares against the current value, so
     * changing it through the setter also changes which result is accepted.
     */
    private var CHOSE_ADDRESS_RESULT = 10201
    fun getCHOSE_ADDRESS_RESULT(): Int {
        return CHOSE_ADDRESS_RESULT
    }

    fun setCHOSE_ADDRESS_RESULT(CHOSE_ADDRESS_RESULT: Int) {
        this.CHOSE_ADDRESS_RESULT = CHOSE_ADDRESS_RESULT
    }

    /**
     * Shows a two-level picker of provinces and their cities; the area level is not passed to
     * setPicker. The chosen text joins the province's pickerViewText and the city name with no
     * separator. For indexes (0, 2), that is options1Items[0].pickerViewText +
     * options2Items[0][2], and the size checks give "" for an empty level.
     */
    private fun showPickerView() { // 弹出选择器
        val pvOptions: OptionsPickerView<Any> =
            OptionsPickerBuilder(
                this
            ) { options1: Int, options2: Int, options3: Int, v: View? ->
                //返回的分别是三个级别的选中位置
                val tx: String = (if (options1Items.size > 0)
                    options1Items[options1].pickerViewText
                else
                    "") + (if (options2Items.size > 0 && options2Items[options1].size > 0)
                    options2Items[options1][options2]
                else
                    "")!!.toString()
                Toast.makeText(this@NewAddAddressActivity, tx, Toast.LENGTH_SHORT).show()
                findViewById<TextView>(R.id.newAddAddressUserCityEt).text = tx
            }

                .setTitleText("城市选择") //标题
                .setDividerColor(Color.BLACK) //设置分割线的颜色
                .setTextColorCenter(Color.BLACK) //设置选中项的颜色
                .setContentTextSize(20) //设置滚轮文字大小
                .build<Any>()
        pvOptions.setPicker(options1Items as MutableList<Any>, options2Items as MutableList<MutableList<Any>>?)
        pvOptions.show()
    }

    /**
     * A private three-argument overload that logs only when strLocation is non-empty. The
     * setResult(Activity.RESULT_OK) calls elsewhere resolve to the platform's one-argument method,
     * not to this one.
     */
    private fun setResult(strLocation: String, locationX: String, locationY: String) {
        if (TextUtils.isEmpty(strLocation)) {
            return
        }

        Log.e("获取经纬度", "locationX=$locationX==locationY=$locationY")
    }

    /**
     * lat and lng are reset first, so coordinates from an earlier search cannot trigger a save.
     * Only the first geocode match is used; a failed lookup, with no result, saves nothing.
     */
    private fun search(address: String, city: String) {
        lat = ""
        lng = ""
        val geocodeSearch = GeocodeSearch(this)
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {

            override fun onGeocodeSearched(geocodeResult: GeocodeResult?, i: Int) {
                // The safe call makes a null result count as empty, so lat and lng stay "" and the
                // dialog is shown.
                if (!geocodeResult?.geocodeAddressList.isNullOrEmpty()) {
                    // Only the first geocode match is used, turned into decimal strings.
                    lat = "" + geocodeResult!!.geocodeAddressList[0].latLonPoint.latitude.toString()
                    lng = "" + geocodeResult!!.geocodeAddressList[0].latLonPoint.longitude.toString()
                }
                Log.e("获取地址经纬度", lat.toString() + lng.toString())
                if (!lat.isNullOrEmpty() && !lng.isNullOrEmpty()) {
                    // isAdd is a Boolean?, so the comparison with true is needed. A null value
                    // falls through to editing.
                    if (isAdd == true) addressInfoAdd() else addressInfoEdit()
                } else {
                    val dialog: AlertDialog.Builder = AlertDialog.Builder(this@NewAddAddressActivity)
                    dialog.setMessage(getString(R.string.CouldNotGetAddressCoordinates_PleaseEnterTheCorrectAddress))
                        .setCancelable(true)
                        .setPositiveButton(
                            getString(R.string.Confirm))
                        { dialogInterface: DialogInterface?, which: Int -> }
                        .show()
                }
            }

            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult, i: Int) {
            }
        })
        // The city narrows the geocode lookup of the street text.
        val query = GeocodeQuery(address, city)
        geocodeSearch.getFromLocationNameAsyn(query)
    }

    /**
     * Sends a "create" request. The address is joined as city|street|house, the same form onCreate
     * splits. The coordinates come from choseLon and choseLat, which only onActivityResult sets,
     * and they stay "" until a street has been chosen.
     */
    private fun addressInfoAdd() {
        FreshProxy.f014Result(
            this@NewAddAddressActivity,
            "create",
            sharedPreferences!!.getString("user_id", "")!! +"",
            findViewById<EditText>(R.id.newAddAddressUserNameEt).text.toString() +"",
            findViewById<EditText>(R.id.newAddAddressUserPhoneEt).text.toString() +"",
            findViewById<TextView>(R.id.newAddAddressUserCityEt).text.toString() + "|" + findViewById<TextView>(
                R.id.newAddAddressUserStreetEt
            ).text.toString() + "|" + findViewById<EditText>(R.id.newAddAddressUserHouseNumberEt).text + "",
            choseLon +"",
            choseLat+"", object : FreshProxy.NetworkRequestCallBack {
                // Reports success only if the reply contains PublicData.SUCCESS and its parsed
                // result equals it. Otherwise a retry toast is shown, and if the marker is absent
                // nothing is shown at all.
                override fun onSuccess(msg: String) {
                    if (msg.contains(PublicData.SUCCESS)) {
                        val done : Done_Bean = Gson().fromJson(msg, Done_Bean::class.java)
                        if (done.result == PublicData.SUCCESS) {
                            ToastMessage("", "添加成功")

                            // Marks the result OK for the calling activity before this screen
                            // closes.
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else ToastMessage("", "失败，请重试")
                    }
                }

                override fun onFailure(msg: String) {
                }
            })
    }

    /**
     * Sends an "edit" request for addrId, with the geocoded lng and lat that search has just
     * checked to be non-empty.
     */
    private fun addressInfoEdit() {
        FreshProxy.f014Result(
            this@NewAddAddressActivity,
            "edit",
            sharedPreferences!!.getString("user_id", "")!! + "",
            addrId!! + "",
            findViewById<EditText>(R.id.newAddAddressUserNameEt).text.toString() + "",
            findViewById<EditText>(R.id.newAddAddressUserPhoneEt).text.toString() + "",
            (findViewById<TextView>(R.id.newAddAddressUserCityEt).text
                .toString() + "|" + findViewById<TextView>(R.id.newAddAddressUserStreetEt).text
                .toString() + "|" + findViewById<EditText>(R.id.newAddAddressUserHouseNumberEt).text + ""),
            lng!! +"",
            lat!! +"", object : FreshProxy.NetworkRequestCallBack {
                // The reply is parsed without the contains check used when adding.
                override fun onSuccess(msg: String) {
                    val done : Done_Bean = Gson().fromJson(msg, Done_Bean::class.java)
                    if (done.result == PublicData.SUCCESS) {
                        ToastMessage("", "修改成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else ToastMessage("", "失败，请重试")
                }

                override fun onFailure(msg: String) {
                }
            })
    }

    /**
     * Sends a delete request for addrId with the stored user_id. On success the screen closes with
     * RESULT_OK.
     */
    private fun deleteAddress() {
        FreshProxy.f013Result(
            this, sharedPreferences!!.getString("user_id", "")!! + "", addrId!! +"",
            object : FreshProxy.NetworkRequestCallBack {
                override fun onSuccess(msg: String) {
                    //删除请求返回之后
                    val done : Done_Bean = Gson().fromJson(msg, Done_Bean::class.java)
                    if (done.result == PublicData.SUCCESS) {
                        ToastMessage("", "已删除")
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else ToastMessage("", "失败，请重试")
                }

                override fun onFailure(msg: String) {
                }
            })
    }

    //region 选择地址回传数据
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == CHOSE_ADDRESS_RESULT && data != null) {
                findViewById<TextView>(R.id.newAddAddressUserStreetEt).text = data.getStringExtra("chose_address")
                findViewById<TextView>(R.id.newAddAddressUserCityEt).text = data.getStringExtra("chose_city")
                choseLat = data.getDoubleExtra("lat", 0.0).toString()
                choseLon = data.getDoubleExtra("lon", 0.0).toString()
                // getColor(int, Theme) exists from API 23 (M); older versions use the one-argument
                // form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) findViewById<TextView>(
                    R.id.newAddAddressUserStreetEt
                ).setTextColor(resources.getColor(R.color.black, null)) else findViewById<TextView>(R.id.newAddAddressUserStreetEt).setTextColor(
                    resources.getColor(
                        R.color.black
                    )
                )
            }
        }
    }

    private var atlthread = Thread(object : Runnable {
        override fun run() {
            return
        }

    })
    /**
     * Start as empty strings until a street is chosen in onActivityResult.
     */
    private var choseLat = ""
    private var choseLon = ""

    /**
     * Builds a dialog from not_in_scope_dialog. Confirm only dismisses it, while the check-scope
     * link opens DeliveryAreaActivity and then dismisses the dialog.
     */
    private fun notInScopeDialog() {
        val noteDialog = Dialog(this, R.style.customDialog)
        val view = LayoutInflater.from(this).inflate(R.layout.not_in_scope_dialog, null)
        val notInScopeDialogCorfimTv = view.findViewById<TextView>(R.id.notInScopeDialogCorfimTv)
        notInScopeDialogCorfimTv.setOnClickListener(View.OnClickListener {
            noteDialog.dismiss()
        })
        val notInScopeDialogCheckScopeTv = view.findViewById<TextView>(R.id.notInScopeDialogCheckScopeTv)
        notInScopeDialogCheckScopeTv.setOnClickListener(View.OnClickListener {
            val checkAreaIntent = Intent(this, DeliveryAreaActivity::class.java)
            startActivity(checkAreaIntent)
            noteDialog.dismiss()
        })
        noteDialog.setContentView(view)
        noteDialog.show()
    }
    //endregion

    override fun onDestroy() {
        super.onDestroy()
        // Pending messages are removed so that no load message is handled after the activity is
        // gone, and both location clients stop reporting to it.
        mHandler.removeCallbacksAndMessages(null)
        mLocationClient?.onDestroy()
        mlocationClient?.onDestroy()
    }
}
