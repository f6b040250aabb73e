/*
 * Receives one page of the home goods list and shows it in a two-column grid. Each item is copied
 * field by field into the activity's tmpJa array. tmpJo takes the page's metadata plus that array
 * and is reparsed into mHomePageGoodsListBeans for a new adapter. Because tmpJa lives on the
 * activity and is only appended to here, the grid shows every page loaded so far.
 */
package com.solderia.newfresh

import android.util.Log
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.solderia.newfresh.bean.GoodsList_Bean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.json.JSONObject

 class HomePageShowGetGoodListCallback(val activity: NewMainActivity) : FreshProxy.NetworkRequestCallBack {

    override fun onSuccess(msg: String) {
        Log.e("获取首页商品列表", msg)
        // Only a body that contains "success" somewhere is parsed. Any other body leaves the list
        // untouched and ends the load-more as failed.
        if (msg.contains("success")) {
            // Load-more is ended as successful before parsing, so a parse error thrown below still
            // leaves it stopped.
            activity.findViewById<SmartRefreshLayout>(R.id.homePageTwoVersionSRrefreshLayout).finishLoadMore()
            val gson = Gson()
            activity.homePageGoodsListBean = gson.fromJson(msg, GoodsList_Bean::class.java)
            // This list holds only the current page; the merged list ends up in
            // mHomePageGoodsListBeans.
            activity.homePageGoodsListBeans = activity.homePageGoodsListBean!!.items
            // A response with fewer than 10 items is the last page and turns load-more off; a full
            // page turns it back on.
            activity.findViewById<SmartRefreshLayout>(R.id.homePageTwoVersionSRrefreshLayout).setEnableLoadMore(activity.homePageGoodsListBeans!!.size >= 10)
            //重新组织获取的商品列表数据
            for (i in 0 until activity.homePageGoodsListBeans!!.size) {
                val jo = JSONObject()
                jo.put("thumbnail_url", activity.homePageGoodsListBeans!![i].thumbnail_url)
                jo.put("name", activity.homePageGoodsListBeans!![i].name)
                jo.put("description", activity.homePageGoodsListBeans!![i].description)
                jo.put("sale_price", activity.homePageGoodsListBeans!![i].sale_price)
                jo.put("market_price", activity.homePageGoodsListBeans!![i].market_price)
                jo.put("unit_description", activity.homePageGoodsListBeans!![i].unit_description)
                jo.put("product_id", activity.homePageGoodsListBeans!![i].product_id)
                jo.put("product_state", activity.homePageGoodsListBeans!![i].product_state)
                jo.put("com_id", activity.homePageGoodsListBeans!![i].com_id)
                jo.put("mtrcode", activity.homePageGoodsListBeans!![i].mtrcode)
                jo.put("tcode", activity.homePageGoodsListBeans!![i].tcode)
                // tmpJa is never cleared here. After a 10-item page and then a 4-item page, it
                // holds 14 objects.
                activity.tmpJa.put(jo)
            }
            // These keys are overwritten on each call, so tmpJo pairs the newest page's counters
            // with all items so far.
            activity.tmpJo.put("store_id", activity.homePageGoodsListBean!!.store_id)
            activity.tmpJo.put("divisio_id", activity.homePageGoodsListBean!!.divisio_id)
            activity.tmpJo.put("total_items", activity.homePageGoodsListBean!!.total_items)
            activity.tmpJo.put("total_pages", activity.homePageGoodsListBean!!.total_pages)
            activity.tmpJo.put("page_avg_num", activity.homePageGoodsListBean!!.page_avg_num)
            activity.tmpJo.put("page_now", activity.homePageGoodsListBean!!.page_now)
            activity.tmpJo.put("page_num", activity.homePageGoodsListBean!!.page_num)
            activity.tmpJo.put("items", activity.tmpJa)
            Log.e("获取整理后数据", activity.tmpJo.toString())
            // The JSON round trip yields items carrying only the eleven fields copied above.
            activity.mHomePageGoodsListBean = gson.fromJson(activity.tmpJo.toString(), GoodsList_Bean::class.java)
            activity.mHomePageGoodsListBeans = activity.mHomePageGoodsListBean!!.items
            activity.findViewById<RecyclerView>(R.id.homePageTwoVersionStoreGoodListRv).layoutManager = GridLayoutManager(activity, 2)
            // A new adapter is built for every page. The listeners look items up through this
            // field, so they follow the adapter set last.
            activity.mHomePageGoodListAdapter = NewMainActivity.HomePageGoodListAdapter(R.layout.home_page_goodlist_item)
            activity.mHomePageGoodListAdapter!!.setNewData(activity.mHomePageGoodsListBeans)
            activity.findViewById<RecyclerView>(R.id.homePageTwoVersionStoreGoodListRv).adapter = activity.mHomePageGoodListAdapter
            activity.mHomePageGoodListAdapter!!.onItemClickListener = GoodListItemClickListener(this)
            //点击小图标
            activity.mHomePageGoodListAdapter!!.onItemChildClickListener = GoodListItemChildClickListener(this)
        } else {
            activity.findViewById<SmartRefreshLayout>(R.id.homePageTwoVersionSRrefreshLayout).finishLoadMore(false)
        }
    }

    /**
     * A transport failure ends load-more as failed and leaves the grid and tmpJa unchanged.
     */
    override fun onFailure(msg: String) {
        activity.findViewById<SmartRefreshLayout>(R.id.homePageTwoVersionSRrefreshLayout).finishLoadMore(false)
    }

}
