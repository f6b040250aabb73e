/*
 * Personal-info screen that sets up its TitleView when created: a fixed title drawn in white, a
 * white back icon on the left, and a left-area click that finishes the activity and returns to the
 * previous screen.
 */
package com.solderia.newfresh.activity.storeactivity

import android.os.Build
import android.os.Bundle
import android.view.View

import com.solderia.newfresh.R
import com.solderia.newfresh.activity.BaseActivity
import com.solderia.newfresh.view.TitleView

class StoreUserInfoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_user_info)
        initView()
        initData()
    }

    override fun initView() {
        // Resources.getColor(id, theme) exists only from API 23 (M), so older devices use the
        // one-argument form, which resolves the same color resource without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<TitleView>(R.id.store_userinfoTitle).setTitle("个人信息",resources.getColor(R.color.white,null))
        }else{
            findViewById<TitleView>(R.id.store_userinfoTitle).setTitle("个人信息",resources.getColor(R.color.white))
        }
        findViewById<TitleView>(R.id.store_userinfoTitle).setLImageView(R.mipmap.back_white_icon)
        findViewById<TitleView>(R.id.store_userinfoTitle).lRelativeOnclick(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
    }
}
