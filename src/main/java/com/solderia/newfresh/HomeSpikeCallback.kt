/*
 * Turns a spike-list response into the activity's state and UI. When the body contains "success",
 * Gson parses it into HomeSpikeBean, the activity keeps the bean and its items, and those items
 * are bound to a horizontal RecyclerView through a new HomeSpikeAdapter.
 */
package com.solderia.newfresh

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import com.solderia.newfresh.bean.HomeSpikeBean
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.google.gson.Gson

class HomeSpikeCallback(internal val activity: NewMainActivity) : OkHttpUtilsDo.CallBack {

    override fun onSuccess(msg: String) {
        Log.e("获取限时秒杀数据", msg)
        val gson = Gson()
        // This is a plain substring test on the raw body, so any body containing that word is
        // parsed; otherwise nothing on the activity changes.
        if (msg.contains("success")) {
            activity.mHomeSpikeBean = gson.fromJson(msg, HomeSpikeBean::class.java)
            activity.mHomeSpikeBeans = activity.mHomeSpikeBean!!.items

            val linearLayoutManager = LinearLayoutManager(activity)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            (activity.findViewById(R.id.homePageTwoVersionTimeLimitedSecondkillRv) as RecyclerView).layoutManager = linearLayoutManager
            // A new adapter replaces any earlier one on each successful response, so a repeated
            // response rebinds the list instead of appending to it.
            activity.mHomeSpikeAdapter = NewMainActivity.HomeSpikeAdapter(R.layout.home_spike_item)
            activity.mHomeSpikeAdapter!!.setNewData(activity.mHomeSpikeBeans)
            (activity.findViewById(R.id.homePageTwoVersionTimeLimitedSecondkillRv) as RecyclerView).adapter = activity.mHomeSpikeAdapter

            // The child-click listener is given this callback object, not the activity itself.
            activity.mHomeSpikeAdapter!!.setOnItemChildClickListener(HomeSpikeItemChildListener(this))
        }
    }

    override fun onFailure(msg: String) {

    }
}
