/*
 * Shows the promotion usage agreement. initView sets the title and a back button that finishes the
 * activity, then loads the agreement page into userAgreementWebView; initData and onClick do
 * nothing.
 */
package com.solderia.newfresh.activity

import android.os.Bundle
import android.view.View

import com.solderia.newfresh.R

import kotlinx.android.synthetic.main.activity_agreement.*

/**
 * 推广使用协议
 */
class AgreementActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)
        initView()
        initData()
    }
    override fun initView() {
        titleView.setTitle(getString(R.string.agreement_title_text))
        titleView.setLImageView(R.drawable.selec_p_ico_return)
        // Closes the screen without setting a result for the caller.
        titleView.lRelativeOnclick(object :View.OnClickListener{
            override fun onClick(v: View?) {
                this@AgreementActivity.finish()
            }

        } )
        userAgreementWebView.loadUrl("https://xcx.shop.example/H5/tgsx_fwxy.html")
    }
    override fun initData() {
    }
    override fun onClick(v: View) {

    }
}
