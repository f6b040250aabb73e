/*
 * Builds the store discovery screen. initView sets up a white title bar whose back icon finishes
 * StoreMainActivity through its shared instance and whose right side shows a search icon. initData
 * fills two TabLayouts, a seven-tab category row first and then a three-tab sort row. Each row
 * gets its own selection listener that branches on tab.position. All of these steps reach the
 * views through getView()!!, so they need the fragment's view to exist.
 */
package com.solderia.newfresh.fragment.storefragment

import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.view.View
import com.solderia.newfresh.R
import com.solderia.newfresh.activity.storeactivity.StoreMainActivity
import com.solderia.newfresh.view.BaseFragment
import com.solderia.newfresh.view.TitleView

class StoreDiscoveryFragment : BaseFragment() {
    override fun setLayout(): Int {
        return R.layout.store_discovery_fragment
    }

    override fun initData() {
        // Both helpers call getView()!!, so initData throws a NullPointerException if it runs
        // before the fragment's view is created.
        initTabLayout()
        initTypeTabLayout()
    }

    override fun initView() {
        // ContextCompat picks the colour lookup the device has (the two-argument one is API 23);
        // the fragment must be attached.
        getView()!!.findViewById<TitleView>(R.id.storeDiscoveryTitle).setTitle("发现",ContextCompat.getColor(requireContext(),R.color.white))
        // The white back icon matches the white title text set just above.
        getView()!!.findViewById<TitleView>(R.id.storeDiscoveryTitle).setLImageView(R.mipmap.back_white_icon)
        getView()!!.findViewById<TitleView>(R.id.storeDiscoveryTitle).lRelativeOnclick(View.OnClickListener {
            StoreMainActivity.instance.finish()
        })
        getView()!!.findViewById<TitleView>(R.id.storeDiscoveryTitle).setRImageView(R.mipmap.index_search_icon)
    }

    /**
     * type and sortType both start at 0, the same value as the position of the first tab in the
     * category row and in the sort row.
     */
    private var type = 0
    private var sortType = 0
    private fun initTabLayout(){
        // Clearing first lets a repeated call rebuild the seven category tabs at positions 0 to 6
        // rather than appending a second set after them.
        getView()!!.findViewById<TabLayout>(R.id.storeDiscoveryTabLayout).removeAllTabs()
        getView()!!.findViewById<TabLayout>(R.id.storeDiscoveryTabLayout).addTab(getView()!!.findViewById<TabLayout>(R.id.storeDiscoveryTabLayout).newTab().setText("全部"))
        getView()!!.findViewById<TabLayout>(R.id.storeDiscoveryTabLayout).addTab(getView()!!.findViewById<TabLayout>(R.id.storeDiscoveryTabLayout).newTab().setText("蔬菜"))
        getView()!!.findViewById<TabLayout>(R.id.storeDiscoveryTabLayout).addTab(getView()!!.findViewById<TabLayout>(R.id.storeDiscoveryTabLayout).newTab().setText("肉类蛋禽"))
        getView()!!.findViewById<TabLayout>(R.id.storeDiscoveryTabLayout).addTab(getView()!!.findViewById<TabLayout>(R.id.storeDiscoveryTabLayout).newTab().setText("水果"))
        getView()!!.findViewById<TabLayout>(R.id.storeDiscoveryTabLayout).addTab(getView()!!.findViewById<TabLayout>(R.id.storeDiscoveryTabLayout).newTab().setText("面品速食"))
        getView()!!.findViewById<TabLayout>(R.id.storeDiscoveryTabLayout).addTab(getView()!!.findViewById<TabLayout>(R.id.storeDiscoveryTabLayout).newTab().setText("生鲜"))
        getView()!!.findViewById<TabLayout>(R.id.storeDiscoveryTabLayout).addTab(getView()!!.findViewById<TabLayout>(R.id.storeDiscoveryTabLayout).newTab().setText("粮油调料"))
        // Positions follow the addTab order above. For example, the fifth tab added has position 4
        // and the last, the seventh, has position 6.
        getView()!!.findViewById<TabLayout>(R.id.storeDiscoveryTabLayout).addOnTabSelectedListener(object : android.support.design.widget.TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            // The Tab parameter is nullable in this override, and tab!! throws if a null Tab ever
            // arrives.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when(tab!!.position){
                    0 -> {
                    }
                    1 -> {
                    }
                    2 -> {
                    }
                    3 -> {
                    }
                    4 -> {
                    }
                    5 -> {
                    }
                    6 -> {
                    }
                }
            }

        })
    }

    private fun initTypeTabLayout(){
        // This sort row holds three choices at positions 0, 1 and 2 and is cleared first, just
        // like the category row.
        getView()!!.findViewById<TabLayout>(R.id.storeDiscoveryTypeTabLayout).removeAllTabs()
        getView()!!.findViewById<TabLayout>(R.id.storeDiscoveryTypeTabLayout).addTab(getView()!!.findViewById<TabLayout>(R.id.storeDiscoveryTypeTabLayout).newTab().setText("好拼优先"))
        getView()!!.findViewById<TabLayout>(R.id.storeDiscoveryTypeTabLayout).addTab(getView()!!.findViewById<TabLayout>(R.id.storeDiscoveryTypeTabLayout).newTab().setText("销量最高"))
        getView()!!.findViewById<TabLayout>(R.id.storeDiscoveryTypeTabLayout).addTab(getView()!!.findViewById<TabLayout>(R.id.storeDiscoveryTypeTabLayout).newTab().setText("距离最近"))
        getView()!!.findViewById<TabLayout>(R.id.storeDiscoveryTypeTabLayout).addOnTabSelectedListener(object : android.support.design.widget.TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A when with no else branch does nothing for any position outside 0 to 2.
                when(tab!!.position){
                    0 -> {
                    }
                    1 -> {
                    }
                    2 -> {
                    }
                }
            }

        })
    }

    /**
     * The title's back click is wired through lRelativeOnclick and tab changes through the
     * listeners above, so neither reaches this method.
     */
    override fun onClick(v: View) {

    }

}
