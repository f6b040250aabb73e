/*
 * Builds the store user's profile screen: a round avatar, a title bar, and rows that each open a
 * store activity. initView loads the avatar, sets up the title bar and registers this fragment as
 * the click listener on nine views. onClick maps each view id to an activity and starts it for a
 * result. Every start uses StoreMainActivity.STORE_REQUEST_CODE_USER, so results from these
 * activities cannot be told apart by request code alone. setTextSize builds text whose last
 * character is drawn smaller than the rest.
 */
package com.solderia.newfresh.fragment.storefragment

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.solderia.newfresh.R
import com.solderia.newfresh.activity.MyAddressActivity
import com.solderia.newfresh.activity.storeactivity.StoreInvitationActivity
import com.solderia.newfresh.activity.storeactivity.StoreMainActivity
import com.solderia.newfresh.activity.storeactivity.StoreMyCollectionActivity
import com.solderia.newfresh.activity.storeactivity.StoreMyEvaluateActivity
import com.solderia.newfresh.activity.storeactivity.StoreMyOrderActivity
import com.solderia.newfresh.activity.storeactivity.StoreTranslateActivity
import com.solderia.newfresh.activity.storeactivity.StoreUserInfoActivity
import com.solderia.newfresh.utils.ConstantUtil
import com.solderia.newfresh.view.BaseFragment
import com.solderia.newfresh.view.CircleImageView
import com.solderia.newfresh.view.TitleView
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

class StoreUserFragment : BaseFragment() {

  /**
   * The avatar skips Picasso's memory and network caches, so it is fetched again each time the
   * view is built. Both title-bar icons finish StoreMainActivity, so the right-hand settings icon
   * also closes the store activity rather than opening anything.
   */
  override fun initView() {
    //用户头像
    Picasso.with(context).load(ConstantUtil.backendUrl("http://203.0.113.10/icon/E3D2466788BF1D40231E435971EFA234.png")).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().into(view!!.findViewById<CircleImageView>(R.id.storeUserFragmentUserInfoImage))
    //标题
    view!!.findViewById<TitleView>(R.id.storeUserFragmentTitle).setTitle("我的", resources.getColor(R.color.white, null))
    //左侧图标
    view!!.findViewById<TitleView>(R.id.storeUserFragmentTitle).setLImageView(R.mipmap.back_white_icon)
    //右边图标
    view!!.findViewById<TitleView>(R.id.storeUserFragmentTitle).setRImageView(R.mipmap.setting_white_icon)
    //点击左侧返回按键
    view!!.findViewById<TitleView>(R.id.storeUserFragmentTitle).lRelativeOnclick(View.OnClickListener { StoreMainActivity.instance.finish() })
    //点击右侧图标
    view!!.findViewById<TitleView>(R.id.storeUserFragmentTitle).rImageviewOnclick(View.OnClickListener { StoreMainActivity.instance.finish() })
    //我的用户信息
    view!!.findViewById<RelativeLayout>(R.id.storeUserFragmentUserInfo).setOnClickListener(this)
    //我的积分
    view!!.findViewById<RelativeLayout>(R.id.storeUserFragmentIntegral).setOnClickListener(this)
    //我的关注
    view!!.findViewById<RelativeLayout>(R.id.storeUserFragmentFollow).setOnClickListener(this)
    //我的收藏
    view!!.findViewById<RelativeLayout>(R.id.storeUserFragmentCollection).setOnClickListener(this)
    // These five rows, like the four above, send their clicks to onClick, which picks the target
    // activity by view id.
    view!!.findViewById<LinearLayout>(R.id.storeUserFragmentMyOrder).setOnClickListener(this)
    view!!.findViewById<LinearLayout>(R.id.storeUserFragmentMyEvaluate).setOnClickListener(this)
    view!!.findViewById<LinearLayout>(R.id.storeUserFragmentMyInvitation).setOnClickListener(this)
    view!!.findViewById<LinearLayout>(R.id.storeUserFragmentMyInfo).setOnClickListener(this)
    view!!.findViewById<LinearLayout>(R.id.storeUserFragmentMyReceivingAddress).setOnClickListener(this)
  }

  /**
   * Nothing is loaded here; all the screen's content is set up in initView.
   */
  override fun initData() {

  }

  override fun setLayout(): Int {
    return R.layout.store_user_fragment
  }

  override fun onClick(v: View) {
    when (v.id) {
      // The user-info header and the my-info row both open StoreUserInfoActivity.
      R.id.storeUserFragmentUserInfo -> {
        // Because the fragment itself starts the activity, the result comes back through the host
        // activity to this fragment's onActivityResult.
        startActivityForResult(Intent(context, StoreUserInfoActivity::class.java), StoreMainActivity.STORE_REQUEST_CODE_USER)
      }
      R.id.storeUserFragmentMyInfo -> {
        startActivityForResult(Intent(context, StoreUserInfoActivity::class.java), StoreMainActivity.STORE_REQUEST_CODE_USER)
      }
      R.id.storeUserFragmentMyOrder -> {
        startActivityForResult(Intent(context, StoreMyOrderActivity::class.java), StoreMainActivity.STORE_REQUEST_CODE_USER)
      }
      R.id.storeUserFragmentMyEvaluate -> {
        startActivityForResult(Intent(context, StoreMyEvaluateActivity::class.java), StoreMainActivity.STORE_REQUEST_CODE_USER)
      }
      R.id.storeUserFragmentMyInvitation -> {
        startActivityForResult(Intent(context, StoreInvitationActivity::class.java), StoreMainActivity.STORE_REQUEST_CODE_USER)
      }
      R.id.storeUserFragmentCollection -> {
        startActivityForResult(Intent(context, StoreMyCollectionActivity::class.java), StoreMainActivity.STORE_REQUEST_CODE_USER)
      }
      R.id.storeUserFragmentFollow -> {
        startActivityForResult(Intent(context, StoreMyOrderActivity::class.java), StoreMainActivity.STORE_REQUEST_CODE_USER)
      }
      R.id.storeUserFragmentMyReceivingAddress -> {
        startActivityForResult(Intent(context, MyAddressActivity::class.java), StoreMainActivity.STORE_REQUEST_CODE_USER)
      }
      R.id.storeUserFragmentIntegral -> {
        startActivityForResult(Intent(context, StoreTranslateActivity::class.java), StoreMainActivity.STORE_REQUEST_CODE_USER)
      }
    }
  }

  //设置字体大小
  private fun setTextSize(value: String): SpannableString {
    // AbsoluteSizeSpan sizes given this way are in pixels, not dp, so they look different across
    // screen densities. For "980g" (length 4), the 25 px span covers indices 0 to 3 exclusive and
    // the 15 px span covers index 3.
    val spannableString = SpannableString(value)
    val largeSizeSpan = AbsoluteSizeSpan(25)
    // An empty value makes the end -1 here, below the start of 0, and setSpan rejects that with an
    // exception.
    spannableString.setSpan(largeSizeSpan, 0, spannableString.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    val smallSizeSpan = AbsoluteSizeSpan(15)
    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the span from taking on
    // its size.
    spannableString.setSpan(smallSizeSpan, spannableString.length - 1, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannableString
  }

}
