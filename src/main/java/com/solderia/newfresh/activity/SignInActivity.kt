/*
 * Sets up the 签到 screen: initView sets the title bar and makes its lRelativeOnclick listener
 * finish the activity, and a tap on signInSignIn only sets signInShowText to 签到成功 on screen, while
 * onClick and initData do nothing.
 */
package com.solderia.newfresh.activity

import android.os.Bundle
import android.view.View
import com.solderia.newfresh.R
import kotlinx.android.synthetic.main.activity_sign_in.*

/**
 * 描述：签到
 */
class SignInActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)
        initView()
        initData()
    }

    override fun initView() {
        signInTitle.setTitle("签到")
        signInTitle.setLImageView(R.drawable.selec_p_ico_return)
        signInTitle.lRelativeOnclick(View.OnClickListener {
            finish()
        })
        signInSignIn.setOnClickListener {
            signInShowText.text = "签到成功"
        }

    }

    override fun initData() {

    }

    override fun onClick(v: View?) {

    }
}
