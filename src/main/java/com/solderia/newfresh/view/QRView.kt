/*
 * Shows a barcode and a QR code in two image views taken from the qr_view layout. Every
 * constructor inflates that layout into this frame and binds both views, so the lateinit fields
 * are set before any setter runs. Each setter passes its data and sizes to QRCodeUtil and displays
 * the returned bitmap. The combined setters encode the same string into both images, and the
 * overloads without logoBm pass null for the logo.
 */
package com.solderia.newfresh.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import com.solderia.newfresh.R
import com.solderia.newfresh.utils.qrUtils.QRCodeUtil

class QRView : FrameLayout {

    /**
     * Both lateinit views are assigned in all three constructors; a new constructor must do the
     * same or setters will throw.
     */
    private lateinit var qrViewBarCode: ImageView
    private lateinit var qrViewQRView: ImageView

    constructor(context: Context) : super(context) {
        // With a non-null root, inflate attaches the layout to this frame and returns this frame,
        // so the findViewById calls search the inflated children.
        val rootView = LayoutInflater.from(context).inflate(R.layout.qr_view, this)

        qrViewBarCode = rootView.findViewById(R.id.qrViewBarCode) as ImageView
        qrViewQRView = rootView.findViewById(R.id.qrViewQRView) as ImageView

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val rootView = LayoutInflater.from(context).inflate(R.layout.qr_view, this)

        qrViewBarCode = rootView.findViewById(R.id.qrViewBarCode) as ImageView
        qrViewQRView = rootView.findViewById(R.id.qrViewQRView) as ImageView
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val rootView = LayoutInflater.from(context).inflate(R.layout.qr_view, this)

        qrViewBarCode = rootView.findViewById(R.id.qrViewBarCode) as ImageView
        qrViewQRView = rootView.findViewById(R.id.qrViewQRView) as ImageView
    }


    /**
     * Only the barcode view is replaced; the QR view keeps whatever bitmap it showed before.
     */
    fun setBarCodeOnly(data: String, widthPix: Int, heightPix: Int, isShowContent: Boolean) {
        val bitmap = QRCodeUtil.createBarcode(data, widthPix, heightPix, isShowContent)
        qrViewBarCode.setImageBitmap(bitmap)

    }

    fun setQrCodeOnlyIntermediateGraph(context:Context, data: String, size: Int, logoBm: Bitmap?) {
        val bitmap = QRCodeUtil.createQRImage(context,data, size, logoBm)
        qrViewQRView.setImageBitmap(bitmap)

    }

    /**
     * This works the same as the overload above, with no logo passed.
     */
    fun setQrCodeOnlyIntermediateGraph(context:Context, data: String, size: Int) {
        val bitmap = QRCodeUtil.createQRImage(context,data, size, null)
        qrViewQRView.setImageBitmap(bitmap)

    }

    /**
     * The barcode is sized by widthPix by heightPix, while the QR image uses a single size value.
     */
    fun setBarCodeAndQrCodeIntermediateGraph(context:Context, data: String, widthPix: Int, heightPix: Int, isShowContent: Boolean, size: Int, logoBm: Bitmap?) {
        val bitmap = QRCodeUtil.createBarcode(data, widthPix, heightPix, isShowContent)
        val qrBitmap = QRCodeUtil.createQRImage(context,data, size, logoBm)
        qrViewBarCode.setImageBitmap(bitmap)
        qrViewQRView.setImageBitmap(qrBitmap)

    }


    fun setBarCodeAndQrCodeIntermediateGraph(context:Context, data: String, widthPix: Int, heightPix: Int, isShowContent: Boolean, size: Int) {
        val bitmap = QRCodeUtil.createBarcode(data, widthPix, heightPix, isShowContent)
        val qrBitmap = QRCodeUtil.createQRImage(context,data, size, null)
        qrViewBarCode.setImageBitmap(bitmap)
        qrViewQRView.setImageBitmap(qrBitmap)

    }

}
