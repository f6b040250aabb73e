/*
 * Shows the user's evaluations as a title bar with a back button above a vertical list. onCreate
 * runs initView for the title and then initData for the list. The whole class is annotated as
 * requiring API 23. initData attaches an adapter built from the row layout but gives it no data.
 */
package com.solderia.newfresh.activity.storeactivity

import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.R
import com.solderia.newfresh.activity.BaseActivity
import com.solderia.newfresh.bean.store.StoreMyEvaluateBean
import com.solderia.newfresh.view.TitleView

/**
 * 我的评价
 */
@RequiresApi(Build.VERSION_CODES.M)
class StoreMyEvaluateActivity : BaseActivity() {
    override fun onClick(v: View) {

    }

    private lateinit var mStoreMyEvaluateAdapter: StoreMyEvaluateAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_my_evaluate)
        initView()
        initData()
    }

    override fun initView() {
        /**
         * 顶部标题
         */
        if (Build.VERSION.SDK_INT >= 23){
            // Picks the getColor overload by SDK level; both branches resolve the same white
            // color.
            findViewById<TitleView>(R.id.storeMyEcaluateTitle).setTitle("我的评价",resources.getColor(R.color.white,null))
        }else{
            findViewById<TitleView>(R.id.storeMyEcaluateTitle).setTitle("我的评价",resources.getColor(R.color.white))
        }
        findViewById<TitleView>(R.id.storeMyEcaluateTitle).setLImageView(R.mipmap.back_white_icon)

        // The back icon on the left finishes the activity.
        findViewById<TitleView>(R.id.storeMyEcaluateTitle).lRelativeOnclick(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.storeMyEcaluateRV).layoutManager = LinearLayoutManager(this)
        // No list is passed to the adapter here, so the RecyclerView starts with no rows.
        mStoreMyEvaluateAdapter = StoreMyEvaluateAdapter(R.layout.store_my_evaluate_item)
        findViewById<RecyclerView>(R.id.storeMyEcaluateRV).adapter = mStoreMyEvaluateAdapter

    }

    private class StoreMyEvaluateAdapter(layoutResId:Int) : BaseQuickAdapter <StoreMyEvaluateBean,BaseViewHolder>(layoutResId){
        override fun convert(helper: BaseViewHolder?, item: StoreMyEvaluateBean?) {
            TODO("not implemented")
        }

    }
}
