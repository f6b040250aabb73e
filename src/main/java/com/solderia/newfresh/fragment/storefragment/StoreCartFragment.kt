/*
 * Sets up the cart screen's title bar in white. It shows a title, a back icon and a right-hand
 * text label. The back icon finishes StoreMainActivity through its shared instance.
 */
package com.solderia.newfresh.fragment.storefragment

import android.support.v4.content.ContextCompat
import android.view.View
import com.solderia.newfresh.R
import com.solderia.newfresh.activity.storeactivity.StoreMainActivity
import com.solderia.newfresh.view.BaseFragment
import com.solderia.newfresh.view.TitleView

class StoreCartFragment : BaseFragment() {
    override fun setLayout(): Int {
        return R.layout.store_cart_fragment
    }

    override fun initData() {

    }

    override fun initView() {
        // ContextCompat reads the color on every API level; context requires the fragment to be
        // attached.
        getView()!!.findViewById<TitleView>(R.id.storeCartFragmentTitle).setTitle("购物车",ContextCompat.getColor(context!!, R.color.white))
        getView()!!.findViewById<TitleView>(R.id.storeCartFragmentTitle).setLImageView(R.mipmap.back_white_icon)
        // The right-hand text reuses the same white color. The second context!! also throws if the
        // fragment is detached.
        getView()!!.findViewById<TitleView>(R.id.storeCartFragmentTitle).setRTextView("清空",ContextCompat.getColor(context!!, R.color.white))
        getView()!!.findViewById<TitleView>(R.id.storeCartFragmentTitle).lRelativeOnclick(View.OnClickListener {
            // Finishing the host activity closes the store screen as a whole, not only this
            // fragment.
            StoreMainActivity.instance.finish()
        })
    }

    override fun onClick(v: View) {

    }

}
