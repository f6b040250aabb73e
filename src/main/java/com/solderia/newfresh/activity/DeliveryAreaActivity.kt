/*
 * Shows the delivery area screen: a title bar whose back icon closes the activity, and a text view
 * whose layout text is recoloured in two parts. The first 21 characters are painted black and the
 * rest gray, and then the styled text replaces the plain one; initData and onClick do nothing.
 */
package com.solderia.newfresh.activity

import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import com.solderia.newfresh.R
import kotlinx.android.synthetic.main.activity_delivery_area.*

class DeliveryAreaActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_area)
        initView()
        initData()
    }

    override fun initView() {
        deliveryAreaTitle.setTitle("配送范围")
        deliveryAreaTitle.setLImageView(R.drawable.selec_p_ico_return)
        deliveryAreaTitle.lRelativeOnclick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        val ssb = SpannableStringBuilder(deliveryAreaTv.text.toString())
        val fcsBlack: ForegroundColorSpan
        val fcsGray: ForegroundColorSpan
        // getColor(int, Theme) exists only from API 23 on, so older devices use the
        // single-argument form, which resolves the same colour resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fcsBlack = ForegroundColorSpan(resources.getColor(R.color.black, null))
            fcsGray = ForegroundColorSpan(resources.getColor(R.color.gray_ACACAC, null))
        } else {
            fcsBlack = ForegroundColorSpan(resources.getColor(R.color.black))
            fcsGray = ForegroundColorSpan(resources.getColor(R.color.gray_ACACAC))
        }
        // The text must hold at least 21 characters, because setSpan rejects an end past the
        // text's length. The gray span is inclusive at both ends, so text inserted at its edges
        // would also turn gray, while the black span never grows.
        ssb.setSpan(fcsBlack, 0, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(fcsGray, 21, deliveryAreaTv.text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        deliveryAreaTv.setText(ssb)
    }

    override fun initData() {
    }

    override fun onClick(view: View) {
    }
}
