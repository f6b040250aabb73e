/*
 * Shows the order confirmation screen: it parses the cart JSON passed in the intent, lists the
 * goods, totals their price and posts JSON requests through OkHttpUtilsDo for the default address,
 * the freight and finally the order itself. onCreate reads the extras, initView wires the clicks,
 * and initData starts the address, goods and freight loading and a one-off location request. The
 * goods subtotal in price, the coupon amount, the items array ja and the lat/lng strings are
 * shared between these steps. The texts shown in the views are what placeAnOrder later sends, so
 * the order carries whatever address, slot, freight and totals are on screen. On a successful
 * order it opens PayActivity and finishes itself.
 */
package com.solderia.newfresh.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.GetFreight_Bean
import com.solderia.newfresh.bean.MyAddress_Bean
import com.solderia.newfresh.bean.OrderConfigrmGoodsList_Bean
import com.solderia.newfresh.bean.PlaceAnOrder_Bean
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.utils.KotlinPublicFun
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.wheelview.BottomDialog
import com.solderia.newfresh.wheelview.Common
import com.solderia.newfresh.wheelview.TimeRange
import com.solderia.newfresh.wheelview.WheelView
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import com.tencent.mm.opensdk.openapi.IWXAPI

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_order_confirm.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * Activity for one order; it also handles its own clicks through the View.OnClickListener it
 * implements.
 */
class OrderConfirmActivity : BaseActivity(), View.OnClickListener {

    var isSeletedAddress = false
    /**
     * Set to true once a delivery slot is confirmed in the time dialog.
     */
    var isSeletedTime = false
    private lateinit var orderConfigGoodsListAdapter: OrderConfigGoodsListAdapter
    private var goodsList: String? = null
    /**
     * Parsed cart items; they are both the adapter's data and the source of the subtotal and the
     * items array.
     */
    private var cartBeans: List<OrderConfigrmGoodsList_Bean.ChoicedataBean>? = null
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Six two-hour delivery slots from 09:00 to 21:00, offered for every day that is not today in
     * the time wheel.
     */
    private var psTimeString: ArrayList<String>? = arrayListOf("09:00-11:00", "11:00-13:00", "13:00-15:00", "15:00-17:00", "17:00-19:00", "19:00-21:00")
    /**
     * Slots for the first day of the wheel, used only while hasToday is true.
     */
    private var todaypsTimeString: ArrayList<String>? = null
    private var hasToday: Boolean = false
    /**
     * Passed to Common.buildDays to build the day wheel.
     */
    private var timeRange: TimeRange? = null
    /**
     * Latitude and longitude as decimal strings from the location callback; they stay null until a
     * fix arrives, and org.json drops a key put with null, so the order is then sent without them.
     */
    private var lat: String? = null
    private var lng: String? = null

    var placeAnOrderBean: PlaceAnOrder_Bean? = null
    private val wxapi: IWXAPI? = null
    var myAddressBean: MyAddress_Bean? = null
    var myAddressBeans: List<MyAddress_Bean.ItemsBean>? = null

