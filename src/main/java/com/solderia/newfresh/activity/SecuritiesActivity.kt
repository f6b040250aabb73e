/*
 * Sets up the 领劵中心 screen: onCreate inflates the layout, then initView sets the title bar's text
 * and image and makes its lRelativeOnclick listener finish the activity, while onClick and
 * initData do nothing.
 */
package com.solderia.newfresh.activity

import android.os.Bundle
import android.view.View
import com.solderia.newfresh.R
import kotlinx.android.synthetic.main.activity_securities.*

/**
 * 描述：领劵中心
 */
class SecuritiesActivity :BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_securities)
        initView()
        initData()
    }
    override fun onClick(v: View) {

    }

    override fun initView() {
        securitiesTitle.setTitle("领劵中心")
        securitiesTitle.setLImageView(R.drawable.selec_p_ico_return)
        securitiesTitle.lRelativeOnclick(View.OnClickListener {
            finish()
        })
    }

    override fun initData() {
    }
}
