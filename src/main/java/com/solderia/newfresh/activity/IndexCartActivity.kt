/*
 * Shows the cart screen. onCreate sets the layout, then initView titles it from the Cart string
 * resource and makes the left title icon finish the activity. initData and onClick are empty, so
 * no data loads and no other click is handled.
 */
package com.solderia.newfresh.activity

import android.os.Bundle
import android.view.View

import com.solderia.newfresh.R
import com.solderia.newfresh.view.TitleView

class IndexCartActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_index_cart)
        initView()
        initData()
    }

    override fun initView() {
        findViewById<TitleView>(R.id.indexCartTitle).setTitle(resources.getString(R.string.Cart))
        findViewById<TitleView>(R.id.indexCartTitle).setLImageView(R.drawable.selec_p_ico_return)
        findViewById<TitleView>(R.id.indexCartTitle).lRelativeOnclick(View.OnClickListener {
            finish()
        })
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
    }
}
