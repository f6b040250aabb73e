/*
 * Shows the orders of the user whose user_id is stored in preferences, in a three-tab list, and
 * sends each row's buttons to details, payment, review or cancellation. onCreate creates the
 * loader, reads the optional OrderType extra and calls initView, which opens the preferences and
 * builds the tabs. Building the tabs starts the first getOrderList, and each later tab selection
 * starts another with that tab's state. On a reply that contains the success marker, getOrderList
 * parses it with Gson and builds a new OrderListAdapter, and each row of that adapter holds a
 * nested horizontal product list. selectType keeps the last state requested, and both cancellation
 * and the pay screen's return reload with it.
 */
package com.solderia.newfresh.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.MapView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.OrderList_Bean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.utils.SensorEventHelper
import com.solderia.newfresh.view.FreshLoading
import com.solderia.newfresh.view.LoadingDialog
import com.solderia.newfresh.view.NullDataView
import com.solderia.newfresh.view.TitleView
import com.google.gson.Gson
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat

import org.json.JSONObject

/**
 * 订单列表页面
 */

class OrderActivity : BaseActivity() {
    private var ld: LoadingDialog? = null
    /**
     * 声明一个变量，用来从SharedPreferences取出用户的User_id，与网络请求来获取对应用户的订单信息
     * 获取的时候，同时需要将对应type的值传给服务器
     */

    var sharedPreferences: SharedPreferences? = null

    private var orderType: String? = null//接收上个界面传输过来的值

    var STATE: Int = 0
    /**
     * Request code for PayActivity. onActivityResult compares against it, so it must stay
     * different from 12345, the code used for the details screen.
     */
    var ORDER_PAY_RESULT = 1357
    /**
     * Created in onCreate before initView runs. getOrderList dereferences it with !!, so that
     * order must hold.
     */
    internal var mFreshLoading: FreshLoading? = null

    /**
     * Items of the latest success reply. Each reload replaces them and hands them to a new
     * adapter.
     */
    internal var orderListbeans: List<OrderList_Bean.ItemsBean>? = null
    internal var orderListAdapter: OrderListAdapter? = null
    internal var orderListbean: OrderList_Bean? = null

    private var aMap: AMap? = null
    private var mSensorHelper: SensorEventHelper? = null
    private var postNum: Int = 0

    /**
     * State string of the last list request. cancelOrder and onActivityResult send it again, so a
     * reload keeps the same filter.
     */
    private var selectType: String? = null
    private var notDataView: View? = null

    /**
     * The loader and the OrderType extra must both be ready before initView, because building the
     * tabs calls getOrderList at once. getOrderList uses mFreshLoading through !!, and initTabView
     * reads orderType to choose the first state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)

        mFreshLoading = FreshLoading(this)
        // Only formats the current time with this pattern and prints it to standard output.
        // Nothing else reads the result.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        println(formatter.format(System.currentTimeMillis()))//获取当前时间
        // The loader is shown here and again inside getOrderList. Only that request's callbacks
        // dismiss it.
        mFreshLoading!!.showDialog()

        orderType = intent.getStringExtra("OrderType")
        initView()
        initData()
    }

    /**
     * Preferences must be opened here before initTabView, because its first request reads user_id
     * through sharedPreferences!!. Each call, whether from onCreate, resume or a RESULT_OK return,
     * rebuilds the tabs and so sends a new list request.
     */
    override fun initView() {
        val inflater = layoutInflater
        // Passing the list's parent with attachToRoot false gives the inflated view layout
        // parameters without adding it to the hierarchy.
        notDataView = inflater.inflate(R.layout.page_null_view, findViewById<View>(R.id.orderListRV).parent as ViewGroup, false)

        sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        findViewById<TitleView>(R.id.orderTitle).setTitle("订单")
        findViewById<TitleView>(R.id.orderTitle).setLImageView(R.drawable.selec_p_ico_return)

        // The title's left button closes this screen.
        findViewById<TitleView>(R.id.orderTitle).lRelativeOnclick(object : View.OnClickListener {
            override fun onClick(v: View) {
               finish()
            }
        })
        initTabView()
    //实例化加载动画
        ld = LoadingDialog(this)




    }

