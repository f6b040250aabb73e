/*
 * Shows the user's shopping cart: it loads the cart from the server, lists it grouped by store,
 * keeps a total for the checked goods and sends quantity changes, deletions and checkout. initData
 * posts the cart request. Its onDone parses a NewCartBean into store rows for
 * CartStoreListAdapter, whose rows nest a CartSelfAdapter list and a CartItemAdapter list, and it
 * also flattens every store's self-run goods into carBeans. carBeans is the shared state that the
 * select-all box, setAmountOfMoneyText, checkout and deleteCartGoods all read, with each bean's
 * check_state as its selection. Quantity and delete requests go through FreshProxy, and a
 * successful reply reloads the cart and refreshes MainActivity's cart count. initData and the
 * callbacks use sharedPreferences and freshLoading, which initView sets, so initView has to run
 * first.
 */
package com.solderia.newfresh.fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Paint
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.MainActivity
import com.solderia.newfresh.R
import com.solderia.newfresh.activity.NewGoodsDetailActivity
import com.solderia.newfresh.activity.OrderConfirmActivity
import com.solderia.newfresh.bean.Cart_Bean
import com.solderia.newfresh.bean.Done_Bean
import com.solderia.newfresh.bean.NewCartBean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.networkrequest.OkHttpUtilsKotlinDo
import com.solderia.newfresh.networkrequest.request.XRequest
import com.solderia.newfresh.networkrequest.request.ex.RequestParams
import com.solderia.newfresh.networkrequest.request.interfaces.OnRequestListener
import com.solderia.newfresh.utils.KotlinPublicFun
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.BaseFragment
import com.solderia.newfresh.view.FreshLoading
import com.google.gson.Gson
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.solderia.newfresh.networkrequest.request.base.Request
import com.solderia.newfresh.networkrequest.request.config.DataType
import com.solderia.newfresh.networkrequest.request.network.HttpException
import com.solderia.newfresh.networkrequest.request.response.NetworkResponse

import kotlinx.android.synthetic.main.car_fragment.*

import org.json.JSONArray
import org.json.JSONObject

import java.io.File

/**
 * Screen logic for the cart tab. BaseFragment supplies mContext and the layout from setLayout, and
 * it routes the click listeners registered with `this` to onClick below.
 */
class CarFragment : BaseFragment() {
    /*用户的ID*/
    private var sharedPreferences: SharedPreferences? = null
    private var price: Double? = 0.0
    /**
     * The checkout payload, rebuilt on every tap of the bottom button while not editing: one JSON
     * object per checked good in carBeans.
     */
    private var settlementJa: JSONArray =
            JSONArray()

    /**
     * The delete payload: one object with product_id, mtrcode and com_id per checked good.
     * deleteCartGoods resets it, and so does initData.
     */
    private var ja: JSONArray =
            JSONArray()
    /**
     * Flat list of self-run goods over all stores, replaced on each successful load. The total,
     * select-all, checkout, delete and the flat list adapter all read it, and each bean's
     * check_state records whether that good is selected.
     */
    private var carBeans: List<Cart_Bean.ItemsBean>? = emptyList()
    private var cartBean: Cart_Bean? = null  //购物车列表Bean
    private var carData: String? = null //购物车转成字符串类型

    var mNewCartBean: NewCartBean? = null

    /**
     * Store rows from the last successful load. Each row carries items_selfrun for single goods
     * and items for combination goods.
     */
    var mNewCartBeanStoreItems: List<NewCartBean.ItemsBeanX>? = null//一件商品下多个store

    var mNewCartBeanSelf: List<NewCartBean.ItemsBeanX.ItemsSelfrunBean>? = null//多个自营商品

    var mNewCartBeanItems: List<NewCartBean.ItemsBeanX.ItemsSelfrunBean>? = null//多个组合装商品

    var mNewCartBeanItemLists: List<NewCartBean.ItemsBeanX.ItemsBean.ProductComcodeItemsBean>? = null//组合装商品组内分单项商品
    var freshLoading: FreshLoading? = null
    var notDataView: View? = null//空数据显示

    internal var mCartSelfAdapter: CartSelfAdapter? = null
    internal var mCartItemAdapter: CartItemAdapter? = null


    /**
     * Decides what the bottom button does in onClick: false builds the checkout payload, true
     * deletes the checked goods.
     */
    private var editingStatus: Boolean? = false//true为编辑状态 false为去结算状态

    /*购物车列表装配器*/
    private var cartListAdapter: CartListAdapter? = null

    private var mCartStoreListAdapter: CartStoreListAdapter? = null

    /*切换结算和编辑的界面*/
    private fun switchSettlementOrEditing() {
        // The title's right button leads straight to the delete confirmation, whatever
        // editingStatus holds.
        delDialog()
    }


