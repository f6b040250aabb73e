/*
 * Shows the screen for finishing certification materials, with only its title bar set up; onCreate
 * inflates the layout before initView so the synthetic view lookups resolve, and initData and
 * onClick do nothing.
 */
package com.solderia.newfresh.activity.selleractivity

import android.os.Bundle
import android.view.View

import com.solderia.newfresh.R
import com.solderia.newfresh.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_seller_to_complete_the_certification.*

/**
 * 完成认证材料的页面
 */
class SellerToCompleteTheCertificationActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seller_to_complete_the_certification)
        initView()
        initData()
    }

    override fun initView() {
        sellerToCompleteTheCertificationTitle.setTitle("完成认证资料")
        sellerToCompleteTheCertificationTitle.setLImageView(R.drawable.selec_p_ico_return)

        // Tapping the title bar's left area closes this screen and returns to the one below it.
        sellerToCompleteTheCertificationTitle.lRelativeOnclick(View.OnClickListener {
            finish()
        })
    }

    override fun initData() {

    }

    override fun onClick(v: View?) {

    }
}
