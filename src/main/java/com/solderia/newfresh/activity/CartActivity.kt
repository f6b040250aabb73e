/*
 * Shows a shopping cart for the user whose user_id is stored in the fresh_user_data preferences,
 * and lets them select goods, change quantities, delete the selected goods or send them to order
 * confirmation. initData fetches the cart, flattens the goods of all stores into carBeans, and
 * initRvView binds that list to a new CartListAdapter. carBeans is the shared state: each item's
 * check_state marks it as selected, and setAmountOfMoneyText totals the selected items from it.
 * The title's right button flips editingStatus, which decides whether the bottom button settles or
 * deletes. Each successful quantity change or delete reloads through initData, which clears every
 * selection.
 */
package com.solderia.newfresh.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.Cart_Bean
import com.solderia.newfresh.bean.Done_Bean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.utils.KotlinPublicFun
import com.solderia.newfresh.utils.PublicData
import com.google.gson.Gson
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_cart.*
import org.json.JSONArray
import org.json.JSONObject

var sharedPreferences: SharedPreferences? = null

class CartActivity : BaseActivity() {

    private var cartBean: Cart_Bean? = null
    /**
     * Starts empty, so select-all, settle and delete work on an empty list until the first cart
     * reply is parsed.
     */
    private var carBeans: List<Cart_Bean.ItemsBean>? = emptyList()
    private var cartListAdapter: CartListAdapter? = null
    private var price: Double? = 0.0
    /**
     * Rebuilt on each settle press from the checked items, then wrapped under "choicedata" for
     * OrderConfirmActivity.
     */
    private var settlementJa = JSONArray()
    /**
     * Holds the product_id objects for the next delete request; initData and each delete press
     * start it over.
     */
    private var ja = JSONArray()
    /**
     * false means settlement mode (total shown, bottom button settles); true means editing mode
     * (total hidden, bottom button deletes).
     */
    private var editingStatus = false
    /**
     * Holds the raw text of the last cart reply.
     */
    private var carData: String? = null

