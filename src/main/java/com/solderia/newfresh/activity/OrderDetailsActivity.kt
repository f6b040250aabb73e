/*
 * Shows one order fetched from the server and lets the user cancel it, copy its number or go pay
 * for it. onCreate reads the order id, a state and an optional "from" marker from the launching
 * intent and opens the "fresh_user_data" preferences. It then wires the title bar and buttons
 * before posting the detail request. That request's success callback fills the labels, uses the
 * returned order_state to pick which of the pay button and delivery panel are visible, and builds
 * the goods list adapter. The preferences must be opened before either request, since both read
 * "user_id" through a non-null assertion.
 */
package com.solderia.newfresh.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.OrderDetails_Bean
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.TitleView
import com.solderia.newfresh.view.ToastUtil
import com.google.gson.Gson

import org.json.JSONObject

/**
 * Declares API 23 as the minimum, the level that added the two-argument Resources.getColor used in
 * initView.
 */
@RequiresApi(Build.VERSION_CODES.M)
class OrderDetailsActivity : BaseActivity(),View.OnClickListener {

    /**
     * Opened in onCreate; supplies the stored "user_id" sent with both requests.
     */
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Sent unchanged as "state" in the detail request; the status shown on screen comes from the
     * response instead.
     */
    private var state: String? = null
    /**
     * Stays null unless the launching intent carries a "from" extra; it decides where the back
     * button leads.
     */
    private var from: String? = null
    /**
     * Created only inside a successful detail response, so reading it before then throws.
     */
    private lateinit var orderDetailsGoodsListAdapter: OrderDetailsGoodsListAdapter
    private var orderDetailsBeans: List<OrderDetails_Bean.ItemsBean>? = null
    /**
     * Sent as "order_id" in both requests and handed to PayActivity.
     */
    private var orderId: String? = null
    /**
     * Holds the last parsed detail response; it is null until one arrives.
     */
    private var orderDetailsBean: OrderDetails_Bean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)
        //获取订单状态
        if (intent.getStringExtra("from") != null) {
            from = intent.getStringExtra("from")
        }

        state = intent.getStringExtra("state")
        orderId = intent.getStringExtra("order_id")
        // Must come before initData, because getOrderDetail dereferences this field with !!.
        sharedPreferences = this.getSharedPreferences("fresh_user_data", MODE_PRIVATE)
        //初始化控件
        initView()
        //请求数据
        initData()
    }

    override fun initView() {
        val contactCourier = findViewById(R.id.contactCourier) as ConstraintLayout
        val copyOrderNumber = findViewById(R.id.copyOrderNumber) as ConstraintLayout
        val btnPay = findViewById(R.id.btnPay) as ConstraintLayout
        val orderDetailsTitle = findViewById(R.id.orderDetailsTitle) as TitleView

        contactCourier.setOnClickListener(this)
        copyOrderNumber.setOnClickListener(this)

        btnPay.setOnClickListener(this)
        copyOrderNumber.setOnClickListener(this)
        //设置标题
        orderDetailsTitle.setTitle("订单详情", resources.getColor(R.color.white, null))
        //设置右键
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            orderDetailsTitle.setRTextView("取消订单", 16f, resources.getColor(R.color.white, null))
        } else {
            orderDetailsTitle.setRTextView("取消订单", 16f, resources.getColor(R.color.white))
        }

        orderDetailsTitle.setLImageView(R.drawable.selec_p_ico_return)
        // Opened without "from": hand back RESULT_CANCELED and close. Opened with it:
        // go to OrderActivity tagged "payDone" instead.
        orderDetailsTitle.lRelativeOnclick { v ->
            //如果from不为空则跳转到订单页
            if (from == null) {
                setResult(RESULT_CANCELED)
                finish()
            } else {
                var orderListIntent = Intent(this@OrderDetailsActivity, OrderActivity::class.java)
                orderListIntent.putExtra("from", "payDone")
                startActivity(orderListIntent)
                finish()
            }
        }

        // The right-hand title text stays set and active whatever state the order is in.
        orderDetailsTitle.rRelativeOnclick {
            //取消订单
            cancelOrder()

        }
    }

    /**
     * 取消订单
     */
    private fun cancelOrder() {
        // Builds the cancel body from the route, method "del", the order id and the stored user
        // id; the user id falls back to an empty string when none is stored.
        val jsonObject = JSONObject()
        jsonObject.put("route", "order")
        jsonObject.put("method", "del")
        jsonObject.put("order_id", orderId)
        jsonObject.put("user_id", sharedPreferences!!.getString("user_id", ""))
        OkHttpUtilsDo.getInstance().doPost(this, "", jsonObject.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(msg: String?) {
                // A substring check for the success marker gates parsing; the parsed result field
                // is then compared exactly, so a body that holds the marker anywhere else still
                // ends in the failure toast.
                if (msg!!.contains(PublicData.SUCCESS)) {
                    var delOrderResultBean = Gson().fromJson<OrderDetails_Bean>(msg, OrderDetails_Bean::class.java)
                    if (delOrderResultBean.result == PublicData.SUCCESS) {
                        ToastUtil.showShort(this@OrderDetailsActivity, "取消订单成功")
                        // RESULT_OK tells the caller the order was cancelled, unlike the
                        // RESULT_CANCELED sent by the back button.
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        ToastUtil.showShort(this@OrderDetailsActivity, "取消订单失败")
                    }
                }
            }

            // A failed call leaves the screen as it is and shows no message.
            override fun onFailure(msg: String?) {

            }

        })
    }

    override fun initData() {
        getOrderDetail()
    }

    /**
     * 获取订单详情数据
     */
    private fun getOrderDetail() {
        // Builds the detail body from route "orders", method "detail", the state passed in, the
        // stored user id and the order id.
        val jsonObject = JSONObject()
        jsonObject.put("route", "orders")
        jsonObject.put("method", "detail")
        jsonObject.put("state", state)
        jsonObject.put("user_id", sharedPreferences!!.getString("user_id", ""))
        jsonObject.put("order_id", orderId)

        OkHttpUtilsDo.getInstance().doPost(this, "", jsonObject.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(msg: String?) {
                // Uses the same substring gate as cancelOrder; a response without the marker
                // leaves every label at its layout default.
                if (msg!!.contains(PublicData.SUCCESS)) {
                    Log.e("获取订单详情数据", msg.toString())
                    var gson = Gson()
                    orderDetailsBean = gson.fromJson(msg, OrderDetails_Bean::class.java)
                    orderDetailsBeans = orderDetailsBean!!.items


                    // Only the unpaid state shows the pay button and only the express state shows
                    // the delivery panel. An order_state matching none of the five constants
                    // leaves the status label and both sections as the layout defines them.
                    if (orderDetailsBean!!.order_state == PublicData.ORDER_STATE_UNPAID) {
                        var orderState = findViewById(R.id.orderState) as TextView
                        orderState.text = "待支付"
                        showPayBtn(true)
                        showOrderDetailsDelivery(false)
                    } else if (orderDetailsBean!!.order_state == PublicData.ORDER_STATE_PAID) {
                        var orderState = findViewById(R.id.orderState) as TextView
                        orderState.text = "待配送"
                        showPayBtn(false)
                        showOrderDetailsDelivery(false)
                    } else if (orderDetailsBean!!.order_state == PublicData.ORDER_STATE_EXPRESS) {
                        var orderState = findViewById(R.id.orderState) as TextView
                        orderState.text = "配送中"
                        showPayBtn(false)
                        showOrderDetailsDelivery(true)
                    } else if (orderDetailsBean!!.order_state == PublicData.ORDER_STATE_OVER) {
                        var orderState = findViewById(R.id.orderState) as TextView
                        orderState.text = "已完成"
                        showPayBtn(false)
                        showOrderDetailsDelivery(false)
                    } else if (orderDetailsBean!!.order_state == PublicData.ORDER_STATE_CANCEL) {
                        var orderState = findViewById(R.id.orderState) as TextView
                        orderState.text = "售后"
                        showPayBtn(false)
                        showOrderDetailsDelivery(false)
                    }

                    // Receiver, delivery time, order number and the three amounts are copied
                    // straight from the response strings, with no formatting.
                    var receiverName = findViewById(R.id.receiverName) as TextView
                    receiverName.text = orderDetailsBean!!.addressee_name
                    var receiverPhone = findViewById(R.id.receiverPhone) as TextView
                    receiverPhone.text = orderDetailsBean!!.addressee_tel
                    var receiverLocation = findViewById(R.id.receiverLocation) as TextView
                    receiverLocation.text = orderDetailsBean!!.addressee_addr
                    var expressDatetime = findViewById(R.id.expressDatetime) as TextView
                    expressDatetime.text = orderDetailsBean!!.appointment_express_datetime
                    var order_number = findViewById(R.id.order_number) as TextView
                    order_number.text = orderDetailsBean!!.order_id
                    var goodsTotalPrice = findViewById(R.id.goodsTotalPrice) as TextView
                    goodsTotalPrice.text = orderDetailsBean!!.product_amount
                    var carriagePrice = findViewById(R.id.carriagePrice) as TextView
                    carriagePrice.text = orderDetailsBean!!.freight
                    var allPrice = findViewById(R.id.allPrice) as TextView
                    allPrice.text = orderDetailsBean!!.order_deal_price


                    // A new adapter is built for every successful response and replaces any
                    // earlier list.
                    var orderDetailsRv = findViewById(R.id.orderDetailsRv) as RecyclerView
                    orderDetailsRv.layoutManager = LinearLayoutManager(this@OrderDetailsActivity)
                    orderDetailsGoodsListAdapter = OrderDetailsGoodsListAdapter(R.layout.order_config_goods_item)
                    orderDetailsGoodsListAdapter.setNewData(orderDetailsBeans)
                    orderDetailsRv.adapter = orderDetailsGoodsListAdapter


                }
            }

            override fun onFailure(msg: String?) {

            }

        })
    }


    /**
     * Binds one ordered item per row: name, description, deal price and quantity; order_num goes
     * through toString because the row label takes text.
     */
    private inner class OrderDetailsGoodsListAdapter(layoutResId: Int) : BaseQuickAdapter<OrderDetails_Bean.ItemsBean, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: OrderDetails_Bean.ItemsBean) {

            helper.setText(R.id.goodsName, item.name)
            helper.setText(R.id.goodsBrief, item.description)
            helper.setText(R.id.goodsPrice_market, item.product_deal_price)
            helper.setText(R.id.goods_number, item.order_num.toString())

        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button also gives up its layout space.
     */
    private fun showPayBtn(show: Boolean) {
        if (show) {
            var btnPay = findViewById(R.id.btnPay) as ConstraintLayout
            btnPay.visibility = View.VISIBLE
        } else if (!show) {
            var btnPay = findViewById(R.id.btnPay) as ConstraintLayout
            btnPay.visibility = View.GONE
        }
    }

    /**
     * Visible only while the order is in the express state, as set by getOrderDetail.
     */
    private fun showOrderDetailsDelivery(show: Boolean) {
        if (show) {
            var OrderDetailsDelivery = findViewById(R.id.OrderDetailsDelivery) as LinearLayout
            OrderDetailsDelivery.visibility = View.VISIBLE
        } else if (!show) {
            var OrderDetailsDelivery = findViewById(R.id.OrderDetailsDelivery) as LinearLayout
            OrderDetailsDelivery.visibility = View.GONE
        }
    }

    /**
     * Handles clicks for the views that initView registers with this activity.
     */
    override fun onClick(v: View) {
        when (v.id) {

            R.id.contactCourier -> {
                var OrderDetailsDelivery = findViewById(R.id.OrderDetailsDelivery) as LinearLayout
                OrderDetailsDelivery.visibility
            }

            R.id.copyOrderNumber -> {
                // Copies whatever the order number label currently shows, which is the layout
                // default until a detail response has filled it.
                var clipboard = getSystemService(Context.CLIPBOARD_SERVICE)
                        as ClipboardManager
                // 将文本内容放到系统剪贴板里。
                val mClipData = ClipData.newPlainText("Label", (findViewById(R.id.order_number) as TextView).text)
                clipboard.primaryClip = mClipData
                ToastUtil.showShort(this, "已复制到剪切板")

            }

            // Shown for unpaid orders only: the pay screen takes the id under "orderid", as the
            // order lists send it.
            R.id.btnPay -> {
                val intent = Intent(this, PayActivity::class.java)
                intent.putExtra("orderid", orderId)
                startActivity(intent)
            }
        }
    }

}
