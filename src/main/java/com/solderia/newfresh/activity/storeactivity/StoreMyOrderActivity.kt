/*
 * Shows the user's orders in the same shape as the other store screens: a white title bar with a
 * back button, then a vertical RecyclerView. onCreate calls initView and then initData, and
 * initData attaches a StoreMyOrderBean adapter without giving it any data, so the list starts
 * empty.
 */
package com.solderia.newfresh.activity.storeactivity

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.R
import com.solderia.newfresh.activity.BaseActivity
import com.solderia.newfresh.bean.store.StoreMyOrderBean
import com.solderia.newfresh.view.TitleView

/**
 * 我的订单
 */
class StoreMyOrderActivity : BaseActivity() {
    private var TAB_SELECT_STATE:Int = 0
    private lateinit var mStoreMyOrderAdapter: StoreMyOrderAdapter

    override fun onClick(v: View) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_my_order)

        initView()
        initData()
    }

    override fun initView() {
        /**
         * 顶部标题
         */

        if (Build.VERSION.SDK_INT >= 23) {
            // Chooses the getColor overload by SDK level; both branches yield white.
            findViewById<TitleView>(R.id.storeMyOrderTitle).setTitle("我的订单", resources.getColor(R.color.white,null))
        } else {
            findViewById<TitleView>(R.id.storeMyOrderTitle).setTitle("我的订单", resources.getColor(R.color.white))
        }
        findViewById<TitleView>(R.id.storeMyOrderTitle).setLImageView(R.mipmap.back_white_icon)
        // This lambda form behaves the same as the object listeners on the other screens: the back
        // area closes the activity.
        findViewById<TitleView>(R.id.storeMyOrderTitle).lRelativeOnclick(View.OnClickListener { finish() })


    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.storeMyOrderRV).layoutManager = LinearLayoutManager(this)
        // The adapter gets its row layout but no list, so it holds no items.
        mStoreMyOrderAdapter = StoreMyOrderAdapter(R.layout.store_my_order_item)
        findViewById<RecyclerView>(R.id.storeMyOrderRV).adapter = mStoreMyOrderAdapter
    }

    private class StoreMyOrderAdapter(layoutResId:Int) : BaseQuickAdapter <StoreMyOrderBean,BaseViewHolder>(layoutResId){
        override fun convert(helper: BaseViewHolder?, item: StoreMyOrderBean?) {

        }

    }

}
