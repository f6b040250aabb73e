/*
 * Turns a goods-list response into the product list of NewMainActivity. When the response text
 * contains PublicData.SUCCESS, it ends refresh and load-more and parses the JSON into
 * GoodsList_Bean. The items replace the adapter's data when activity.page is 1 and are appended
 * otherwise. This response's item count then sets the empty-data view and load-more, and row and
 * child clicks open NewGoodsDetailActivity or add to cart. Any other text goes to onFailure.
 */
package com.solderia.newfresh

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solderia.newfresh.activity.NewGoodsDetailActivity
import com.solderia.newfresh.bean.GoodsList_Bean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.NullDataView
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Keeps no state of its own: the page, beans, adapter and loading dialog all live on the activity,
 * whose layout must hold every view found here by id.
 */
class GoodsListCallback internal constructor(private val activity: NewMainActivity) : FreshProxy.NetworkRequestCallBack {
    override fun onSuccess(msg: String) {
        // The check is a substring test on the raw text, so the marker appearing anywhere in the
        // response counts as success.
        if (msg.contains(PublicData.SUCCESS)) {
            activity.findViewById<SmartRefreshLayout>(R.id.tfSRrefreshLayout).finishRefresh()
            activity.findViewById<SmartRefreshLayout>(R.id.tfSRrefreshLayout).finishLoadMore()
            Log.e("获取列表数据", msg)
            val gson = Gson()
            activity.goodslistBean = null
            activity.goodslistBean = gson.fromJson(msg, GoodsList_Bean::class.java)
            activity.goodslistBeans = activity.goodslistBean!!.items
            activity.findViewById<RecyclerView>(R.id.tf_List_RV).layoutManager = LinearLayoutManager(activity)
            // Later pages are appended to the existing adapter
            if (activity.page == 1 || activity.goodsListAdapter == null) {
                activity.goodsListAdapter = activity.GoodsListAdapter(R.layout.type_goodslist_item)
            }
            // Page 1 always gets a new adapter, and its data is replaced. Page 3 with an adapter
            // already present appends to it. Page 3 with no adapter yet gets a new one, which then
            // holds only this page's items.
            if (activity.page != 1) {
                activity.goodsListAdapter!!.addData(activity.goodslistBeans)
            } else {
                activity.goodsListAdapter!!.setNewData(activity.goodslistBeans)
            }
            Log.e("页面", activity.page.toString())
            Log.e("获取数据长度", activity.goodslistBeans!!.size.toString())
            activity.findViewById<RecyclerView>(R.id.tf_List_RV).adapter = activity.goodsListAdapter

            // Counts only this response's items: if page 2 returns 0 items, the empty view is
            // shown while page 1's rows stay in the adapter.
            if (activity.goodslistBeans!!.size < 1) {
                activity.findViewById<NullDataView>(R.id.TypeFragmentNullData).visibility = View.VISIBLE
            } else {
                activity.findViewById<NullDataView>(R.id.TypeFragmentNullData).visibility = View.GONE
            }
            // Fewer than 10 items turns load-more off, a full page turns it back on.
            activity.findViewById<SmartRefreshLayout>(R.id.tfSRrefreshLayout).setEnableLoadMore(activity.goodslistBeans!!.size >= 10) //不足一页不开启加载
            // Set again on every response, replacing the previous listener; INTENT_VALUE is set to
            // REQUEST_CODE_TYPE only after the detail screen is started.
            activity.goodsListAdapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val listBean = activity.goodsListAdapter!!.getItem(position) as GoodsList_Bean.ItemsBean
                val i = Intent(activity, NewGoodsDetailActivity::class.java)
                i.putExtra("Product_id", listBean.product_id)
                activity.startActivityForResult(i, activity.REQUEST_CODE_TYPE)
                activity.INTENT_VALUE = activity.REQUEST_CODE_TYPE
            }
            //加入购物车
            activity.goodsListAdapter!!.setOnItemChildClickListener { adapter, view, position ->
                val listBean = activity.goodsListAdapter!!.getItem(position) as GoodsList_Bean.ItemsBean
                // The image opens the same detail screen as a row click. addToCart shows the
                // loading dialog, calls unLogin, then passes the item's product_id, mtrcode and
                // com_id to goodsNumOperation.
                when (view.id) {
                    R.id.tgi_goodsImage//跳转
                    -> {
                        val i = Intent(activity, NewGoodsDetailActivity::class.java)
                        i.putExtra("Product_id", listBean.product_id)
                        activity.startActivityForResult(i, activity.REQUEST_CODE_TYPE)
                        activity.INTENT_VALUE = activity.REQUEST_CODE_TYPE
                    }
                    R.id.addToCart//加入购物车
                    -> {
                        activity.freshLoading!!.showDialog()
                        activity.unLogin()
                        activity.goodsNumOperation(
                                listBean.product_id,listBean.mtrcode,listBean.com_id)
                    }
                }
                true
            }
        } else {
            onFailure(msg)
        }
        // Runs after either branch; on the failure path onFailure has already called dismiss once.
        activity.freshLoading!!.dismiss()
    }

    /**
     * Failure ends refresh and load-more as failed and dismisses the loading dialog; the list
     * keeps what it showed.
     */
    override fun onFailure(msg: String) {
        activity.findViewById<SmartRefreshLayout>(R.id.tfSRrefreshLayout).finishRefresh(false)
        activity.findViewById<SmartRefreshLayout>(R.id.tfSRrefreshLayout).finishLoadMore(false)
        activity.freshLoading!!.dismiss()
    }
}
