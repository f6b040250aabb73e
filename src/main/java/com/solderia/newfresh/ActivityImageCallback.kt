/*
 * Fills the home page's three activity banners from a response. A body containing "success" is
 * parsed with Gson, and its items replace the activity's list. Each item named gsjx, jptj or bzrm
 * loads its picture into one fixed image view and gets a click listener holding its list index.
 * The listeners read that same list by index when tapped, so a later, shorter list would leave old
 * indexes out of range.
 */
package com.solderia.newfresh

import android.util.Log
import android.widget.ImageView
import com.solderia.newfresh.bean.HomePageActivityBean
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.google.gson.Gson
import com.squareup.picasso.Picasso

 class ActivityImageCallback(val activity: NewMainActivity) : OkHttpUtilsDo.CallBack {

    override fun onSuccess(msg: String) {
        Log.e("获取首页活动数据", msg)
        if (msg.contains("success")) {
            val gson = Gson()
            val mHomePageActivityBean = gson.fromJson(msg, HomePageActivityBean::class.java)
            activity.mHomePageActivityBeans = mHomePageActivityBean.items
            for (i in 0 until activity.mHomePageActivityBeans.size) {
                // Items with other names are skipped. If two items share a name, the later one
                // takes the view and its listener.
                when (activity.mHomePageActivityBeans[i].name) {
                    "gsjx" -> {
                        Picasso.with(activity).load(activity.mHomePageActivityBeans[i].pic_url).fit().into(activity.findViewById<ImageView>(R.id.homePageTwoVersionActivityOne))
                        activity.findViewById<ImageView>(R.id.homePageTwoVersionActivityOne).setOnClickListener(ActivityGsjxClickListener(this,i))
                    }
                    "jptj" -> {
                        Picasso.with(activity).load(activity.mHomePageActivityBeans[i].pic_url).fit().into(activity.findViewById<ImageView>(R.id.homePageTwoVersionActivityTwo))
                        activity.findViewById<ImageView>(R.id.homePageTwoVersionActivityTwo).setOnClickListener(ActivityProductClickListener(this,i))
                    }
                    "bzrm" -> {
                        Picasso.with(activity).load(activity.mHomePageActivityBeans[i].pic_url).fit().into(activity.findViewById<ImageView>(R.id.homePageTwoVersionActivityThree))
                        activity.findViewById<ImageView>(R.id.homePageTwoVersionActivityThree).setOnClickListener(ActivityBzrmClickListener(this,i))
                    }
                }
            }
        }
    }

    /**
     * Failures are ignored, so any earlier banners and listeners stay in place.
     */
    override fun onFailure(msg: String?) {

    }
}
