package com.solderia.newfresh

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solderia.newfresh.activity.BaseActivity
import com.solderia.newfresh.activity.ChoseAddressActivity
import com.solderia.newfresh.activity.CouponActivity
import com.solderia.newfresh.activity.DeliveryAreaActivity
import com.solderia.newfresh.activity.FeedBackActivity
import com.solderia.newfresh.activity.GetCouponActivity
import com.solderia.newfresh.activity.NewMyAddressActivity
import com.solderia.newfresh.activity.NewOrderConfirmActivity
import com.solderia.newfresh.activity.OpenVIPActivity
import com.solderia.newfresh.activity.OrderActivity
import com.solderia.newfresh.activity.OrderTypeActivity
import com.solderia.newfresh.activity.SearchActivity
import com.solderia.newfresh.activity.SettingActivity
import com.solderia.newfresh.activity.StoreMapActivity
import com.solderia.newfresh.activity.UserInfoActivity
import com.solderia.newfresh.activity.WebActivity
import com.solderia.newfresh.activity.selleractivity.SellerMainActivity
import com.solderia.newfresh.activity.zxing.activity.CaptureActivity
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.FreshLoading
import org.json.JSONObject

class NewMainActivity : BaseActivity() {

    /**
     * Cart item JSON sent to order confirmation as text.
     */
    private var mCartAnalysisItemCart: JSONObject? = null
    var sharedPreferences: SharedPreferences? = null
    private var phoneNumber: String? = null

    /**
     * Holds the request code of the last screen started for a result. It is set next to most
     * startActivityForResult calls in onClick.
     */
    private var INTENT_VALUE = 0

    /**
     * Selected cart contents. They are sent as "carData" when opening order confirmation.
     */
    var choseJo: JSONObject? = null

    /**
     * Has the same value as the other three request codes, so the code returned to
     * onActivityResult does not tell these screens apart.
     */
    private val REQUEST_CODE_INDEX = 0

    private val REQUEST_CODE_TYPE = 0

    private val REQUEST_CODE_CART = 0

    private val REQUEST_CODE_USER = 0

    private var freshLoading: FreshLoading? = null
    private var choseStoreId: String? = null

    override fun initData() {
        getCartNum()
        // The !! means freshLoading must be assigned before initData runs, or this throws a
        // NullPointerException. The loading view is dismissed right after getCartNum() is called.
        freshLoading!!.dismiss()
    }

