package com.solderia.newfresh

import android.content.SharedPreferences
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.TextView
import com.solderia.newfresh.activity.BaseActivity
import com.solderia.newfresh.adapter.RvAdapter
import com.solderia.newfresh.bean.CartAnalysisDataBean
import com.solderia.newfresh.bean.NewCartBean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.utils.PublicFun
import com.solderia.newfresh.view.FreshLoading
import com.solderia.newfresh.view.NullDataView
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

class NewMainActivity : BaseActivity() {
    var freshLoading: FreshLoading?=null
    var sharedPreferences: SharedPreferences?=null
    var mNewCartBean: NewCartBean?=null
    var mNewCartBeanStoreItems: List<NewCartBean.ItemsBeanX>?=null
    //获取购物车数据
    fun getCartData(){
        // Reset on every fetch, so results from an earlier call are not mixed into this one.
        mCartAnalysisItemCart= JSONObject()
        freshLoading!!.showDialog()
        mStoreJSONObject= JSONObject()
        val emptyJSONArray=JSONArray()
        unLogin()
        // If no user_id is stored, an empty string is sent in its place.
        FreshProxy.f004Result(this,"",sharedPreferences!!.getString("user_id","")!!,object:FreshProxy.NetworkRequestCallBack{
            override fun onSuccess(msg: String) {
                PublicFun.info("获取购物车信息",msg)
                // Success is judged by the raw response containing "success" anywhere, before any
                // parsing.
                if (msg.contains("success")){
                    mCartJSONArray= JSONArray()
                    mCartJsonArray= JSONArray()
                    val gson= Gson()
                    mNewCartBean=null
                    mNewCartBean=gson.fromJson(msg,NewCartBean::class.java)
                    mNewCartBeanStoreItems=mNewCartBean!!.items
                    Log.e("获取优惠政策",mNewCartBean!!.itemsCart.toString())
                    // When the list is empty, 0..-1 is an empty range, so the loop body never
                    // runs.
                    for (j in 0..mNewCartBean!!.itemsCart.size-1){
                        val cartJSONObject= JSONObject()
                        cartJSONObject.put("cartprice",mNewCartBean!!.itemsCart.get(j).cartprice)
                        cartJSONObject.put("cartreducepriceid",mNewCartBean!!.itemsCart.get(j).cartreducepriceid)
                        cartJSONObject.put("reduceprice_express",mNewCartBean!!.itemsCart.get(j).reduceprice_express)
                        cartJSONObject.put("reduceprice_product",mNewCartBean!!.itemsCart.get(j).reduceprice_product)
                        mCartJsonArray!!.put(cartJSONObject)
                    }
                    // Built before the empty-cart check, so the cart-level entries are stored even
                    // when no stores come back.
                    mCartAnalysisItemCart!!.put("cartItemAnalysis",mCartJsonArray)
                    // An empty store list shows the empty-data view and returns before any adapter
                    // is set, so the list keeps whatever adapter it had before.
                    if (mNewCartBeanStoreItems!!.size<1){
                        findViewById<NullDataView>(R.id.carFragmentNullData).visibility=View.VISIBLE
                        findViewById<RecyclerView>(R.id.carFragmentRv).visibility=View.GONE
                        freshLoading!!.dismiss()
                        return
                    }else{
                        findViewById<NullDataView>(R.id.carFragmentNullData).visibility=View.GONE
                        findViewById<RecyclerView>(R.id.carFragmentRv).visibility=View.VISIBLE
                    }
                    //按店铺重组购物车商品数据
                    for (i in 0..mNewCartBeanStoreItems!!.size-1){
                        // A new array is made for each store. Single items and then combos are
                        // appended to it, so a store lists its single items first.
                        mStoreJSONArray= JSONArray()
                        val cartStore=JSONObject()
                        cartStore.put("stname",mNewCartBeanStoreItems!!.get(i).stname)
                        cartStore.put("store_id",mNewCartBeanStoreItems!!.get(i).store_id)
                        Log.e("获取单品数据长度",mNewCartBeanStoreItems!!.get(i).items_selfrun.size.toString())
                        Log.e("获取组合装长度",mNewCartBeanStoreItems!!.get(i).items.size.toString())
                        if (mNewCartBeanStoreItems!!.get(i).items_selfrun.size<1){
                            // With no single items, "items" is set to this still-empty array. The
                            // combo loop below appends to the same instance, so the store's
                            // "items" ends up holding the combos.
                            cartStore.put("items",mStoreJSONArray)
                        }else{
                            for (j in 0..mNewCartBeanStoreItems!!.get(i).items_selfrun.size-1){
                                // Null single-item entries are skipped.
                                if (mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j)!=null){
                                    val cartItem=JSONObject()
                                    cartItem.put("comcode",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).comcode)
                                    cartItem.put("description",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).description)
                                    cartItem.put("market_price",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).market_price)
                                    cartItem.put("mtrcode",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).mtrcode)
                                    cartItem.put("name",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).name)
                                    cartItem.put("num",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).num)
                                    cartItem.put("product_id",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).product_id)
                                    cartItem.put("product_state",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).product_state)
                                    cartItem.put("sale_price",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).sale_price)
                                    cartItem.put("store_id",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).store_id)
                                    cartItem.put("tcode",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).tcode)
                                    cartItem.put("thumbnail_url",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).thumbnail_url)
                                    cartItem.put("unit_description",mNewCartBeanStoreItems!!.get(i).items_selfrun.get(j).unit_description)
                                    //将不是商品属性的字段置为空
                                    cartItem.put("wname","")
                                    cartItem.put("wnumber","")
                                    cartItem.put("brandimgurl","")
                                    cartItem.put("comtitle","")
                                    cartItem.put("cunit","")
                                    cartItem.put("dt_product_num","")
                                    cartItem.put("edatetime","")
                                    cartItem.put("img_url_banner","")
                                    cartItem.put("img_url_detail","")
                                    cartItem.put("img_url_title","")
                                    cartItem.put("marketprice","")
                                    // One empty array instance is shared by every single item
                                    // built in this call.
                                    cartItem.put("product_comcode_items",emptyJSONArray)
                                    cartItem.put("productnumber","")
                                    cartItem.put("saleprice","")
                                    cartItem.put("sdatetime","")
                                    // Single items also get "storeid", copied from the store, so
                                    // both kinds expose the same key.
                                    cartItem.put("storeid",mNewCartBeanStoreItems!!.get(i).store_id)
                                    cartItem.put("user_id","")
                                    mStoreJSONArray!!.put(cartItem)
                                    cartStore.put("items",mStoreJSONArray)
                                }
                            }
                        }
                        for (j in 0..mNewCartBeanStoreItems!!.get(i).items.size-1){
                            // A new array is made for each combo, so sub-items from one combo
                            // never carry over into the next.
                            mItemJa=JSONArray()
                            val cartItem=JSONObject()
                            cartItem.put("brandimgurl",mNewCartBeanStoreItems!!.get(i).items.get(j).brandimgurl)
                            cartItem.put("comcode",mNewCartBeanStoreItems!!.get(i).items.get(j).comcode)
                            cartItem.put("comtitle",mNewCartBeanStoreItems!!.get(i).items.get(j).comtitle)
                            cartItem.put("cunit",mNewCartBeanStoreItems!!.get(i).items.get(j).cunit)
                            cartItem.put("description",mNewCartBeanStoreItems!!.get(i).items.get(j).description)
                            cartItem.put("dt_product_num",mNewCartBeanStoreItems!!.get(i).items.get(j).dt_product_num)
                            cartItem.put("edatetime",mNewCartBeanStoreItems!!.get(i).items.get(j).edatetime)
                            cartItem.put("img_url_banner",mNewCartBeanStoreItems!!.get(i).items.get(j).img_url_banner)
                            cartItem.put("img_url_detail",mNewCartBeanStoreItems!!.get(i).items.get(j).img_url_detail)
                            cartItem.put("img_url_title",mNewCartBeanStoreItems!!.get(i).items.get(j).img_url_title)
                            // For combos the single-item keys are blanked, and "num" is set to 0.
                            cartItem.put("market_price","")
                            cartItem.put("marketprice",mNewCartBeanStoreItems!!.get(i).items.get(j).marketprice)
                            cartItem.put("mtrcode",mNewCartBeanStoreItems!!.get(i).items.get(j).mtrcode)
                            cartItem.put("name","")
                            cartItem.put("num",0)
                            for (k in 0..mNewCartBeanStoreItems!!.get(i).items.get(j).product_comcode_items.size-1){
                                val cartTZItem=JSONObject()
                                cartTZItem.put("brandimgurl",mNewCartBeanStoreItems!!.get(i).items.get(j).product_comcode_items.get(k).brandimgurl)
                                cartTZItem.put("comcode",mNewCartBeanStoreItems!!.get(i).items.get(j).product_comcode_items.get(k).comcode)
                                cartTZItem.put("comtitle",mNewCartBeanStoreItems!!.get(i).items.get(j).product_comcode_items.get(k).comtitle)
                                cartTZItem.put("cunit",mNewCartBeanStoreItems!!.get(i).items.get(j).product_comcode_items.get(k).cunit)
                                cartTZItem.put("description",mNewCartBeanStoreItems!!.get(i).items.get(j).product_comcode_items.get(k).description)
                                cartTZItem.put("marketprice",mNewCartBeanStoreItems!!.get(i).items.get(j).product_comcode_items.get(k).marketprice)
                                cartTZItem.put("productid",mNewCartBeanStoreItems!!.get(i).items.get(j).product_comcode_items.get(k).productid)
                                cartTZItem.put("productnumber",mNewCartBeanStoreItems!!.get(i).items.get(j).product_comcode_items.get(k).productnumber)
                                cartTZItem.put("saleprice",mNewCartBeanStoreItems!!.get(i).items.get(j).product_comcode_items.get(k).saleprice)
                                cartTZItem.put("storeid",mNewCartBeanStoreItems!!.get(i).items.get(j).product_comcode_items.get(k).storeid)
                                mItemJa!!.put(cartTZItem)
                            }
                            cartItem.put("product_comcode_items",mItemJa)
                            cartItem.put("product_id","")
                            cartItem.put("product_state","")
                            cartItem.put("productnumber",mNewCartBeanStoreItems!!.get(i).items.get(j).productnumber)
                            cartItem.put("sale_price","")
                            cartItem.put("saleprice",mNewCartBeanStoreItems!!.get(i).items.get(j).saleprice)
                            cartItem.put("sdatetime",mNewCartBeanStoreItems!!.get(i).items.get(j).sdatetime)
                            cartItem.put("store_id","")
                            cartItem.put("storeid",mNewCartBeanStoreItems!!.get(i).items.get(j).storeid)
                            cartItem.put("tcode",mNewCartBeanStoreItems!!.get(i).items.get(j).tcode)
                            cartItem.put("thumbnail_url","")
                            cartItem.put("unit_description","")
                            cartItem.put("user_id",mNewCartBeanStoreItems!!.get(i).items.get(j).user_id)
                            cartItem.put("wname","")
                            cartItem.put("wnumber","")
                            mStoreJSONArray!!.put(cartItem)
                            cartStore.put("items",mStoreJSONArray)
                        }
                        mCartJSONArray!!.put(cartStore)
                    }
                    val cartChangeProperty1= JSONObject()
                    cartChangeProperty1.put("items",mCartJSONArray)

                    //"购物车数据整合后"
                    PublicFun.info("获取整合后购物车数据",cartChangeProperty1.toString())
                    mCartAnalysisDataBean=null
                    mCartAnalysisDataBeans=null
                    // The merged JSON goes back through Gson, so every key put into cartItem and
                    // cartTZItem must match a field name in CartAnalysisDataBean. Renaming a key
                    // here silently leaves that field at its default after parsing.
                    mCartAnalysisDataBean=gson.fromJson(cartChangeProperty1.toString(),CartAnalysisDataBean::class.java)
                    mCartAnalysisDataBeans=mCartAnalysisDataBean!!.items
                    // Every store and item starts unselected after each fetch.
                    for (i in 0..mCartAnalysisDataBeans!!.size-1){
                        mCartAnalysisDataBeans!!.get(i).storeChoseState=false
                        for (j in 0..mCartAnalysisDataBeans!!.get(i).items.size-1){
                            mCartAnalysisDataBeans!!.get(i).items.get(j).choseState=false
                        }
                    }
                    // The layout manager and adapter are rebuilt on every successful fetch rather
                    // than updated in place.
                    val manager=LinearLayoutManager(this@NewMainActivity)
                    manager.orientation= LinearLayoutManager.VERTICAL
                    findViewById<RecyclerView>(R.id.carFragmentRv).layoutManager=manager
                    findViewById<RecyclerView>(R.id.carFragmentRv).isFocusableInTouchMode=false
                    mRvAdapter=RvAdapter(this@NewMainActivity,mCartAnalysisDataBeans)
                    findViewById<RecyclerView>(R.id.carFragmentRv).adapter=mRvAdapter
                    mRvAdapter!!.notifyDataSetChanged()
                    // Matches the all-unselected state set above: with nothing chosen, the total
                    // shows 0.0.
                    findViewById<TextView>(R.id.carFragmenttAllGoodsPrice).text="0.0"
                    freshLoading!!.dismiss()
                }else{
                    // A response without "success" only hides the loading dialog and leaves the
                    // current views unchanged.
                    freshLoading!!.dismiss()
                }
            }
            // On failure the loading dialog is hidden, and the views keep what they last showed.
            override fun onFailure(msg: String) {
                freshLoading!!.dismiss()
            }
        })
    }
    var mItemJa:JSONArray?=null
    var mRvAdapter:RvAdapter?=null
    var mStoreJSONArray:JSONArray?=null
    var mStoreJSONObject:JSONObject?=null
    var mCartJSONArray:JSONArray?=null
    /**
     * Differs from mCartJSONArray only by case. This one holds the cart-level reduce-price
     * entries, while mCartJSONArray holds the regrouped stores.
     */
    var mCartJsonArray:JSONArray?=null
    var mCartAnalysisDataBean:CartAnalysisDataBean?=null
    var mCartAnalysisDataBeans:List<CartAnalysisDataBean.ItemsBeanX>?=null
    var mCartAnalysisItemCart:JSONObject?=null
}
