/*
 * Builds the home category strips from a successful category response. The server list is rebuilt
 * with one extra entry at the front and shown in two horizontal RecyclerViews, which the log tags
 * name fixed and floating. Both strips share one list. The activity holds all the state they
 * share: the parsed beans, the chosen divisio_id, the page counter, one SparseBooleanArray per
 * strip, and tmpJa/tmpJo. A click on either strip checks the same index in both strips, resets the
 * page to 1, replaces tmpJa/tmpJo and reloads goods through homePageShowGetGoodList.
 */
package com.solderia.newfresh

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.util.SparseBooleanArray
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solderia.newfresh.bean.TypeFragment_Type_Bean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.utils.PublicData
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

class StoreTypeCallback(internal val activity: NewMainActivity) : FreshProxy.NetworkRequestCallBack {

    override fun onSuccess(msg: String) {
        if (msg.contains(PublicData.SUCCESS)) {
            Log.e("打印成功数据", msg)

            val gson = Gson()
            // Both fields are cleared before they are reassigned, so if fromJson throws they stay
            // null rather than keeping the previous response.
            activity.homePageTypeBean = null;
            activity.homePageTypeListBean = null;
            activity.homePageTypeBean = gson.fromJson(msg, TypeFragment_Type_Bean::class.java)
            activity.homePageTypeListBean = activity.homePageTypeBean!!.items

            // Prepend a "recommended" entry before the server categories
            val ja = JSONArray()
            // This entry goes in first, so index 0 of the merged list is always this entry, with
            // divisio_id "0", whatever the server returns.
            val jo = JSONObject()
            jo.put("icon", "")
            jo.put("name", "为你推荐")
            jo.put("divisio_id", "0")
            jo.put("title", "为你推荐")
            jo.put("engtitle", "ALL")
            ja.put(jo)
            // Each server item is copied field by field into JSON so the merged array can be
            // parsed back into the same bean type. Only these five fields are carried over.
            var i = 0
            // Example: 6 server categories give ja 7 entries, indexes 0 to 6, with server item k
            // at index k+1.
            val size = activity.homePageTypeListBean!!.size
            while (i < size) {
                val jo_a = JSONObject()
                val itemsBean = activity.homePageTypeListBean!![i]
                jo_a.put("icon", itemsBean.icon)
                jo_a.put("name", itemsBean.name)
                jo_a.put("divisio_id", itemsBean.divisio_id)
                jo_a.put("title", itemsBean.title)
                jo_a.put("engtitle", itemsBean.engtitle)
                ja.put(jo_a)
                i++
            }
            val integrationJson = JSONObject()
            integrationJson.put("items", ja)
            activity.homePageAddTypeBean = null
            activity.homePageTypeListBean = null
            Log.e("获取处理后数据", integrationJson.toString())
            // From here homePageTypeListBean holds the merged list, while homePageTypeBean still
            // holds the raw server response.
            activity.homePageAddTypeBean = gson.fromJson(integrationJson.toString(), TypeFragment_Type_Bean::class.java)
            activity.homePageTypeListBean = activity.homePageAddTypeBean!!.items

            // Index 0 is the prepended entry, so the first goods request uses divisio_id "0".
            activity.mHomeGoodsListChoseType = activity.homePageTypeListBean!![0].divisio_id

            val linearLayoutManager = LinearLayoutManager(activity)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            (activity.findViewById(R.id.homePageTwoVersionStoreTypeRv) as RecyclerView).layoutManager = linearLayoutManager
            activity.mHomePageShowTypeAdapter = activity.HomePageShowTypeAdapter(R.layout.home_page_show_type_item)
            activity.mHomePageShowTypeAdapter!!.setNewData(activity.homePageTypeListBean)
            // The selection map is sized to the merged list and is created ahead of the first
            // setHomeShowItemChecked call.
            activity.mHomeShowBooleanArray = SparseBooleanArray(activity.homePageTypeListBean!!.size)
            (activity.findViewById(R.id.homePageTwoVersionStoreTypeRv) as RecyclerView).adapter = activity.mHomePageShowTypeAdapter
            activity.setHomeShowItemChecked(0)
            // tmpJa and tmpJo are replaced with empty objects before every goods request, both
            // here and in the two click handlers.
            activity.tmpJa = JSONArray()
            activity.tmpJo = JSONObject()
            activity.homePageShowGetGoodList(activity.mHomeGoodsListChoseType!!)

            // A click marks index i in this strip and in the floating strip, then restarts paging
            // at 1 for the clicked divisio_id.
            activity.mHomePageShowTypeAdapter!!.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                    val bean = activity.mHomePageShowTypeAdapter!!.getItem(i) as TypeFragment_Type_Bean.ItemsBean
                    Log.e("固定指示器位置", i.toString())
                    activity.setHomeShowItemChecked(i)
                    activity.setHomeShowItemVChecked(i)
                    activity.mHomeGoodsListChoseType = bean.divisio_id
                    activity.mHomeGoodListPage = 1
                    activity.tmpJa = JSONArray()
                    activity.tmpJo = JSONObject()
                    activity.homePageShowGetGoodList(activity.mHomeGoodsListChoseType!!)
                }
            }

            // The second strip is bound to the same list instance, so index i names the same
            // category in both strips.
            val linearLayoutManagerV = LinearLayoutManager(activity)
            linearLayoutManagerV.orientation = LinearLayoutManager.HORIZONTAL
            (activity.findViewById(R.id.homePageTwoVersionStoreTypeVisRv) as RecyclerView).layoutManager = linearLayoutManagerV
            activity.mHomePageShowTypeVAdapter = activity.HomePageShowTypeVAdapter(R.layout.home_page_show_type_item)
            activity.mHomePageShowTypeVAdapter!!.setNewData(activity.homePageTypeListBean)
            activity.mHomeShowBooleanVArray = SparseBooleanArray(activity.homePageTypeListBean!!.size)
            (activity.findViewById(R.id.homePageTwoVersionStoreTypeVisRv) as RecyclerView).adapter = activity.mHomePageShowTypeVAdapter
            // No goods request follows this setup; the request started above already covers index
            // 0.
            activity.setHomeShowItemVChecked(0)
            activity.tmpJa = JSONArray()
            activity.tmpJo = JSONObject()

            // Mirrors the handler above with the two check calls in the opposite order, so a click
            // in either strip leaves both strips on the same index.
            activity.mHomePageShowTypeVAdapter!!.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                    val bean = activity.mHomePageShowTypeVAdapter!!.getItem(i) as TypeFragment_Type_Bean.ItemsBean
                    Log.e("悬浮指示器位置", i.toString())
                    activity.setHomeShowItemVChecked(i)
                    activity.setHomeShowItemChecked(i)
                    activity.mHomeGoodsListChoseType = bean.divisio_id
                    activity.mHomeGoodListPage = 1
                    activity.tmpJa = JSONArray()
                    activity.tmpJo = JSONObject()
                    activity.homePageShowGetGoodList(activity.mHomeGoodsListChoseType!!)
                }
            }
        }
    }

    /**
     * A failure leaves the activity state from the last successful response in place.
     */
    override fun onFailure(msg: String) {

    }
}
