/*
 * Builds the seller order screen. initView fills a TabLayout with five order-status tabs and
 * attaches a selection listener that branches on tab position. It also routes a back button and a
 * search button to this fragment's onClick, which tells them apart by view id. The back button
 * finishes the whole SellerMainActivity through its shared instance. Every step looks views up
 * through getView()!!, so the fragment's view must already exist.
 */
package com.solderia.newfresh.fragment.sellerfragment

import android.os.Build
import android.support.annotation.RequiresApi
import android.support.design.widget.TabLayout
import android.view.View
import android.widget.RelativeLayout
import com.solderia.newfresh.R
import com.solderia.newfresh.activity.selleractivity.SellerMainActivity
import com.solderia.newfresh.view.BaseFragment

/**
 * RequiresApi(M) marks the class as needing API 23 or later, so lint flags uses from code that can
 * run on older versions.
 */
@RequiresApi(Build.VERSION_CODES.M)
class SellerOderFragment:BaseFragment(){
    override fun setLayout(): Int {
        return R.layout.seller_oder_fragment
    }

    override fun initData() {

    }

    override fun initView() {
        // Clearing first means a repeated initView rebuilds the same five tabs instead of
        // appending another five.
        getView()!!.findViewById<TabLayout>(R.id.sellerOrderFragmentTitleTabLayout).removeAllTabs()
        getView()!!.findViewById<TabLayout>(R.id.sellerOrderFragmentTitleTabLayout).addTab(getView()!!.findViewById<TabLayout>(R.id.sellerOrderFragmentTitleTabLayout).newTab().setText("未发货"))
        getView()!!.findViewById<TabLayout>(R.id.sellerOrderFragmentTitleTabLayout).addTab(getView()!!.findViewById<TabLayout>(R.id.sellerOrderFragmentTitleTabLayout).newTab().setText("已发货"))
        getView()!!.findViewById<TabLayout>(R.id.sellerOrderFragmentTitleTabLayout).addTab(getView()!!.findViewById<TabLayout>(R.id.sellerOrderFragmentTitleTabLayout).newTab().setText("拼团单"))
        getView()!!.findViewById<TabLayout>(R.id.sellerOrderFragmentTitleTabLayout).addTab(getView()!!.findViewById<TabLayout>(R.id.sellerOrderFragmentTitleTabLayout).newTab().setText("取消单"))
        getView()!!.findViewById<TabLayout>(R.id.sellerOrderFragmentTitleTabLayout).addTab(getView()!!.findViewById<TabLayout>(R.id.sellerOrderFragmentTitleTabLayout).newTab().setText("全部"))
        // tab.position follows the addTab order above: the first tab added is 0 and the last, the
        // fifth, is 4. Reordering the addTab calls changes which branch each tab reaches.
        getView()!!.findViewById<TabLayout>(R.id.sellerOrderFragmentTitleTabLayout).addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                when(tab.position){
                    0 -> {

                    }
                    1 ->{

                    }
                    2 -> {

                    }
                    3 ->{

                    }
                    4 -> {

                    }
                }
            }

        })

        // Both buttons share this fragment as their listener, so onClick must match on their ids.
        getView()!!.findViewById<RelativeLayout>(R.id.sellerOrderFragmentTitleBack).setOnClickListener(this)
        getView()!!.findViewById<RelativeLayout>(R.id.sellerOrderFragmentTitleSearch).setOnClickListener(this)

    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.sellerOrderFragmentTitleBack -> {
                // Closes the host activity itself rather than popping this fragment, so the user
                // leaves every seller tab at once.
                SellerMainActivity.instance.finish()
            }
            R.id.sellerOrderFragmentTitleSearch ->{

            }
        }
    }

}