    /**
     * Clears the tabs and adds the three again on every call, so a repeated call does not
     * duplicate them. Positions 0, 1 and 2 map to all, not finished and finished. On the first
     * call, the first addTab selects tab 0 before any listener is attached, so the first load
     * comes from the explicit request below.
     */
    private fun initTabView() {
        findViewById<TabLayout>(R.id.orderTypeTb).removeAllTabs()

        findViewById<TabLayout>(R.id.orderTypeTb).addTab(findViewById<TabLayout>(R.id.orderTypeTb).newTab().setText("全部"))
        findViewById<TabLayout>(R.id.orderTypeTb).addTab(findViewById<TabLayout>(R.id.orderTypeTb).newTab().setText("未完成"))
        findViewById<TabLayout>(R.id.orderTypeTb).addTab(findViewById<TabLayout>(R.id.orderTypeTb).newTab().setText("已完成"))

        // The first list request asks for all orders, or for the state an "OrderType" extra names.
        if (orderType == null) {//判断订单类型
            selectType = PublicData.ORDER_STATE_ALL
            getOrderList(selectType!!)
        } else {
            selectType = orderType
            getOrderList(selectType!!)
        }
        // Tapping the tab that is already selected reaches the empty onTabReselected, so it does
        // not reload. Only a change of tab sends a request.
        findViewById<TabLayout>(R.id.orderTypeTb).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                Log.e("获取TabLayout点击位置", tab.position.toString() + "")
                when (tab.position) {
                    0 -> {
                        selectType = PublicData.ORDER_STATE_ALL
                        getOrderList(selectType!!)
                    }
                    1 -> {
                        selectType = PublicData.ORDER_STATE_NOTOVER
                        getOrderList(selectType!!)
                    }
                    2 -> {
                        selectType = PublicData.ORDER_STATE_OVER
                        getOrderList(selectType!!)
                    }
                    else -> {
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }
    /**
     * A plain public method, not the onResume lifecycle call. It goes through initTabView again,
     * so the state becomes orderType or all orders, not the tab the user last chose. For example,
     * a user on the finished tab who triggers resume with no extra gets ORDER_STATE_ALL.
     */
    fun resume(){
        initView()
    }


    /**
     * 初始化页面数据
     */
    override fun initData() {

    }

    /**
     * Hides the list before posting, so each tab switch blanks the old rows until the reply
     * arrives. A reply that contains the marker is parsed. A reply without it shows the null-data
     * view. On failure only the loader is dismissed, so the list stays hidden and the null-data
     * view keeps whatever visibility it had.
     */
    private fun getOrderList(state: String) {
        mFreshLoading!!.showDialog()
        findViewById<RecyclerView>(R.id.orderListRV).visibility = View.GONE
        // The request body names route orders, method list, the requested state and the stored
        // user_id.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("route", "orders")
            jsonObject.put("method", "list")
            jsonObject.put("state", state)
            jsonObject.put("user_id", sharedPreferences!!.getString("user_id", ""))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        OkHttpUtilsDo.getInstance().doPost(this@OrderActivity, "", jsonObject.toString(),
                object : OkHttpUtilsDo.CallBack {
                    override fun onSuccess(msg: String) {
                        // Success is judged by a substring match on the raw reply, not by a parsed
                        // field. Any reply that contains the marker goes to Gson.
                        if (msg.contains(PublicData.SUCCESS)) {
                            Log.e("获取订单list", msg)
                            val gson = Gson()
                            orderListbean = gson.fromJson(msg, OrderList_Bean::class.java)
                            // items is dereferenced with !!, so if it parses as null this line
                            // throws instead of showing the null-data view.
                            orderListbeans = orderListbean!!.items
                            if (orderListbeans!!.isEmpty()) {//空数据页面
                                findViewById<NullDataView>(R.id.orderNullData).visibility = View.VISIBLE
                                findViewById<RecyclerView>(R.id.orderListRV).visibility = View.GONE
                                mFreshLoading!!.dismiss()
                            } else{
                                findViewById<RecyclerView>(R.id.orderListRV).visibility = View.VISIBLE
                                findViewById<NullDataView>(R.id.orderNullData).visibility = View.GONE
                                mFreshLoading!!.dismiss()

                                // The layout manager and the adapter are replaced on every reload.
                                // Both listeners below attach to the new adapter, so no listener
                                // carries over from an earlier list.
                                findViewById<RecyclerView>(R.id.orderListRV).layoutManager = LinearLayoutManager(this@OrderActivity)

                                orderListAdapter = OrderListAdapter(R.layout.order_list_item)
                                orderListAdapter!!.setNewData(orderListbeans)
                                findViewById<RecyclerView>(R.id.orderListRV).adapter = orderListAdapter
                                // A plain row tap opens NewOrderDetailsActivity with code 12345
                                // for any state except unpaid. Unpaid rows ignore the tap and
                                // reach payment only through the orderListOp button.
                                orderListAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
                                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                                        val bean = orderListAdapter!!.getItem(position)
                                        if (bean.order_state!=PublicData.ORDER_STATE_UNPAID){
                                            val intent = Intent(this@OrderActivity, NewOrderDetailsActivity::class.java)
                                            intent.putExtra("state", bean.order_state)
                                            intent.putExtra("order_id", bean.order_id)
                                            startActivityForResult(intent, 12345)
                                        }
                                    }

                                })
                                // The ids here must match the ones registered with
                                // addOnClickListener in OrderListAdapter.convert, because an
                                // unregistered id never arrives here. Every id returns true,
                                // including ids that fall to the empty else.
                                orderListAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
                                    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {
                                        val bean = orderListAdapter!!.getItem(position)
                                        when (view!!.id) {
                                            R.id.order_list_item_L -> if (bean.order_state!=PublicData.ORDER_STATE_UNPAID){
                                                val intent = Intent(this@OrderActivity, NewOrderDetailsActivity::class.java)
                                                intent.putExtra("state", bean.order_state)
                                                intent.putExtra("order_id", bean.order_id)
                                                startActivityForResult(intent, 12345)
                                            }
                                            R.id.order_list_item_R -> if (bean.order_state!=PublicData.ORDER_STATE_UNPAID){
                                                val intent = Intent(this@OrderActivity, NewOrderDetailsActivity::class.java)
                                                intent.putExtra("state", bean.order_state)
                                                intent.putExtra("order_id", bean.order_id)
                                                startActivityForResult(intent, 12345)
                                            }
                                            R.id.order_list_btn_seeDetail -> if (bean.order_state!=PublicData.ORDER_STATE_UNPAID){
                                                val intent = Intent(this@OrderActivity, NewOrderDetailsActivity::class.java)
                                                intent.putExtra("state", bean.order_state)
                                                intent.putExtra("order_id", bean.order_id)
                                                startActivityForResult(intent, 12345)
                                            }
                                            // There is no confirmation step. The tap goes straight
                                            // to cancelOrder, which reloads the current tab on any
                                            // success reply.
                                            R.id.orderListCancel ->{
                                                    cancelOrder(bean.order_id!!)
                                            }
                                            R.id.orderListRv -> if (bean.order_state!=  PublicData.ORDER_STATE_UNPAID){
                                                val intent = Intent(this@OrderActivity, NewOrderDetailsActivity::class.java)
                                                intent.putExtra("state", bean.order_state)
                                                intent.putExtra("order_id", bean.order_id)
                                                startActivityForResult(intent, 12345)
                                            }
                                            // The button's target depends on the state. Paid
                                            // orders (either ordertype) and self-pickup orders go
                                            // to details with code 12345. Unpaid orders go to
                                            // PayActivity with ORDER_PAY_RESULT, under the extra
                                            // key orderid rather than order_id. Other states never
                                            // reach this branch, because convert hides this button
                                            // for them.
                                            R.id.orderListOp ->{
                                                val order_state = bean.order_state
                                                if (order_state == PublicData.ORDER_STATE_PAID) {//订单状态是待配送或者待自提
                                                    if (bean.ordertype=="1"){
                                                        val intent = Intent(this@OrderActivity, NewOrderDetailsActivity::class.java)
                                                        intent.putExtra("state", bean.order_state)
                                                        intent.putExtra("order_id", bean.order_id)
                                                        startActivityForResult(intent, 12345)
                                                    }else{
                                                        val intent = Intent(this@OrderActivity, NewOrderDetailsActivity::class.java)
                                                        intent.putExtra("state", bean.order_state)
                                                        intent.putExtra("order_id", bean.order_id)
                                                        startActivityForResult(intent, 12345)
                                                    }

                                                } else if (order_state == PublicData.ORDER_STATE_SELF) {//订单状态是待自提
                                                    val intent = Intent(this@OrderActivity, NewOrderDetailsActivity::class.java)
                                                    intent.putExtra("state", bean.order_state)
                                                    intent.putExtra("order_id", bean.order_id)
                                                    startActivityForResult(intent, 12345)
                                                } else if (order_state == PublicData.ORDER_STATE_UNPAID) {//订单状态是待支付

                                                    val intent = Intent(this@OrderActivity, PayActivity::class.java)
                                                    intent.putExtra("orderid", bean.order_id)
                                                    startActivityForResult(intent, ORDER_PAY_RESULT)
                                                }
                                            }
                                            // Started with startActivity, not for a result, so
                                            // returning from the review screen does not reload the
                                            // list.
                                            R.id.orderListOpEvaluate -> {//已完成状态的订单状态下，立即评价按钮的点击事件

                                                val intent = Intent(this@OrderActivity, PostEvaluateActivity::class.java)
                                                intent.putExtra("order_id", bean.order_id)
                                                startActivity(intent)
                                            }
                                            else -> {
                                            }
                                        }
                                        return true
                                    }

                                })

                                mFreshLoading!!.dismiss()
                            }


                        } else {
                            // A reply without the success marker is shown the same way as an empty
                            // list.
                            findViewById<RecyclerView>(R.id.orderListRV).visibility = View.GONE
                            findViewById<NullDataView>(R.id.orderNullData).visibility = View.VISIBLE
                            mFreshLoading!!.dismiss()
                        }

                    }

