/*
 * Shows a category list and a paged goods list for the chosen category. The category list comes
 * from the server, with an extra leading 全部 row added. initData shows a loading dialog and
 * requests the categories. That callback picks a starting row, the one matching
 * PublicData.HOME_SELECT_TYPE or else row 0, and calls getGoodList, whose callbacks dismiss the
 * dialog. Category clicks, pull-to-refresh and load-more all call getGoodList with chosenDivisioId
 * and the shared page counter. The selection highlight lives in mBooleanArray and
 * mLastCheckedPosition: setItemChecked writes them and TFTypeAdapter reads them when rows bind.
 */
package com.solderia.newfresh.fragment

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.util.SparseBooleanArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.MainActivity
import com.solderia.newfresh.R
import com.solderia.newfresh.activity.ChoseAddressActivity
import com.solderia.newfresh.activity.NewGoodsDetailActivity
import com.solderia.newfresh.activity.SearchActivity
import com.solderia.newfresh.bean.Done_Bean
import com.solderia.newfresh.bean.GoodsList_Bean
import com.solderia.newfresh.bean.TypeFragment_Type_Bean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.networkrequest.OkHttpUtilsKotlinDo
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.BaseFragment
import com.solderia.newfresh.view.FreshLoading
import com.solderia.newfresh.view.NullDataView
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

import org.json.JSONArray
import org.json.JSONObject

/**
 * tfTypeAdapter and goodsListAdapter are lateinit and only assigned inside network callbacks, so
 * setItemChecked and anything touching goodsListAdapter depend on a category or page-1 response
 * having arrived first.
 */
class TypeFragment : BaseFragment() {
    /**
     * The value -1 means no row has been checked yet. setItemChecked compares against this field
     * to ignore a repeated click and to find the row to uncheck.
     */
    private var mLastCheckedPosition = -1
    /**
     * Maps a row position to its checked flag. It is rebuilt at the category list's size on each
     * category load. SparseBooleanArray reads missing keys as false, so only rows set through
     * setItemChecked show as checked.
     */
    private var mBooleanArray: SparseBooleanArray? = null

    private lateinit var mTfTitleSearch: RelativeLayout
    private lateinit var mTfTitleReceivingAddressTv: TextView
    private lateinit var sharedPreferences: SharedPreferences

    var freshLoading: FreshLoading? = null

    private lateinit var mTfTypeRV: RecyclerView
    private lateinit var mTflistRV: RecyclerView

    private lateinit var mTfMakeTvOne: TextView
    private lateinit var mTfMakeTvTwo: TextView

    private var typefragmentTypeBean: TypeFragment_Type_Bean? = null
    private var typefragmentTypeListBean: List<TypeFragment_Type_Bean.ItemsBean>? = null

    private lateinit var tfTypeAdapter: TFTypeAdapter

    private lateinit var goodslistBean: GoodsList_Bean
    private lateinit var goodslistBeans: List<GoodsList_Bean.ItemsBean>

    private lateinit var goodsListAdapter: GoodsListAdapter

    /**
     * The goods page is 1-based. Page 1 replaces the list and any other page is appended to it.
     * Load-more adds one, choosing a category resets it to 1, and refresh steps it back by one but
     * not below 1 (3 becomes 2, 1 stays 1).
     */
    var page = 1

    /**
     * The divisio_id whose goods are shown; refresh and load-more reuse it. It must be set before
     * either runs, because getGoodList throws on a null id.
     */
    private var chosenDivisioId: String? = null

    private lateinit var notDataView: View


