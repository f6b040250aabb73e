/*
 * Shows one order's details, fetched from the server using the order id and state passed in the
 * Intent. onCreate looks up the views and then posts an orders/detail request. Its success
 * callback parses NewOrderDetailsBean, sums the line prices, fills the goods list and payment
 * rows, and branches on ordertype. Value 0 shows the delivery layout and asks for courier status;
 * value 1 shows the pickup layout and posts a second request for the store. The store reply sets
 * the destination, adds a map marker, builds the pickup QR payload and only then starts one-shot
 * positioning, whose listener writes the distance to the store.
 */
package com.solderia.newfresh.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MarkerOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.NewOrderDetailsBean
import com.solderia.newfresh.bean.StoreDetailBean
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.utils.AMapLngLatUtils
import com.solderia.newfresh.utils.FloatCalculator
import com.solderia.newfresh.utils.LngLat
import com.solderia.newfresh.utils.MapNavigationUtil
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.utils.QRencryptionUtils
import com.solderia.newfresh.utils.SensorEventHelper
import com.solderia.newfresh.view.FreshLoading
import com.solderia.newfresh.view.QRView
import com.solderia.newfresh.view.TitleView
import com.google.gson.Gson
import com.squareup.picasso.Picasso

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The page's buttons read fields that the two network callbacks fill, so each tap handler checks
 * for null and does nothing until the matching reply has arrived.
 */
class NewOrderDetailsActivity : BaseActivity() {
    /**
     * Created and shown in onCreate, before the detail request is sent. Either detail callback
     * dismisses it; the store request never touches it.
     */
    private var mFreshLoading: FreshLoading? = null
    /**
     * orderId and state both come from the Intent extras and are sent unchanged in the detail
     * request. orderId is also reused in the courier query and the pickup QR payload.
     */
    private var orderId: String? = null
    private var state: String? = null
    private var newOrderDetailsTitle: TitleView? = null
    private var newOrderDetailsState: RelativeLayout? = null
    private var newOrderDetailsLogistics: LinearLayout? = null
    private var mViewOne: View? = null
    private var newOrderDetailsUserInfo: RelativeLayout? = null
    private var newOrderDetailsSelfMention: RelativeLayout? = null
    private var mapView: MapView? = null
    private var newOrderDetailpickUpInAStoreFrom: LinearLayout? = null
    /**
     * Opened in initView from the fresh_user_data file. Its user_id entry, or an empty string when
     * it is missing, is sent with the detail request and written into the QR payload.
     */
    private var sharedPreferences: SharedPreferences? = null
    private var newOrderDetailsStateText: TextView? = null
    private var newOrderDetailsUserInfoName: TextView? = null
    private var newOrderDetailsUserInfoPhone: TextView? = null
    private var newOrderDetailsUserInfoAddress: TextView? = null
    private var newOrderDetailpickUpInAStoreFromStoreName: TextView? = null
    private var newOrderDetailpickUpInAStoreLocation: TextView? = null
    private var newOrderDetailpickUpInAStoreDistance: TextView? = null
    private var newOrderDetailSpurchaseFromStoreName: TextView? = null
    private var newOrderDetailSpurchaseFromGoodsList: RecyclerView? = null
    private var newOrderDetailGoodsAllPrice: TextView? = null
    private var newOrderDetailPayPrice: TextView? = null
    private var newOrderDetailOrderTime: TextView? = null
    private var newOrderDetailOrderID: TextView? = null
    private var newOrderDetailOrderPayType: TextView? = null
    private var newOrderDetailOrderPayID: TextView? = null
    private var newOrderDetailApplicationForDrawback: RelativeLayout? = null
    private var newOrderDetailStartNavigation: RelativeLayout? = null
    private var newOrderDetailsSelfMentionOrderStateText: TextView? = null

