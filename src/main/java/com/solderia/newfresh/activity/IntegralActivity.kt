/*
 * Shows a screen titled "积分". The left title icon finishes the activity. initView runs before
 * initData in onCreate, but initData and onClick are both empty, so the screen loads no data and
 * reacts to no other clicks.
 */
package com.solderia.newfresh.activity

import android.os.Bundle
import android.view.View

import com.solderia.newfresh.R
import com.solderia.newfresh.view.TitleView

class IntegralActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral)
        initView()
        initData()
    }

    override fun initView() {
        findViewById<TitleView>(R.id.integralTitle).setTitle("积分")
        findViewById<TitleView>(R.id.integralTitle).setLImageView(R.drawable.selec_p_ico_return)
        findViewById<TitleView>(R.id.integralTitle).lRelativeOnclick(View.OnClickListener{
            finish()
        })
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
    }
}
