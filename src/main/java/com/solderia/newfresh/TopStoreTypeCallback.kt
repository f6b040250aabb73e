/*
 * Shows the top category grid. When the body contains "success", Gson parses it into the
 * activity's homePageTopTypeBean and homePageTopTypeListBean, and those items are bound to a
 * five-column grid through a new HomePageTypeAdpter. Tapping a cell stores that cell's divisio_id
 * in HomeType and then calls showLayout with only the second flag true.
 */
package com.solderia.newfresh

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.solderia.newfresh.bean.TypeFragment_Type_Bean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.google.gson.Gson

class TopStoreTypeCallback(internal val activity: NewMainActivity) : FreshProxy.NetworkRequestCallBack {

    override fun onSuccess(msg: String) {
        if (msg.contains("success")) {

            val gson = Gson()
            activity.homePageTopTypeBean = null
            activity.homePageTopTypeListBean = null
            activity.homePageTopTypeBean = gson.fromJson(msg, TypeFragment_Type_Bean::class.java)
            activity.homePageTopTypeListBean = activity.homePageTopTypeBean!!.items

            // Five columns per row: for example, 12 categories fill two full rows and two cells of
            // a third.
            val gridLayoutManager = GridLayoutManager(activity, 5)
            (activity.findViewById(R.id.homePageTwoVersionTypeRv) as RecyclerView).layoutManager = gridLayoutManager
            activity.mHomePageTypeAdpter = NewMainActivity.HomePageTypeAdpter(R.layout.home_page_type_item)
            activity.mHomePageTypeAdpter!!.setNewData(activity.homePageTopTypeListBean)
            (activity.findViewById(R.id.homePageTwoVersionTypeRv) as RecyclerView).adapter = activity.mHomePageTypeAdpter

            activity.mHomePageTypeAdpter!!.setOnItemClickListener { baseQuickAdapter, view, i ->
                val bean = activity.mHomePageTypeAdpter!!.getItem(i) as TypeFragment_Type_Bean.ItemsBean
                // The chosen divisio_id is stored before the layout switch, so it is already set
                // when showLayout runs.
                activity.HomeType = bean.divisio_id
                activity.showLayout(false, true, false, false)
            }


        }
    }

    override fun onFailure(msg: String) {

    }
}
