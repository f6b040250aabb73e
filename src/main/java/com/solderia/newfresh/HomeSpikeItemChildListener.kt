/*
 * Handles child-view clicks in the home spike list by reading the clicked item from the activity's
 * mHomeSpikeAdapter, reached through the HomeSpikeCallback it holds.
 */
package com.solderia.newfresh

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.bean.HomeSpikeBean

class HomeSpikeItemChildListener internal constructor(private val callback: HomeSpikeCallback) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int): Boolean {
        // The item at position must be a HomeSpikeBean.ItemsBeanX, or the cast throws.
        val listBean = callback.activity.mHomeSpikeAdapter!!.getItem(position) as HomeSpikeBean.ItemsBeanX
        when (view.id) {
            else -> {
            }
        }
        return true
    }
}