    /**
     * Set only in the detail success callback. The layout, store and total steps dereference these
     * beans with !!, so they may run only after that reply has been parsed.
     */
    private var mNewOrderDetailsBean: NewOrderDetailsBean? = null
    private var mNewOrderDetailsCouponUsedBean: NewOrderDetailsBean.CouponUsedBean? = null
    private var mNewOrderDetailsBeans: List<NewOrderDetailsBean.ItemsBean>? = null

    /**
     * Holds true for ordertype 0 (delivery) and false for 1 (pickup). For any other value it stays
     * null, and changeOrderTypeView is never called.
     */
    private var orderType: Boolean? = null
    private var mNewOrderDetailsGoodsAdapter: NewOrderDetailsGoodsAdapter? = null

    /**
     * Filled by the store reply. Only the first item is read, for the name, address, coordinates
     * and marker.
     */
    private var mStoreDetailBean: StoreDetailBean? = null
    private var mStoreDetailBeans: List<StoreDetailBean.ItemsBean>? = null

    /**
     * Taken from mapView the first time init runs and reused on later calls.
     */
    private var aMap: AMap? = null

    private var mSensorHelper: SensorEventHelper? = null
    private var mlocationClient: AMapLocationClient? = null
    /**
     * Compressed QR text for the enlarged dialog. It stays null until a store reply with at least
     * one item arrives.
     */
    private var qrData: String? = null
    /**
     * Both are built inside activate. The listener is attached to the client before any start
     * call, so the first fix reaches mLocationListener.
     */
    var mLocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null

    /**
     * mStartLocation is the device position and mEndLngLat is the store. Both are built longitude
     * first, the reverse of the LatLng order used for the map marker.
     */
    private var mStartLocation: LngLat? = null
    private var mEndLngLat: LngLat? = null
    private var tmpMsg: String? = null

    /**
     * 自提二维码数据
     */
    val ja = JSONArray()

    /**
     * Inflates the marker layout and puts the given text into it; for this page that text is the
     * store name. BitmapDescriptorFactory.fromView then renders the view into the marker icon.
     * Because no parent is passed, the layout's root layout params are not applied.
     */
    @SuppressLint("InflateParams")
    private fun getMyView(pmVal: String): View {

        val myView = layoutInflater.inflate(R.layout.mymarker, null)
        val markerTvVal = myView.findViewById<View>(R.id.marker_tv_val) as TextView
        markerTvVal.text = pmVal
        return myView
    }

