/*
 * A dialog-style screen: after inflating its layout, it passes the layout's storeTranslateRelative
 * view and the factor 0.8 to the base class's SendShowDialog.
 */
package com.solderia.newfresh.activity.storeactivity

import android.os.Bundle
import android.widget.RelativeLayout

import com.solderia.newfresh.R
import com.solderia.newfresh.view.BaseRadiouDialogActivity

class StoreTranslateActivity : BaseRadiouDialogActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_translate)
        val relativeLayout = findViewById<RelativeLayout>(R.id.storeTranslateRelative)
        SendShowDialog(0.8f, relativeLayout)
    }
}
