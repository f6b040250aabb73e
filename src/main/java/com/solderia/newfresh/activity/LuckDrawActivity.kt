/*
 * Shows the wheel-draw screen, with a title bar whose back icon finishes the activity; initData
 * and onClick are BaseActivity overrides that do nothing here.
 */
package com.solderia.newfresh.activity

import android.os.Bundle
import android.view.View

import com.solderia.newfresh.R

import kotlinx.android.synthetic.main.activity_luck_draw.*

class LuckDrawActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_luck_draw)

        initView()
        initData()

    }

    override fun initView() {
        luckDrawTitle.setTitle("转盘抽奖")
        luckDrawTitle.setLImageView(R.drawable.selec_p_ico_return)
        luckDrawTitle.lRelativeOnclick(object :View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

    override fun initData() {

    }

    // No listener in this activity is registered with this handler, so it receives no clicks.
    override fun onClick(v: View) {

    }
}