    private var sharedPreferences: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart)

        sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)

        initView()
        // initView has already applied the mode once; with editingStatus still false, this call
        // shows settlement mode again.
        showSettlementOrEditing()
        initData()
    }

    override fun initView() {
        carFragmentTitle.setLImageView(R.drawable.selec_p_ico_return)
        carFragmentTitle.lRelativeOnclick(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        carFragmentTitle.setTitle(getString(R.string.Cart))
        carFragmentTitle.setRTextView(getString(R.string.Edit), 15f)
        carFragmentTitle.rRelativeOnclick(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Each tap on the title's right side flips between settlement and editing mode.
                switchSettlementOrEditing()
            }
        })
        showSettlementOrEditing()
        //结算或删除
        carFragmenttSettleAccounts.setOnClickListener(this)
        //全选
        carFragmentAllRImage.setOnClickListener(this)
    }

    /**
     * Flips editingStatus and redraws the bottom bar and title button to match; two taps return to
     * settlement mode.
     */
    private fun switchSettlementOrEditing() {
        if (!editingStatus) {
            editingStatus = true
            showSettlementOrEditing()
        } else if (editingStatus) {
            editingStatus = false
            showSettlementOrEditing()
        }
    }

    //此View可能处换状态为结算和编辑两种状态(默认为结算模式)
    private fun showSettlementOrEditing() {
        // Only visibility and labels change here; the checked state of the goods is kept when
        // switching modes.
        if (!editingStatus) {
            carFragmenttGoodEditingMark.visibility = View.GONE
            carFragmenttAllGoodPrice.visibility = View.VISIBLE
            carFragmenttSettleAccountsText.text = getString(R.string.Settlement)
            carFragmentTitle.setRTextView("编辑", 15f)
        } else if (editingStatus) {
            carFragmenttGoodEditingMark.visibility = View.VISIBLE
            carFragmenttAllGoodPrice.visibility = View.GONE
            carFragmenttSettleAccountsText.text = getString(R.string.DeleteMerchandise)
            carFragmentTitle.setRTextView("取消", 15f)
        }
    }

    override fun initData() {
        ja = JSONArray()

        sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        // The reply is handled on success only; on failure the list and total stay as they were.
        FreshProxy.f004Result(this, "", sharedPreferences!!.getString("user_id", "")!!, object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(result: String) {
                carData = result
                Log.e("获取购物车信息", result)
                // A cheap text check before parsing, so a reply without the success marker is
                // never handed to Gson; the parsed result field is then compared exactly.
                if (result.contains(PublicData.SUCCESS)) {
                    val gson = Gson()
                    cartBean = gson.fromJson<Cart_Bean>(result, Cart_Bean::class.java)
                    if (cartBean!!.result == PublicData.SUCCESS) {
                        // The reply groups the goods by store under items_selfrun; the screen lists
                        // the goods of every store.
                        val stores = JSONObject(result).getJSONArray("items")
                        // Each store's items_selfrun array is parsed separately and the lists are
                        // joined in store order; for example, stores holding 2 and 3 goods give a
                        // list of 5.
                        carBeans = (0 until stores.length()).flatMap {
                            gson.fromJson(stores.getJSONObject(it).getString("items_selfrun"), Array<Cart_Bean.ItemsBean>::class.java).asList()
                        }
                        for (i in carBeans!!.indices) {
                            // Every reload starts with nothing selected, including reloads caused
                            // by quantity changes and deletes; the select-all box and the total
                            // follow.
                            carBeans!![i].check_state = false
                        }
                        carFragmentAllRImage.isChecked = false
                        // With nothing checked, this shows the formatted total of 0.0.
                        setAmountOfMoneyText()

                        for (i in carBeans!!.indices) {
                            price = price!! + java.lang.Double.parseDouble(carBeans!![i].sale_price) * carBeans!![i].num.toDouble()
                        }

                        // Builds a new adapter on every reload, so the list always shows the
                        // freshly parsed carBeans.
                        initRvView()

                    }
                }

            }

            override fun onFailure(err: String) {

            }
        })

    }

    //初始化显示购物列表
    private fun initRvView() {

        // A new layout manager and adapter are created on each call; select-all also calls this to
        // redraw every checkbox from check_state.
        carFragmentRv.layoutManager = LinearLayoutManager(this)
        cartListAdapter = CartListAdapter(R.layout.new_cart_goods_item)
        cartListAdapter!!.setNewData(carBeans)
        carFragmentRv.adapter = cartListAdapter

        cartListAdapter!!.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val itemsBean = cartListAdapter!!.getItem(position)

                val intent = Intent(this@CartActivity, NewGoodsDetailActivity::class.java)
                // The detail screen reads the product under the "Product_id" key.
                intent.putExtra("Product_id", itemsBean!!.product_id)
                startActivity(intent)
            }
        }

        //点击子控件
        //点击商品--点击取消选中
        cartListAdapter!!.onItemChildClickListener = (object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
                val itemsBean = cartListAdapter!!.getItem(position)
                when (view.id) {
                    // The CheckBox flips its own drawn state on a tap, and this flips the bean to
                    // match; a null check_state fits neither branch and is left as is.
                    R.id.selectCheckbox -> if (itemsBean!!.check_state == false) {
                        itemsBean.check_state = true
                        setAmountOfMoneyText()
                    } else if (itemsBean.check_state == true) {
                        itemsBean.check_state = false
                        setAmountOfMoneyText()
                    }
                    R.id.btn_goods_sub //减少商品数量，调用接口更新购物车商品信息
                    -> goodsNumOperation(itemsBean!!.product_id, "num_sub", itemsBean.mtrcode, itemsBean.comcode)
                    R.id.btn_goods_add //添加商品数量，调用接口更新购物车商品信息
                    -> goodsNumOperation(itemsBean!!.product_id, "num_add", itemsBean.mtrcode, itemsBean.comcode)
                }
                // Returning true marks the child click as handled.
                return true
            }
        })
    }

    //修改商品数量，调用接口更新购物车商品信息
    private fun goodsNumOperation(productId: String, operation: String, mtrCode: String, comId: String) {
        // operation is "num_sub" or "num_add"; the empty string argument is passed as is to
        // FreshProxy.
        FreshProxy.f003Result(this, operation, productId, mtrCode, comId, "", sharedPreferences!!.getString("user_id", "")!!, object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(backCarInf: String) {
                // A failed request arrives here too, with its error text in place of a JSON reply.
                if (!backCarInf.contains(PublicData.SUCCESS)) return
                val gson = Gson()
                val carInfoR = gson.fromJson<Done_Bean>(backCarInf, Done_Bean::class.java)
                if (PublicData.SUCCESS == carInfoR.result) {
                    // Reloading clears every selection, so checked items have to be ticked again
                    // after a quantity change.
                    initData()
                }
            }

            override fun onFailure(err: String) {

            }
        })
    }

    override fun onClick(v: View) {
        var i: Int
        when (v.id) {
            //全选或全消
            R.id.carFragmentAllRImage -> if (carFragmentAllRImage.isChecked) {
                i = 0
                while (i < carBeans!!.size) {
                    carBeans!![i].check_state = true
                    // Called on each pass of the loop, so the shown total is the one computed
                    // after the last item is checked.
                    setAmountOfMoneyText()
                    i++
                }
                // The adapter is rebuilt so every row's checkbox shows the new check_state.
                initRvView()
            } else if (!carFragmentAllRImage.isChecked) {
                for (i in carBeans!!.indices) {
                    carBeans!![i].check_state = false
                    setAmountOfMoneyText()
                }
                initRvView()
            }
            //结算或删除
            R.id.carFragmenttSettleAccounts -> if (!editingStatus) { //结算
                // Cleared first so a second settle press does not repeat items from the first one.
                settlementJa = JSONArray()
                for (i in carBeans!!.indices) {
                    if (carBeans!![i].check_state == true) {
                        val jsonObject = JSONObject()
                        jsonObject.put("product_id", carBeans!![i].product_id)
                        jsonObject.put("description", carBeans!![i].description)
                        jsonObject.put("market_price", carBeans!![i].market_price)
                        jsonObject.put("name", carBeans!![i].name)
                        jsonObject.put("num", carBeans!![i].num)
                        jsonObject.put("product_state", carBeans!![i].product_state)
                        jsonObject.put("sale_price", carBeans!![i].sale_price)
                        jsonObject.put("thumbnail", carBeans!![i].thumbnail)
                        jsonObject.put("unit_description", carBeans!![i].unit_description)
                        jsonObject.put("thumbnail_url", carBeans!![i].thumbnail_url)
                        settlementJa.put(jsonObject)
                    }
                }
                val jsonObject = JSONObject()
                // If nothing is checked, choicedata is an empty array and the order screen still
                // opens.
                jsonObject.put("choicedata", settlementJa)

                val intent = Intent(this@CartActivity, OrderConfirmActivity::class.java)
                intent.putExtra("from", "cart")
                // OrderConfirmActivity gets the selected goods as one JSON string under "carData",
                // with "from" set to "cart".
                intent.putExtra("carData", jsonObject.toString())
                Log.e("获取传输ja", jsonObject.toString())
                startActivity(intent)
            } else if (editingStatus) { //删除
                // Each checked item adds {"product_id": ...} to a new ja, which is sent in one
                // delete request.
                ja = JSONArray()
                for (i in carBeans!!.indices) {
                    if (carBeans!![i].check_state == true) {
                        val jsonObject = JSONObject()
                        jsonObject.put("product_id", carBeans!![i].product_id)
                        ja.put(jsonObject)
                    }
                }
                // Sent even when nothing is checked, in which case ja is an empty array.
                deleteCartGoods()
            }
        }
    }

    /**
     * 设置购买金额总文字显示效果
     */
    private fun setAmountOfMoneyText() {
        var amountOfMoney = 0.0
        for (i in carBeans!!.indices) {
            if (carBeans!![i].check_state == true) {
                // sale_price is parsed as text each time, so a value that is not a number throws
                // NumberFormatException here.
                amountOfMoney += java.lang.Double.parseDouble(carBeans!![i].sale_price) * carBeans!![i].num.toDouble()
            }
        }
        carFragmenttAllGoodsPrice.text = KotlinPublicFun.format(amountOfMoney)
    }


    /**
     * 删除购物车内物品
     */
    private fun deleteCartGoods() {

        // All product_ids in ja go in one "del" request; the cart is reloaded only when the
        // reply's result equals the success value.
        FreshProxy.f005Result(this, "del", ja, "", sharedPreferences!!.getString("user_id", "")!!, object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(result: String) {
                // A failed request arrives here too, with its error text in place of a JSON reply.
                if (!result.contains(PublicData.SUCCESS)) return
                val gson = Gson()
                val carInfoR = gson.fromJson<Done_Bean>(result, Done_Bean::class.java)
                if (carInfoR.result == PublicData.SUCCESS) {
                    initData()
                }
            }

            override fun onFailure(err: String) {

            }
        })

    }

    /**
     * An inner class, so it can use the activity as Picasso's context and to load the error
     * drawable.
     */
    private inner class CartListAdapter(layoutResId: Int) : BaseQuickAdapter<Cart_Bean.ItemsBean, BaseViewHolder>(layoutResId) {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        override fun convert(holder: BaseViewHolder, itemsBean: Cart_Bean.ItemsBean) {
            holder.setText(R.id.goodsName, itemsBean.name)
            // The text is sale_price as received, with no currency sign added here.
            holder.setText(R.id.goodsPrice_market, itemsBean.sale_price)
            holder.getView<TextView>(R.id.goodsPrice_original).run {
                text = "￥${itemsBean.market_price}"
                // Sets the paint flags to strike-through so the market price shows crossed out.
                paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            }
            holder.setText(R.id.goodsPrice_original, itemsBean.market_price)

            // Both caches are skipped, so the thumbnail is fetched again on each bind; if it
            // fails, the loading drawable is shown.
            Picasso.with(this@CartActivity).load(itemsBean.thumbnail_url)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(ContextCompat.getDrawable(this@CartActivity, R.drawable.loading))
                    .fit()
                    .into(holder.getView<ImageView>(R.id.goodsImage))


            // Registering these ids sends taps on the minus, plus and checkbox to onItemChildClick
            // instead of the row click.
            holder.addOnClickListener(R.id.btn_goods_sub).addOnClickListener(R.id.btn_goods_add).addOnClickListener(R.id.selectCheckbox)


            val selectCheckbox = holder.getView<CheckBox>(R.id.selectCheckbox)
            // Rows are recycled, so the checkbox is set from the bean on every bind; otherwise a
            // reused row could keep another item's tick.
            if (itemsBean.check_state == true) {
                selectCheckbox.isChecked = true
            } else if (itemsBean.check_state == false) {
                selectCheckbox.isChecked = false
            }

            holder.setText(R.id.goods_buyCount, itemsBean.num.toString())

        }

    }

}