    /**
     * initView must run before mapView.onCreate, because initView is the step that looks up
     * mapView. The map view receives its onCreate with the saved state before initData's callbacks
     * can draw on it. The loading dialog is shown first so that it covers the request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_order_details)

        mFreshLoading = FreshLoading(this@NewOrderDetailsActivity)
        mFreshLoading!!.showDialog()

        orderId = intent.getStringExtra("order_id")
        state = intent.getStringExtra("state")

        initView()
        mapView!!.onCreate(savedInstanceState)
        initData()
    }

    /**
     * Looks up every view field and wires the clicks. Passing this as the listener means taps on
     * refund, navigation, the QR view and back all arrive in onClick below.
     */
    override fun initView() {
        sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        newOrderDetailsTitle = findViewById<View>(R.id.newOrderDetailsTitle) as TitleView
        newOrderDetailsTitle!!.setTitle("订单详情")
        newOrderDetailsTitle!!.setLImageView(R.drawable.selec_p_ico_return)
        newOrderDetailsTitle!!.lRelativeOnclick(View.OnClickListener {
            finish()
        })

        newOrderDetailsState = findViewById<View>(R.id.newOrderDetailsState) as RelativeLayout
        newOrderDetailsLogistics = findViewById<View>(R.id.newOrderDetailsLogistics) as LinearLayout
        mViewOne = findViewById(R.id.ViewOne)
        newOrderDetailsUserInfo = findViewById<View>(R.id.newOrderDetailsUserInfo) as RelativeLayout
        newOrderDetailsSelfMention = findViewById<View>(R.id.newOrderDetailsSelfMention) as RelativeLayout
        mapView = findViewById<View>(R.id.newOrderDetailsSelfMentionMap) as MapView
        newOrderDetailpickUpInAStoreFrom = findViewById<View>(R.id.newOrderDetailpickUpInAStoreFrom) as LinearLayout
        newOrderDetailsStateText = findViewById<View>(R.id.newOrderDetailsStateText) as TextView
        newOrderDetailsUserInfoName = findViewById<View>(R.id.newOrderDetailsUserInfoName) as TextView
        newOrderDetailsUserInfoPhone = findViewById<View>(R.id.newOrderDetailsUserInfoPhone) as TextView
        newOrderDetailsUserInfoAddress = findViewById<View>(R.id.newOrderDetailsUserInfoAddress) as TextView
        newOrderDetailpickUpInAStoreFromStoreName = findViewById<View>(R.id.newOrderDetailpickUpInAStoreFromStoreName) as TextView
        newOrderDetailpickUpInAStoreLocation = findViewById<View>(R.id.newOrderDetailpickUpInAStoreLocation) as TextView
        newOrderDetailpickUpInAStoreDistance = findViewById<View>(R.id.newOrderDetailpickUpInAStoreDistance) as TextView
        newOrderDetailSpurchaseFromStoreName = findViewById<View>(R.id.newOrderDetailSpurchaseFromStoreName) as TextView
        newOrderDetailSpurchaseFromGoodsList = findViewById<View>(R.id.newOrderDetailSpurchaseFromGoodsList) as RecyclerView
        newOrderDetailGoodsAllPrice = findViewById<View>(R.id.newOrderDetailGoodsAllPrice) as TextView
        newOrderDetailPayPrice = findViewById<View>(R.id.newOrderDetailPayPrice) as TextView
        newOrderDetailOrderTime = findViewById<View>(R.id.newOrderDetailOrderTime) as TextView
        newOrderDetailOrderID = findViewById<View>(R.id.newOrderDetailOrderID) as TextView
        newOrderDetailOrderPayType = findViewById<View>(R.id.newOrderDetailOrderPayType) as TextView
        newOrderDetailOrderPayID = findViewById<View>(R.id.newOrderDetailOrderPayID) as TextView
        newOrderDetailApplicationForDrawback = findViewById<View>(R.id.newOrderDetailApplicationForDrawback) as RelativeLayout
        newOrderDetailApplicationForDrawback!!.setOnClickListener(this)
        newOrderDetailStartNavigation = findViewById<View>(R.id.newOrderDetailStartNavigation) as RelativeLayout
        newOrderDetailStartNavigation!!.setOnClickListener(this)

        newOrderDetailsSelfMentionOrderStateText = findViewById<View>(R.id.newOrderDetailsSelfMentionOrderStateText) as TextView
        findViewById<View>(R.id.newOrderDetailsSelfMentionQRView).setOnClickListener(this)
        findViewById<View>(R.id.newOrderDetailsSelfBack).setOnClickListener(this)
    }

    override fun initData() {
        getOrderDetailData()
    }

