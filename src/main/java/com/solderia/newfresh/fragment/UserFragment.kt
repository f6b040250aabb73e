/*
 * Shows the user's profile screen: a header with avatar and nickname, a points figure, a coupon
 * count and four order-status badges, plus a grid of entries that open other screens. initView
 * reads the company phone number and the "fresh_user_data" preferences, then wires every entry to
 * onClick. initData then sends four independent requests keyed by the stored user_id, and each
 * callback fills only its own views. Because onResume calls initData, every return to this
 * fragment fetches all four again. The callbacks share only sharedPreferences and the fragment's
 * view, and onDestroy cancels pending requests through both HTTP helpers.
 */
package com.solderia.newfresh.fragment

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.solderia.newfresh.MainActivity
import com.solderia.newfresh.R
import com.solderia.newfresh.activity.CouponActivity
import com.solderia.newfresh.activity.FeedBackActivity
import com.solderia.newfresh.activity.LoginActivity
import com.solderia.newfresh.activity.NewMyAddressActivity
import com.solderia.newfresh.activity.OpenVIPActivity
import com.solderia.newfresh.activity.OrderActivity
import com.solderia.newfresh.activity.OrderTypeActivity
import com.solderia.newfresh.activity.QRActivity
import com.solderia.newfresh.activity.SettingActivity
import com.solderia.newfresh.activity.StoreMapActivity
import com.solderia.newfresh.activity.UserInfoActivity
import com.solderia.newfresh.activity.selleractivity.SellerMainActivity
import com.solderia.newfresh.activity.zxing.activity.CaptureActivity
import com.solderia.newfresh.bean.CouponBean
import com.solderia.newfresh.bean.UserFragmentIntegralBean
import com.solderia.newfresh.bean.UserFragmentTotalBean
import com.solderia.newfresh.bean.UserInfo_Bean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.networkrequest.OkHttpUtilsKotlinDo
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.BaseFragment
import com.solderia.newfresh.view.CircleImageView
import com.google.gson.Gson
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

// 我的界面，用来展示个人信息
class UserFragment : BaseFragment(){

    /**
     * Supplies the layout resource that holds every view id looked up below.
     */
    override fun setLayout(): Int {
        return R.layout.user_fragment
    }

    /**
     * Company phone number, read from a string resource in initView; both dial entries build a
     * "tel:" URI from it by plain string concatenation.
     */
    private var phoneNumber:String? = null
    /**
     * Last parsed user-info reply; it is only set after a reply containing PublicData.SUCCESS, and
     * read straight away for the avatar and nickname.
     */
    private var userInfoBean:UserInfo_Bean? = null
    /**
     * Latest coupon reply and its item list, kept in fields so they outlive the callback; the list
     * size is what the coupon text shows.
     */
    var mCouponBean:CouponBean? = null
    var mCouponBeans:List<CouponBean.ItemsBean>? = null
    /**
     * Opened in initView; every request reads "user_id" from it through a non-null assertion, so
     * initData must not run before initView.
     */
    var sharedPreferences: SharedPreferences? = null

