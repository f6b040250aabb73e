package com.solderia.newfresh

import android.widget.RelativeLayout
import android.widget.TextView
import com.solderia.newfresh.activity.BaseActivity
import com.solderia.newfresh.bean.CartAnalysisDataBean
import com.solderia.newfresh.utils.FloatCalculator
import org.json.JSONArray
import org.json.JSONObject

class NewMainActivity : BaseActivity() {
    /**
     * Builds choseJo from the chosen cart items, sums their prices into allPrice, records the
     * chosen store and refreshes the price and tip views.
     */
    private fun choseGoods() {
        // Recomputed from zero and a new choseJo on each call, so earlier selections never add to
        // the total or leak into choicedata.
        allPrice = "0".toFloat()
        choseJo = JSONObject()
        val array = JSONArray()
        // Throws if the cart list has not been set yet.
        val size: Int = mCartAnalysisDataBeans!!.size
        for (i in 0 until size) {
            val size2: Int = mCartAnalysisDataBeans!![i].items.size
            for (j in 0 until size2) {
                // Items with comcode "99999" carry no sub items and are priced by sale_price * num
                if (mCartAnalysisDataBeans!![i].items[j].comcode == "99999") {
                    if (mCartAnalysisDataBeans!![i].items[j].choseState) {
                        val jo3 = JSONObject()
                        val ja3 = JSONArray()
                        jo3.put("brandimgurl", mCartAnalysisDataBeans!![i].items[j].brandimgurl)
                        jo3.put("comcode", mCartAnalysisDataBeans!![i].items[j].comcode)
                        jo3.put("comtitle", mCartAnalysisDataBeans!![i].items[j].comtitle)
                        jo3.put("cunit", mCartAnalysisDataBeans!![i].items[j].cunit)
                        jo3.put("description", mCartAnalysisDataBeans!![i].items[j].description)
                        jo3.put("dt_product_num", mCartAnalysisDataBeans!![i].items[j].dt_product_num)
                        jo3.put("edatetime", mCartAnalysisDataBeans!![i].items[j].edatetime)
                        jo3.put("img_url_banner", mCartAnalysisDataBeans!![i].items[j].img_url_banner)
                        jo3.put("img_url_detail", mCartAnalysisDataBeans!![i].items[j].img_url_detail)
                        jo3.put("img_url_title", mCartAnalysisDataBeans!![i].items[j].img_url_title)
                        jo3.put("market_price", mCartAnalysisDataBeans!![i].items[j].market_price)
                        jo3.put("marketprice", mCartAnalysisDataBeans!![i].items[j].marketprice)
                        jo3.put("mtrcode", mCartAnalysisDataBeans!![i].items[j].mtrcode)
                        jo3.put("name", mCartAnalysisDataBeans!![i].items[j].name)
                        jo3.put("num", mCartAnalysisDataBeans!![i].items[j].num)
                        // ja3 stays empty, so these entries still carry product_comcode_items with
                        // the same shape as other items.
                        jo3.put("product_comcode_items", ja3)
                        jo3.put("product_id", mCartAnalysisDataBeans!![i].items[j].product_id)
                        jo3.put("product_state", mCartAnalysisDataBeans!![i].items[j].product_state)
                        jo3.put("productnumber", mCartAnalysisDataBeans!![i].items[j].productnumber)
                        jo3.put("sale_price", mCartAnalysisDataBeans!![i].items[j].sale_price)
                        jo3.put("saleprice", mCartAnalysisDataBeans!![i].items[j].saleprice)
                        jo3.put("sdatetime", mCartAnalysisDataBeans!![i].items[j].sdatetime)
                        jo3.put("store_id", mCartAnalysisDataBeans!![i].items[j].store_id)
                        jo3.put("storeid", mCartAnalysisDataBeans!![i].items[j].storeid)
                        jo3.put("tcode", mCartAnalysisDataBeans!![i].items[j].tcode)
                        jo3.put("thumbnail_url", mCartAnalysisDataBeans!![i].items[j].thumbnail_url)
                        jo3.put("unit_description", mCartAnalysisDataBeans!![i].items[j].unit_description)
                        jo3.put("user_id", mCartAnalysisDataBeans!![i].items[j].user_id)
                        jo3.put("wname", mCartAnalysisDataBeans!![i].items[j].wname)
                        jo3.put("wnumber", mCartAnalysisDataBeans!![i].items[j].wnumber)
                        array.put(jo3)
                        allPrice = FloatCalculator.add(
                            allPrice!!,
                            FloatCalculator.multiply(
                                mCartAnalysisDataBeans!![i].items[j].sale_price.toFloat(),
                                mCartAnalysisDataBeans!![i].items[j].num
                            )
                        )
                    }
                } else if (mCartAnalysisDataBeans!![i].items[j].choseState) {
                    // Unchosen items are skipped and add nothing to the total.
                    val jo9 = JSONObject()
                    val ja9 = JSONArray()
                    jo9.put("brandimgurl", mCartAnalysisDataBeans!![i].items[j].brandimgurl)
                    jo9.put("comcode", mCartAnalysisDataBeans!![i].items[j].comcode)
                    jo9.put("comtitle", mCartAnalysisDataBeans!![i].items[j].comtitle)
                    jo9.put("cunit", mCartAnalysisDataBeans!![i].items[j].cunit)
                    jo9.put("description", mCartAnalysisDataBeans!![i].items[j].description)
                    jo9.put("dt_product_num", mCartAnalysisDataBeans!![i].items[j].dt_product_num)
                    jo9.put("edatetime", mCartAnalysisDataBeans!![i].items[j].edatetime)
                    jo9.put("img_url_banner", mCartAnalysisDataBeans!![i].items[j].img_url_banner)
                    jo9.put("img_url_detail", mCartAnalysisDataBeans!![i].items[j].img_url_detail)
                    jo9.put("img_url_title", mCartAnalysisDataBeans!![i].items[j].img_url_title)
                    jo9.put("market_price", mCartAnalysisDataBeans!![i].items[j].market_price)
                    jo9.put("marketprice", mCartAnalysisDataBeans!![i].items[j].marketprice)
                    jo9.put("mtrcode", mCartAnalysisDataBeans!![i].items[j].mtrcode)
                    jo9.put("name", mCartAnalysisDataBeans!![i].items[j].name)
                    jo9.put("num", mCartAnalysisDataBeans!![i].items[j].num)
                    // Sub items are copied with a smaller key set that uses productid, not
                    // product_id.
                    val size3: Int = mCartAnalysisDataBeans!![i].items[j].product_comcode_items.size
                    for (k in 0 until size3) {
                        val jo15 = JSONObject()
                        jo15.put(
                            "brandimgurl",
                            mCartAnalysisDataBeans!![i].items[j].product_comcode_items[k].brandimgurl
                        )
                        jo15.put("comcode", mCartAnalysisDataBeans!![i].items[j].product_comcode_items[k].comcode)
                        jo15.put("comtitle", mCartAnalysisDataBeans!![i].items[j].product_comcode_items[k].comtitle)
                        jo15.put("cunit", mCartAnalysisDataBeans!![i].items[j].product_comcode_items[k].cunit)
                        jo15.put(
                            "description",
                            mCartAnalysisDataBeans!![i].items[j].product_comcode_items[k].description
                        )
                        jo15.put(
                            "marketprice",
                            mCartAnalysisDataBeans!![i].items[j].product_comcode_items[k].marketprice
                        )
                        jo15.put(
                            "productid",
                            mCartAnalysisDataBeans!![i].items[j].product_comcode_items[k].productid
                        )
                        jo15.put(
                            "productnumber",
                            mCartAnalysisDataBeans!![i].items[j].product_comcode_items[k].productnumber
                        )
                        jo15.put(
                            "saleprice",
                            mCartAnalysisDataBeans!![i].items[j].product_comcode_items[k].saleprice
                        )
                        jo15.put(
                            "storeid",
                            mCartAnalysisDataBeans!![i].items[j].product_comcode_items[k].storeid
                        )
                        ja9.put(jo15)
                    }
                    jo9.put("product_comcode_items", ja9)
                    jo9.put("product_id", mCartAnalysisDataBeans!![i].items[j].product_id)
                    jo9.put("product_state", mCartAnalysisDataBeans!![i].items[j].product_state)
                    jo9.put("productnumber", mCartAnalysisDataBeans!![i].items[j].productnumber)
                    jo9.put("sale_price", mCartAnalysisDataBeans!![i].items[j].sale_price)
                    jo9.put("saleprice", mCartAnalysisDataBeans!![i].items[j].saleprice)
                    jo9.put("sdatetime", mCartAnalysisDataBeans!![i].items[j].sdatetime)
                    jo9.put("store_id", mCartAnalysisDataBeans!![i].items[j].store_id)
                    jo9.put("storeid", mCartAnalysisDataBeans!![i].items[j].storeid)
                    jo9.put("tcode", mCartAnalysisDataBeans!![i].items[j].tcode)
                    jo9.put("thumbnail_url", mCartAnalysisDataBeans!![i].items[j].thumbnail_url)
                    jo9.put("unit_description", mCartAnalysisDataBeans!![i].items[j].unit_description)
                    jo9.put("user_id", mCartAnalysisDataBeans!![i].items[j].user_id)
                    jo9.put("wname", mCartAnalysisDataBeans!![i].items[j].wname)
                    jo9.put("wnumber", mCartAnalysisDataBeans!![i].items[j].wnumber)
                    array.put(jo9)
                    // These items are priced by saleprice * productnumber, not the sale_price *
                    // num used in the branch above. Either value failing to parse as a number
                    // throws here.
                    allPrice = FloatCalculator.add(
                        allPrice!!,
                        FloatCalculator.multiply(
                            mCartAnalysisDataBeans!![i].items[j].saleprice.toFloat(),
                            mCartAnalysisDataBeans!![i].items[j].productnumber.toFloat()
                        )
                    )
                }
            }
            // The last chosen store in list order wins. choseStoreId is not cleared at the start,
            // so if no store is chosen it keeps its value from an earlier call.
            if (mCartAnalysisDataBeans!![i].storeChoseState) {
                choseStoreId = mCartAnalysisDataBeans!![i].store_id
            }
        }
        // With nothing chosen, choicedata is an empty array and the total stays 0.0.
        choseJo!!.put("choicedata", array)
        findViewById<TextView>(R.id.carFragmenttAllGoodsPrice).text = allPrice.toString()
        // toInt() truncates before the check, so a total of 49.9 still counts as below 50 and the
        // tip shows the remaining 0.1. A total of 32.5 shows 17.5.
        if (allPrice!!.toInt() < 50) {
            findViewById<TextView>(R.id.packageMailTipTv).text =
                "\u6ee150\u5305\u90ae\uff0c\u8fd8\u5dee" + FloatCalculator.subtract("50.0".toFloat(), allPrice!!) + "\u5305\u90ae"
        } else {
            findViewById<TextView>(R.id.packageMailTipTv).text = "\u8ba2\u5355\u5df2\u6ee150\uff0c\u53ef\u4eab\u53d7\u5305\u90ae"
        }
        // The listener is set again on every call, and the activity itself must handle the click.
        findViewById<RelativeLayout>(R.id.carFragmenttSettleAccounts).setOnClickListener(this)
    }

    /**
     * Null until choseGoods first runs.
     */
    private var allPrice: Float? = null
    private var choseStoreId = ""
    private var choseJo: JSONObject? = null
    private var mCartAnalysisDataBeans: List<CartAnalysisDataBean.ItemsBeanX>? = null
}