    /*展示预算价格和编辑的商品*/
    private fun showSettlementOrEditing() {
        if (editingStatus == false) {
            carFragmenttGoodEditingMark.visibility = View.GONE
            carFragmenttAllGoodPrice.visibility = View.VISIBLE
            carFragmenttSettleAccountsText.text = getString(R.string.Settlement)

            carFragmentTitle.setRTextView("编辑", 15.0F)


        } else if (editingStatus == true) {
            carFragmenttGoodEditingMark.visibility = View.VISIBLE
            carFragmenttAllGoodPrice.visibility = View.GONE
            carFragmenttSettleAccountsText.text = getString(R.string.DeleteMerchandise)
            carFragmentTitle.setRTextView("取消", 15.0F)
        }
    }

    override fun initView() {


        // The user id read from this store keeps its default "" when no id is saved. Every cart,
        // quantity and delete request sends it.
        sharedPreferences = context!!.getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)

        /*加载动画*/
        this.freshLoading = FreshLoading(mContext)
        // The spinner stays up until one of the request callbacks in initData dismisses it.
        this.freshLoading!!.show()


        val inflater = layoutInflater
        val parentView = carFragmentRv
        // The parent is passed only so the inflated view gets its layout params; attachToRoot is
        // false, so the view is not added to the list.
        notDataView = inflater.inflate(R.layout.page_null_view, (parentView.getParent() as ViewGroup), false)

