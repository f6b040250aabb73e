/*
 * Shows the signed-in user's orders for one status as a scrolling list, loaded from the server for
 * the status passed in the launching intent. onCreate reads that status, and initView sets the
 * title and calls getOrderList. The success callback of getOrderList parses the JSON with Gson,
 * builds a fresh OrderTypeAdapter and wires row and button taps to detail, payment, review and
 * cancel actions. OrderTypeAdapter decides for each order which status label and buttons appear,
 * and it fills a nested horizontal OrderTypeListRvAdapter with product names and thumbnails.
 * Cancelling an order and returning from the pay screen both reload the list for selectType, which
 * initView must set before either can run.
 */
package com.solderia.newfresh.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.OrderList_Bean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.FreshLoading
import com.solderia.newfresh.view.NullDataView
import com.solderia.newfresh.view.TitleView
import com.google.gson.Gson
import com.squareup.picasso.Picasso

class OrderTypeActivity : BaseActivity() {


    /**
     * Opened in initView from "fresh_user_data". Its "user_id" value, or an empty string if that
     * key is absent, goes with every list and cancel request, so it must be set before
     * getOrderList or cancelOrder runs.
     */
    var sharedPreferences: SharedPreferences? = null
    var mOrderListBean: OrderList_Bean? = null
    var mOrderTypeAdapter: OrderTypeAdapter? = null
    /**
     * Holds the items of the last successful response. This is the same list the adapter was
     * given.
     */
    var mOrderListBeans  : List<OrderList_Bean.ItemsBean>?=null
    var ORDER_TYPE:String?=null
    /**
     * Copy of ORDER_TYPE kept for reloads. Cancel and pay-return use it with !!, so it must be
     * non-null by then.
     */
    private var selectType:String?=null
    var mFreshLoading:FreshLoading?=null
    /**
     * Request code used only for PayActivity. onActivityResult reloads the list for this code
     * alone.
     */
    var ORDER_PAY_RESULT = 1357

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_type)
        mFreshLoading = FreshLoading(this)
        mFreshLoading!!.showDialog()
        if (intent != null) {
            // getStringExtra gives null when the "OrderType" extra is missing. No branch in
            // initView matches null, so no title is set and no list is requested.
            ORDER_TYPE = intent.getStringExtra("OrderType")
            initView()
            initData()
        } else {
            ToastMessage("", "操作异常")
            finish()
        }

    }

    override fun initView() {
        sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        selectType = ORDER_TYPE
        // Only these five statuses are titled and requested. Any other value, null included,
        // matches no branch and leaves the screen empty.
        when (ORDER_TYPE) {
            PublicData.ORDER_STATE_UNPAID -> {
                findViewById<TitleView>(R.id.orderTypeTitle).setTitle("待支付")
                getOrderList(PublicData.ORDER_STATE_UNPAID)
            }
            PublicData.ORDER_STATE_PAID -> {
                findViewById<TitleView>(R.id.orderTypeTitle).setTitle("待配送")
                getOrderList(PublicData.ORDER_STATE_PAID)
            }
            PublicData.ORDER_STATE_EXPRESS -> {
                findViewById<TitleView>(R.id.orderTypeTitle).setTitle("配送中")
                getOrderList(PublicData.ORDER_STATE_EXPRESS)
            }
            PublicData.ORDER_STATE_CANCEL -> {
                findViewById<TitleView>(R.id.orderTypeTitle).setTitle("售后")
                getOrderList(PublicData.ORDER_STATE_CANCEL)
            }
            PublicData.ORDER_STATE_PICKUPINASTORE -> {
                findViewById<TitleView>(R.id.orderTypeTitle).setTitle("待自提")
                getOrderList(PublicData.ORDER_STATE_PICKUPINASTORE)
            }
        }
        // The back control on the title bar simply closes this screen.
        findViewById<TitleView>(R.id.orderTypeTitle).setLImageView(R.drawable.selec_p_ico_return)
        findViewById<TitleView>(R.id.orderTypeTitle).lRelativeOnclick(View.OnClickListener {
            finish()
        })
    }

    private fun getOrderList(state: String) {
        mFreshLoading!!.showDialog()
        // The server is queried with the status and the user id, and the reply arrives as a raw
        // string. The loading dialog is dismissed on both success and failure.
        FreshProxy.f024Result(this, state, sharedPreferences!!.getString("user_id", "")!!, object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(msg: String) {
                Log.e("获取分类订单", msg)
                // Success is judged by a substring match on the raw reply. Any other reply shows
                // the empty-data view and leaves whatever adapter the list already had.
                if (msg.contains(PublicData.SUCCESS)) {
                    findViewById<NullDataView>(R.id.orderTypeNullData).visibility = View.GONE
                    var gson = Gson()

                    mOrderListBean = gson.fromJson<OrderList_Bean>(msg, OrderList_Bean::class.java)
                    mOrderListBeans = mOrderListBean!!.items
                    // Each successful load installs a new layout manager and a new adapter and
                    // registers both listeners again. A reload after a cancel or a payment
                    // therefore rebuilds the list from scratch.
                    findViewById<RecyclerView>(R.id.orderTypeRV).layoutManager = LinearLayoutManager(this@OrderTypeActivity)
                    mOrderTypeAdapter = OrderTypeAdapter(R.layout.order_list_item)
                    mOrderTypeAdapter!!.setNewData(mOrderListBeans)
                    findViewById<RecyclerView>(R.id.orderTypeRV).adapter = mOrderTypeAdapter
                    mOrderTypeAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                            var orderItem = mOrderTypeAdapter!!.getItem(position)
                            // Tapping an unpaid row does nothing. Payment is started only through
                            // the orderListOp button.
                            if ( orderItem!!.order_state != PublicData.ORDER_STATE_UNPAID){
                                var intent = Intent(this@OrderTypeActivity,NewOrderDetailsActivity::class.java)
                                intent.putExtra("state",orderItem.order_state);
                                intent.putExtra("order_id",orderItem.order_id);
                                startActivityForResult(intent,12345)
                            }
                        }
                    })
                    //子控件的点击事件
                    mOrderTypeAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                        override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int): Boolean {
                            var orderItem = mOrderTypeAdapter!!.getItem(position)!!;
                            // Only ids registered with addOnClickListener in
                            // OrderTypeAdapter.convert reach this point. An id that is not
                            // registered there never triggers its branch.
                            when (view!!.id) {
                                R.id.orderListOpEvaluate -> {
                                    var intent = Intent(this@OrderTypeActivity,PostEvaluateActivity::class.java)
                                    intent.putExtra("order_id",orderItem.order_id)
                                    startActivity(intent)
                                }

                                // Taps on these four regions act like a row tap: details open for
                                // every status except unpaid.
                                R.id.order_list_btn_seeDetail,
                                        R.id.orderListRv,
                                        R.id.order_list_item_L,R.id.order_list_item_R
                                -> {
                                    if ( orderItem.order_state != PublicData.ORDER_STATE_UNPAID){
                                        var intent = Intent(this@OrderTypeActivity,NewOrderDetailsActivity::class.java)
                                        intent.putExtra("state",orderItem.order_state);
                                        intent.putExtra("order_id",orderItem.order_id);
                                        startActivityForResult(intent,12345)
                                    }
                                }
                                // The action depends on the order state. A self-pickup order opens
                                // its details. An unpaid order opens PayActivity under the extra
                                // key "orderid" rather than "order_id", with request code
                                // ORDER_PAY_RESULT. Any other state falls through with no action.
                                R.id.orderListOp -> {
                                    if ( orderItem.order_state == PublicData.ORDER_STATE_SELF){//待自提
                                        var intent = Intent(this@OrderTypeActivity,NewOrderDetailsActivity::class.java)
                                        intent.putExtra("state",orderItem.order_state);
                                        intent.putExtra("order_id",orderItem.order_id);
                                        startActivityForResult(intent,12345)
                                    }else if (orderItem.order_state == PublicData.ORDER_STATE_UNPAID){//待支付
                                        var intent = Intent(this@OrderTypeActivity,PayActivity::class.java)
                                        intent.putExtra("orderid",orderItem.order_id);
                                        startActivityForResult(intent,ORDER_PAY_RESULT)
                                    }
                                }
                                // This button is visible and enabled only when refundstate is "1",
                                // as set in OrderTypeAdapter.convert.
                                R.id.orderListCancel -> cancelOrder(orderItem.order_id)
                            }
                            return true
                        }
                    })
                    mFreshLoading!!.dismiss()
                } else {
                    // The dialog is dismissed here and again just below, so it closes on every
                    // path through onSuccess.
                    findViewById<NullDataView>(R.id.orderTypeNullData).visibility = View.VISIBLE
                    mFreshLoading!!.dismiss()
                }
                mFreshLoading!!.dismiss()
            }

            // On failure only the dialog closes. The list and the empty-data view keep their
            // current state.
            override fun onFailure(msg: String) {
                mFreshLoading!!.dismiss()
            }
        })

    }

    override fun initData() {

    }

    override fun onClick(v: View) {

    }


    /**
     * Adapter for the horizontal product strip inside one order row. Each cell shows a product
     * name and its thumbnail.
     */
    class OrderTypeListRvAdapter : BaseQuickAdapter<OrderList_Bean.ItemsBean.ProductItemsBean, BaseViewHolder> {

        constructor(layoutResId: Int) : super(layoutResId) {}

        override fun convert(helper: BaseViewHolder, item: OrderList_Bean.ItemsBean.ProductItemsBean) {
            helper.setText(R.id.goodsName, item.name)
            var imageView = helper.getView<ImageView>(R.id.goodsImage)
            // Picasso loads thumbnail_url asynchronously into the cell's ImageView, using the
            // adapter's mContext.
            Picasso.with(mContext).load(item.thumbnail_url).into(imageView);

        }

    }


    class OrderTypeAdapter : BaseQuickAdapter<OrderList_Bean.ItemsBean, BaseViewHolder> {
        /**
         * Both fields hold only the values of the row bound most recently, because each convert
         * call overwrites them.
         */
        var productItems: List<OrderList_Bean.ItemsBean.ProductItemsBean>? = null
        var mOrderTypeListRvAdapter: OrderTypeListRvAdapter? = null

        constructor(layoutResId: Int) : super(layoutResId) {

        }

        /**
         * Sets the date and total, then picks the status label and button visibility from
         * order_state. Holders are reused, so any view a branch does not set keeps the value left
         * by the row bound before it. For example, the 售后 branch does not set orderListCancel.
         */
        override fun convert(helper: BaseViewHolder, item: OrderList_Bean.ItemsBean) {
            helper.setText(R.id.order_list_carriageTime, item.deal_datetime)
            helper.setText(R.id.order_list_price_total, item.order_deal_price)
            var order_list_goods = helper.getView<LinearLayout>(R.id.orderListGoodsLl)//商品信息
            var orderListOpR = helper.getView<LinearLayout>(R.id.orderListOpR)//右侧布局
            var orderListOp = helper.getView<RelativeLayout>(R.id.orderListOp)//前往支付和查看详情
            var orderListOp_evaluate = helper.getView<RelativeLayout>(R.id.orderListOpEvaluate)//去评价
            var orderListOpText = helper.getView<TextView>(R.id.orderListOpText)//右下角文本

            var order_list_orderState = helper.getView<TextView>(R.id.order_list_orderState)//订单状态
            var orderListCancel = helper.getView<RelativeLayout>(R.id.orderListCancel)


            // An unpaid order shows the 去支付 button and hides the review button.
            if (item.order_state == PublicData.ORDER_STATE_UNPAID) {//待支付
                orderListOpR!!.visibility = View.VISIBLE
                orderListOp!!.visibility = View.VISIBLE
                order_list_orderState.text = "待支付"
                orderListOpText.text = "去支付"
                orderListOp_evaluate!!.visibility = View.GONE
                // Only refundstate "1" shows and enables the cancel button. Any other value, null
                // included, hides and disables it.
                if (item.refundstate == "1"){
                    orderListCancel!!.visibility = View.VISIBLE
                    orderListCancel.isEnabled = true
                }else{
                    orderListCancel!!.visibility = View.GONE
                    orderListCancel.isEnabled = false
                }
            } else if (item.order_state == PublicData.ORDER_STATE_PAID) {//待配送
                // When ordertype is "1", a paid order is labelled 待自提 and its product strip is
                // hidden. Any other ordertype gets 待配送 with the strip shown.
                if ( item.ordertype == "1"){
                    order_list_orderState.text = "待自提"
                    order_list_goods!!.visibility = View.GONE
                    orderListOpR!!.visibility = View.VISIBLE
                    orderListOp!!.visibility = View.VISIBLE
                    orderListOpText.text = "去提货"
                    if (item.refundstate == "1"){
                        orderListCancel!!.visibility = View.VISIBLE
                        orderListCancel.isEnabled = true
                    }else{
                        orderListCancel!!.visibility = View.GONE
                        orderListCancel.isEnabled = false
                    }
                }else{
                    order_list_orderState.text = "待配送"
                    order_list_goods!!.visibility = View.VISIBLE
                    if (item.refundstate == "1"){
                        orderListCancel!!.visibility = View.VISIBLE
                        orderListCancel.isEnabled = true
                    }else{
                        orderListCancel!!.visibility = View.GONE
                        orderListCancel.isEnabled = false
                    }
                }
                // These lines run after either sub-branch. For an ordertype "1" order the button
                // text therefore goes from 去提货 to 查看详情, and both kinds of paid order show the
                // action button.
                orderListOpR!!.visibility = View.VISIBLE
                orderListOp_evaluate!!.visibility = View.GONE
                orderListOpR!!.visibility = View.VISIBLE
                orderListOp!!.visibility = View.VISIBLE
                orderListOpText.text = "查看详情"
            } else if (item.order_state == PublicData.ORDER_STATE_SELF) {
                order_list_orderState.text = "待自提"
                order_list_goods!!.visibility = View.VISIBLE
                orderListOpR!!.visibility = View.VISIBLE
                orderListOp!!.visibility = View.VISIBLE
                orderListOpText.text = "去提货"
                orderListOp_evaluate!!.visibility = View.GONE
                if (item.refundstate == "1"){
                    orderListCancel!!.visibility = View.VISIBLE
                    orderListCancel.isEnabled = true
                }else{
                    orderListCancel!!.visibility = View.GONE
                    orderListCancel.isEnabled = false
                }
            } else if (item.order_state == PublicData.ORDER_STATE_EXPRESS) {//配送中
                orderListOpR!!.visibility = View.VISIBLE
                order_list_orderState.text = "配送中"
                orderListOp!!.visibility = View.GONE
                orderListCancel!!.visibility = View.GONE
                orderListOp_evaluate!!.visibility = View.GONE
            } else if (item.order_state == PublicData.ORDER_STATE_OVER) {//已完成
                orderListOpR!!.visibility = View.VISIBLE
                order_list_orderState.text = "已完成"
                orderListOp!!.visibility = View.GONE
                orderListCancel!!.visibility = View.GONE
                orderListOp_evaluate!!.visibility = View.VISIBLE
            } else if (item.order_state == PublicData.ORDER_STATE_CANCEL) {//售后
                orderListOpR!!.visibility = View.GONE
                order_list_orderState.text = "售后"
                orderListOp!!.visibility = View.GONE
                orderListOp_evaluate!!.visibility = View.GONE
            } else if (item.order_state == PublicData.ORDER_STATE_CLOSED) {//交易关闭

                orderListOpR!!.visibility = View.GONE
                orderListCancel!!.visibility = View.GONE
                order_list_orderState.text = "交易关闭"
                orderListOp!!.visibility = View.GONE
                orderListOp_evaluate!!.visibility = View.GONE
            }
            // A new horizontal layout manager and a new product adapter are created on every bind,
            // so a row never shares its strip adapter with another row.
            productItems = item.product_items
            var orderListRv = helper.getView<RecyclerView>(R.id.orderListRv)
            var linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            orderListRv.layoutManager = linearLayoutManager
            mOrderTypeListRvAdapter = OrderTypeListRvAdapter(R.layout.order_list_rv_list_tem)
            mOrderTypeListRvAdapter!!.setNewData(productItems)
            orderListRv.adapter = mOrderTypeListRvAdapter
            // These registrations are what route taps to onItemChildClick. Removing one silences
            // the matching branch there.
            helper.addOnClickListener(R.id.order_list_item_R)
                    .addOnClickListener(R.id.order_list_item_L)
                    .addOnClickListener(R.id.orderListRv)
                    .addOnClickListener(R.id.order_list_btn_seeDetail)
                    .addOnClickListener(R.id.orderListOpEvaluate)
                    .addOnClickListener(R.id.orderListCancel)
                    .addOnClickListener(R.id.orderListOp)

        }
    }

    //取消订单
    internal fun cancelOrder(orderId: String) {
        // The order id and the user id are sent to the server. A reply containing
        // PublicData.SUCCESS reloads the list for selectType. A failure is ignored and the list
        // stays unchanged.
        FreshProxy.f027Result(this, sharedPreferences!!.getString("user_id", "")!!, orderId, object : FreshProxy.NetworkRequestCallBack{
            override fun onSuccess(msg: String) {
                if (msg.contains(PublicData.SUCCESS)){
                    getOrderList(selectType!!)
                }
            }

            override fun onFailure(msg: String) {

            }

        })
    }

    // The pay screen sets no result: a return from it reloads the list, so a paid order leaves it.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from the detail screens come back with request code 12345 and do not trigger a
        // reload.
        if (requestCode == ORDER_PAY_RESULT) {
            getOrderList(selectType!!)
        }
    }

}
