/*
 * Store page screen: it inflates its layout and then registers itself as the click listener on
 * four title-bar views (back, search, follow, more) and two goods-sorting headers (sales volume,
 * price). Every tap on these views arrives in onClick, which dispatches on the tapped view's id.
 */
package com.solderia.newfresh.activity.storeactivity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import com.solderia.newfresh.R
import com.solderia.newfresh.activity.BaseActivity

class StoreStorePageActivity : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_store_page)
        // initView must run after setContentView: before the layout is inflated, findViewById
        // finds none of these views and the setOnClickListener calls would throw.
        initView()
        initData()

    }

    override fun initView() {
        findViewById<RelativeLayout>(R.id.storeStorePageTitleTitleBack).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.storeStorePageTitleTitleSearch).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.storeStorePageTitleTitleFollow).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.storeStorePageTitleTitleMore).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.storeStorePageGoodsSalesVolume).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.storeStorePageGoodsPrice).setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun onClick(v: View) {
        when(v.id){

        }
    }
}