    override fun initView() {
        // Both dial handlers read phoneNumber, so it is set before any listener is attached.
        phoneNumber = mContext.getString(R.string.companyPhoneNumber)
        sharedPreferences=context!!.getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        // Every entry except userFragmentSellerLl routes to this fragment's onClick, which
        // switches on the view id.
        view!!.findViewById<RelativeLayout>(R.id.uf_user_info).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.userFragmentForThePayment).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.userFragmentToSendTheGoods).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.userFragmentForTheShipping).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.userFragmentToEvaluate).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.userFragmentAfterSales).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.userFragmentShippingAddress).setOnClickListener(this)
        // userFragmentOpenAShopAndPolite, userFragmentGoSeller and userFragmentPrepaidPhoneCards
        // are disabled before their listener is set; a disabled view does not deliver taps, so
        // their onClick branches run only once the view is enabled again.
        view!!.findViewById<LinearLayout>(R.id.userFragmentOpenAShopAndPolite).isEnabled = false
        view!!.findViewById<LinearLayout>(R.id.userFragmentOpenAShopAndPolite).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.userFragmentGoSeller).isEnabled = false
        view!!.findViewById<RelativeLayout>(R.id.userFragmentGoSeller).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.userFragmentCoupon).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.userFragmentSettings).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.userFragmentAllOrder).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.userFragmentPrepaidPhoneCards).isEnabled = false
        view!!.findViewById<LinearLayout>(R.id.userFragmentPrepaidPhoneCards).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.userFragmentOpenVip).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.userFragmentCustomerService).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.userFragmentFeedback).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.userFragmentScan).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.userFragmentScanIconRl).setOnClickListener(this)
        // This entry has its own listener and opens the dialer with the same number as
        // userFragmentCustomerService; ACTION_DIAL only fills in the number, and the user still
        // places the call.
        view!!.findViewById<LinearLayout>(R.id.userFragmentSellerLl).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                var intent:Intent= Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phoneNumber))
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent);
            }
        })
    }

    /**
     * The four requests go out back to back and their replies can arrive in any order; each
     * callback writes only its own views, so the order does not change the result.
     */
    override fun initData() {
        getUserInfo()
        getUserIntegral()
        getCouponData()
        getTotal()
    }
    /**
     * Fills the four order-status badges from one reply, each counter handled the same way. Only
     * the exact string "0" hides a badge and its text. Any other value shows both and is parsed as
     * an integer, with values above 99 capped at "99". For example, unpaid "0" hides userUnpayNum,
     * "7" shows "7" and "150" shows "99".
     */
    private fun getTotal() {
        FreshProxy.f028Result(context!!,sharedPreferences!!.getString("user_id","")!!,object :FreshProxy.NetworkRequestCallBack{
            override fun onSuccess(msg: String) {
                Log.e("获取角标数据",msg)
                // A reply without PublicData.SUCCESS leaves every badge as it was, so the previous
                // counts stay on screen.
                if (msg.contains(PublicData.SUCCESS)){
                    val userFragmentTotalBean = Gson().fromJson(msg, UserFragmentTotalBean::class.java)
                    // The unpaid counter drives the userUnpayNum badge.
                    if (userFragmentTotalBean.getUnpaid()=="0"){
                        view!!.findViewById<RelativeLayout>(R.id.userUnpayNum).visibility=View.GONE
                        view!!.findViewById<TextView>(R.id.userUnpayNumText).visibility=View.GONE
                    }else{
                        view!!.findViewById<RelativeLayout>(R.id.userUnpayNum).visibility=View.VISIBLE
                        view!!.findViewById<TextView>(R.id.userUnpayNumText).visibility=View.VISIBLE
                        if (Integer.parseInt(userFragmentTotalBean.getUnpaid())>99){
                            view!!.findViewById<TextView>(R.id.userUnpayNumText).setText("99")
                        }else{
                            view!!.findViewById<TextView>(R.id.userUnpayNumText).setText(userFragmentTotalBean.getUnpaid())
                        }
                    }

                    // The paid counter drives the userShipmentsNum badge.
                    if (userFragmentTotalBean.getPaid()=="0"){
                        view!!.findViewById<RelativeLayout>(R.id.userShipmentsNum).visibility=View.GONE
                        view!!.findViewById<TextView>(R.id.userShipmentsNumText).visibility=View.GONE
                    }else{
                        view!!.findViewById<RelativeLayout>(R.id.userShipmentsNum).visibility=View.VISIBLE
                        view!!.findViewById<TextView>(R.id.userShipmentsNumText).visibility=View.VISIBLE
                        if (Integer.parseInt(userFragmentTotalBean.getPaid())>99){
                            view!!.findViewById<TextView>(R.id.userShipmentsNumText).setText("99")
                        }else{
                            view!!.findViewById<TextView>(R.id.userShipmentsNumText).setText(userFragmentTotalBean.getPaid())
                        }
                    }

                    // The express counter drives the userUnShippingNum badge.
                    if (userFragmentTotalBean.getExpress()=="0"){
                        view!!.findViewById<RelativeLayout>(R.id.userUnShippingNum).visibility=View.GONE
                        view!!.findViewById<TextView>(R.id.userUnShippingNumText).visibility=View.GONE
                    }else{
                        view!!.findViewById<RelativeLayout>(R.id.userUnShippingNum).visibility=View.VISIBLE
                        view!!.findViewById<TextView>(R.id.userUnShippingNumText).visibility=View.VISIBLE
                        if (Integer.parseInt(userFragmentTotalBean.getExpress())>99){
                            view!!.findViewById<TextView>(R.id.userUnShippingNumText).setText("99")
                        }else{
                            view!!.findViewById<TextView>(R.id.userUnShippingNumText).setText(userFragmentTotalBean.getExpress())
                        }
                    }

                    // The self counter drives the userUnToEvaluateNum badge.
                    if (userFragmentTotalBean.getSelf()=="0"){
                        view!!.findViewById<RelativeLayout>(R.id.userUnToEvaluateNum).visibility=View.GONE
                        view!!.findViewById<TextView>(R.id.userUnToEvaluateNumText).visibility=View.GONE
                    }else{
                        view!!.findViewById<RelativeLayout>(R.id.userUnToEvaluateNum).visibility=View.VISIBLE
                        view!!.findViewById<TextView>(R.id.userUnToEvaluateNumText).visibility=View.VISIBLE
                        if (Integer.parseInt(userFragmentTotalBean.getSelf())>99){
                            view!!.findViewById<TextView>(R.id.userUnToEvaluateNumText).setText("99")
                        }else{
                            view!!.findViewById<TextView>(R.id.userUnToEvaluateNumText).setText(userFragmentTotalBean.getSelf())
                        }
                    }
                }
            }

            // Failures are ignored, and the badges keep whatever the last successful reply set.
            override fun onFailure(msg: String) {

            }

        })
    }
    private fun getCouponData() {
        // The coupon badge shows how many items come back, for example 3 items show "3". This
        // parses the reply without checking for PublicData.SUCCESS first; a reply without an item
        // list shows "0" as an empty one does.
        FreshProxy.f011Result(context!!,sharedPreferences!!.getString("user_id","")!!,"",object :FreshProxy.NetworkRequestCallBack{
            // A new Gson is built for each reply, and its result replaces both coupon fields.
            override fun onSuccess(msg: String) {
                var gson = Gson()
                mCouponBean = gson.fromJson(msg, CouponBean::class.java)
                mCouponBeans = mCouponBean!!.items
                // isNullOrEmpty covers both a null list and an empty one, and both end in the "0"
                // branch.
                if (!mCouponBeans.isNullOrEmpty()){
                    view!!.findViewById<TextView>(R.id.userFragmentCouponText).text = mCouponBeans!!.size.toString() + ""
                }
                else{
                    view!!.findViewById<TextView>(R.id.userFragmentCouponText).text = 0.toString() + ""
                }
            }

            override fun onFailure(msg: String) {

            }
        })
    }

    /**
     * Loads the header. A reply containing PublicData.SUCCESS fills the avatar and nickname.
     * Otherwise a reply containing "user_id_invalid" opens LoginActivity and finishes
     * MainActivity.instance, so pressing back does not return to the main screen. Any other reply
     * changes nothing.
     */
    private fun getUserInfo() {
        FreshProxy.f006Result(context!!,sharedPreferences!!.getString("user_id","")!!,object :FreshProxy.NetworkRequestCallBack{
            override fun onSuccess(msg: String) {
                if (msg.contains(PublicData.SUCCESS)){
                    Log.e("获取用户信息", msg)
                    val gson = Gson()
                    userInfoBean = gson.fromJson(msg, UserInfo_Bean::class.java)
                    // Both cache policies are NO_CACHE, so each resume downloads the avatar again
                    // instead of reusing a stored copy. fit() scales the image to the
                    // CircleImageView's measured size, so Picasso waits until that view has been
                    // laid out.
                    var picasso = Picasso.with(context)
                    picasso.load(userInfoBean!!.avatar)
                            .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit()
                            .into(view!!.findViewById<CircleImageView>(R.id.userFragmentUserImageIv))
                    view!!.findViewById<TextView>(R.id.userFragmentUserNameTv).text = userInfoBean!!.nickname
                }
                else if (msg.contains("user_id_invalid")) {
                    // The login screen is launched from mContext, not from a request code, so no
                    // result comes back here.
                    val intent = Intent(mContext, LoginActivity::class.java)
                    startActivity(intent)
                    MainActivity.instance.finish()
                }
            }

            override fun onFailure(msg: String) {

            }

        })
    }

    /**
     * Shows the points from the fraction field of the reply. Unlike getUserInfo, the reply is
     * parsed without checking for PublicData.SUCCESS, so whatever the parsed bean holds is written
     * to the text.
     */
    private fun getUserIntegral() {
        FreshProxy.f010Result(context!!,"last",sharedPreferences!!.getString("user_id","")!!,object :FreshProxy.NetworkRequestCallBack{
            override fun onSuccess(msg: String) {
                Log.e("获取用户积分", msg)
                val integralBean = Gson().fromJson(msg, UserFragmentIntegralBean::class.java)
                view!!.findViewById<TextView>(R.id.userFragmentIntegralText).text = integralBean.fraction

            }

            // Failures are ignored, and the points text keeps its previous value.
            override fun onFailure(msg: String) {

            }
        })
    }
    /**
     * Maps each entry id to the screen it opens. Most entries use startActivityForResult with
     * MainActivity.REQUEST_CODE_USER, so results return to this fragment. StoreMapActivity and
     * SellerMainActivity are started without a request code. An id not listed here does nothing.
     */
    override public fun onClick(v: View) {
        when (v.id) {
            R.id.uf_user_info -> {//点击用户信息
                startActivityForResult(Intent(context, UserInfoActivity::class.java), MainActivity.REQUEST_CODE_USER)
            }
            // The five order-status entries all open OrderTypeActivity and differ only in the
            // "OrderType" extra, which carries one PublicData.ORDER_STATE_ constant each;
            // userFragmentAllOrder opens OrderActivity instead.
            R.id.userFragmentForThePayment -> {//待付款
                val intent = Intent(context, OrderTypeActivity::class.java)
                intent.putExtra("OrderType",PublicData.ORDER_STATE_UNPAID)
                startActivityForResult(intent, MainActivity.REQUEST_CODE_USER)
            }
            R.id.userFragmentToSendTheGoods -> {//待发货
                val intent = Intent(context, OrderTypeActivity::class.java)
                intent.putExtra("OrderType",PublicData.ORDER_STATE_PAID)
                startActivityForResult(intent, MainActivity.REQUEST_CODE_USER)
            }
            R.id.userFragmentForTheShipping -> {//待收货
                val intent = Intent(context, OrderTypeActivity::class.java)
                intent.putExtra("OrderType",PublicData.ORDER_STATE_EXPRESS)
                startActivityForResult(intent, MainActivity.REQUEST_CODE_USER)
            }
            R.id.userFragmentToEvaluate -> {//待评价
                val intent = Intent(context, OrderTypeActivity::class.java)
                intent.putExtra("OrderType",PublicData.ORDER_STATE_SELF)
                startActivityForResult(intent, MainActivity.REQUEST_CODE_USER)
            }
            R.id.userFragmentAfterSales -> {//退款售后
                val intent = Intent(context, OrderTypeActivity::class.java)
                intent.putExtra("OrderType",PublicData.ORDER_STATE_CANCEL)
                startActivityForResult(intent, MainActivity.REQUEST_CODE_USER)
            }
            R.id.userFragmentAllOrder -> {//所有订单
                startActivityForResult(Intent(context, OrderActivity::class.java), MainActivity.REQUEST_CODE_USER)
            }
            R.id.userFragmentSettings -> {//设置
                startActivityForResult(Intent(context, SettingActivity::class.java), MainActivity.REQUEST_CODE_USER)
            }
            R.id.userFragmentCoupon -> {//优惠券
                startActivityForResult(Intent(context, CouponActivity::class.java), MainActivity.REQUEST_CODE_USER)
            }
            // The shipping-address entry carries no comment label but follows the same
            // request-code pattern as the others.
            R.id.userFragmentShippingAddress -> {
                startActivityForResult(Intent(context, NewMyAddressActivity::class.java), MainActivity.REQUEST_CODE_USER)
            }
            // Builds the same dial intent as the userFragmentSellerLl listener, including
            // FLAG_ACTIVITY_NEW_TASK.
            R.id.userFragmentCustomerService -> {// 拨打电话
                var intent:Intent= Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phoneNumber))
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            R.id.userFragmentOpenVip -> {
                startActivityForResult(Intent(context, OpenVIPActivity::class.java), MainActivity.REQUEST_CODE_USER)
            }
            R.id.userFragmentOpenAShopAndPolite -> {
                startActivity(Intent(context, StoreMapActivity::class.java))
            }
            // Opens the seller home and finishes MainActivity.instance, so the main screen leaves
            // the back stack.
            R.id.userFragmentGoSeller -> {
                startActivity(Intent(context, SellerMainActivity::class.java))
                MainActivity.instance.finish()
            }
            R.id.userFragmentFeedback -> {
                startActivityForResult(Intent(context, FeedBackActivity::class.java), MainActivity.REQUEST_CODE_USER)
            }
            // The scan icon and the scan entry both open CaptureActivity with the same request
            // code, so a returned result cannot tell which one started it.
            R.id.userFragmentScanIconRl -> {
                startActivityForResult(Intent(context, CaptureActivity::class.java), MainActivity.REQUEST_CODE_USER)
            }
            R.id.userFragmentScan -> {
                startActivityForResult(Intent(context, CaptureActivity::class.java), MainActivity.REQUEST_CODE_USER)
            }
            R.id.userFragmentPrepaidPhoneCards -> {
                startActivityForResult(Intent(context, QRActivity::class.java), MainActivity.REQUEST_CODE_USER)
            }
        }
    }

    /**
     * Fetches all four data sets each time the fragment resumes. This includes returning from any
     * screen opened in onClick, so badges, points, coupons and the header are requested again.
     */
    override public fun onResume() {
        super.onResume()
        initData()
    }

    /**
     * Cancels the requests that the two HTTP helpers hold for mContext. System.gc() only asks the
     * runtime for a collection, and the runtime may ignore it.
     */
    override public fun onDestroy() {
        super.onDestroy()
        OkHttpUtilsDo.getInstance().cancel(mContext)
        OkHttpUtilsKotlinDo.instance!!.cancel(mContext)
        System.gc()
    }

    /**
     * Requests still in flight keep running while paused, so their callbacks may still update the
     * views before the next resume.
     */
    override public fun onPause() {
        super.onPause()
        // Requests are cancelled at destroy only: mContext is the activity, so a cancel here would
        // also end the other tabs' requests, which no resume sends again.
        System.gc()
    }
}
