package com.solderia.newfresh.activity.selleractivity

import android.os.Bundle
import android.view.View

import com.solderia.newfresh.R
import com.solderia.newfresh.activity.BaseActivity

/**
 * Only the layout is shown here; the click, view and data hooks are empty.
 */
class SellerBillActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seller_bill)
        initView()
        initData()
    }

    override fun onClick(v: View) {
    }

    override fun initView() {
    }

    override fun initData() {
    }
}