    /**
     * Dispatches on the clicked view id. Ids not listed here do nothing.
     */
    override fun onClick(view: View) {
        when (view.id) {
            //首页
            R.id.newMainHomeLayout -> {
                showLayout(true, false, false, false)
            }

            //分类
            R.id.newMainTypeLayout -> {
                showLayout(false, true, false, false)
            }

            //购物车
            R.id.newMainCartLayout -> {
                showLayout(false, false, true, false)
            }

            //个人中心
            R.id.newMainUserLayout -> {
                showLayout(false, false, false, true)
            }


            R.id.centerDataUser_ll->{
                startActivityForResult(Intent(this, UserInfoActivity::class.java),REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }

            //拼团
            R.id.group_ll->{
                val intent = Intent(this, WebActivity::class.java)
                // user_id is appended straight after "?" with no key. For example, user_id "42"
                // gives "...newUser.html?42". If user_id is missing, the URL ends in "?".
                intent.putExtra("url", "https://shop.example/H5/html/newUser.html?"
                        + sharedPreferences!!.getString("user_id", "")
                )
                startActivityForResult(intent,REQUEST_CODE_INDEX)
                INTENT_VALUE = REQUEST_CODE_INDEX
            }

            //当日达
            R.id.sameDay_ll->{
                val intent = Intent(this, WebActivity::class.java)
                // Built the same way as the group link: the raw user_id follows "?".
                intent.putExtra("url", "https://shop.example/H5/html/flashSale.html?"
                        + sharedPreferences!!.getString("user_id", "")
                )
                startActivityForResult(intent,REQUEST_CODE_INDEX)
                INTENT_VALUE = REQUEST_CODE_INDEX
            }



            //优惠券
            R.id.centerDataCoupon_ll->{
                // Started without a result, so returning from coupons does not reach
                // onActivityResult.
                startActivity(Intent(this, CouponActivity::class.java))
            }

            //收货地址
            R.id.centerDataAddress_ll->{
                startActivityForResult(Intent(this, NewMyAddressActivity::class.java),REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }

            //我的爬文
            R.id.centerDataEntrust_ll->{
                ToastMessage("","待开放")
            }

            //意见反馈
            R.id.centerDataIdea_ll->{
                startActivityForResult(Intent(this, FeedBackActivity::class.java),REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }

            //设置
            R.id.centerDataSetting_ll->{
                startActivityForResult(Intent(this, SettingActivity::class.java),REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }

            //开通会员
            R.id.centerDataOpenVIP_ll -> {
                startActivityForResult(Intent(this, OpenVIPActivity::class.java), REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }

            //配送范围
            R.id.delivery_ll->{
                startActivityForResult(Intent(this, DeliveryAreaActivity::class.java), REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }

            //商家版
            R.id.gotoClient_ll -> {
                startActivity(Intent(this@NewMainActivity, SellerMainActivity::class.java))
                // Finishes the MainActivity instance so the buyer side is closed when switching to
                // the seller screen. This activity itself is not finished here.
                MainActivity.getInstance().finish()
            }

            //全部订单
            R.id.orderAll_ll->{
                startActivityForResult(Intent(this@NewMainActivity, OrderActivity::class.java),REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }

            //待到店自提
            R.id.orderDoo_ll->{
                val intent = Intent(this@NewMainActivity, OrderTypeActivity::class.java)
                // The OrderType extra picks which order state OrderTypeActivity shows. The next
                // four branches differ only in this value.
                intent.putExtra("OrderType",PublicData.ORDER_STATE_SELF)
                startActivityForResult(intent,REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }
            //待发货
            R.id.orderStay_ll->{
                val intent = Intent(this@NewMainActivity, OrderTypeActivity::class.java)
                intent.putExtra("OrderType",PublicData.ORDER_STATE_PAID)
                startActivityForResult(intent,REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }
            //配送中
            R.id.orderTake_ll->{
                val intent = Intent(this@NewMainActivity, OrderTypeActivity::class.java)
                intent.putExtra("OrderType",PublicData.ORDER_STATE_EXPRESS)
                startActivityForResult(intent,REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }
            //待付款
            R.id.orderUnpaid_ll -> {
                val intent = Intent(this@NewMainActivity, OrderTypeActivity::class.java)
                intent.putExtra("OrderType", PublicData.ORDER_STATE_UNPAID)
                startActivityForResult(intent, REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }
            //订单取消
            R.id.orderCancel_ll -> {
                val intent = Intent(this@NewMainActivity, OrderTypeActivity::class.java)
                intent.putExtra("OrderType", PublicData.ORDER_STATE_CANCEL)
                startActivityForResult(intent, REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }

            //联系我们
            R.id.contactUs_ll -> {
                startActivity(Intent(this, StoreMapActivity::class.java))
            }

            //拨打热线电话
            R.id.contactUs -> {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call. phoneNumber is joined as text, so a null value becomes
                // "tel:null".
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber))
                // Starts the dialer in its own task rather than on top of this one.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }

            //首页搜索
            R.id.newMainHomeTv -> {
                startActivity(Intent(this, SearchActivity::class.java))
            }

            /**
             * 首页定位店铺
             */
            R.id.newMainHomeLocationLayout -> {
                // Choosing a store or address from the home tab. The result comes back under
                // REQUEST_CODE_INDEX.
                startActivityForResult(Intent(this, ChoseAddressActivity::class.java),REQUEST_CODE_INDEX)
                INTENT_VALUE = REQUEST_CODE_INDEX
            }

            /**
             * 首页扫码
             */
            R.id.newMainHomeQrcodeLayout -> {
                startActivityForResult(Intent(this, CaptureActivity::class.java),REQUEST_CODE_INDEX)
                INTENT_VALUE = REQUEST_CODE_INDEX
            }

            /**
             * 优惠券
             */
            R.id.newMainHomeCouponLayout -> {
                val intent = Intent(this, GetCouponActivity::class.java)
                // joinType "check" is passed to GetCouponActivity as its entry mode.
                intent.putExtra("joinType", "check")
                startActivity(intent)
            }


            /**
             * 首页搜索
             */
            R.id.newMainHomeChoseFineCouponLayout -> {
                // This coupon-area tap opens the search screen for a result, unlike the plain
                // search tap above it.
                startActivityForResult(Intent(this, SearchActivity::class.java),REQUEST_CODE_INDEX)
                INTENT_VALUE = REQUEST_CODE_INDEX
            }

            //分类定位
            R.id.newMainTypeLocationLayout -> {
                // Same address picker as on the home tab, started with REQUEST_CODE_TYPE.
                startActivityForResult(Intent(this,ChoseAddressActivity::class.java),REQUEST_CODE_TYPE)
                INTENT_VALUE = REQUEST_CODE_TYPE
            }


            //选优惠券
            R.id.newMainCartChoseCouponLayout -> {
                // The cart data is passed as JSON text. toString() on a null object gives the text
                // "null".
                val intent = Intent(this, NewOrderConfirmActivity::class.java)
                intent.putExtra("from", "cart")
                intent.putExtra("carData", choseJo.toString())
                intent.putExtra("store_id", choseStoreId)
                intent.putExtra("cartItem", mCartAnalysisItemCart.toString())
                Log.e("获取传输ja",choseJo.toString())
                // Unlike most result starts in this class, INTENT_VALUE is left unchanged here.
                startActivityForResult(intent,REQUEST_CODE_CART)
            }

            /**
             * 个人中心扫码
             */
            R.id.newMainUserQrcodeIv -> {
                startActivityForResult(Intent(this,CaptureActivity::class.java),REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }

            // Does the same as the scan icon above: it opens the scanner with REQUEST_CODE_USER.
            R.id.newMainUserQrcode -> {
                startActivityForResult(Intent(this,CaptureActivity::class.java),REQUEST_CODE_USER)
                INTENT_VALUE = REQUEST_CODE_USER
            }


        }
    }

    /**
     * Shows one of the four bottom-tab panels and highlights its icon and label. Only the first
     * true flag is used, checked in the order home, type, cart, user. If all four are false,
     * nothing changes.
     */
    fun showLayout(isShowHome: Boolean, isShowType: Boolean,
                   isShowCart: Boolean, isShowUser: Boolean) {
        if (isShowHome) {
            // The tabs are reset to their normal look first, so only the tab chosen here stays
            // highlighted.
            setSelected()
            // Resources.getDrawable(int, Theme) needs API 21. A null theme means no theme
            // attributes are resolved.
            findViewById<ImageView>(R.id.newMainHomeIv)!!.setImageDrawable(resources.getDrawable(R.mipmap.new_index_a_pressed_icon,null))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                findViewById<TextView>(R.id.newMainHomeTv)!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color,null))
            } else {
                findViewById<TextView>(R.id.newMainHomeTv)!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color))
            }
            findViewById<View>(R.id.newMainHomeLayout)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.newMainTypeLayout)!!.visibility = View.GONE
            findViewById<View>(R.id.newMainCartLayout)!!.visibility = View.GONE
            findViewById<View>(R.id.newMainUserLayout)!!.visibility = View.GONE
            // The tab's init runs after its panel is made visible.
            initHome()
        } else if (isShowType) {
            setSelected()
            findViewById<ImageView>(R.id.newMainTypeIv)!!.setImageDrawable(resources.getDrawable(R.mipmap.new_type_a_pressed_icon,null))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                findViewById<TextView>(R.id.newMainTypeTv)!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color,null))
            } else {
                findViewById<TextView>(R.id.newMainTypeTv)!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color))
            }
            findViewById<View>(R.id.newMainHomeLayout)!!.visibility = View.GONE
            findViewById<View>(R.id.newMainTypeLayout)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.newMainCartLayout)!!.visibility = View.GONE
            findViewById<View>(R.id.newMainUserLayout)!!.visibility = View.GONE
            initType()
        } else if (isShowCart) {
            setSelected()
            findViewById<ImageView>(R.id.newMainCartIv)!!.setImageDrawable(resources.getDrawable(R.mipmap.new_cart_a_pressed_icon,null))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                findViewById<TextView>(R.id.newMainCartTv)!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color,null))
            } else {
                findViewById<TextView>(R.id.newMainCartTv)!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color))
            }
            findViewById<View>(R.id.newMainHomeLayout)!!.visibility = View.GONE
            findViewById<View>(R.id.newMainTypeLayout)!!.visibility = View.GONE
            findViewById<View>(R.id.newMainCartLayout)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.newMainUserLayout)!!.visibility = View.GONE
            initCart()
        } else if (isShowUser) {
            setSelected()
            findViewById<ImageView>(R.id.newMainUserIv)!!.setImageDrawable(resources.getDrawable(R.mipmap.new_user_a_pressed_icon,null))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                findViewById<TextView>(R.id.newMainUserTv)!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color,null))
            } else {
                findViewById<TextView>(R.id.newMainUserTv)!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color))
            }
            findViewById<View>(R.id.newMainHomeLayout)!!.visibility = View.GONE
            findViewById<View>(R.id.newMainTypeLayout)!!.visibility = View.GONE
            findViewById<View>(R.id.newMainCartLayout)!!.visibility = View.GONE
            findViewById<View>(R.id.newMainUserLayout)!!.visibility = View.VISIBLE
            initUser()
        }
    }

    /**
     * Puts all four tab icons back to their normal drawables and all four labels back to the grey
     * colour. showLayout then highlights the chosen tab.
     */
    private fun setSelected() {
        findViewById<ImageView>(R.id.newMainHomeIv)!!.setImageDrawable(resources.getDrawable(R.mipmap.new_index_a_normal_icon,null))
        // Resources.getColor(int, Theme) exists from API 23 (M). Older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<TextView>(R.id.newMainHomeTv)!!.setTextColor(resources.getColor(R.color.color_6D6D6D,null))
        } else {
            findViewById<TextView>(R.id.newMainHomeTv)!!.setTextColor(resources.getColor(R.color.color_6D6D6D))
        }
        findViewById<ImageView>(R.id.newMainTypeIv)!!.setImageDrawable(resources.getDrawable(R.mipmap.new_type_a_normal_icon,null))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<TextView>(R.id.newMainTypeTv)!!.setTextColor(resources.getColor(R.color.color_6D6D6D,null))
        } else {
            findViewById<TextView>(R.id.newMainTypeTv)!!.setTextColor(resources.getColor(R.color.color_6D6D6D))
        }
        findViewById<ImageView>(R.id.newMainCartIv)!!.setImageDrawable(resources.getDrawable(R.mipmap.new_cart_a_normal_icon,null))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<TextView>(R.id.newMainCartTv)!!.setTextColor(resources.getColor(R.color.color_6D6D6D,null))
        } else {
            findViewById<TextView>(R.id.newMainCartTv)!!.setTextColor(resources.getColor(R.color.color_6D6D6D))
        }
        findViewById<ImageView>(R.id.newMainUserIv)!!.setImageDrawable(resources.getDrawable(R.mipmap.new_user_a_normal_icon,null))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<TextView>(R.id.newMainUserTv)!!.setTextColor(resources.getColor(R.color.color_6D6D6D,null))
        } else {
            findViewById<TextView>(R.id.newMainUserTv)!!.setTextColor(resources.getColor(R.color.color_6D6D6D))
        }
    }


}
