/*
 * Opens NewGoodsDetailActivity for a banner item, passing its product_id as "Product_id".
 * ActivityImageCallback attaches it to the jptj banner. REQUEST_CODE_INDEX is used both as the
 * launch code and as the activity's INTENT_VALUE.
 */
package com.solderia.newfresh

import android.content.Intent
import android.view.View
import com.solderia.newfresh.activity.NewGoodsDetailActivity

class ActivityProductClickListener(private val callback: ActivityImageCallback, private val index: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        val intent = Intent(callback.activity, NewGoodsDetailActivity::class.java)
        intent.putExtra("Product_id", callback.activity.mHomePageActivityBeans[index].product_id)
        callback.activity.startActivityForResult(intent, callback.activity.REQUEST_CODE_INDEX)
        callback.activity.INTENT_VALUE = callback.activity.REQUEST_CODE_INDEX
    }
}
