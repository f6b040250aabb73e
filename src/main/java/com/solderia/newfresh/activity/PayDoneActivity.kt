/*
 * Shows the payment-success screen and offers four ways out. Each way out first finishes the
 * activities exposed as PayActivity.instance and OrderConfirmActivity.instance, then closes this
 * screen. The back arrow and the home button only close. The title's right text and the order
 * button open OrderActivity before closing.
 */
package com.solderia.newfresh.activity

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View

import com.solderia.newfresh.R
import com.solderia.newfresh.view.TitleView

class PayDoneActivity : BaseActivity() {
    var orderId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_done)
        if (intent != null){
            // Taken from the launching intent under "order_id", the key OrderDetailsActivity also
            // reads.
            orderId = intent.getStringExtra("order_id")
        }
        //初始化控件
        initView()
        //获取数据
        initData()
    }

    override fun initView() {
        findViewById<TitleView>(R.id.payDoneTitle).setTitle("支付成功")
        findViewById<TitleView>(R.id.payDoneTitle).setLImageView(R.drawable.selec_p_ico_return)
        // The null checks let these handlers run when no PayActivity or OrderConfirmActivity
        // instance is set.
        findViewById<TitleView>(R.id.payDoneTitle).lRelativeOnclick {
            //返回按钮
            if (PayActivity.instance != null) {
                PayActivity.instance.finish()
            }
            OrderConfirmActivity.instance?.finish()
            finish()
        }
        findViewById<TitleView>(R.id.payDoneTitle).setRTextView("完成")
        findViewById<TitleView>(R.id.payDoneTitle).rRelativeOnclick {
            //完成按钮
            if (PayActivity.instance != null) {
                PayActivity.instance.finish()
            }
            OrderConfirmActivity.instance?.finish()
            var intent = Intent(this@PayDoneActivity, OrderActivity::class.java)
            startActivity(intent)
            finish()
        }

        // Registers this activity as the listener; it can do so because the click interface comes
        // from BaseActivity, since this class declares none itself.
        findViewById<ConstraintLayout>(R.id.payDoneBackToHome).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.payDoneToOrderDetail).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.payDoneBackToHome -> {
                //返回首页
                if (PayActivity.instance != null) {
                    PayActivity.instance.finish()
                }
                if (OrderConfirmActivity.instance != null) {
                    OrderConfirmActivity.instance?.finish()
                }
                finish()
            }
            R.id.payDoneToOrderDetail -> {
                //跳转到订单页
                if (PayActivity.instance != null) {
                    PayActivity.instance.finish()
                }
                OrderConfirmActivity.instance?.finish()
                startActivity(Intent(this@PayDoneActivity, OrderActivity::class.java))
                finish()
            }
        }
    }

    override fun initData() {

    }
}
