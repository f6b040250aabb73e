/*
 * Renders the fixed string "1234567890" three ways: through the custom QRView, as a QR bitmap
 * built by QRCodeUtil with the launcher icon bitmap passed in, and as a 600 by 100 barcode. The
 * title's left area closes the screen, and the refresh area reruns initData, which redraws all
 * three from the same input.
 */
package com.solderia.newfresh.activity

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.solderia.newfresh.R
import com.solderia.newfresh.utils.qrUtils.QRCodeUtil
import com.solderia.newfresh.view.QRView
import com.solderia.newfresh.view.TitleView

class QRActivity : BaseActivity() {

    override fun onClick(v: View?) {
    }
    private var barCodeheight : Int? = null
    private var barCodewidth: Int? = null
    private var QRheight: Int? = null
    private var QRwidth: Int? = null
    private var num: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr)
        initView()
        initData()
    }

    override fun initView() {
        findViewById<TitleView>(R.id.qrTitle).setTitle("二维码")
        findViewById<TitleView>(R.id.qrTitle).setLImageView(R.drawable.selec_p_ico_return)
        findViewById<TitleView>(R.id.qrTitle).lRelativeOnclick(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })

        findViewById<RelativeLayout>(R.id.qrRefresh).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                initData()
            }
        })

    }

    override fun initData() {

        findViewById<QRView>(R.id.qrview).setQrCodeOnlyIntermediateGraph(this, "1234567890",500)
        // getDimension returns pixels as a float, and toInt drops any fraction before the value is
        // used as the QR size.
        val qrBitmap = QRCodeUtil.createQRImage(this, "1234567890", resources.getDimension(R.dimen.qb_px_160).toInt(),
            BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        )
        findViewById<ImageView>(R.id.qrQR).setImageBitmap(qrBitmap)
        // The trailing false is passed through to QRCodeUtil unchanged.
        val barcodeBitmap = QRCodeUtil.createBarcode("1234567890", 600, 100, false)
        findViewById<ImageView>(R.id.qrBarCode).setImageBitmap(barcodeBitmap)
    }
}