    var mLocationClient: AMapLocationClient? = null
    /**
     * On errorCode 0 the fix is stored in lat/lng; any other code only logs locationDetail, and a
     * null location is ignored.
     */
    var mLocationListener: AMapLocationListener = object : AMapLocationListener {
        override fun onLocationChanged(aMapLocation: AMapLocation?) {
            if (null != aMapLocation) {
                if (aMapLocation.errorCode == 0) {
                    //定位成功回调信息，设置相关消息
                    lat = java.lang.Double.toString(aMapLocation.latitude)
                    lng = java.lang.Double.toString(aMapLocation.longitude)
                    val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val date = Date(aMapLocation.time)
                    df.format(date)
                } else {
                    //定位失败
                    Log.e("获取定位错误详情", aMapLocation.locationDetail)
                }
            }
        }
    }
    var mLocationOption: AMapLocationClientOption? = null
    /**
     * Goods subtotal, the sum of sale_price times num over the cart; it starts at 0.0 and is added
     * to only in getCartGoodsList.
     */
    var price: Double? = 0.0
    /** The coupon chosen in UseCouponActivity: its id and the amount it takes off. */
    private var couponId: String? = null
    private var couponPrice = 0.0
    /**
     * Stores this screen in the companion instance before the layout is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        setContentView(R.layout.activity_order_confirm)

        sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        // goodsList is filled only when the extra from equals cart.
        if (intent.getStringExtra("from") == "cart") {
            goodsList = intent.getStringExtra("carData")
        }
        initView()
        initData()
    }

    override fun initView() {
        orderConfirmTitle.setTitle("确认购物信息")
        orderConfirmTitle.setLImageView(R.drawable.selec_p_ico_return)
        orderConfirmTitle.lRelativeOnclick(View.OnClickListener { finish() })
        state_unselected.setOnClickListener(this)
        state_selected.setOnClickListener(this)
        orderConfigConfig.setOnClickListener(this)
        btnSelectTime.setOnClickListener(this)
        orderConfirmCoupon.setOnClickListener(this)
    }

    /**
     * The order matters: getCartGoodsList fills price before getFreight sends it as
     * product_amount; the address and freight requests are asynchronous, so their views are filled
     * later.
     */
    override fun initData() {
        getDefaultAddress()
        getCartGoodsList()
        getFreight()
        startGetLatLng()

    }

    /**
     * 获取商品列表
     */
    private fun getCartGoodsList() {
        // Parses the cart JSON passed under carData.
        val goodsListBean = Gson().fromJson(goodsList, OrderConfigrmGoodsList_Bean::class.java)
        cartBeans = goodsListBean.choicedata
        // One pass builds both the subtotal and the JSON items array sent with the order.
        for (i in cartBeans!!.indices) {
            // For example, items at 12.50 times 2 and 8.00 times 1 bring price to 25.0 plus 8.0,
            // giving 33.0.
            price = price!! + cartBeans!![i].sale_price.toDouble() * cartBeans!![i].num.toDouble()
            val jo = JSONObject()
            jo.put("product_id", cartBeans!![i].product_id)
            jo.put("product_name", cartBeans!![i].name)
            jo.put("product_deal_price", cartBeans!![i].sale_price)
            jo.put("product_num", cartBeans!![i].num)
            jo.put("product_unit_description", cartBeans!![i].unit_description)
            // ja is later sent unchanged as items in placeAnOrder.
            ja.put(jo)
        }
        // This text is later passed to UseCouponActivity as OrderPrice and sent as product_amount,
        // so both see the formatted subtotal without freight.
        price_total.text = KotlinPublicFun.format(price!!)
        initOrderConfigRvView()
    }

    /**
     * 商品列表展示
     */
    private fun initOrderConfigRvView() {

        orderConfirmRv.layoutManager = LinearLayoutManager(this)
        // The adapter is created here with the row layout and given the same cartBeans list.
        orderConfigGoodsListAdapter = OrderConfigGoodsListAdapter(R.layout.order_config_goods_item)
        orderConfigGoodsListAdapter.setNewData(cartBeans)
        orderConfirmRv.adapter = orderConfigGoodsListAdapter


    }

    /**
     * Binds each cart item to a row: name, description, sale price, quantity and thumbnail.
     */
    private inner class OrderConfigGoodsListAdapter(layoutResId: Int) : BaseQuickAdapter<OrderConfigrmGoodsList_Bean.ChoicedataBean, BaseViewHolder>(layoutResId) {

        override fun convert(helper: BaseViewHolder?, item: OrderConfigrmGoodsList_Bean.ChoicedataBean?) {
            helper!!.setText(R.id.goodsName, item!!.name)
            helper.setText(R.id.goodsBrief, item.description)
            helper.setText(R.id.goodsPrice_market, item.sale_price)
            // num is turned into text before setText.
            helper.setText(R.id.goods_number, item.num.toString() + "")

            val goodsImage = helper.getView<ImageView>(R.id.goodsImage)
            // fit scales the thumbnail to the size of the image view.
            Picasso.with(this@OrderConfirmActivity).load(item.thumbnail).fit().into(goodsImage)
        }
    }


