package com.solderia.newfresh.fragment.sellerfragment

import android.view.View
import com.solderia.newfresh.R
import com.solderia.newfresh.activity.selleractivity.SellerMainActivity
import com.solderia.newfresh.view.BaseFragment
import com.solderia.newfresh.view.TitleView

/**
 * 商户发布 tab of the seller screen.
 */
class SellerReleaseFragment : BaseFragment() {
    override fun setLayout(): Int {
        return R.layout.seller_release_fragment
    }

    override fun initData() {
        // The tab shows only its title; there is nothing to load.
    }

    override fun initView() {
        getView()!!.findViewById<TitleView>(R.id.SellerReleaseFragmentTitle).setTitle("发布")
        getView()!!.findViewById<TitleView>(R.id.SellerReleaseFragmentTitle).setLImageView(R.drawable.selec_p_ico_return)
        getView()!!.findViewById<TitleView>(R.id.SellerReleaseFragmentTitle).lRelativeOnclick(this)
    }

    /**
     * Only the title's back button reports here. It closes the whole seller screen, as the other
     * seller tabs do.
     */
    override fun onClick(v: View) {
        SellerMainActivity.instance.finish()
    }

}