    /**
     * Posts the order detail request as a JSON body built from route, method, state, user_id and
     * order_id. If putting a field throws JSONException, the error is only printed and the request
     * is still sent with the fields already set.
     */
    private fun getOrderDetailData() {
        val jObject = JSONObject()
        try {
            jObject.put("route", "orders")
            jObject.put("method", "detail")
            jObject.put("state", state)
            jObject.put("user_id", sharedPreferences!!.getString("user_id", ""))
            jObject.put("order_id", orderId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val okHttpUtilDo = OkHttpUtilsDo.getInstance()
        okHttpUtilDo.doPost(this@NewOrderDetailsActivity, "", jObject.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(msg: String) {
                // Any reply whose text contains PublicData.SUCCESS is treated as a success. For
                // any other reply the callback just dismisses the loading dialog, and the page
                // keeps its inflated defaults.
                if (msg.contains(PublicData.SUCCESS)) {
                    Log.e("获取订单详情", msg)
                    tmpMsg = msg
                    val gson = Gson()
                    mNewOrderDetailsBean = gson.fromJson(msg, NewOrderDetailsBean::class.java)
                    mNewOrderDetailsCouponUsedBean = mNewOrderDetailsBean!!.couponUsed
                    // When the coupon part reports PublicData.FAILED, its message replaces the
                    // coupon price text. Otherwise that view keeps whatever the layout gave it.
                    if (mNewOrderDetailsCouponUsedBean!!.result == PublicData.FAILED) {

                        (findViewById<View>(R.id.newOrderDetailCouponPrice) as TextView).text = mNewOrderDetailsCouponUsedBean!!.msg

                    }
                    mNewOrderDetailsBeans = mNewOrderDetailsBean!!.items

                    // orderType is assigned before changeOrderTypeView because that method
                    // branches on it. The fill method then runs on the layout it has just shown.
                    // Any other ordertype value leaves both layouts as inflated.
                    if (mNewOrderDetailsBean!!.ordertype == 0) {
                        orderType = true
                        changeOrderTypeView()
                        setDistributionView()
                    } else if (mNewOrderDetailsBean!!.ordertype == 1) {
                        orderType = false
                        changeOrderTypeView()
                        setSinceTheLiftView()
                    }

                    // The goods total is recomputed locally from each item's deal price times its
                    // order_num, accumulated through FloatCalculator.add. For example, items at
                    // 12.5 × 2 and 3 × 1 contribute 25.0 and 3.0. parseFloat throws on a blank or
                    // non-numeric price, and an empty list shows 0.0.
                    var allGoodPrice = 0f
                    for (i in mNewOrderDetailsBeans!!.indices) {
                        allGoodPrice = FloatCalculator.add(allGoodPrice, java.lang.Float.parseFloat(mNewOrderDetailsBeans!![i].product_deal_price) * mNewOrderDetailsBeans!![i].order_num)
                        Log.e("获取商品总价", allGoodPrice.toString())
                    }
                    newOrderDetailGoodsAllPrice!!.text = allGoodPrice.toString()

                    // A new layout manager and adapter are created on each successful reply, and
                    // the adapter receives the items list from the parsed bean.
                    newOrderDetailSpurchaseFromGoodsList!!.layoutManager = LinearLayoutManager(this@NewOrderDetailsActivity)
                    mNewOrderDetailsGoodsAdapter = NewOrderDetailsGoodsAdapter(R.layout.new_order_detail_goods_item)
                    mNewOrderDetailsGoodsAdapter!!.setNewData(mNewOrderDetailsBeans)
                    newOrderDetailSpurchaseFromGoodsList!!.adapter = mNewOrderDetailsGoodsAdapter

                    // The paid amount is shown exactly as the server sends it; it is not derived
                    // from the local goods total above.
                    newOrderDetailPayPrice!!.text = mNewOrderDetailsBean!!.order_deal_price
                    newOrderDetailOrderTime!!.text = mNewOrderDetailsBean!!.deal_datetime
                    newOrderDetailOrderID!!.text = mNewOrderDetailsBean!!.order_id
                    // Only the channels "wx" and "alipay" get WeChat or Alipay labels. Any other
                    // pay_channel leaves the pay-type text unchanged.
                    if ("wx" == mNewOrderDetailsBean!!.pay_channel) {
                        newOrderDetailOrderPayType!!.text = "微信支付"
                    } else if ("alipay" == mNewOrderDetailsBean!!.pay_channel) {
                        newOrderDetailOrderPayType!!.text = "支付宝支付"
                    }
                    newOrderDetailOrderPayID!!.text = mNewOrderDetailsBean!!.out_id
                    mFreshLoading!!.dismiss()
                }
                mFreshLoading!!.dismiss()
            }

            // On a failed request only the loading dialog is closed, so the page stays at its
            // inflated defaults.
            override fun onFailure(msg: String) {
                mFreshLoading!!.dismiss()
            }
        })
    }

    /**
     * Handles the views registered in initView; any other id falls through without action.
     */
    override fun onClick(v: View) {
        when (v.id) {
            // A refund tap does not call the server; it only shows a toast asking the user to
            // contact customer service.
            R.id.newOrderDetailApplicationForDrawback -> ToastMessage("", "退款请与客服联系")
            // qrData is assigned only after the store lookup succeeds; until then a tap does nothing.
            R.id.newOrderDetailsSelfMentionQRView -> if (qrData != null) createQrCodeDialog(qrData!!)
            R.id.newOrderDetailsSelfBack -> finish()
            // Reachable only for pickup orders, since delivery orders hide this button. mEndLngLat
            // is set by the store lookup; until then a tap does nothing.
            R.id.newOrderDetailStartNavigation -> if (mEndLngLat != null) {

                // If the AMap app is installed, navigation is handed to it with the store
                // coordinates as the destination. Otherwise a web map URL built from the store's
                // latitude and longitude is opened with ACTION_VIEW.
                if (MapNavigationUtil.isGdMapInstalled()) {
                    MapNavigationUtil.openGaoDeNavi(this, 0.0, 0.0, null, mEndLngLat!!.latitude, mEndLngLat!!.longitude, "示例门店")
                } else {
                    val uri = Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + mEndLngLat!!.latitude.toString() + "," + "" + mEndLngLat!!.longitude.toString() + "示例门店")
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            }

        }
    }

    /**
     * 初始化高德定位并开始定位
     */
    fun activate(){
        // Each call builds a fresh client. It is called once per store reply, after mEndLngLat has
        // been set.
        mLocationClient = AMapLocationClient(applicationContext)
        //设置定位回调监听
        mLocationClient!!.setLocationListener(mLocationListener)
        mLocationOption = AMapLocationClientOption()
        val coption = AMapLocationClientOption()
        coption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        if (mLocationClient != null) {
            mLocationClient!!.setLocationOption(coption)
            // 设置场景模式后先停止再启动定位
            mLocationClient!!.stopLocation()
            mLocationClient!!.startLocation()
        }
        //设置定位模式为高精度模式
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置只定位一次
        mLocationOption!!.isOnceLocation = true
        mLocationOption!!.isOnceLocationLatest = true
        //设置返回地址信息
        mLocationOption!!.setNeedAddress(true)
        //设置允许模拟位置
        mLocationOption!!.isMockEnable = true
        //设置定位请求超时时间
        mLocationOption!!.httpTimeOut = 20000
        //关闭缓存机制
        mLocationOption!!.isLocationCacheEnable = false
        //给定位客户端对象设置定位参数
        mLocationClient!!.setLocationOption(mLocationOption)
    }

    /**
     * Called with each location result. Only errorCode 0 counts as success. On any other code the
     * error and its details are only logged, so the distance text keeps its previous value.
     */
    var mLocationListener = AMapLocationListener { location ->
        if (null != location) {
            if (location.errorCode == 0) {
                val latitude = location.latitude//获取纬度
                Log.e("获取纬度", latitude.toString() + "")
                val longitude = location.longitude//获取经度
                Log.e("获取经度", longitude.toString() + "")
                mStartLocation = LngLat(longitude, latitude)
                // Metres are turned into km shown with one decimal, which truncates rather than
                // rounds: 1987 m gives 1.987 and shows "1.9km", 12345 m shows "12.3km".
                newOrderDetailpickUpInAStoreDistance!!.text = "距离您" + java.math.BigDecimal(AMapLngLatUtils.calculateLineDistance(mStartLocation,mEndLngLat) / 1000).setScale(1, java.math.RoundingMode.DOWN).toPlainString() + "km"
            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo())
                Log.e("获取定位错误详情", location.getLocationDetail())
            }
        }
    }

