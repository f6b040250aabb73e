/*
 * Lists the user's flash-buy goods in two RecyclerViews, single goods and combinations, both
 * filled from one fastbuy/list reply and drawn through the shared bindRow. Scanning goes to
 * CaptureActivity for a result; a successful scan replaces productId and reloads both lists so the
 * new good is highlighted. Paying posts fastbuy/order, then opens PayActivity with the new order's
 * id, amount and the QR shopping flag, and closes this screen. productId is read when rows bind,
 * so it must be set before initData refills the adapters.
 */
package com.solderia.newfresh.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.solderia.newfresh.R
import com.solderia.newfresh.activity.zxing.activity.CaptureActivity
import com.solderia.newfresh.bean.QRShoppingBean
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.TitleView
import com.squareup.picasso.Picasso
import org.json.JSONObject

/**
 * 扫码购
 * The goods the user added to flash-buy by scanning their codes in a store, with a button to scan
 * more and one to order them all and pay. When opened right after a scan, the good just added
 * (extra "Product_id") is marked.
 */
class QRShoppingActivity : BaseActivity() {

    private var sharedPreferences: SharedPreferences? = null
    /** The product added by the last scan; null when the screen was opened without a scan. */
    private var productId: String? = null
    private var mSingleAdapter: SingleProductAdapter? = null
    private var mComAdapter: ComProductAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_shopping)
        sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        productId = intent.getStringExtra("Product_id")
        initView()
        initData()
    }

    override fun initView() {
        val title = findViewById<TitleView>(R.id.qrShoppingTitle)
        title.setTitle("扫码购")
        title.setLImageView(R.drawable.selec_p_ico_return)
        title.lRelativeOnclick(View.OnClickListener { finish() })

        mSingleAdapter = SingleProductAdapter(R.layout.qr_shopping_item)
        val singleRv = findViewById<RecyclerView>(R.id.qrShoppingSingleRv)
        singleRv.layoutManager = LinearLayoutManager(this)
        singleRv.isNestedScrollingEnabled = false
        singleRv.adapter = mSingleAdapter

        mComAdapter = ComProductAdapter(R.layout.qr_shopping_item)
        val comRv = findViewById<RecyclerView>(R.id.qrShoppingComRv)
        comRv.layoutManager = LinearLayoutManager(this)
        comRv.isNestedScrollingEnabled = false
        comRv.adapter = mComAdapter

        findViewById<RelativeLayout>(R.id.qrShoppingScan).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.qrShoppingPay).setOnClickListener(this)
    }

    /**
     * 获取扫码购商品列表
     */
    override fun initData() {
        val jsonObject = JSONObject()
        jsonObject.put("route", "fastbuy")
        jsonObject.put("method", "list")
        // Falls back to an empty user id when none is stored.
        jsonObject.put("user_id", sharedPreferences!!.getString("user_id", ""))
        OkHttpUtilsDo.getInstance().doPost(this, "", jsonObject.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(result: String) {
                Log.e("获取扫码购商品", result)
                // Success is a substring test on the raw text; a reply without it shows a toast,
                // while transport failures are only logged.
                if (result.contains(PublicData.SUCCESS)) {
                    val bean = Gson().fromJson(result, QRShoppingBean::class.java)
                    // Either list may be missing from the reply; a missing one shows no rows.
                    val singles = bean.single_product_items ?: ArrayList()
                    val coms = bean.items ?: ArrayList()
                    // setNewData replaces each list whole, so a reload after a scan shows the
                    // server's current goods, not the old rows plus new ones.
                    mSingleAdapter!!.setNewData(singles)
                    mComAdapter!!.setNewData(coms)
                    // The empty notice shows only when both lists are empty; one non-empty list
                    // hides it.
                    findViewById<TextView>(R.id.qrShoppingNullData).visibility =
                        if (singles.isEmpty() && coms.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    ToastMessage("", "获取扫码购商品失败，请稍后重试")
                }
            }

            override fun onFailure(error: String?) {
                Log.e("获取扫码购商品失败", error.toString())
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.qrShoppingScan -> {
                // "false" makes the scanner hand the added product back here instead of opening
                // another copy of this screen.
                val intent = Intent(this, CaptureActivity::class.java)
                intent.putExtra("fistJoin", "false")
                // SCAN_REQUEST is what onActivityResult matches to recognise the scanner's answer.
                startActivityForResult(intent, SCAN_REQUEST)
            }
            R.id.qrShoppingPay -> pay()
        }
    }

    /**
     * 结算：把扫码购的商品下成一个待付款订单，再去支付
     */
    private fun pay() {
        val jsonObject = JSONObject()
        jsonObject.put("route", "fastbuy")
        jsonObject.put("method", "order")
        jsonObject.put("user_id", sharedPreferences!!.getString("user_id", ""))
        OkHttpUtilsDo.getInstance().doPost(this, "", jsonObject.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(result: String) {
                if (result.contains(PublicData.SUCCESS)) {
                    // order_id and order_deal_price must both be in the reply; if either is
                    // missing, getString throws and no pay screen opens.
                    val order = JSONObject(result)
                    val intent = Intent(this@QRShoppingActivity, PayActivity::class.java)
                    intent.putExtra("orderid", order.getString("order_id"))
                    intent.putExtra("totalPrice", order.getString("order_deal_price"))
                    // PayActivity copies this flag into PublicData.QrShoppingState.
                    intent.putExtra("qrShopping", true)
                    startActivity(intent)
                    // Finished so that backing out of payment does not return to this list.
                    finish()
                } else {
                    ToastMessage("", "下单失败，请稍后重试")
                }
            }

            override fun onFailure(error: String?) {
                Log.e("扫码购下单失败", error.toString())
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled scan, or one that returns no data, leaves productId and both lists as they
        // were.
        if (requestCode == SCAN_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            // Null if the scanner sent no id; then no row is highlighted.
            productId = data.getStringExtra("Product_id")
            initData()
        }
    }

    private fun bindRow(helper: BaseViewHolder, name: String?, price: String?, num: String?,
                        imageUrl: String?, justAdded: Boolean) {
        helper.setText(R.id.qrShoppingItemName, name)
        // A null price or count prints as a bare ¥ or X rather than null; for example, price 12.5
        // and count 2 show ¥12.5 and X2.
        helper.setText(R.id.qrShoppingItemPrice, "¥" + (price ?: ""))
        helper.setText(R.id.qrShoppingItemNum, "X" + (num ?: ""))
        val image = helper.getView<ImageView>(R.id.qrShoppingItemImage)
        // Empty or missing URLs get the placeholder; without the else branch, a recycled row would
        // keep the previous row's picture.
        if (imageUrl != null && imageUrl != "") {
            Picasso.with(this).load(imageUrl).fit().into(image)
        } else {
            image.setImageResource(R.mipmap.null_view)
        }
        // Both colours are set on every bind for the same recycling reason: a highlight left on a
        // reused row would mark the wrong good.
        helper.itemView.setBackgroundColor(if (justAdded) Color.parseColor("#E8F8EF") else Color.WHITE)
    }

    /**
     * Goods sold on their own; name, price and picture are in the first element of content.
     */
    inner class SingleProductAdapter(layoutResId: Int) :
        BaseQuickAdapter<QRShoppingBean.SingleProductItemsBean, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: QRShoppingBean.SingleProductItemsBean) {
            // When content is missing or empty, comtitle stands in for the name, and the price and
            // picture are left blank.
            val product = item.content?.firstOrNull()
            val imageUrl = product?.content?.firstOrNull()?.img_url
            // Unlike the name, the highlight checks every product in content, not only the first;
            // == true turns a missing list into not highlighted.
            val justAdded = productId != null && item.content?.any { it.product_id == productId } == true
            bindRow(helper, product?.name ?: item.comtitle, product?.sale_price, item.productnumber,
                imageUrl, justAdded)
        }
    }

    /**
     * Combinations; a combination counts as just added when the scanned product is one of its
     * goods.
     */
    inner class ComProductAdapter(layoutResId: Int) :
        BaseQuickAdapter<QRShoppingBean.ItemsBean, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: QRShoppingBean.ItemsBean) {
            // == true turns a missing product_comcode_items into not highlighted; goods are
            // matched on productid here, not product_id.
            val justAdded = productId != null &&
                    item.product_comcode_items?.any { it.productid == productId } == true
            bindRow(helper, item.comtitle, item.saleprice, item.productnumber, item.img_url_title, justAdded)
        }
    }

    companion object {
        /**
         * The request code matched in onActivityResult; only the scan is started for a result
         * here.
         */
        private const val SCAN_REQUEST = 1010
    }
}
