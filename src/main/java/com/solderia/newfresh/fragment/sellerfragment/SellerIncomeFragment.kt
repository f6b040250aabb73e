/*
 * Configures the income screen's title bar. setLayout names the layout resource, and initView
 * finds the TitleView in that view to set its title text, a back icon and the back action.
 */
package com.solderia.newfresh.fragment.sellerfragment

import android.view.View
import com.solderia.newfresh.R
import com.solderia.newfresh.activity.selleractivity.SellerMainActivity
import com.solderia.newfresh.view.BaseFragment
import com.solderia.newfresh.view.TitleView

class SellerIncomeFragment :BaseFragment(){
    override fun setLayout(): Int {
        return R.layout.seller_income_fragment
    }

    override fun initData() {

    }

    override fun initView() {
        // Each getView()!! call throws a NullPointerException if initView runs before the
        // fragment's view is created or after it is destroyed.
        getView()!!.findViewById<TitleView>(R.id.SellerIncomeFragmentTitle).setTitle("收入")
        getView()!!.findViewById<TitleView>(R.id.SellerIncomeFragmentTitle).setLImageView(R.drawable.selec_p_ico_return)
        // The left back icon finishes SellerMainActivity through its shared instance,
        // closing the whole screen rather than only this fragment.
        getView()!!.findViewById<TitleView>(R.id.SellerIncomeFragmentTitle).lRelativeOnclick(View.OnClickListener {
            SellerMainActivity.instance.finish()
        })

    }

    override fun onClick(v: View) {

    }

}