    /**
     * Fills the delivery layout. It hides the navigation button, maps order_state to a status
     * text, and hides the refund button for cancelled and unpaid orders. Unknown states keep the
     * layout's default text.
     */
    private fun setDistributionView() {
        newOrderDetailStartNavigation!!.visibility = View.GONE
        when (mNewOrderDetailsBean!!.order_state) {
            "cancel" -> {
                newOrderDetailsStateText!!.text = "售后"
                newOrderDetailApplicationForDrawback!!.visibility = View.GONE
            }
            "express" -> newOrderDetailsStateText!!.text = "订单配送中"
            "over" -> newOrderDetailsStateText!!.text = "交易完成"
            "unpaid" -> {
                newOrderDetailsStateText!!.text = "订单待支付"
                newOrderDetailApplicationForDrawback!!.visibility = View.GONE
            }
            "paid" -> newOrderDetailsStateText!!.text = "订单待配送"

            else -> {
            }
        }
        // The recipient's name, phone and address come straight from the order bean.
        newOrderDetailsUserInfoName!!.text = mNewOrderDetailsBean!!.addressee_name
        newOrderDetailsUserInfoPhone!!.text = mNewOrderDetailsBean!!.addressee_tel
        newOrderDetailsUserInfoAddress!!.text = mNewOrderDetailsBean!!.addressee_addr
    }

