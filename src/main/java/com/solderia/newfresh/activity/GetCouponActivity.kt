/*
 * Shows the coupons that can be claimed and lets the user claim one. initData sends a
 * "coupon/list" request with the stored user_id, parses the reply with Gson and binds the items to
 * getCouponRv through GetCouponAdapter. Tapping a row whose couponstate is "0" sends a
 * "coupon/send" request, and both outcomes of that request reload the list. The shared preferences
 * must be loaded in onCreate before initData runs, because both requests read user_id through a
 * non-null assertion.
 */
package com.solderia.newfresh.activity

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.GetCouponBean
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_get_coupon.*
import org.json.JSONObject

class GetCouponActivity : BaseActivity() {
    /**
     * Assigned in onCreate; getCouponListData and getCoupon dereference it with !!, so they must
     * not run before onCreate.
     */
    var sharePreferences: SharedPreferences? = null
    private var mGetCouponBeans: List<GetCouponBean.ItemsBean>? = null
    private var mGetCouponAdapter: GetCouponAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_coupon)
        // The preferences must be assigned before initData, since the list request reads user_id
        // from them straight away.
        sharePreferences = this.getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        initView()
        initData()
    }

    override fun initView() {
        getCouponTitle.setTitle("领取优惠券")
        getCouponTitle.setLImageView(R.drawable.selec_p_ico_return)
        getCouponTitle.lRelativeOnclick(View.OnClickListener { finish() })
    }

    override fun initData() {
        getCouponListData()
    }

    /**
     * Every call rebuilds the layout manager and adapter from scratch, so reloading after a claim
     * replaces the whole list instead of updating one row.
     */
    private fun getCouponListData() {
        val json = JSONObject()
        json.put("route", "coupon")
        json.put("method", "list")
        json.put("user_id", sharePreferences!!.getString("user_id", ""))
        OkHttpUtilsDo.getInstance().doPost(this, "", json.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(msg: String) {
                Log.e("获取优惠券列表", msg)
                // Only a raw substring test on the body is done. A reply without "success" leaves
                // the current list and adapter unchanged.
                if (msg.contains("success")) {
                    val mGetCouponBean = Gson().fromJson(msg, GetCouponBean::class.java)
                    mGetCouponBeans = mGetCouponBean.items
                    getCouponRv.layoutManager = LinearLayoutManager(this@GetCouponActivity)
                    mGetCouponAdapter = GetCouponAdapter(R.layout.get_coupon_item)
                    mGetCouponAdapter!!.setNewData(mGetCouponBeans)
                    getCouponRv.adapter = mGetCouponAdapter
                    // This fires only for child views registered by addOnClickListener in convert,
                    // which here means the state area. A claim is sent only when couponstate is
                    // "0", so rows already claimed or in another state do nothing.
                    mGetCouponAdapter!!.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, view, i ->
                        val mGetCouponBean: GetCouponBean.ItemsBean = mGetCouponAdapter!!.getItem(i)
                        when (view.id) {
                            R.id.getCouponGetStateRl -> {//点击整个条目
                                if (mGetCouponBean.couponstate == "0")//可以领取
                                    getCoupon(mGetCouponBean.coupon_typeid)
                            }
                        }
                        true
                    })
                }
            }

            override fun onFailure(msg: String) {}
        })
    }


    /**
     * Sends the claim for one coupon type and then calls initData again, so the reloaded list
     * shows the row in its new state.
     */
    private fun getCoupon(coupon_typeid: String) {
        val json = JSONObject()
        json.put("route", "coupon")
        json.put("method", "send")
        json.put("user_id", sharePreferences!!.getString("user_id", ""))
        json.put("coupon_typeid", coupon_typeid)
        OkHttpUtilsDo.getInstance().doPost(this, "", json.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(msg: String) {
                Log.e("领取优惠券数据", msg)
                if (msg.contains("success")) {
                    ToastMessage("", "领取优惠券成功")
                    // The reload happens only after a successful claim. A reply without "success"
                    // shows the failure toast without refreshing.
                    initData()
                } else ToastMessage("", "领取优惠券失败，清稍后重试")
            }

            // A network failure also triggers a reload, so the list reflects whatever the server
            // now holds.
            override fun onFailure(msg: String?) {
                ToastMessage("", "领取优惠券失败，清稍后重试")
                initData()
            }
        })
    }

    override fun onClick(view: View) {

    }

    /**
     * Draws one coupon row. couponstate "1" gets a gray background with the claimed label, "0"
     * gets a green background with the claim label, and any other value, including null, gets gray
     * with the abnormal-state label.
     */
    internal class GetCouponAdapter(layoutResId: Int) : BaseQuickAdapter<GetCouponBean.ItemsBean, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: GetCouponBean.ItemsBean) {
            val getCouponGetStateRl = helper.getView<RelativeLayout>(R.id.getCouponGetStateRl)
            helper.setText(R.id.getCouponPriceTv, item.couponprice)
            // For example, a fullprice of "50" shows as "满50可用".
            helper.setText(R.id.getCouponPriceContextTv, "满" + item.fullprice + "可用")
            helper.setText(R.id.getCouponTitleTv, item.name)
            helper.setText(R.id.getCouponContextTv, item.stime)
            if (item.couponstate == "1") {
                getCouponGetStateRl.background = mContext.resources.getDrawable(R.drawable.gray_right_up_down_radius, null)
                helper.setText(R.id.getCouponGetStateTv, "已领取")
            } else if (item.couponstate == "0") {
                getCouponGetStateRl.background = mContext.resources.getDrawable(R.drawable.green_right_up_down_radius, null)
                helper.setText(R.id.getCouponGetStateTv, "领取")
            } else {
                getCouponGetStateRl.background = mContext.resources.getDrawable(R.drawable.gray_right_up_down_radius, null)
                helper.setText(R.id.getCouponGetStateTv, "状态异常")
            }
            // This registration is what routes taps on the state area to the item-child listener
            // set in getCouponListData.
            helper.addOnClickListener(R.id.getCouponGetStateRl)
        }
    }
}