    /**
     * 点击
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun onClick(v: View) {
        // Address and coupon screens are started for a result; request codes 1111 and 2222 are
        // matched in onActivityResult.
        when (v.id) {
            R.id.orderConfigConfig -> placeAnOrder()
            R.id.state_unselected, R.id.state_selected -> {
                val intent = Intent(this, MyAddressActivity::class.java)
                intent.putExtra("intoState", true)
                startActivityForResult(intent, 1111)
            }
            R.id.btnSelectTime -> timeClick()
            R.id.orderConfirmCoupon -> {
                val intent = Intent(this, UseCouponActivity::class.java)
                // Sends the subtotal text, which does not include freight.
                intent.putExtra("OrderPrice", price_total.text.toString())
                startActivityForResult(intent, 2222)
            }
        }

    }

    /**
     * 时间选择
     */
    fun timeClick() {
        @SuppressLint("InflateParams") val appointmentTimeSelectView = layoutInflater.inflate(R.layout.wheel_time, null)
        val wv1 = appointmentTimeSelectView.findViewById<WheelView>(R.id.wv1)
        val wv2 = appointmentTimeSelectView.findViewById<WheelView>(R.id.wv2)
        // The first day is selected at index 0 to start with.
        wv1.setItems(Common.buildDays(timeRange), 0)
        //当day为今天的时候，使用今天的配送时段
        if (hasToday) {
            wv2.setItems(todaypsTimeString, 0)

        } else {
            wv2.setItems(psTimeString, 0)

        }
        wv1.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener {
            override fun onItemSelected(index: Int, item: String) {
                // Index 0 is the first day, so today's slots are used only when that day is today;
                // any other day resets the slots to psTimeString.
                if (index == 0 && hasToday) {
                    wv2.setItems(todaypsTimeString, 0)
                } else {
                    wv2.setItems(psTimeString, 0)
                }

            }
        })
        wv2.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener {
            override fun onItemSelected(index: Int, item: String) {
            }
        })
        val tv_sure = appointmentTimeSelectView.findViewById<TextView>(R.id.tv_ok)
        val tv_cancel = appointmentTimeSelectView.findViewById<TextView>(R.id.tv_cancel)
        // The confirmed text, day and slot joined by a space, is what placeAnOrder sends as
        // appointment_express_datetime.
        tv_sure.setOnClickListener {
            if (null != bottomDialog) {
                bottomDialog!!.dismiss()
            }
            val days = wv1.selectedItem
            val times = wv2.selectedItem
            time_selected.text = "$days $times"
            isSeletedTime = true
            time_unselected.visibility = View.GONE

        }
        tv_cancel.setOnClickListener {
            if (null != bottomDialog) {
                bottomDialog!!.dismiss()
            }
        }
        // If a dialog is already showing, the new view is dropped and the open dialog stays.
        if (bottomDialog != null && bottomDialog!!.isShowing) {
            return
        }
        bottomDialog = BottomDialog(this, R.style.ActionSheetDialogStyle)
        bottomDialog!!.setContentView(appointmentTimeSelectView)
        bottomDialog!!.show()
    }

    /**
     * The last dialog shown; the confirm and cancel buttons dismiss it through this field.
     */
    private var bottomDialog: BottomDialog? = null

    /**
     * 获取默认地址
     */
    private fun getDefaultAddress() {
        // Asks for the user's addresses with the stored user_id; a reply counts as success when it
        // contains PublicData.SUCCESS anywhere in it.
        val jsObj = JSONObject()
        jsObj.put("route", "addr_mgr")
        jsObj.put("user_id", sharedPreferences?.getString("user_id", ""))
        OkHttpUtilsDo.getInstance().doPost(this, "", jsObj.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(msg: String?) {
                if (msg!!.contains(PublicData.SUCCESS)) {
                    val gson = Gson()
                    myAddressBean = gson.fromJson(msg, MyAddress_Bean::class.java)
                    myAddressBeans = myAddressBean!!.items
                    // An empty list shows the unselected panel and stops before any text is
                    // written.
                    if (myAddressBeans!!.isNotEmpty()) {
                        state_selected.visibility = View.VISIBLE
                        state_unselected.visibility = View.GONE

                    } else {
                        state_selected.visibility = View.GONE
                        state_unselected.visibility = View.VISIBLE
                        return
                    }
                    // Every entry whose defaultX is yes writes the receiver fields, so with
                    // several defaults the last one wins, and with none the fields keep their
                    // previous text while the selected panel shows.
                    for (i in myAddressBeans!!.indices) {
                        if (myAddressBeans!![i].defaultX == "yes") {
                            receiverName.text = myAddressBeans!![i].name
                            receiverPhone.text = myAddressBeans!![i].tel
                            receiverLocation.text = myAddressBeans!![i].addr
                        }

                    }
                }

            }

            // Failures are ignored, leaving the panels as the layout set them.
            override fun onFailure(msg: String?) {
            }
        })

    }

    /*
     *开始定位
     */
    private fun startGetLatLng() {
        //初始化定位
        mLocationClient = AMapLocationClient(applicationContext)
        //设置定位回调监听
        mLocationClient!!.setLocationListener(mLocationListener)
        //初始化定位参数
        mLocationOption = AMapLocationClientOption()
        // This option, not mLocationOption, is the one applied before startLocation.
        val option = AMapLocationClientOption()
        // 定位场景为签到场景，适用用户在地图周边进行签到的场景。 此场景下SDK会有地理围栏的功能，对用户的定位要求较高。
        option.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        if (mLocationClient != null) {
            // 设置定位参数
            mLocationClient!!.setLocationOption(option)
            // 停止定位后，本地定位服务并不会被销毁
            mLocationClient!!.stopLocation()
            // stopLocation before startLocation makes the call a restart when the client is
            // already running.
            mLocationClient!!.startLocation()
        }
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置是否只定位一次,默认为false
        mLocationOption!!.isOnceLocation = true
        // With once location on, the client reports a single fix to mLocationListener.
        mLocationOption!!.isOnceLocationLatest = true
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption!!.isNeedAddress = true
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption!!.isMockEnable = true
        //单位是毫秒，默认30000毫秒，建议超时时间不要低于8000毫秒。设置定位请求超时时间
        mLocationOption!!.setHttpTimeOut(20000)
        //关闭缓存机制
        mLocationOption!!.isLocationCacheEnable = false
        //给定位客户端对象设置定位参数
        mLocationClient!!.setLocationOption(mLocationOption)

    }

    /*
    * 获取运费
    * */
    private fun getFreight() {
        // Sends the formatted subtotal and, on success, shows the freight and the total less
        // couponPrice; it runs from initData and again after a coupon is chosen.
        val getFreightObj = JSONObject()
        getFreightObj.put("route", "order")
        getFreightObj.put("method", "freight")
        getFreightObj.put("product_amount", KotlinPublicFun.format(price!!))
        OkHttpUtilsDo.getInstance().doPost(this, "", getFreightObj.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(msg: String?) {
                if (msg!!.contains(PublicData.SUCCESS)) {
                    Log.e("获取运费", msg)
                    val getFreightBean = Gson().fromJson(msg, GetFreight_Bean::class.java)
                    // The freight is shown as its raw toString, while the total is formatted.
                    price_carriage.text = getFreightBean.freight.toString()
                    // The total is freight plus goods price less the coupon. For example, freight
                    // 5.0 and price 33.0 give 38.0, passed through KotlinPublicFun.format.
                    totalPrice.text = KotlinPublicFun.format(getFreightBean.freight + price!! - couponPrice)
                }

            }

            override fun onFailure(msg: String?) {
            }
        })
    }


    /**
     * 下单
     */
    private fun placeAnOrder() {
        // Builds the order from the on-screen texts plus ja, couponId and the location.
        val jsObj = JSONObject()
        jsObj.put("route", "order")
        jsObj.put("method", "consume")
        // Falls back to PublicData.Store_Id when no store_id extra was given.
        jsObj.put("store_id", intent.getStringExtra("store_id") ?: PublicData.Store_Id)
        jsObj.put("user_id", sharedPreferences!!.getString("user_id", ""))
        jsObj.put("addressee_name", receiverName.text)
        jsObj.put("addressee_tel", receiverPhone.text)
        jsObj.put("addressee_addr", receiverLocation.text)
        jsObj.put("appointment_express_datetime", time_selected.text)
        // couponId stays null until a coupon is chosen, in which case org.json drops the key.
        jsObj.put("coupon_id", couponId)
        jsObj.put("items", ja)
        jsObj.put("freight", price_carriage.text)
        jsObj.put("product_amount", price_total.text)
        jsObj.put("order_deal_price", totalPrice.text)
        jsObj.put("longitude", lng)
        jsObj.put("latitude", lat)
        OkHttpUtilsDo.getInstance().doPost(this, "", jsObj.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(msg: String?) {
                val gson = Gson()
                placeAnOrderBean = gson.fromJson(msg, PlaceAnOrder_Bean::class.java)

                // Unlike the other callbacks, this checks that result equals PublicData.SUCCESS
                // exactly rather than a substring match.
                if (placeAnOrderBean!!.result == PublicData.SUCCESS) {
                    val orderId = placeAnOrderBean!!.order_id
                    val intent = Intent(this@OrderConfirmActivity, PayActivity::class.java)
                    Log.e("订单确认", "获取orderid$orderId")
                    // PayActivity receives the displayed total text and the order id returned by
                    // the server.
                    intent.putExtra("totalPrice", totalPrice.text)
                    intent.putExtra("orderid", orderId)
                    startActivity(intent)
                    this@OrderConfirmActivity.finish()

                }

            }

            // A failed order request leaves the screen open with no message.
            override fun onFailure(msg: String?) {

            }
        })
    }

    private fun wxPay(result: String) {
        Toast.makeText(this, "获取订单中...", Toast.LENGTH_SHORT).show()
    }

    /**
     * Handles the address pick (1111) and the coupon pick (2222); results other than RESULT_OK are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            // data is assumed non-null whenever the result is OK.
            receiverName.text = data!!.getStringExtra("name")
            receiverPhone.text = data.getStringExtra("phone")
            receiverLocation.text = data.getStringExtra("receiverLocation")
            // Shows the selected panel, as getDefaultAddress does when addresses exist.
            state_selected.visibility = View.VISIBLE
            state_unselected.visibility = View.GONE
        }
        // UseCouponActivity returns the chosen coupon's id and amount; the total is fetched again
        // with the amount taken off.
        if (requestCode == 2222 && resultCode == Activity.RESULT_OK) {
            couponId = data!!.getStringExtra("couponId")
            // coupondata must parse as a number; for example 5 gives couponPrice 5.0, the label
            // -5, and with freight 5.0 and subtotal 33.0 a new total of 33.0.
            couponPrice = data.getStringExtra("coupondata")!!.toDouble()
            orderConfirmCouponPrice.text = "-" + data.getStringExtra("coupondata")
            getFreight()
        }
    }

    /**
     * Created during construction, before onCreate, so getCartGoodsList can append to it even
     * though it is declared last.
     */
    private var ja = JSONArray()

    /**
     * instance is assigned in onCreate, so each newly created confirmation screen replaces the
     * reference to the one before.
     */
    companion object {
        /**
         * The confirmation screen opened last, or null when none was opened (e.g. an order paid from
         * the order lists or QR shopping); the payment screens finish it once the order is paid or
         * given up.
         */
        @JvmField var instance: OrderConfirmActivity? = null
    }
}