    /**
     * Posts the store request. Everything specific to pickup waits for its reply, because the map
     * marker, the distance and the QR code all need the store's data.
     */
    private fun setSinceTheLiftView() {
        val jObject = JSONObject()
        try {
            jObject.put("route", "store")
            jObject.put("method", "store")
            jObject.put("store_id", mNewOrderDetailsBean!!.store_id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val okHttpUtilDo = OkHttpUtilsDo.getInstance()
        okHttpUtilDo.doPost(this@NewOrderDetailsActivity, "", jObject.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(msg: String) {
                val gson = Gson()
                mStoreDetailBean = gson.fromJson(msg, StoreDetailBean::class.java)
                mStoreDetailBeans = mStoreDetailBean!!.items
                // Same state mapping as the delivery layout, but written to the pickup status
                // text. "express" sets no text here, and "paid" reads as awaiting pickup rather
                // than awaiting delivery.
                when (mNewOrderDetailsBean!!.order_state) {
                    "cancel" -> {
                        newOrderDetailsSelfMentionOrderStateText!!.text = "售后"
                        newOrderDetailApplicationForDrawback!!.visibility = View.GONE
                    }
                    "express" -> {
                    }
                    "unpaid" -> {
                        newOrderDetailsSelfMentionOrderStateText!!.text = "订单待支付"
                        newOrderDetailApplicationForDrawback!!.visibility = View.GONE
                    }
                    "over" -> newOrderDetailsSelfMentionOrderStateText!!.text = "交易完成"
                    "paid" -> newOrderDetailsSelfMentionOrderStateText!!.text = "订单待提取"

                    else -> {
                    }
                }
                // Only the first store item is used; a reply without one (an error) leaves the
                // store, map and code empty.
                if (mStoreDetailBeans.isNullOrEmpty()) {
                    return
                }
                newOrderDetailpickUpInAStoreFromStoreName!!.text = mStoreDetailBeans!![0].name
                newOrderDetailpickUpInAStoreLocation!!.text = mStoreDetailBeans!![0].addr
                mEndLngLat = LngLat(mStoreDetailBeans!![0].longitud.toDouble(), mStoreDetailBeans!![0].latitude.toDouble())
                val dest = LatLng(mStoreDetailBeans!![0].latitude.toDouble(), mStoreDetailBeans!![0].longitud.toDouble())
                // init must run before the marker is added, since it is the step that fills aMap.
                init()
                val mMarkerOption = MarkerOptions()
                mMarkerOption.position(LatLng(mStoreDetailBeans!![0].latitude.toDouble(), mStoreDetailBeans!![0].longitud.toDouble()))
                mMarkerOption.draggable(false)
                // Every marker on this map gets the title "0"; the visible label is the custom
                // icon made from the store name.
                mMarkerOption.title(0.toString())
                mMarkerOption.icon(BitmapDescriptorFactory.fromView(getMyView(mStoreDetailBeans!![0].name)))
                aMap!!.addMarker(mMarkerOption)
                // The camera jumps to the store at zoom level 18 without animating.
                aMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(dest, 18f))
                // The QR payload holds the order id, a fixed type of "order" and the user id. The
                // compressed form of this JSON is what gets encoded.
                val qrJson = JSONObject()
                qrJson.put("orderid",orderId)
                qrJson.put("type","order")
                qrJson.put("userid",sharedPreferences!!.getString("user_id", ""))
                // ja gains one entry per store reply and is only logged.
                ja.put(qrJson)

                Log.e("获取二维码数据", ja.toString())
                qrData = QRencryptionUtils.compress(qrJson.toString())
                // The same compressed text is drawn inline with 500 as the last argument, while
                // the dialog passes 1000.
                findViewById<QRView>(R.id.newOrderDetailsSelfMentionQRView).setQrCodeOnlyIntermediateGraph(this@NewOrderDetailsActivity, QRencryptionUtils.compress(qrJson.toString()), 500)
                // Positioning starts only once mEndLngLat is set above, because the listener
                // measures the distance to it.
                activate()
            }

            // A failed store request changes nothing, so the pickup section keeps its defaults and
            // activate is never called.
            override fun onFailure(msg: String) {

            }
        })
    }

