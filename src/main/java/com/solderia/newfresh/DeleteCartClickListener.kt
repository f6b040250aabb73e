/*
 * Collects the products the user has checked in the activity's cart and posts one delete request
 * for them. On a reply containing "success" it reloads the cart and resets the total price label;
 * otherwise it shows a toast. It reads the activity's sharedPreferences and
 * mCartAnalysisDataBeans, and calls back into the activity's initCart and ToastMessage.
 */
package com.solderia.newfresh

import android.util.Log
import android.view.View
import android.widget.TextView
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import org.json.JSONArray
import org.json.JSONObject

class DeleteCartClickListener(private val activity: NewMainActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        val items = JSONArray()

        val data = JSONObject()
        data.put("route", "cart_op")
        data.put("method", "del")
        // The !! throws if the activity's sharedPreferences is still null when the button is
        // tapped.
        data.put("user_id", activity.sharedPreferences!!.getString("user_id", ""))

        // A null cart list counts as zero groups, so the request is still posted with an empty
        // items array.
        val groupCount = activity.mCartAnalysisDataBeans?.size ?: 0
        for (i in 0 until groupCount) {
            val itemsCount = activity.mCartAnalysisDataBeans!![i].items.size
            for (s in 0 until itemsCount) {
                if (activity.mCartAnalysisDataBeans!![i].items[s].comcode == "99999") {
                    // Only items whose choseState is true are sent; unchecked items stay in the
                    // cart.
                    if (activity.mCartAnalysisDataBeans!![i].items[s].choseState) {
                        // The item's comcode goes out under the key com_id, next to product_id,
                        // mtrcode and store_id.
                        val item = JSONObject()
                        item.put("product_id", activity.mCartAnalysisDataBeans!![i].items[s].product_id)
                        item.put("mtrcode", activity.mCartAnalysisDataBeans!![i].items[s].mtrcode)
                        item.put("com_id", activity.mCartAnalysisDataBeans!![i].items[s].comcode)
                        item.put("store_id", activity.mCartAnalysisDataBeans!![i].items[s].store_id)
                        items.put(item)
                    }
                } else {
                    if (activity.mCartAnalysisDataBeans!![i].items[s].choseState) {
                        val item = JSONObject()
                        item.put("product_id", activity.mCartAnalysisDataBeans!![i].items[s].product_id)
                        item.put("mtrcode", activity.mCartAnalysisDataBeans!![i].items[s].mtrcode)
                        item.put("com_id", activity.mCartAnalysisDataBeans!![i].items[s].comcode)
                        item.put("store_id", activity.mCartAnalysisDataBeans!![i].items[s].store_id)
                        items.put(item)
                    }
                }
            }
        }

        // For example, two groups with one checked item each give an items array of length 2.
        data.put("items", items)

        val okUtilsDo = OkHttpUtilsDo.getInstance()
        okUtilsDo.doPost(activity, "", data.toString(), DeleteCartCallBack())

    }

    internal inner class DeleteCartCallBack : OkHttpUtilsDo.CallBack {

        override fun onSuccess(body: String) {
            Log.e("获取删除商品回执数据", body)
            // This is a plain substring test, so any body containing "success" anywhere counts as
            // a successful delete.
            if (body.contains("success")) {
                activity.initCart()
                // The label is set to 0.0 right after initCart starts reloading the cart.
                val tv_goodsPrice = activity.findViewById(R.id.carFragmenttAllGoodsPrice) as TextView
                tv_goodsPrice.text = "0.0"
            } else {
                activity.ToastMessage("", "删除失败，请稍后重试")
            }
        }

        /**
         * Called when the request itself fails, as opposed to a reply that lacks "success".
         */
        override fun onFailure(message: String) {
            activity.ToastMessage("", "删除失败，可能是网络问题，请检查网络后重试")
        }
    }
}
