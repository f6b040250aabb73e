/*
 * Shows a recharge screen with the user's balance and a grid of recharge amounts. initView writes
 * the balance text, then initData reads recharge_price_list.json through PublicFun.getJson, parses
 * it with Gson into Recharge_Bean and hands its data list to ReChargeAdapter in a three-column
 * grid. Nothing in this class changes userBalance or reacts to a tap on a price.
 */
package com.solderia.newfresh.activity

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.Recharge_Bean
import com.solderia.newfresh.utils.PublicFun
import com.solderia.newfresh.view.TitleView
import com.google.gson.Gson

class RechargeActivity : BaseActivity() {

    private var rechargeadapter: ReChargeAdapter? = null
    var rechargebean: Recharge_Bean? = null
    var rechargebeans: List<Recharge_Bean.DataBean>? = null
    var userBalance:Double= 0.00
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
        initView()
        initData()
    }

    override fun onClick(v: View) {

    }

    override fun initView() {
        findViewById<TitleView>(R.id.rechargeTitle).setTitle("充值")
        findViewById<TitleView>(R.id.rechargeTitle).setLImageView(R.drawable.selec_p_ico_return)
        findViewById<TitleView>(R.id.rechargeTitle).lRelativeOnclick(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })
        // userBalance still holds its initial 0.00 here, and Double.toString prints it as "0.0",
        // so the label reads "0.0元".
        findViewById<TextView>(R.id.rechargeBalanceText).setText("${userBalance.toString()}元")
    }

    override fun initData() {
        val json = PublicFun.getJson("recharge_price_list.json", this)
        rechargebean = Gson().fromJson<Recharge_Bean>(json, Recharge_Bean::class.java)
        rechargebeans = rechargebean?.data
        // Three columns, so six price entries, for example, fill two rows.
        findViewById<RecyclerView>(R.id.rechargeRv).layoutManager = GridLayoutManager(this, 3)
        rechargeadapter =  ReChargeAdapter(R.layout.recharge_price_item)
        rechargeadapter!!.setNewData(rechargebeans)
        findViewById<RecyclerView>(R.id.rechargeRv).adapter = rechargeadapter
    }

    /**
     * A nested, not inner, class: it holds no reference to the activity and only copies name and
     * mark into each cell; a null helper skips the binding.
     */
    private class ReChargeAdapter(layoutResId: Int) : BaseQuickAdapter<Recharge_Bean.DataBean, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: Recharge_Bean.DataBean?) {

            helper?.setText(R.id.rechargePriceItemPrice, item?.name)
            helper?.setText(R.id.rechargePriceItemMark, item?.mark)

        }
    }
}