    /**
     * Opens a dialog showing the QR code for the same payload, larger. Tapping the code, the close
     * icon, or outside the dialog dismisses it. The root's layout params are read only after
     * setContentView, which is what gives the root its params, and the width is then set to the
     * full screen width.
     */
    private fun createQrCodeDialog(data: String) {
        val qrcodeDialog = Dialog(this@NewOrderDetailsActivity, R.style.QrCodeDialog)
        val rootView = LayoutInflater.from(this@NewOrderDetailsActivity).inflate(R.layout.qrcode_dialog, null, false)
        val qrView = rootView.findViewById<View>(R.id.qrcodeDialogQRView) as QRView
        val closeBt = rootView.findViewById<View>(R.id.qrcodeDialogClose) as ImageView
        closeBt.setOnClickListener { qrcodeDialog.dismiss() }
        qrView.setQrCodeOnlyIntermediateGraph(this@NewOrderDetailsActivity, data, 1000)
        qrView.setOnClickListener { qrcodeDialog.dismiss() }
        qrcodeDialog.setContentView(rootView)
        val layoutParams = rootView.layoutParams
        val window = resources.displayMetrics
        layoutParams.width = window.widthPixels
        rootView.layoutParams = layoutParams
        qrcodeDialog.setCanceledOnTouchOutside(true)
        qrcodeDialog.window!!.setWindowAnimations(R.style.BottomDialog_Animation)
        qrcodeDialog.show()
    }

    /**
     * aMap is fetched once and reused, while a new SensorEventHelper is created and registered on
     * every call, in place of the one before, which stops.
     */
    private fun init() {
        if (aMap == null) {
            aMap = mapView!!.map
        }
        mSensorHelper?.unregisterSensorListener()
        mSensorHelper = SensorEventHelper(this)
        if (mSensorHelper != null) {
            mSensorHelper!!.registerSensorListener()
        }
    }