    override fun initView() {
        val inflater = this.layoutInflater
        // With attachToRoot false, the view takes the layout params of tf_List_RV's parent but is
        // not added to it.
        notDataView = inflater.inflate(R.layout.page_null_view, requireView().findViewById<RecyclerView>(R.id.tf_List_RV).parent as ViewGroup, false)
        // The same preferences file supplies user_id when goodsNumOperation adds to the cart.
        sharedPreferences = context!!.getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        requireView().findViewById<RelativeLayout>(R.id.tf_title_receiving_address).setOnClickListener(this)
        mTfTitleReceivingAddressTv = findViewById(R.id.mtf_title_receiving_address_Tv)
        mTfTitleSearch = findViewById(R.id.tf_title_search)
        mTfTitleSearch.setOnClickListener(this)

        // onResume calls this again, so an address chosen in ChoseAddressActivity shows on return.
        setLocationText()

        mTfTypeRV = findViewById(R.id.mTF_typeRV)
        mTfMakeTvOne = findViewById(R.id.tf_make_tv_one)
        mTfMakeTvTwo = findViewById(R.id.tf_make_tv_two)
        mTflistRV = findViewById(R.id.mTF_listRV)

        //搜索框
        requireView().findViewById<RelativeLayout>(R.id.typeFragmentSearch).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(context, SearchActivity::class.java)
                startActivity(intent)
            }
        })

        // Pull-to-refresh requests the category in chosenDivisioId again at the adjusted page.
        // getGoodList finishes the refresh indicator in its callbacks.
        requireView().findViewById<SmartRefreshLayout>(R.id.tfSRrefreshLayout).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                if (page >1){
                    page--
                }else{
                    page = 1
                }
                getGoodList(chosenDivisioId)
            }
        })

        // Load-more advances the page before the request, so the result is appended by
        // getGoodList.
        requireView().findViewById<SmartRefreshLayout>(R.id.tfSRrefreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                page++
                getGoodList(chosenDivisioId)
            }
        })

    }

    override fun setLayout(): Int {
        return R.layout.type_fragment
    }

    override fun initData() {
        // The dialog is closed by whichever callback ends the chain: either of getGoodList's
        // callbacks, or this class's category failure or non-success branch.
        freshLoading = FreshLoading(context)
        freshLoading!!.showDialog()
        acquisitionOfPrimaryClassification()
    }

    /**
     * Repeats the category request without showing a new loading dialog.
     */
    private fun homeSelectType(){
        acquisitionOfPrimaryClassification()
    }

    private fun setLocationText(){
        mTfTitleReceivingAddressTv.text = PublicData.USER_LOCATION_STREET
    }

    private fun acquisitionOfPrimaryClassification() {
        FreshProxy.f001Request(context!!, "product_index", object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(msg: String) {
                // Only a body containing PublicData.SUCCESS is parsed; any other successful
                // response leaves the category list and the refresh indicators as they are and
                // dismisses the loading dialog initData showed.
                if (msg.contains(PublicData.SUCCESS)){
                    Log.e("打印成功数据",msg)
                    requireView().findViewById<SmartRefreshLayout>(R.id.tfSRrefreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.tfSRrefreshLayout).finishLoadMore()
                    val gson = Gson()
                    // This first parse only reads the server's categories; the list shown is
                    // rebuilt below.
                    typefragmentTypeBean = gson.fromJson(msg, TypeFragment_Type_Bean::class.java)
                    typefragmentTypeListBean = typefragmentTypeBean!!.items

                    // Builds an items array whose first entry is 全部 with divisio_id "0", followed
                    // by the icon, name, divisio_id and title of each server category. Three
                    // server categories therefore give four rows, with 全部 at position 0.
                    val jsonArray = JSONArray()
                    val jsonObject = JSONObject()
                    jsonObject.put("icon","")
                    jsonObject.put("name","全部")
                    jsonObject.put("divisio_id","0")
                    jsonObject.put("title","全部")
                    jsonArray.put(jsonObject)
                    for (i in typefragmentTypeListBean!!.indices) {
                        val jsonObjectItem = JSONObject()
                        jsonObjectItem.put("icon",typefragmentTypeListBean!![i].icon)
                        jsonObjectItem.put("name",typefragmentTypeListBean!![i].name)
                        jsonObjectItem.put("divisio_id",typefragmentTypeListBean!![i].divisio_id)
                        jsonObjectItem.put("title",typefragmentTypeListBean!![i].title)
                        jsonArray.put(jsonObjectItem)
                    }
                    val jSONObjectItem = JSONObject()
                    jSONObjectItem.put("items",jsonArray)
                    typefragmentTypeBean = null
                    typefragmentTypeListBean = null
                    Log.e("获取处理后数据",jSONObjectItem.toString())
                    // Parsing the rebuilt JSON gives a list of the same bean type that includes
                    // the leading entry.
                    typefragmentTypeBean = gson.fromJson(jSONObjectItem.toString(), TypeFragment_Type_Bean::class.java)
                    typefragmentTypeListBean = typefragmentTypeBean!!.items

                    mTfTypeRV.layoutManager = LinearLayoutManager(context)
                    tfTypeAdapter = TFTypeAdapter(R.layout.item_tftype_layout)
                    tfTypeAdapter.setNewData(typefragmentTypeListBean)
                    // A new array sized to the list starts with every row unchecked.
                    mBooleanArray = SparseBooleanArray(typefragmentTypeListBean!!.size)
                    mTfTypeRV.adapter = tfTypeAdapter
                    // Resetting to page 1 makes the first goods request replace any previous list
                    // instead of appending to it.
                    page = 1
                    // A non-empty PublicData.HOME_SELECT_TYPE asks for a specific category. A
                    // matching row is checked and the value is cleared, so later loads fall back
                    // to row 0. A non-matching row keeps the loop going while a match exists
                    // further on; if no row matches, row 0 is used once.
                    if (PublicData.HOME_SELECT_TYPE != ""){
                        for (i in typefragmentTypeListBean!!.indices){
                            if (PublicData.HOME_SELECT_TYPE == typefragmentTypeListBean!![i].divisio_id){
                                setItemChecked(i)
                                chosenDivisioId = PublicData.HOME_SELECT_TYPE
                                getGoodList(PublicData.HOME_SELECT_TYPE)
                                PublicData.HOME_SELECT_TYPE = ""
                                break
                            }else if (typefragmentTypeListBean!!.none { it.divisio_id == PublicData.HOME_SELECT_TYPE }){
                                setItemChecked(0)
                                // Row 0 is the entry built above with divisio_id "0", so this
                                // check passes for it.
                                if (typefragmentTypeListBean!![0].divisio_id != null){
                                    chosenDivisioId = typefragmentTypeListBean!![0].divisio_id
                                    getGoodList(chosenDivisioId)
                                    mTfMakeTvOne.text = typefragmentTypeListBean!![0].name

                                    mTfMakeTvTwo.text = typefragmentTypeListBean!![0].title
                                }
                                // Position 0 is loaded once, not once for each category.
                                break
                            }
                        }
                    }else{
                        setItemChecked(0)
                        if (typefragmentTypeListBean!![0].divisio_id != null){
                            chosenDivisioId = typefragmentTypeListBean!![0].divisio_id
                            getGoodList(chosenDivisioId)
                            mTfMakeTvOne.text = typefragmentTypeListBean!![0].name

                            mTfMakeTvTwo.text = typefragmentTypeListBean!![0].title
                        }
                    }


                    // The listener is attached to the adapter created in this callback, so each
                    // category load registers it anew.
                    tfTypeAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                        override fun onItemChildClick(
                            adapter: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int
                        ): Boolean {
                            val itemsBean = tfTypeAdapter.getItem(position)
                            when (view.id) {
                                R.id.item_tftype_layout_R -> {
                                    // Order matters: the highlight and headings change first, and
                                    // page is reset to 1 before the request so the new category's
                                    // goods replace the old ones instead of being appended.
                                    setItemChecked(position)
                                    mTfMakeTvOne.text = itemsBean!!.name

                                    mTfMakeTvTwo.text = itemsBean.title

                                    chosenDivisioId = itemsBean.divisio_id
                                    page = 1
                                    getGoodList(chosenDivisioId)

                                }
                            }
                            return true
                        }
                    })

                } else {
                    freshLoading!!.dismiss()
                }
            }

            override fun onFailure(msg: String) {
                // Passing false ends the refresh and load-more animations in their failed state;
                // no goods request follows, so the loading dialog is dismissed here.
                requireView().findViewById<SmartRefreshLayout>(R.id.tfSRrefreshLayout).finishRefresh(false)
                requireView().findViewById<SmartRefreshLayout>(R.id.tfSRrefreshLayout).finishLoadMore(false)
                freshLoading!!.dismiss()
            }

        })
    }

    /**
     * Requests the current page of goods for divisioId from the store in PublicData.Store_Id.
     * Without a store id it calls getLocation and sends nothing, so this call does not finish the
     * refresh indicators. The success callback fills the list, toggles the empty view and
     * load-more, registers click handlers and dismisses the dialog.
     */
    fun getGoodList(divisioId: String?){
        if(PublicData.Store_Id == "" || PublicData.Store_Id == null){
            getLocation()
            return
        }
        // divisioId!! throws a NullPointerException when no category id has been chosen.
        FreshProxy.f002Request(context!!, PublicData.Store_Id,divisioId!!,page, object : FreshProxy.NetworkRequestCallBack{
            override fun onSuccess(msg: String) {
                if (msg.contains(PublicData.SUCCESS)){
                    requireView().findViewById<SmartRefreshLayout>(R.id.tfSRrefreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.tfSRrefreshLayout).finishLoadMore()
                    Log.e("获取列表数据", msg)
                    val gson = Gson()
                    goodslistBean = gson.fromJson(msg, GoodsList_Bean::class.java)
                    goodslistBeans = goodslistBean.items

                    // Page 1 gets a new adapter; later pages are added to the one that holds the
                    // earlier pages.
                    if (page == 1) {
                        mTflistRV.layoutManager = LinearLayoutManager(context)
                        goodsListAdapter = GoodsListAdapter(R.layout.type_goodslist_item)
                    }

                    if (page != 1){
                        goodsListAdapter.addData(goodslistBeans)
                    }else{
                        goodsListAdapter.setNewData(goodslistBeans)
                    }
                    Log.e("页面",page.toString())
                    Log.e("获取数据长度",goodslistBeans.size.toString())

                    // The adapter is set on every page; after page 1 it is the same instance that
                    // already holds the earlier pages.
                    mTflistRV.adapter = goodsListAdapter

                    // Visibility depends only on the size of the page just received: an empty
                    // response shows NullDataView, and any items hide it.
                    if(goodslistBeans.size < 1){
                        requireView().findViewById<NullDataView>(R.id.TypeFragmentNullData).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<NullDataView>(R.id.TypeFragmentNullData).visibility = View.GONE
                    }

                    // A page with fewer than 10 items is treated as the last one and switches
                    // load-more off; a full page switches it back on.
                    requireView().findViewById<SmartRefreshLayout>(R.id.tfSRrefreshLayout).setEnableLoadMore(goodslistBeans.size >= 10)

                    // Both listeners are registered again after every page on the current adapter.
                    goodsListAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
                        override fun onItemClick(
                            adapter: BaseQuickAdapter<Any?, BaseViewHolder>?,
                            view: View?,
                            position: Int
                        ) {
                            val itemsBean = goodsListAdapter.getItem(position)
                            val intent = Intent(context, NewGoodsDetailActivity::class.java)
                            intent.putExtra("Product_id", itemsBean!!.product_id)
                            // The detail screen gets the product id under the Product_id extra and
                            // is started for a result with MainActivity.REQUEST_CODE_TYPE.
                            startActivityForResult(intent, MainActivity.REQUEST_CODE_TYPE)
                        }
                    })

                    goodsListAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
                        override fun onItemChildClick(
                            adapter: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int
                        ): Boolean {
                            val itemsBean = goodsListAdapter.getItem(position)
                            when (view.id) {
                                R.id.addToCart -> {
                                    // product_id, mtrcode and com_id must all be non-null; the !!
                                    // operators throw otherwise.
                                    goodsNumOperation(itemsBean!!.product_id!!,itemsBean.mtrcode!!,itemsBean.com_id!!)
                                }
                                R.id.tgi_goodsImage -> {
                                    val intent = Intent(context, NewGoodsDetailActivity::class.java)
                                    intent.putExtra("Product_id", itemsBean!!.product_id)
                                    startActivityForResult(intent, MainActivity.REQUEST_CODE_TYPE)
                                }
                            }
                            return true
                        }
                    })


                } else {
                    // A body without PublicData.SUCCESS ends the indicators as failed, the same as
                    // a network failure; the dismiss below then runs a second time.
                    onFailure(msg)
                }
                freshLoading!!.dismiss()
            }

            // A failed request ends refresh and load-more as failed and dismisses the loading
            // dialog; the list keeps what it showed.
            override fun onFailure(msg: String) {
                requireView().findViewById<SmartRefreshLayout>(R.id.tfSRrefreshLayout).finishRefresh(false)
                requireView().findViewById<SmartRefreshLayout>(R.id.tfSRrefreshLayout).finishLoadMore(false)
                freshLoading!!.dismiss()
            }
        })
    }

     /**
      * Sends an add request for one product to the store in PublicData.Store_Id for the saved
      * user_id, which defaults to an empty string. Success needs the body to contain
      * PublicData.SUCCESS and the parsed result to equal it. The user then sees a toast, and
      * MainActivity.instance.getCartNum() is called. Failures give no feedback.
      */
     fun goodsNumOperation(productid: String, mtrcode: String, comId: String) {
        if (PublicData.Store_Id == "" || PublicData.Store_Id == null) {
            getLocation()
            return
        }
        Log.e("获取店铺Id", "" + PublicData.Store_Id)
        FreshProxy.f003Result(context!!, "add", productid, mtrcode, comId, PublicData.Store_Id, sharedPreferences.getString("user_id", "")!!, object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(msg: String) {
                if (msg.contains(PublicData.SUCCESS)){
                    Log.e("添加购物车",msg)
                    val gson = Gson()
                    val done_bean = gson.fromJson(msg, Done_Bean::class.java)
                    if (PublicData.SUCCESS == done_bean.result){
                        ToastMessage("","添加购物车成功")
                        MainActivity.instance.getCartNum()
                    }
                }
            }

            override fun onFailure(msg: String) {

            }

        })

    }

    override fun onClick(v: View) {
        // tf_title_search only shows a toast here; the search page opens from the
        // typeFragmentSearch listener set in initView.
        when(v.id){
            R.id.tf_title_search -> {
                ToastMessage("", "这是一个测试的Toast")
            }
            R.id.tf_title_receiving_address -> {
                startActivityForResult(Intent(context, ChoseAddressActivity::class.java), MainActivity.REQUEST_CODE_TYPE)
            }
        }
    }

    /**
     * Binds each category's name and forwards clicks on item_tftype_layout_R to the child listener
     * set in acquisitionOfPrimaryClassification. A row's look depends on the mBooleanArray entry
     * at its adapter position.
     */
    inner class TFTypeAdapter(layoutId: Int) : BaseQuickAdapter<TypeFragment_Type_Bean.ItemsBean, BaseViewHolder>(layoutId){
        override fun convert(helper: BaseViewHolder, item: TypeFragment_Type_Bean.ItemsBean) {
            val itemTypeText = helper.getView<TextView>(R.id.item_tftype_layout_text)
            helper.setText(R.id.item_tftype_layout_text, item.name)
            val itemTypeRelativeLayout = helper.getView<RelativeLayout>(R.id.item_tftype_layout_R)
            helper.addOnClickListener(R.id.item_tftype_layout_R)
            val itemTypeView = helper.getView<ImageView>(R.id.item_tftype_layout_View)

            println("获取当前输入位置数据：" + helper.adapterPosition)
            println("再次获取当前输入位置数据：" + mBooleanArray!![helper.adapterPosition])
            // Each branch sets background, indicator visibility and bold together, so a recycled
            // view never keeps the previous row's style. A checked row is white with the indicator
            // shown and bold text; others are transparent.
            if (mBooleanArray!![helper.adapterPosition]){
                itemTypeRelativeLayout.setBackgroundColor(resources.getColor(R.color.white, null))
                itemTypeView.visibility = View.VISIBLE
                itemTypeText.paint.isFakeBoldText = true
            }else{
                itemTypeRelativeLayout.setBackgroundColor(resources.getColor(R.color.trans, null))
                itemTypeView.visibility = View.GONE
                itemTypeText.paint.isFakeBoldText = false
            }
        }
    }

    /**
     * Moves the highlight to position. For example, with last=2 and position=5: row 5 becomes
     * true, row 2 false, row 2 is notified, all rows rebind, and last becomes 5. Calling it with
     * the already checked position does nothing.
     */
    fun setItemChecked(position: Int) {
        if (mLastCheckedPosition == position) {
            return
        }

        mBooleanArray!!.put(position, true)
        if (mLastCheckedPosition > -1) {
            mBooleanArray!!.put(mLastCheckedPosition, false)
            tfTypeAdapter.notifyItemChanged(mLastCheckedPosition) //如果是定位到之前选中的，要更新图标
        }
        // The full rebind lets the newly checked row pick up its style in convert.
        tfTypeAdapter.notifyDataSetChanged()

        mLastCheckedPosition = position
    }

    /**
     * Binds one goods row: image, name, unit, description and two prices, plus the add-to-cart
     * controls according to product_state.
     */
    inner class GoodsListAdapter(layoutId: Int) : BaseQuickAdapter<GoodsList_Bean.ItemsBean, BaseViewHolder>(layoutId){
        override fun convert(helper: BaseViewHolder, item: GoodsList_Bean.ItemsBean) {
            val imageGoods = helper.getView<ImageView>(R.id.tgi_goodsImage)
            // With NO_CACHE on both memory and network, Picasso fetches the image again on every
            // bind; fit scales it to the ImageView's size.
            Picasso.with(context)
                .load(item.thumbnail_url)//指定图片路径
                .memoryPolicy(MemoryPolicy.NO_CACHE)// 不使用内存缓存
                .networkPolicy(NetworkPolicy.NO_CACHE)// 不使用磁盘缓存
                .fit()//自适应拉伸
                .into(imageGoods)//指定显示的目标控件
            helper.setText(R.id.tgi_goodsName,item.name)
            helper.setText(R.id.tgi_goodsWeight,item.unit_description)
            helper.setText(R.id.tgi_goodsBrief,item.description)
            helper.setText(R.id.tgi_goodsPrice_market,item.sale_price)
            helper.setText(R.id.tgi_goodsPrice_original,item.market_price)

            val removeShoppingCar = helper.getView<ImageView>(R.id.tgi_btn_goods_sub)
            val goodsCountLayout = helper.getView<ConstraintLayout>(R.id.goods_count_layout)
            val addToCart = helper.getView<LinearLayout>(R.id.tgi_goods_AddShoppingCar)

            // Only products whose product_state equals PublicData.NORMAL show the add-to-cart
            // control. The subtract button and count layout are hidden in both branches.
            if (item.product_state == PublicData.NORMAL){
                addToCart.visibility = View.VISIBLE
                removeShoppingCar.visibility = View.GONE
                goodsCountLayout.visibility = View.GONE
            }else {
                addToCart.visibility = View.GONE
                removeShoppingCar.visibility = View.GONE
                goodsCountLayout.visibility = View.GONE
            }

            // Clicks on these registered views reach the child listener set in getGoodList, which
            // handles addToCart and tgi_goodsImage.
            helper.addOnClickListener(R.id.tgi_btn_goods_add)
            helper.addOnClickListener(R.id.addToCart)
            helper.addOnClickListener(R.id.tgi_goodsImage)
        }

    }

    override fun onResume() {
        super.onResume()
        // Refreshes the address text in case it changed while the fragment was not resumed.
        setLocationText()
    }

    /**
     * Cancels the requests started with mContext on destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        OkHttpUtilsDo.getInstance().cancel(mContext)
        OkHttpUtilsKotlinDo.instance!!.cancel(mContext)
        System.gc()
    }

    /**
     * Requests started with mContext are not cancelled on pause, since onResume does not send them
     * again; onDestroy cancels them.
     */
    override fun onPause() {
        super.onPause()
        System.gc()
    }
}
