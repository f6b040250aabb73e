/*
 * Builds the category column of NewMainActivity from a classification response and starts the
 * first goods request. The response is parsed, its items are copied into a new JSON array headed
 * by a "全部" entry, and that array is parsed back. This gives the added entry the bean's type. A
 * new TFTypeAdapter and selection array are installed, page is reset to 1, and the first entry or
 * the one matching HomeType is checked and requested through getGoodList. Tapping a category later
 * repeats that selection and request.
 */
package com.solderia.newfresh

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.util.SparseBooleanArray
import com.solderia.newfresh.bean.TypeFragment_Type_Bean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.utils.PublicData
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.json.JSONArray
import org.json.JSONObject

/**
 * All state it touches lives on the activity; the callback holds only the activity reference.
 */
class PrimaryClassificationCallback internal constructor(private val activity: NewMainActivity) : FreshProxy.NetworkRequestCallBack {
    override fun onSuccess(msg: String) {
        // Only a response whose text contains PublicData.SUCCESS is handled; any other ends refresh
        // and load-more as failed and takes the loading dialog down, as a failure does.
        if (msg.contains(PublicData.SUCCESS)) {
            Log.e("打印成功数据", msg)
            activity.findViewById<SmartRefreshLayout>(R.id.tfSRrefreshLayout).finishRefresh()
            activity.findViewById<SmartRefreshLayout>(R.id.tfSRrefreshLayout).finishLoadMore()
            val gson = Gson()
            activity.typefragmentTypeBean = null
            activity.typefragmentTypeListBean = null
            // This first parse is used only to read each item's icon, name, divisio_id and title;
            // any other field is absent after the rebuild.
            activity.typefragmentTypeBean = gson.fromJson(msg, TypeFragment_Type_Bean::class.java)
            activity.typefragmentTypeListBean = activity.typefragmentTypeBean!!.items
            // Rebuild the category list with an "all" entry in front
            val jsonArray = JSONArray()
            val oneJson = JSONObject()
            oneJson.put("icon", "")
            oneJson.put("name", "全部")
            oneJson.put("divisio_id", "0")
            oneJson.put("title", "全部")
            jsonArray.put(oneJson)

            // Three server categories give an array of four: index 0 is "全部" with divisio_id "0",
            // and the server's first category moves to index 1.
            for (i in activity.typefragmentTypeListBean!!.indices) {
                val itemJson = JSONObject()
                itemJson.put("icon", activity.typefragmentTypeListBean!![i].icon)
                itemJson.put("name", activity.typefragmentTypeListBean!![i].name)
                itemJson.put("divisio_id", activity.typefragmentTypeListBean!![i].divisio_id)
                itemJson.put("title", activity.typefragmentTypeListBean!![i].title)
                jsonArray.put(itemJson)
            }
            val integrationJson = JSONObject()
            integrationJson.put("items", jsonArray)
            activity.typefragmentTypeBean = null
            activity.typefragmentTypeListBean = null
            Log.e("获取处理后数据", integrationJson.toString())
            activity.typefragmentTypeBean = gson.fromJson(integrationJson.toString(), TypeFragment_Type_Bean::class.java)
            activity.typefragmentTypeListBean = activity.typefragmentTypeBean!!.items
            activity.findViewById<RecyclerView>(R.id.tf_Type_RV).layoutManager = LinearLayoutManager(activity)
            activity.tfTypeAdapter = activity.TFTypeAdapter(R.layout.item_tftype_layout)
            activity.tfTypeAdapter!!.setNewData(activity.typefragmentTypeListBean)
            // Sized for the rebuilt list, for example 4 for three server categories, and replaces
            // any selection state held in mBooleanArray before.
            activity.mBooleanArray = SparseBooleanArray(activity.typefragmentTypeListBean!!.size)
            activity.findViewById<RecyclerView>(R.id.tf_Type_RV).adapter = activity.tfTypeAdapter
            // Page 1 is set before getGoodList so the goods response replaces the list rather than
            // appending to it.
            activity.page = 1
            // With no HomeType, index 0 is the prepended entry, so the request goes out with its
            // divisio_id "0".
            if (activity.HomeType == "") {
                activity.setItemChecked(0)
                if (activity.typefragmentTypeListBean!![0].divisio_id != null) {
                    activity.choisePos = activity.typefragmentTypeListBean!![0].divisio_id
                    activity.getGoodList(activity.choisePos)
                }
            } else {
                // Every entry is checked, so each match is passed to setItemChecked. If none
                // matches, nothing is checked, but the request still uses HomeType, which is then
                // cleared so the next response falls to the first branch.
                for (i in activity.typefragmentTypeListBean!!.indices) {
                    if (activity.typefragmentTypeListBean!![i].divisio_id == activity.HomeType) {
                        activity.setItemChecked(i)
                    }
                }
                activity.choisePos = activity.HomeType
                activity.getGoodList(activity.choisePos)
                activity.HomeType = ""
            }

            // Only a click on item_tftype_layout_R acts; it resets page to 1 so the new category's
            // goods replace the old ones.
            activity.tfTypeAdapter!!.setOnItemChildClickListener { adapter, view, position ->
                val listBean = activity.tfTypeAdapter!!.getItem(position) as TypeFragment_Type_Bean.ItemsBean
                when (view.id) {
                    R.id.item_tftype_layout_R//选中项目
                    -> {
                        activity.setItemChecked(position)
                        activity.choisePos = listBean.divisio_id
                        activity.page = 1
                        activity.getGoodList(activity.choisePos)
                    }
                }
                true
            }
        } else {
            // The success branch does not dismiss the loading dialog; only this failure path does.
            onFailure(msg)
        }
    }

    /**
     * Passing false ends both states as failed; the dialog acquisitionOfPrimaryClassification
     * showed is dismissed, as no goods request follows to dismiss it.
     */
    override fun onFailure(msg: String) {
        activity.findViewById<SmartRefreshLayout>(R.id.tfSRrefreshLayout).finishRefresh(false)
        activity.findViewById<SmartRefreshLayout>(R.id.tfSRrefreshLayout).finishLoadMore(false)
        activity.freshLoading!!.dismiss()
    }
}