    // The heading is followed while the page lives; it stops with the page.
    override fun onDestroy() {
        super.onDestroy()
        mSensorHelper?.unregisterSensorListener()
    }
    private inner class NewOrderDetailsGoodsAdapter constructor(layoutResId: Int) : BaseQuickAdapter<NewOrderDetailsBean.ItemsBean, BaseViewHolder>(layoutResId) {
        /**
         * Implement this method and use the helper to adapt the view to the given item.
         *
         * @param helper A fully initialized helper.
         * @param item   The item that needs to be displayed.
         */
        override fun convert(helper: BaseViewHolder, item: NewOrderDetailsBean.ItemsBean) {
            // Binds one order item per row: its name, a quantity line, the thumbnail, the deal
            // price and the market price.
            helper.setText(R.id.newOrderDetailGoodsItemGoodName, item.name)
            helper.setText(R.id.newOrderDetailGoodsItemGoodNum, "数量：" + item.order_num + "份")
            // Picasso falls back to the launcher logo when the load fails. fit() scales the image
            // to the ImageView's measured size, so the load waits until the view has been laid
            // out.
            Picasso.with(this@NewOrderDetailsActivity).load(item.thumbnail_url).error(resources.getDrawable(R.mipmap.logo_ic_launcher, null)).fit().into(helper.getView<View>(R.id.newOrderDetailGoodsItemGoodImage) as ImageView)
            helper.setText(R.id.newOrderDetailGoodsItemGoodPirce, item.product_deal_price)
            val preferentialPrice = helper.getView<View>(R.id.newOrderDetailGoodsItemGoodPreferentialPrice) as TextView
            preferentialPrice.text = item.marketprice
            // Assigning flags replaces every existing paint flag with strike-through alone, rather
            // than adding it to the current set.
            preferentialPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        }
    }

    /**
     * Queries courier status for the order through dadaexpress/queryorder, with order_id nested
     * under dadaparas. It is called only from the delivery branch of changeOrderTypeView. The
     * reply is only logged, and nothing on screen changes.
     */
    private fun checkLogisticsData() {
        val jObject = JSONObject()
        jObject.put("route", "dadaexpress")
        jObject.put("method", "queryorder")

        val data = JSONObject()
        data.put("order_id", orderId)

        jObject.put("dadaparas", data)

        val okHttpUtilDo = OkHttpUtilsDo.getInstance()
        okHttpUtilDo.doPost(this@NewOrderDetailsActivity, "", jObject.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(msg: String?) {
                Log.e("获取物流状态", msg)
            }

            override fun onFailure(msg: String?) {
            }

        })
    }

    /**
     * Toggles between the two layouts. true shows the title, status, logistics, divider and
     * address, and hides the pickup section, map and store block. false does the reverse. Only the
     * delivery branch starts the courier query.
     */
    private fun changeOrderTypeView() {
        if (orderType!!) {
            newOrderDetailsTitle!!.visibility = View.VISIBLE
            newOrderDetailsState!!.visibility = View.VISIBLE
            newOrderDetailsLogistics!!.visibility = View.VISIBLE
            mViewOne!!.visibility = View.VISIBLE
            newOrderDetailsUserInfo!!.visibility = View.VISIBLE
            newOrderDetailsSelfMention!!.visibility = View.GONE
            mapView!!.visibility = View.GONE
            newOrderDetailpickUpInAStoreFrom!!.visibility = View.GONE
            checkLogisticsData()
        } else if (!orderType!!) {
            newOrderDetailsTitle!!.visibility = View.GONE
            newOrderDetailsState!!.visibility = View.GONE
            newOrderDetailsLogistics!!.visibility = View.GONE
            mViewOne!!.visibility = View.GONE
            newOrderDetailsUserInfo!!.visibility = View.GONE
            newOrderDetailsSelfMention!!.visibility = View.VISIBLE
            mapView!!.visibility = View.VISIBLE
            newOrderDetailpickUpInAStoreFrom!!.visibility = View.VISIBLE
        }
    }

    /**
     * Only forwards to the superclass; this page handles no results itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