        // The title's right button gets black text, and tapping it calls
        // switchSettlementOrEditing.
        carFragmentTitle.setRTextView("删除", 15.0F, ContextCompat.getColor(mContext, R.color.black))
        carFragmentTitle.rRelativeOnclick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                switchSettlementOrEditing()
            }

        })

        // Both views send their clicks to this fragment's onClick, which tells them apart by view
        // id.
        carFragmenttSettleAccounts.setOnClickListener(this)
        carFragmentAllRImage.setOnClickListener(this)


    }

    /**
     * Loads the whole cart for the stored user and rebuilds the list. The quantity and delete
     * callbacks call it again after a successful reply, so it must handle being called while the
     * fragment already shows data.
     */
    override fun initData() {
        ja = JSONArray()
        val jsonObject = JSONObject()
        // The request is one form field, "data", holding this JSON text, for example
        // {"route":"cart","store_id":"","user_id":"42"} for a user whose stored id is 42.
        jsonObject.put("route", "cart")
        jsonObject.put("store_id", "")
        jsonObject.put("user_id", sharedPreferences!!.getString("user_id", ""))

        val params = RequestParams()

        params.putParams("data", jsonObject.toString())

        // XRequest invokes the listener's callbacks for each stage of the request. Only prepare,
        // failure, finish and done act here.
        XRequest.getInstance().sendPost(
            mContext,
            "https://shop.example/web/",
            params, object : OnRequestListener<String> {
                override fun onRequestDownloadProgress(
                    request: Request<*>?,
                    transferredBytesSize: Long,
                    totalSize: Long
                ) {

                }

                override fun onRequestUploadProgress(
                    request: Request<*>?,
                    transferredBytesSize: Long,
                    totalSize: Long,
                    currentFileIndex: Int,
                    currentFile: File?
                ) {


                }

                override fun onRequestPrepare(request: Request<*>?) {
                    freshLoading!!.dismiss()
                }

                override fun onRequestRetry(
                    request: Request<*>?,
                    currentRetryCount: Int,
                    previousError: HttpException?
                ) {

                }

                override fun onRequestFailed(request: Request<*>?, httpException: HttpException?) {
                    // Dismissing on failure as well as on finish keeps the spinner from staying up
                    // when the request errors.
                    freshLoading!!.dismiss()
                }

                override fun onRequestFinish(
                    request: Request<*>?,
                    headers: MutableMap<String, String>?,
                    result: String?
                ) {
                    freshLoading!!.dismiss()
                }

                override fun onCacheDataLoadFinish(
                    request: Request<*>?,
                    headers: MutableMap<String, String>?,
                    result: String?
                ) {

                }

                override fun onDone(
                    request: Request<*>?,
                    headers: MutableMap<String, String>?,
                    result: String?,
                    dataType: DataType?
                ) {
                    Log.e("新网络框架获取数据", result.toString())
                    // A cart removed by a later cart visit before its load answered has no views left.
                    if (view == null) return

                    // The reply is checked as raw text for the success marker before Gson parses
                    // it. A reply without the marker leaves the previous list and carBeans
                    // untouched.
                    if (result.toString().contains(PublicData.SUCCESS)) {
                        val gson = Gson()

                        // The whole reply maps onto NewCartBean. Its items field is the list of
                        // stores.
                        mNewCartBean = gson.fromJson(result, NewCartBean::class.java)

                        // An empty store list leads to the empty-cart view below. A reply that has
                        // no items field at all would make the !! on the next line throw.
                        mNewCartBeanStoreItems = mNewCartBean!!.items
                        // The goods sold on their own, one list over all stores, for select, total, check out and delete.
                        carBeans = mNewCartBeanStoreItems!!.flatMap { gson.fromJson(gson.toJson(it.items_selfrun), Array<Cart_Bean.ItemsBean>::class.java).asList() }
                        // The reloaded goods start unchecked, and so do the select-all box and the total.
                        carFragmentAllRImage.isChecked = false
                        // Run after carBeans is replaced, so the total reflects the fresh list,
                        // where nothing is checked.
                        setAmountOfMoneyText()

                        // With no stores, the list is hidden and the empty-cart view takes its
                        // place.
                        if (mNewCartBeanStoreItems!!.isEmpty()) {
                            carFragmentRv!!.visibility = View.GONE
                            carFragmentNullData.visibility = View.VISIBLE
                        } else {

                            carFragmentRv!!.visibility = View.VISIBLE
                            carFragmentNullData.visibility = View.GONE
                            // A new layout manager and store adapter are set on every load. This
                            // also replaces the flat list adapter that initRvView may have put on
                            // the same RecyclerView.
                            carFragmentRv!!.layoutManager = LinearLayoutManager(mContext)
                            mCartStoreListAdapter = CartStoreListAdapter(R.layout.new_cart_store_item)
                            /*向adapter里面填充数据*/

                            mCartStoreListAdapter!!.setNewData(mNewCartBeanStoreItems)
                            carFragmentRv!!.adapter = mCartStoreListAdapter


                            // The spinner is dismissed here too, once the list has its adapter.
                            freshLoading!!.dismiss()

                            /*点击事件*/
                            mCartStoreListAdapter!!.onItemChildClickListener =
                                object : BaseQuickAdapter.OnItemChildClickListener {
                                    override fun onItemChildClick(
                                        adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                                        view: View, position: Int
                                    ): Boolean {
                                        val item: NewCartBean.ItemsBeanX =
                                            mCartStoreListAdapter!!.getItem(position)


                                        when (view.id) {
                                            R.id.newCartStoreItemCbRl -> {

                                                Log.e("获取点击勾选框", "12345678")

                                            }

                                            R.id.newCartItemItemSub -> {

                                                Log.e("组合装组合数量减少", "组合装组合数量减少")

                                            }

                                            R.id.newCartItemItemAdd -> {

                                                Log.e("组合装组合数量增加", "组合装组合数量增加")

                                            }


                                            R.id.newCartItemItemCbRl -> {

                                                Log.e("组合装组合勾选框选择", "组合装组合勾选框选择")

                                            }
                                            R.id.newCartItemItemCartSelectCheckbox -> {

                                                Log.e("组合装单品勾选框选择", "组合装单品勾选框选择")

                                            }

                                            R.id.newCartItemItemSelfSub -> {

                                                Log.e("组合装单品数量减少", "组合装单品数量减少")

                                            }

                                            R.id.newCartItemItemSelfAdd -> {

                                                Log.e("组合装单品数量增加", "组合装单品数量增加")

                                            }

                                            R.id.btnGoodsSub -> {

                                                Log.e("单品数量减少", "单品数量减少")

                                            }

                                            R.id.btnGoodsAdd -> {

                                                Log.e("单品数量添加", "单品数量添加")

                                            }

                                            else -> {

                                            }
                                        }

                                        return true
                                    }

                                }


                        }


                    }

                }

                override fun onParseNetworkResponse(
                    request: Request<*>?,
                    networkResponse: NetworkResponse?,
                    result: String?
                ): Boolean {


                    return false
                }
            })


    }


    /**
     * Adapter for the store rows. Each bound row builds two nested lists, one for self-run goods
     * and one for combination goods, and wires their click listeners.
     */
    private class CartStoreListAdapter(layoutResId: Int) :
        BaseQuickAdapter<NewCartBean.ItemsBeanX, BaseViewHolder>(layoutResId) {

        /**
         * These fields hold the adapters of the row bound most recently. Each convert call
         * overwrites them.
         */
        internal var mCartItemAdapter: CartItemAdapter? = null
        internal var mCartSelfAdapter: CartSelfAdapter? = null

        override fun convert(helper: BaseViewHolder, item: NewCartBean.ItemsBeanX) {

            val sharedPreferences =
                mContext.getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)

            // The store's name goes at the top of the row.
            helper.setText(R.id.newCartStoreItemStoreNameTv, item.stname)
            val selfRV = helper.getView<RecyclerView>(R.id.newCartStoreItemSelfRv)


            // A new layout manager and adapter on every bind means a recycled row never keeps the
            // goods of the store it showed before.
            selfRV!!.layoutManager = LinearLayoutManager(mContext)
            /*将数据传入自营装配器*/
            mCartSelfAdapter = CartSelfAdapter(R.layout.new_cart_goods_item)
            mCartSelfAdapter!!.setNewData(item.items_selfrun)

            selfRV!!.adapter = mCartSelfAdapter


            val itemsRV = helper.getView<RecyclerView>(R.id.newCartStoreItemItemRv)
            itemsRV.layoutManager = LinearLayoutManager(mContext)

            /*将数据传入组合勾选装配器*/
            mCartItemAdapter = CartItemAdapter(R.layout.new_cart_item_item)
            // The combination goods of this store go to CartItemAdapter. It chooses a single-good
            // or a bundle layout for each entry.
            mCartItemAdapter!!.setNewData(item.items)

            itemsRV.adapter = mCartItemAdapter


            // Taps on the store's checkbox area reach the child-click listener set on
            // mCartStoreListAdapter in initData.
            helper.addOnClickListener(R.id.newCartStoreItemCbRl)//组合的单品的商品勾选框




            // The listener is set right after the adapter is created, while the field still refers
            // to this row's adapter.
            mCartSelfAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

                    // The row's own adapter: mCartSelfAdapter holds the last store's list.
                    val item = adapter.getItem(position) as NewCartBean.ItemsBeanX.ItemsSelfrunBean
                    // The tapped good's product_id travels as the "Product_id" extra. Detail is
                    // started through ContextCompat, with no options bundle, because this adapter
                    // has only a context and no fragment or activity.
                    val goodsDetail = Intent(mContext, NewGoodsDetailActivity::class.java)
                    goodsDetail.putExtra("Product_id", item.product_id)
                    ContextCompat.startActivity(mContext, goodsDetail, null)

                }
            })



            mCartSelfAdapter!!.setOnItemChildClickListener(object :
                BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View,
                    position: Int
                ): Boolean {

                    // The item comes from the adapter that reported the click, so it is the good
                    // in this store row.
                    var item = adapter.getItem(position) as NewCartBean.ItemsBeanX.ItemsSelfrunBean


                    when (view.id) {

                        R.id.btnGoodsSub -> {
                            // This builds a new CarFragment that is never attached, so it has no
                            // context and no sharedPreferences. That is why it passes needContext
                            // = false, which takes the branch that uses neither: it reads the user
                            // and refreshes through MainActivity instead of this instance's initData.
                            CarFragment().goodsNumOperation(
                                false,
                                item.product_id,
                                "num_sub",
                                item.mtrcode,
                                item.comcode,
                                item.store_id
                            )


                        }

                        // Same path as the minus button, with the method "num_add". The good's own
                        // store_id is sent, which the flat list's calls leave empty.
                        R.id.btnGoodsAdd -> {
                            CarFragment().goodsNumOperation(
                                false,
                                item.product_id,
                                "num_add",
                                item.mtrcode,
                                item.comcode,
                                item.store_id
                            )
                        }

                    }


                    return true
                }

            })


            mCartItemAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

                }
            })


            mCartItemAdapter!!.setOnItemChildClickListener(object :
                BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View,
                    position: Int
                ): Boolean {


                    when (view.id) {
                        R.id.newCartItemItemSub -> {

                            helper.addOnClickListener(R.id.newCartItemItemSub)

                        }

                        R.id.newCartItemItemAdd -> {

                            helper.addOnClickListener(R.id.newCartItemItemAdd)

                        }


                        R.id.newCartItemItemCbRl -> {

                            helper.addOnClickListener(R.id.newCartItemItemCbRl)
                        }
                        R.id.newCartItemItemCartSelectCheckbox -> {

                            helper.addOnClickListener(R.id.newCartItemItemCartSelectCheckbox)

                        }

                        R.id.newCartItemItemSelfSub -> {

                            helper.addOnClickListener(R.id.newCartItemItemSelfSub)

                        }

                        R.id.newCartItemItemSelfAdd -> {

                            helper.addOnClickListener(R.id.newCartItemItemSelfAdd)

                        }


                    }


                    return true
                }

            })

        }

    }

    /**
     * Binds one self-run good: image, name, count, sale price and struck-through market price,
     * with minus and plus buttons reported as child clicks.
     */
    class CartSelfAdapter(layoutResId: Int) :
        BaseQuickAdapter<NewCartBean.ItemsBeanX.ItemsSelfrunBean, BaseViewHolder>(layoutResId) {


        override fun convert(helper: BaseViewHolder, item: NewCartBean.ItemsBeanX.ItemsSelfrunBean) {

            val mContainersIV = helper.getView<ImageView>(R.id.goodsImage)//商品图片
            val mContainersNP = helper.getView<TextView>(R.id.goodsPrice_original)
            // Both Picasso caches are skipped, so every bind fetches the image from the network
            // again. fit() waits until the ImageView has been measured and scales the image to its
            // size, and the loading drawable stands in when the load fails.
            Picasso.with(mContext)
                .load(item.thumbnail_url)
                .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                .error(ContextCompat.getDrawable(mContext, R.drawable.loading))
                .fit()
                .into(mContainersIV)



            helper.setText(R.id.goodsName, item.name)

            // The concatenation turns num into text. Passing a bare number to setText could be
            // taken as a string resource id.
            helper.setText(R.id.goods_buyCount, item.num.toString() + "")

            helper.setText(R.id.goodsPrice_market, item.sale_price)

            // The market price gets the currency sign and is then struck through as the original
            // price.
            mContainersNP.text = "￥" + item.market_price
            // 中间横线
            val paint = mContainersNP.paint
            // Assigning flags replaces every existing paint flag, so the text ends up with exactly
            // strike-through and anti-aliasing.
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG


            // Minus and plus taps reach the child-click listener that CartStoreListAdapter sets on
            // this adapter.
            helper.addOnClickListener(R.id.btnGoodsSub)//商品减少
            helper.addOnClickListener(R.id.btnGoodsAdd)//商品添加


        }

    }


    /**
     * Binds one combination entry. When dt_product_num is "1", the entry is shown as a single
     * good; otherwise it is shown as a bundle with its component goods in a horizontal list.
     */
    class CartItemAdapter(layoutResId: Int) :
        BaseQuickAdapter<NewCartBean.ItemsBeanX.ItemsBean, BaseViewHolder>(layoutResId) {


        override fun convert(helper: BaseViewHolder, item: NewCartBean.ItemsBeanX.ItemsBean) {


            val newCartItemSelfRl = helper.getView<RelativeLayout>(R.id.newCartItemSelfRl)
            val newCartItemItemRl = helper.getView<RelativeLayout>(R.id.newCartItemItemRl)
            val newCartItemItemSelectCheckbox =
                helper.getView<CheckBox>(R.id.newCartItemItemSelectCheckbox)
            val newCartItemItemGoodsImage =
                helper.getView<ImageView>(R.id.newCartItemItemGoodsImage)
            val newCartItemItemGoodsName = helper.getView<TextView>(R.id.newCartItemItemGoodsName)
            val newCartItemItemSelfGoodsPriceMarket =
                helper.getView<TextView>(R.id.newCartItemItemSelfGoodsPriceMarket)
            val newCartItemItemSelfGoodsPriceOriginal =
                helper.getView<TextView>(R.id.newCartItemItemSelfGoodsPriceOriginal)
            val newCartItemItemSelfCount = helper.getView<TextView>(R.id.newCartItemItemSelfCount)


            val newCartItemItemCb = helper.getView<CheckBox>(R.id.newCartItemItemCb)
            val newCartItemItemNameTv = helper.getView<TextView>(R.id.newCartItemItemNameTv)
            val newCartItemItemSub = helper.getView<ImageView>(R.id.newCartItemItemSub)
            val newCartItemItemCount = helper.getView<TextView>(R.id.newCartItemItemCount)
            val newCartItemItemAdd = helper.getView<ImageView>(R.id.newCartItemItemAdd)
            val newCartItemItemRv = helper.getView<RecyclerView>(R.id.newCartItemItemRv)
            val newCartItemItemMoreIv = helper.getView<ImageView>(R.id.newCartItemItemMoreIv)


            // The two layouts share one row and the branch switches their visibility. A recycled
            // row therefore always ends up showing exactly one of them.
            if (item.dt_product_num == "1") {
                newCartItemSelfRl.visibility = View.VISIBLE
                newCartItemItemRl.visibility = View.GONE

                // Only a non-null, non-empty title image URL is loaded. Any other value falls to
                // the else branch and its placeholder background.
                if (item.img_url_title != "" && item.img_url_title != null) {
                    Picasso.with(mContext)
                        .load(item.img_url_title)
                        .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                        .error(ContextCompat.getDrawable(mContext, R.drawable.loading))
                        .fit()
                        .into(newCartItemItemGoodsImage)
                } else {
                    // A recycled row drops the image it loaded for its earlier item.
                    Picasso.with(mContext).cancelRequest(newCartItemItemGoodsImage)
                    newCartItemItemGoodsImage.setImageDrawable(null)
                    newCartItemItemGoodsImage!!.background = ContextCompat.getDrawable(mContext, R.drawable.loading)

                }




                // The single-good layout reads only the first entry of product_comcode_items, so
                // that list needs at least one entry whenever dt_product_num is "1".
                newCartItemItemGoodsName!!.text = item.product_comcode_items.get(0).comtitle

                newCartItemItemSelfGoodsPriceMarket!!.text = item.product_comcode_items.get(0).saleprice

                newCartItemItemSelfGoodsPriceOriginal.text =
                    item.product_comcode_items.get(0).marketprice
                newCartItemItemSelfCount!!.text = item.product_comcode_items.get(0).productnumber
            } else {

                // Bundle layout: the bundle title and count come from the entry itself, not from
                // its components.
                newCartItemSelfRl.visibility = View.GONE
                newCartItemItemRl.visibility = View.VISIBLE
                newCartItemItemNameTv.text = item.comtitle
                newCartItemItemCount.text = item.productnumber
                // Components of the bundle scroll sideways, one per entry of
                // product_comcode_items.
                newCartItemItemRv.layoutManager = LinearLayoutManager(mContext).apply {
                    orientation = LinearLayoutManager.HORIZONTAL

                }

                // A new component adapter is created on each bind, so a recycled row does not keep
                // the components of the bundle it showed before.
                val mItemItemAdapter = ItemItemAdapter(R.layout.cart_item_item_goods_item)
                mItemItemAdapter!!.setNewData(item.product_comcode_items)
                newCartItemItemRv.adapter = mItemItemAdapter


            }


            // All six controls are registered on every bind, whichever layout is showing. Taps go
            // to the child-click listener that CartStoreListAdapter sets on this adapter.
            helper.addOnClickListener(R.id.newCartItemItemSub)//商品减少
            helper.addOnClickListener(R.id.newCartItemItemAdd)//商品添加
            helper.addOnClickListener(R.id.newCartItemItemCbRl)//单品的商品勾选框
            helper.addOnClickListener(R.id.newCartItemItemSelfSub)//Self商品减少
            helper.addOnClickListener(R.id.newCartItemItemSelfAdd)//Self商品添加
            helper.addOnClickListener(R.id.newCartItemItemCartSelectCheckbox)//单品的商品勾选框


        }

    }


    class ItemItemAdapter(layoutResId: Int) :
        BaseQuickAdapter<NewCartBean.ItemsBeanX.ItemsBean.ProductComcodeItemsBean, BaseViewHolder>(layoutResId) {


        override fun convert(
            helper: BaseViewHolder,
            item: NewCartBean.ItemsBeanX.ItemsBean.ProductComcodeItemsBean) {


        }
    }


    /**
     * Puts the flat carBeans list on the main RecyclerView in place of the store list, with a new
     * adapter each call. This lets the checkboxes redraw from check_state. onClick calls it after
     * select-all.
     */
    private fun initRvView() {
        val rv = carFragmentRv
        rv.layoutManager = LinearLayoutManager(context)

        cartListAdapter = CartListAdapter(R.layout.new_cart_goods_item)
        cartListAdapter!!.setNewData(carBeans)

        // With an empty cart, select-all and the title's right button are disabled so they cannot
        // act on an empty list.
        if (carBeans!!.isEmpty()) {
            carFragmentAllRImage.isEnabled = false
            carFragmentTitle.rRelativeOnTouceEnabled(false)
        } else {
            carFragmentAllRImage.isEnabled = true
            carFragmentTitle.rRelativeOnTouceEnabled(true)
        }


        // The flat adapter's listeners are set after it is attached; they read cartListAdapter,
        // which this call has just replaced.
        rv.adapter = cartListAdapter

        cartListAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

                // Opens the good's detail page for a result, using MainActivity.REQUEST_CODE_CART.
                val data = cartListAdapter!!.getItem(position)!! as Cart_Bean.ItemsBean


                val intent = Intent(context, NewGoodsDetailActivity::class.java)
                intent.putExtra("Product_id", data.product_id)
                startActivityForResult(intent, MainActivity.REQUEST_CODE_CART)
            }

        })
        cartListAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ): Boolean {
                val data = cartListAdapter!!.getItem(position)!! as Cart_Bean.ItemsBean


                when (view.getId()) {
                    // Flat list rows change the quantity through the branch that uses this
                    // fragment's own context and user id, with an empty store_id.
                    R.id.btn_goods_sub -> {
                        goodsNumOperation(
                            true,
                            data.product_id,
                            "num_sub",
                            data.mtrcode,
                            data.comcode,
                            ""
                        )
                    }
                    R.id.btn_goods_add -> {
                        goodsNumOperation(
                            true,
                            data.product_id,
                            "num_add",
                            data.mtrcode,
                            data.comcode,
                            ""
                        )
                    }
                    // Flips the good's check_state and recomputes the total. The checkbox redraws
                    // from check_state at the row's next bind.
                    R.id.selectCheckbox -> {
                        if (data.check_state == false) {
                            data.check_state = true
                            setAmountOfMoneyText()
                        } else if (data.check_state == true) {
                            data.check_state = false
                            setAmountOfMoneyText()
                        }
                    }
                }
                return true
            }

        })


    }

    /**
     * Sends one quantity change ("num_sub" or "num_add") for a good, identified by product_id,
     * mtrcode, comcode and store id. needContext picks between this fragment's own context and
     * prefs and the MainActivity instance, and the branch also decides how the cart reloads after
     * success.
     */
    fun goodsNumOperation(
        needContext: Boolean,
        productid: String,
        method: String,
        mtrcode: String,
        comId: String,
        store_id: String
    ) {//对商品的数量做操作


        if (needContext) {
            // This branch needs the fragment to be attached: both context!! and
            // sharedPreferences!! throw otherwise.
            FreshProxy.f003Result(
                context!!,
                method,
                productid,
                mtrcode,
                comId,
                store_id,
                sharedPreferences!!.getString("user_id", "")!!,
                object : FreshProxy.NetworkRequestCallBack {
                    override fun onSuccess(msg: String) {
                        // A failed request arrives here too, with its error text in place of a JSON reply.
                        if (!msg.contains(PublicData.SUCCESS)) return
                        val done_bean = Gson().fromJson(
                            msg,
                            Done_Bean::class.java
                        )
                        // The reply is parsed and then checked a second time on its result field.
                        // Only an exact match reloads the cart.
                        if (PublicData.SUCCESS == done_bean.result) {

                            // The cart reloads in place, and MainActivity's cart count is
                            // refreshed to match.
                            initData()

                            MainActivity.instance.getCartNum()
                        }
                    }

                    override fun onFailure(msg: String) {

                    }
                })


        } else if (!needContext) {
            FreshProxy.f003Result(
                method,
                productid,
                mtrcode,
                comId,
                store_id,
                MainActivity.instance.getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
                    .getString("user_id", "")!!,
                object : FreshProxy.NetworkRequestCallBack {
                    override fun onSuccess(msg: String) {
                        // A failed request arrives here too, with its error text in place of a JSON reply.
                        if (!msg.contains(PublicData.SUCCESS)) return
                        val done_bean = Gson().fromJson(
                            msg,
                            Done_Bean::class.java
                        )
                        // On success, MainActivity reselects the cart tab to show the change and
                        // then refreshes its cart count.
                        if (PublicData.SUCCESS == done_bean.result) {

                            MainActivity.instance.selectedCartFragment()
                            MainActivity.instance.getCartNum()
                        }
                    }

                    override fun onFailure(msg: String) {

                    }
                })
        }

    }

    /**
     * An inner class, so binding can use the outer fragment's context. It binds the Cart_Bean
     * beans in carBeans, one row per good.
     */
    private inner class CartListAdapter(layoutResId: Int) :
        BaseQuickAdapter<Cart_Bean.ItemsBean, BaseViewHolder>(layoutResId) {
        /**
         * The annotation limits where lint lets convert be called; Android runs it at any API
         * level.
         */
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        override fun convert(helper: BaseViewHolder?, item: Cart_Bean.ItemsBean?) {
            // Both helper and item are forced non-null, so a null from the adapter would throw
            // here.
            helper!!.setText(R.id.goodsName, item!!.name)

            helper.setText(R.id.goodsPrice_market, item.sale_price)

            val mContainersNP = helper.getView<TextView>(R.id.goodsPrice_original)
            mContainersNP.text = "￥" + item.market_price
            var paint = mContainersNP.paint
            // Only the strike-through flag is set, which also clears any other flag the paint had.
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG


            helper.setText(R.id.goodsPrice_original, item.market_price)

            val mContainersIV = helper.getView<ImageView>(R.id.goodsImage)//商品图片

            Picasso.with(context)
                .load(item.thumbnail_url) //获取设置好的地址
                .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                .error(ContextCompat.getDrawable(mContext, R.drawable.loading))
                .fit()
                .into(mContainersIV)

            // These three child clicks reach the listener that initRvView sets.
            helper.addOnClickListener(R.id.btn_goods_sub) // 减少的按钮
            helper.addOnClickListener(R.id.btn_goods_add)    // 添加按钮
            helper.addOnClickListener(R.id.selectCheckbox)   // checkbox状态选择

            // The checkbox mirrors check_state. The fragment keeps the selection only in the bean,
            // since a recycled row's checkbox is reused.
            val checkBox = helper.getView<View>(R.id.selectCheckbox) as CheckBox

            if (item.check_state == true) {
                checkBox.isChecked = true
            } else if (item.check_state == false) {
                checkBox.isChecked = false
            }

            // toString avoids passing a bare number to setText, where it could be read as a
            // resource id.
            helper.setText(R.id.goods_buyCount, item.num.toString())

        }
    }

    /**
     * Handles the select-all box and the bottom settle button, the two views initView registers
     * with this fragment.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.carFragmentAllRImage//全选
            -> if (carFragmentAllRImage.isChecked) {
                for (i in carBeans!!.indices) {
                    carBeans!![i].check_state = true

                    // Recomputed once per bean inside the loop. Only the last run decides what
                    // shows, which is the total over all goods.
                    setAmountOfMoneyText()
                }
                // The list is rebuilt so every row's checkbox redraws from the new check_state.
                initRvView()
            } else if (!carFragmentAllRImage.isChecked) {
                for (i in carBeans!!.indices) {
                    carBeans!![i].check_state = false

                    setAmountOfMoneyText()
                }
                initRvView()
            }
            R.id.carFragmenttSettleAccounts//去结算
            -> if (editingStatus == false) {

                // Built afresh on each tap, so goods unchecked since the last tap are left out.
                settlementJa = JSONArray()
                for (i in carBeans!!.indices) {
                    if (carBeans!![i].check_state == true) {
                        val jsonObject = JSONObject()
                        jsonObject.put("product_id", carBeans!![i].product_id)
                        jsonObject.put(
                            "description",
                            carBeans!![i].description
                        )
                        jsonObject.put("market_price", carBeans!![i].market_price)
                        jsonObject.put("name", carBeans!![i].name)
                        jsonObject.put("num", carBeans!![i].num)
                        jsonObject.put(
                            "product_state",
                            carBeans!![i].product_state
                        )
                        jsonObject.put(
                            "sale_price",
                            carBeans!![i].sale_price
                        )
                        jsonObject.put(
                            "thumbnail",
                            carBeans!![i].thumbnail
                        )
                        jsonObject.put(
                            "unit_description",
                            carBeans!![i].unit_description
                        )
                        jsonObject.put(
                            "thumbnail_url",
                            carBeans!![i].thumbnail_url
                        )
                        settlementJa!!.put(jsonObject)
                    }

                }

                val jsonObject = JSONObject()
                // The payload is a single object wrapping the array. For example, two checked
                // goods give {"choicedata":[{...},{...}]}, passed on as the carData string extra.
                jsonObject.put("choicedata", settlementJa)

                Log.e("获取购物车确认", settlementJa!!.length().toString())

                // With nothing checked, the user gets a toast and no screen opens.
                if (settlementJa!!.length() < 1) {
                    ToastMessage("", "请至少选择一样商品")
                    return
                }

                val intent = Intent(context, OrderConfirmActivity::class.java)
                // The "from" extra tells OrderConfirmActivity that the order comes from the cart.
                // The screen is started for a result with the same cart request code.
                intent.putExtra("from", "cart")
                intent.putExtra("carData", jsonObject.toString())

                Log.e("获取传输ja", jsonObject.toString())

                startActivityForResult(intent, MainActivity.REQUEST_CODE_CART)
            } else if (editingStatus == true) {
                deleteCartGoods()
            }

        }
    }

    /**
     * Sums sale_price times num over the checked beans in carBeans and shows the result through
     * KotlinPublicFun.format. For example, checked goods at 12.5 × 2 and 3 × 1 give 28.0. With
     * nothing checked, the sum is 0.0.
     */
    private fun setAmountOfMoneyText() {
        var prices = 0.0
        for (i in carBeans!!.indices) {
            if (carBeans!![i].check_state == true) {
                prices += ((carBeans!![i].sale_price).toDouble()) * (carBeans!![i].num).toDouble()
            }
        }
        carFragmenttAllGoodsPrice.text = KotlinPublicFun.format(prices)
    }

    /*删除勾选的商品*/
    private fun deleteCartGoods() {
        // ja is built anew, so a delete sends only the items checked now, not those of an earlier
        // delete that failed.
        ja = JSONArray()
        // Only checked goods are listed. With nothing checked, an empty array is still sent.
        for (i in carBeans!!.indices) {
            if (carBeans!![i].check_state == true) {
                val jsonObject = JSONObject()
                jsonObject.put("product_id", carBeans!![i].product_id)
                jsonObject.put("mtrcode", carBeans!![i].mtrcode)
                jsonObject.put("com_id", carBeans!![i].comcode)
                ja!!.put(jsonObject)
            }

        }

        // Sends the "del" request with the list of goods and the stored user id. On success, the
        // cart reloads and MainActivity's count updates, as after a quantity change.
        FreshProxy.f005Result(
            context!!, "del", ja, "", sharedPreferences!!.getString("user_id", "")!!,
            object : FreshProxy.NetworkRequestCallBack {
                override fun onSuccess(msg: String) {
                    // A failed request arrives here too, with its error text in place of a JSON reply.
                    if (!msg.contains(PublicData.SUCCESS)) return
                    val done_bean = Gson().fromJson(msg, Done_Bean::class.java)
                    if (done_bean.result == PublicData.SUCCESS) {
                        initData()
                        MainActivity.instance.getCartNum()
                    }
                }

                override fun onFailure(msg: String) {

                }
            })

    }

    /*删除商品是否确认*/
    private fun delDialog() {
        // The confirmation dialog is built from comfirm_dialog. Cancel only closes it; confirm
        // deletes the checked goods and then closes it.
        val dialog = Dialog(mContext, R.style.custom_dialog2)
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.comfirm_dialog, null)
        (inflate.findViewById<View>(R.id.comfirmDialogTitle) as TextView).setText("删除商品")
        (inflate.findViewById<View>(R.id.comfirmDialogContext) as TextView)
            .setText("您确定要删除选择的商品吗？")
        (inflate.findViewById<View>(R.id.comfirmDialogTitleCancel) as RelativeLayout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                }
            })
        (inflate.findViewById<View>(R.id.comfirmDialogTitleComfirm) as RelativeLayout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The delete request is sent before the dialog closes. Its reply comes later,
                    // through deleteCartGoods's callback.
                    deleteCartGoods()
                    dialog.dismiss()
                }
            })
        dialog.setContentView(inflate)
        dialog.show()
    }


    /**
     * Cancels what OkHttpUtilsDo and OkHttpUtilsKotlinDo still hold for mContext, so their replies
     * do not reach a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        OkHttpUtilsDo.getInstance().cancel(mContext)
        OkHttpUtilsKotlinDo.instance!!.cancel(mContext)
        // System.gc only asks the runtime for a collection; it may not run one.
        System.gc()
    }

    /**
     * Requests both HTTP helpers hold for mContext are cancelled at destroy only, since nothing
     * sends them again on resume.
     */
    override fun onPause() {
        super.onPause()
        System.gc()
    }

    override fun setLayout(): Int {

        // BaseFragment inflates this layout. The synthetic view properties used throughout the
        // class come from car_fragment.
        return R.layout.car_fragment
    }


}
