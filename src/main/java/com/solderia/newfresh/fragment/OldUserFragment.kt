/*
 * OldUserFragment is a member-center screen that reads the stored user profile from the
 * "fresh_user_data" preferences and shows the avatar, nickname and phone number. It then posts a
 * request for the user's points. initView must run before initData, because initView opens the
 * preferences that initData and getTranslateValue read through sharedPreferences!!. Clicking a row
 * opens an activity with startActivityForResult and MainActivity.REQUEST_CODE_USER, so the result
 * is delivered back to this fragment. The title's back action finishes MainActivity itself.
 */
package com.solderia.newfresh.fragment

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.solderia.newfresh.MainActivity
import com.solderia.newfresh.R
import com.solderia.newfresh.activity.AboutUsActivity
import com.solderia.newfresh.activity.AllStoresActivity
import com.solderia.newfresh.activity.InviteCodeActivity
import com.solderia.newfresh.activity.MyAddressActivity
import com.solderia.newfresh.activity.MyCollectionActivity
import com.solderia.newfresh.activity.OrderActivity
import com.solderia.newfresh.activity.UserInfoActivity
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.view.BaseFragment
import com.solderia.newfresh.view.CircleImageView
import com.solderia.newfresh.view.TitleView
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import org.json.JSONObject

class OldUserFragment : BaseFragment() {
    internal var mCircleTransform: CircleImageView? = null
    /**
     * Stays null until initView runs; every later read uses !!, so calling initData or
     * getTranslateValue before initView throws a NullPointerException.
     */
    var sharedPreferences: SharedPreferences? = null


    override fun setLayout(): Int {
        return R.layout.new_user_fragment
    }

    override fun initView() {
        // context!! throws if the fragment is not attached to an activity; MODE_PRIVATE keeps the
        // file readable only by this app.
        sharedPreferences = context!!.getSharedPreferences("fresh_user_data",
            Context.MODE_PRIVATE)
        requireView().findViewById<TitleView>(R.id.newUserFragmentTitle).setTitle("会员中心")
        requireView().findViewById<TitleView>(R.id.newUserFragmentTitle)
            .setLImageView(R.drawable.selec_p_ico_return)
        // The left title button finishes the whole MainActivity through its static instance, not
        // just this fragment.
        requireView().findViewById<TitleView>(R.id.newUserFragmentTitle).lRelativeOnclick(View.OnClickListener {
            MainActivity
                .instance.finish()
        })
        // Some of the rows registered here have no branch in onClick, so a click on those rows
        // does nothing.
        requireView().findViewById<RelativeLayout>(R.id.userFragmentOnline).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.userFragmenStores).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.userFragmentIntegral)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.userFragmentPurchaseInAdvance)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.userFragmentEMembershipCard)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.userFragmentBringStockCenter)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.userFragmentIntegralMall).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.userFragmentPreMall).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.userFragmentTopUpCenter).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.userFragmentDiscountShoopingCart)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.userFragmentMyPromotion).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.userFragmentMyInfo).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.userFragmentNoremalStore).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.userFragmentGhipingAddress)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.userFragmentTheWinningRecord)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.userFragmentMyCollection).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.userFragmentBrowsingHistory)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.userFragmentMyEvaluation)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.userFragmentAboutUs).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.userFragmentMessage).setOnClickListener(this)
    }

    override fun initData() {
        //圆角
        // With no avatar stored the path is null, which Picasso takes as no image; an empty path
        // would throw.
        Picasso.with(requireContext()).load(sharedPreferences!!.getString("avatar", null))
            .memoryPolicy(MemoryPolicy.NO_CACHE)
            .networkPolicy(NetworkPolicy.NO_CACHE)
            .fit()
            .into(requireView().findViewById<CircleImageView>(R.id.newUserFragmentInfoUserImage))
        // A missing key shows as blank text, because "" is the default for nickname and tel.
        requireView().findViewById<TextView>(R.id.newUserFragmentInfoUserName).text =
            sharedPreferences!!.getString("nickname", "")
        requireView().findViewById<TextView>(R.id.newUserFragmentInfoUserPhone).text =
            sharedPreferences!!.getString("tel", "")
        // The points request is sent last, after the preferences have been opened and the profile
        // fields filled.
        getTranslateValue()
    }

    /**
     * A when with no else branch: ids without a matching branch are ignored. Both
     * userFragmenStores and userFragmentNoremalStore open AllStoresActivity.
     */
    override fun onClick(v: View) {
        when (v.id) {

            //门店
            R.id.userFragmenStores -> startActivityForResult(Intent(context,
                AllStoresActivity::class.java),
                MainActivity.REQUEST_CODE_USER)
            //我的订单
            R.id.userFragmentOnline ->startActivityForResult(Intent(context,
                OrderActivity::class.java), MainActivity.REQUEST_CODE_USER)
            //邀请码
            R.id.userFragmentMyPromotion->startActivityForResult(Intent(context,
                InviteCodeActivity::class.java), MainActivity.REQUEST_CODE_USER)
            //个人信息
            R.id.userFragmentMyInfo ->startActivityForResult(Intent(context,
                UserInfoActivity::class.java), MainActivity.REQUEST_CODE_USER)
            //门店
            R.id.userFragmentNoremalStore ->startActivityForResult(Intent(context,
                AllStoresActivity::class.java), MainActivity.REQUEST_CODE_USER)
            //收货地址
            R.id.userFragmentGhipingAddress ->startActivityForResult(Intent(context,
                MyAddressActivity::class.java), MainActivity.REQUEST_CODE_USER)
            //我的收藏
            R.id.userFragmentMyCollection ->startActivityForResult(Intent(context,
                MyCollectionActivity::class.java), MainActivity.REQUEST_CODE_USER)
            //关于我们
            R.id.userFragmentAboutUs ->startActivityForResult(Intent(context,
                AboutUsActivity::class.java), MainActivity.REQUEST_CODE_USER)
        }
    }


    //获取个人的积分
    private fun getTranslateValue() {
        // Request body with route "fraction", method "list" and the stored user_id. If no user_id
        // was saved, an empty string is sent.
        val jsonObject = JSONObject()
        jsonObject.put("route", "fraction")
        jsonObject.put("method", "list")
        jsonObject.put("user_id", sharedPreferences!!.getString("user_id", ""))
        // Sends the JSON string through the shared OkHttpUtilsDo instance using the fragment's
        // context.
        OkHttpUtilsDo.getInstance().doPost(context, "", jsonObject.toString(),
            object : OkHttpUtilsDo.CallBack {
                // The reply is not parsed, so no points value reaches the screen from this call,
                // and failures are dropped silently as well.
                override fun onSuccess(msg: String?) {
                }

                override fun onFailure(msg: String?) {}
            })
    }
}
