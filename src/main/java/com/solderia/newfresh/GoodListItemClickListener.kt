/*
 * Opens NewGoodsDetailActivity when a goods grid cell is tapped. The product_id of the item at
 * that position is passed as "Product_id". The item is read from the activity's current adapter.
 */
package com.solderia.newfresh

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solderia.newfresh.activity.NewGoodsDetailActivity
import com.solderia.newfresh.bean.GoodsList_Bean

class GoodListItemClickListener(private val callback: HomePageShowGetGoodListCallback) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val goods_ItemsBean = callback.activity.mHomePageGoodListAdapter!!.getItem(position) as GoodsList_Bean.ItemsBean
        val intent = Intent(callback.activity, NewGoodsDetailActivity::class.java)
        intent.putExtra("Product_id", goods_ItemsBean.product_id)
        // Launches with REQUEST_CODE_TYPE and leaves INTENT_VALUE unchanged, unlike the banner
        // listeners.
        callback.activity.startActivityForResult(intent, callback.activity.REQUEST_CODE_TYPE)
    }
}