                    // Only the loader is dismissed. The list was hidden before the post and stays
                    // hidden.
                    override fun onFailure(error: String) {
                        mFreshLoading!!.dismiss()
                    }
                })
    }

    /**
     * An inner class, so it can assign the activity's mOrderListRvAdapter. convert binds one order
     * row, chooses the labels and visible buttons from order_state, ordertype and refundstate, and
     * registers the child ids that onItemChildClick dispatches on.
     */
    inner class OrderListAdapter(layoutResId: Int) : BaseQuickAdapter<OrderList_Bean.ItemsBean, BaseViewHolder>(layoutResId) {
        /**
         * These hold the views of the row bound most recently. Each convert call overwrites them.
         */
        var orderListMap: MapView? = null
        var orderListTimerText: TextView? = null

        override fun convert(helper: BaseViewHolder, item: OrderList_Bean.ItemsBean) {

            orderListTimerText = helper.getView(R.id.orderListTimerText)

            // Each bind gives the row's product list a new horizontal layout manager and a new
            // OrderListRvAdapter filled with this order's product_items. A recycled row therefore
            // never shows the previous order's products. mOrderListRvAdapter ends up pointing to
            // the adapter of the last row bound.
            val orderListRv = helper.getView<RecyclerView>(R.id.orderListRv)
            val manage = LinearLayoutManager(mContext)
            manage.orientation = LinearLayoutManager.HORIZONTAL
            orderListRv.layoutManager = manage
            mOrderListRvAdapter = OrderListRvAdapter(R.layout.order_list_rv_list_tem)
            mOrderListRvAdapter!!.setNewData(item.product_items)
            orderListRv.adapter = mOrderListRvAdapter
            // The deal time and total price are set exactly as the bean's strings hold them.
            helper.setText(R.id.order_list_carriageTime, item.deal_datetime)
            helper.setText(R.id.order_list_price_total, item.order_deal_price)
            val orderListGoodsLl = helper.getView<LinearLayout>(R.id.orderListGoodsLl)
            orderListMap = helper.getView<MapView>(R.id.orderListMap)
            val orderListOpR = helper.getView<LinearLayout>(R.id.orderListOpR)
            val orderListOp = helper.getView<RelativeLayout>(R.id.orderListOp)
            val orderListEva = helper.getView<RelativeLayout>(R.id.orderListOpEvaluate)
            val orderListOpText = helper.getView<TextView>(R.id.orderListOpText)
            val orderListOrderState = helper.getView<TextView>(R.id.order_list_orderState)
            //取消订单
            val orderListCancel = helper.getView<RelativeLayout>(R.id.orderListCancel)

            // Rows are recycled, so any view a branch leaves untouched keeps the state of the
            // previous item bound to this holder. The goods row shows and the map hides unless the
            // order is a paid pickup order.
            orderListMap!!.visibility = View.GONE
            orderListGoodsLl.visibility = View.VISIBLE
            val order_state = item.order_state
            // For unpaid orders the cancel button shows and is enabled only when refundstate
            // equals "1". Any other value, including null, hides and disables it.
            if (order_state == PublicData.ORDER_STATE_UNPAID) {//订单状态是待支付
                orderListOpR.visibility = View.VISIBLE
                orderListOp.visibility = View.VISIBLE
                orderListOrderState.text = "待支付"
                orderListOpText.text = "去支付"
                orderListEva.visibility = View.GONE
                if (item.refundstate=="1"){//申请退款
                    orderListCancel.visibility=View.VISIBLE
                    orderListCancel.isEnabled=true
                }
                else{
                    orderListCancel.visibility=View.GONE
                    orderListCancel.isEnabled=false
                }
            } else if (order_state == PublicData.ORDER_STATE_PAID) {//订单状态是已支付
                // Paid orders with ordertype "1" swap the goods row for the map. Every other
                // ordertype keeps the goods row and hides the map.
                if (item.ordertype=="1"){//订单选择的自提
                    orderListOrderState.text="待自提"
                    orderListMap!!.visibility=View.VISIBLE
                    orderListGoodsLl.visibility=View.GONE
                    orderListOpR.visibility = View.VISIBLE
                    orderListOp.visibility = View.VISIBLE
                    orderListOpText.text = "去提货"
                    if (item.refundstate=="1"){
                        orderListCancel.visibility=View.VISIBLE
                        orderListCancel.isEnabled=true
                    }
                    else{
                        orderListCancel.visibility=View.GONE
                        orderListCancel.isEnabled=false
                    }
                }else{
                    orderListOrderState.text = "待配送"
                    orderListMap!!.visibility=View.GONE
                    orderListGoodsLl.visibility=View.VISIBLE
                    if (item.refundstate=="1"){
                        orderListCancel.visibility=View.VISIBLE
                        orderListCancel.isEnabled=true
                    }
                    else{
                        orderListCancel.visibility=View.GONE
                        orderListCancel.isEnabled=false
                    }
                }

                // Runs after both ordertype branches, so every paid order ends with 查看详情 on the
                // action button, replacing the 去提货 set above. For example, an ordertype "1" order
                // shows the map, but its button reads 查看详情.
                orderListOpR.visibility = View.VISIBLE
                orderListEva.visibility = View.GONE
                orderListOpR.visibility = View.VISIBLE
                orderListOp.visibility = View.VISIBLE
                orderListOpText.text = "查看详情"
            } else if (order_state == PublicData.ORDER_STATE_SELF) {//订单状态是待自提
                orderListOrderState.text="待自提"
                orderListMap!!.visibility=View.GONE
                orderListGoodsLl.visibility=View.VISIBLE
                orderListOpR.visibility = View.VISIBLE
                orderListOp.visibility = View.VISIBLE
                orderListOpText.text = "去提货"
                orderListEva.visibility = View.GONE
                if (item.refundstate=="1"){//申请退款
                    orderListCancel.visibility=View.VISIBLE
                    orderListCancel.isEnabled=true
                }
                else{
                    orderListCancel.visibility=View.GONE
                    orderListCancel.isEnabled=false
                }

            } else if (order_state == PublicData.ORDER_STATE_EXPRESS) {//订单状态是配送中
                // In the delivering and finished states, the action button hides and cancel hides
                // whatever refundstate is. Only the finished state shows the review button.
                orderListOpR.visibility = View.VISIBLE
                orderListOrderState.text = "配送中"
                orderListOp.visibility = View.GONE
                orderListCancel.visibility = View.GONE
                orderListEva.visibility = View.GONE
            } else if (order_state == PublicData.ORDER_STATE_OVER) {//订单已完成状态
                orderListOpR.visibility = View.VISIBLE
                orderListOrderState.text = "已完成"
                orderListOp.visibility = View.GONE
                orderListCancel.visibility=View.GONE
                orderListEva.visibility = View.VISIBLE
            } else if (order_state == PublicData.ORDER_STATE_CANCEL) {//售后
                // After-sales and closed orders hide the whole action row.
                orderListOpR.visibility=View.GONE
                orderListOrderState.text = "售后"
                orderListOp.visibility = View.GONE
                orderListEva.visibility = View.GONE
            } else if (order_state == PublicData.ORDER_STATE_CLOSED) {//交易关闭
                orderListOpR.visibility = View.GONE
                orderListCancel.visibility=View.GONE
                orderListOrderState.text = "交易关闭"
                orderListOp.visibility = View.GONE
                orderListEva.visibility = View.GONE
            }

            // These registrations are what let onItemChildClick receive taps on these ids. The
            // cancel id is registered even when the button is hidden or disabled.
            helper.addOnClickListener(R.id.order_list_item_R)
                    .addOnClickListener(R.id.order_list_item_L)
                    .addOnClickListener(R.id.orderListRv)
                    .addOnClickListener(R.id.order_list_btn_seeDetail)
                    .addOnClickListener(R.id.orderListOpEvaluate)
                    .addOnClickListener(R.id.orderListCancel)
                    .addOnClickListener(R.id.orderListOp)
        }
    }

    /**
     * Binds one product cell: the name text and the thumbnail. It is nested rather than inner, so
     * it reaches no activity state and uses the adapter's own mContext.
     */
    private class OrderListRvAdapter(layoutResId: Int) : BaseQuickAdapter<OrderList_Bean.ItemsBean.ProductItemsBean, BaseViewHolder>(layoutResId) {

        override fun convert(helper: BaseViewHolder, item: OrderList_Bean.ItemsBean.ProductItemsBean) {
            helper.setText(R.id.goodsName, item.name)
            val image = helper.getView<ImageView>(R.id.goodsImage)
            // The NO_CACHE memory and network policies make Picasso skip its memory cache and the
            // HTTP cache, so every bind fetches the thumbnail again. A failed load shows the
            // loading drawable, and fit() scales the image to the ImageView's size.
            Picasso.with(mContext).load(item.thumbnail_url).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(mContext.resources.getDrawable(R.drawable.loading, null)).fit().into(image)
        }
    }

    private var mOrderListRvAdapter: OrderListRvAdapter? = null

    override fun onClick(v: View) {

    }

    /**
     * 取消订单
     */
    fun cancelOrder(order_id:String){
        // selectType is set here because the cancel button exists only in rows built by
        // getOrderList, and every call to getOrderList comes after selectType is assigned.
        FreshProxy.f027Result(this, sharedPreferences!!.getString("user_id", "")!!, order_id, object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(msg: String) {
                // Only the toast depends on the success marker. Any onSuccess reply reloads the
                // tab. onFailure does nothing, so the list keeps its rows and no message is shown.
                if (msg.contains(PublicData.SUCCESS)){
                    ToastMessage("","取消订单成功")
                }
                getOrderList(selectType!!)

            }

            override fun onFailure(msg: String) {
            }
        })

    }

    /**
     * 负责处理支付界面的返回数据问题
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The pay screen sets no result: a return from it reloads the current tab, paid or not.
        if (requestCode == ORDER_PAY_RESULT) {
            getOrderList(selectType!!)
        }
        Log.e("获取requestCode", requestCode.toString() + "")
        Log.e("获取resultCode", resultCode.toString() + "")
        // A details return with code 12345 is handled only through this branch. With RESULT_OK,
        // initView rebuilds the tabs and reloads with orderType or all orders. Any other result
        // leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            initView()
            initData()
        }
    }
}
