/*
 * Opens the banner's click URL in WebActivity for a result. The stored user_id is appended after a
 * '?'.
 */
package com.solderia.newfresh

import android.content.Intent
import android.view.View
import com.solderia.newfresh.activity.WebActivity

class ActivityBzrmClickListener(private val callback: ActivityImageCallback, private val index: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        val intent = Intent(callback.activity, WebActivity::class.java)
        // With no stored user_id the URL ends in a bare '?'. The index must still be valid in
        // mHomePageActivityBeans.
        intent.putExtra("url", callback.activity.mHomePageActivityBeans[index].click + "?" + callback.activity.sharedPreferences!!.getString("user_id", ""))
        callback.activity.startActivityForResult(intent, callback.activity.REQUEST_CODE_INDEX)
        callback.activity.INTENT_VALUE = callback.activity.REQUEST_CODE_INDEX
    }
}
