/*
 * Handles taps on child views of a goods grid cell. Only the view with id
 * homePageGoodListItemAddCartRl acts, passing the cell's product_id, mtrcode and com_id to
 * goodsNumOperation.
 */
package com.solderia.newfresh

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solderia.newfresh.bean.GoodsList_Bean

class GoodListItemChildClickListener(private val callback: HomePageShowGetGoodListCallback) : BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        // The item comes from the activity's current adapter, not from the adapter argument.
        val goods_ItemsBean = callback.activity.mHomePageGoodListAdapter!!.getItem(position) as GoodsList_Bean.ItemsBean
        when (view.id) {
            R.id.homePageGoodListItemAddCartRl -> callback.activity.goodsNumOperation(goods_ItemsBean.product_id, goods_ItemsBean.mtrcode, goods_ItemsBean.com_id)
        }
        // Reports the tap as handled even for child ids it ignores.
        return true
    }


}
