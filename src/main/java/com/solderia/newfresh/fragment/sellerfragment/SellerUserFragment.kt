/*
 * Sets up the shop settings screen. setLayout names its layout, and initView finds the TitleView
 * with id SellerSettingFragmentTitle to set its title, a back icon and the back action.
 */
package com.solderia.newfresh.fragment.sellerfragment

import android.view.View
import com.solderia.newfresh.R
import com.solderia.newfresh.activity.selleractivity.SellerMainActivity
import com.solderia.newfresh.view.BaseFragment
import com.solderia.newfresh.view.TitleView

class SellerUserFragment : BaseFragment() {
    override fun setLayout(): Int {
        return R.layout.seller_user_fragment
    }

    override fun initData() {

    }

    override fun initView() {
        // Every lookup goes through getView()!!, so initView must run while the fragment's view
        // exists, or it throws.
        getView()!!.findViewById<TitleView>(R.id.SellerSettingFragmentTitle).setTitle("店铺设置")
        getView()!!.findViewById<TitleView>(R.id.SellerSettingFragmentTitle).setLImageView(R.drawable.selec_p_ico_return)
        // The left back icon finishes SellerMainActivity
        // through its shared instance, not just this fragment.
        getView()!!.findViewById<TitleView>(R.id.SellerSettingFragmentTitle).lRelativeOnclick(View.OnClickListener {
            SellerMainActivity.instance.finish()
        })
    }

    override fun onClick(v: View) {

    }

}
