package com.solderia.newfresh

import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.solderia.newfresh.activity.BaseActivity
import com.solderia.newfresh.activity.LoginActivity
import com.solderia.newfresh.adapter.RvAdapter
import com.solderia.newfresh.bean.CartAnalysisDataBean
import com.solderia.newfresh.bean.CouponBean
import com.solderia.newfresh.bean.UserFragmentIntegralBean
import com.solderia.newfresh.bean.UserFragmentTotalBean
import com.solderia.newfresh.bean.UserInfo_Bean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.view.CircleImageView
import com.solderia.newfresh.view.FreshLoading
import com.google.gson.Gson
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

class NewMainActivity : BaseActivity() {

    /**
     * This is set only when the user info response reports success.
     */
    private var userInfoBean: UserInfo_Bean? = null
    //用于读取缓存的用户信息
    var sharedPreferences: SharedPreferences? = null
    var freshLoading: FreshLoading? = null
    //优惠券实体类
    var mCouponBean: CouponBean? = null
    var mCouponBeans: List<CouponBean.ItemsBean>? = null

    /*****************************************************************编辑**************************************/
    //清单实体类
    private var mCartAnalysisDataBean: CartAnalysisDataBean? = null
    /*****************************************************************编辑**************************************/
    //购物车适配器
    private var mRvAdapter: RvAdapter? = null


    /**
     * 获取用户信息
     */
    fun initUser() {
        // The stored user id defaults to an empty string, so this branch runs only when a
        // non-empty id is saved. Otherwise the login screen opens with LoginFrom set to
        // UserNotLoggedIn, and this activity stays on the back stack.
        if (sharedPreferences!!.getString("user_id", "") != null &&
            sharedPreferences!!.getString("user_id", "") != "") {
            // These four requests run independently and may complete in any order. Each one writes
            // only its own views, so their order does not matter.
            getUserInfo()
            getUserIntegral()
            getCouponData()
            getTotal()

        } else {
            val intent_LoginFirst = Intent(this@NewMainActivity, LoginActivity::class.java)
            intent_LoginFirst.putExtra("LoginFrom", "UserNotLoggedIn")
            startActivity(intent_LoginFirst)
        }
    }

    /**
     * 获取用户信息
     */
    private fun getUserInfo() {
        unLogin() //先判断是否登录
        FreshProxy.f006Result(
            this@NewMainActivity,
            sharedPreferences!!.getString("user_id", "")!!,
            object : FreshProxy.NetworkRequestCallBack {
                override fun onSuccess(msg: String) {
                    // This is a substring check on the raw response text, not a parsed status
                    // field. A response containing neither marker changes nothing.
                    if (msg.contains("success")) {
                        Log.e("获取用户信息", msg)
                        userInfoBean = Gson().fromJson(msg, UserInfo_Bean::class.java)
                        // Skipping both the memory and disk caches forces a fresh download every
                        // time. A new avatar stored at the same URL therefore appears at once.
                        // fit() waits until the view is measured before resizing.
                        Picasso.with(this@NewMainActivity)
                            .load(userInfoBean!!.avatar)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .fit()
                            .into(findViewById<CircleImageView>(R.id.userFragmentUserImageIv))
                        findViewById<TextView>(R.id.userFragmentUserNameTv).text = userInfoBean!!.nickname
                        // The loading indicator is dismissed only from this callback and the
                        // user_id_invalid branch. The other three requests never touch it.
                        freshLoading!!.dismiss()
                    } else if (msg.contains("user_id_invalid")) {
                        freshLoading!!.dismiss()
                        val intent_toLogin =
                            Intent(this@NewMainActivity, LoginActivity::class.java)
                        startActivity(intent_toLogin)
                        // Finishing here means Back from the login screen cannot return to a page
                        // built on a rejected user id.
                        finish()
                    }
                }

                override fun onFailure(msg: String) {}
            })
    }

    /**
     * 获取用户积分余额
     */
    private fun getUserIntegral() {
        unLogin() //先判断是否登录
        FreshProxy.f010Result(
            this@NewMainActivity,
            "last",
            sharedPreferences!!.getString("user_id", "")!!,
            object : FreshProxy.NetworkRequestCallBack {
                override fun onSuccess(msg: String) {
                    Log.e("获取用户积分", msg)
                    val userFragmentIntegralBean =
                        Gson().fromJson(msg, UserFragmentIntegralBean::class.java)
                    findViewById<TextView>(R.id.userFragmentIntegralText).text = userFragmentIntegralBean.fraction
                }

                override fun onFailure(msg: String) {}
            })
    }

    /**
     * 获取优惠券信息
     */
    private fun getCouponData() {
        unLogin() //先判断是否登录
        FreshProxy.f011Result(
            this@NewMainActivity,
            sharedPreferences!!.getString("user_id", "")!!,
            "",
            object : FreshProxy.NetworkRequestCallBack {
                override fun onSuccess(msg: String) {
                    mCouponBean = Gson().fromJson(msg, CouponBean::class.java)
                    mCouponBeans = mCouponBean!!.items
                    // The badge shows the number of coupon items. For example, three items show
                    // "3".
                    if (!mCouponBeans!!.isEmpty()) {
                        findViewById<TextView>(R.id.userFragmentCouponText).text = mCouponBeans!!.size.toString()
                    } else {
                        findViewById<TextView>(R.id.userFragmentCouponText).text = "0"
                    }
                }

                override fun onFailure(msg: String) {}
            })
    }

    /**
     * 获取角标数量统计
     */
    private fun getTotal() {
        unLogin() //先判断是否登录
        FreshProxy.f028Result(
            this@NewMainActivity,
            sharedPreferences!!.getString("user_id", "")!!,
            object : FreshProxy.NetworkRequestCallBack {
                override fun onSuccess(msg: String) {
                    Log.e("获取角标数据", msg)
                    // If the response lacks "success", all four badges keep whatever visibility
                    // and text they already had.
                    if (msg.contains("success")) {
                        val userFragmentTotalBean =
                            Gson().fromJson(msg, UserFragmentTotalBean::class.java)
                        val userUnpayNum = findViewById<RelativeLayout>(R.id.userUnpayNum)
                        val userUnpayNumText = findViewById<TextView>(R.id.userUnpayNumText)
                        // Each count hides its badge only when it is exactly "0". Any other value
                        // must parse as an Int, or toInt throws NumberFormatException. Values
                        // above 99 are capped, so "150" shows "99" and "42" shows "42".
                        if (userFragmentTotalBean.unpaid == "0") {
                            userUnpayNum.visibility = View.GONE
                            userUnpayNumText.visibility = View.GONE
                        } else {
                            userUnpayNum.visibility = View.VISIBLE
                            userUnpayNumText.visibility = View.VISIBLE
                            if (userFragmentTotalBean.unpaid.toInt() > 99) {
                                userUnpayNumText.text = "99"
                            } else {
                                userUnpayNumText.text = userFragmentTotalBean.unpaid
                            }
                        }
                        // This badge follows the same rule as the one above, driven by paid.
                        val userShipmentsNum = findViewById<RelativeLayout>(R.id.userShipmentsNum)
                        val userShipmentsNumText = findViewById<TextView>(R.id.userShipmentsNumText)
                        if (userFragmentTotalBean.paid == "0") {
                            userShipmentsNum.visibility = View.GONE
                            userShipmentsNumText.visibility = View.GONE
                        } else {
                            userShipmentsNum.visibility = View.VISIBLE
                            userShipmentsNumText.visibility = View.VISIBLE
                            if (userFragmentTotalBean.paid.toInt() > 99) {
                                userShipmentsNumText.text = "99"
                            } else {
                                userShipmentsNumText.text = userFragmentTotalBean.paid
                            }
                        }
                        // This badge follows the same rule, driven by express.
                        val userUnShippingNum = findViewById<RelativeLayout>(R.id.userUnShippingNum)
                        val userUnShippingNumText = findViewById<TextView>(R.id.userUnShippingNumText)
                        if (userFragmentTotalBean.express == "0") {
                            userUnShippingNum.visibility = View.GONE
                            userUnShippingNumText.visibility = View.GONE
                        } else {
                            userUnShippingNum.visibility = View.VISIBLE
                            userUnShippingNumText.visibility = View.VISIBLE
                            if (userFragmentTotalBean.express.toInt() > 99) {
                                userUnShippingNumText.text = "99"
                            } else {
                                userUnShippingNumText.text = userFragmentTotalBean.express
                            }
                        }
                        // This badge follows the same rule, driven by self.
                        val userUnToEvaluateNum = findViewById<RelativeLayout>(R.id.userUnToEvaluateNum)
                        val userUnToEvaluateNumText = findViewById<TextView>(R.id.userUnToEvaluateNumText)
                        if (userFragmentTotalBean.self == "0") {
                            userUnToEvaluateNum.visibility = View.GONE
                            userUnToEvaluateNumText.visibility = View.GONE
                        } else {
                            userUnToEvaluateNum.visibility = View.VISIBLE
                            userUnToEvaluateNumText.visibility = View.VISIBLE
                            if (userFragmentTotalBean.self.toInt() > 99) {
                                userUnToEvaluateNumText.text = "99"
                            } else {
                                userUnToEvaluateNumText.text = userFragmentTotalBean.self
                            }
                        }
                    }
                }

                override fun onFailure(msg: String) {}
            })
    }

    /*****************************************************************编辑**************************************/
    //编辑条目选择
    fun cartListOnClickListener(position: Int, tag: Int) {
        // position indexes the store and tag indexes the item within that store. Only the clicked
        // store keeps any selection. If position matches no store, every store and item ends up
        // cleared.
        val items: List<CartAnalysisDataBean.ItemsBeanX> =
            mCartAnalysisDataBean!!.getItems()
        for (position_main in 0 until items.size) {
            if (position_main == position) {
                for (position_child in 0 until items[position_main]!!.getItems()!!.size) {
                    if (position_child == tag) {
                        if (items[position_main]!!.getItems()!!.get(position_child)!!
                                .getChoseState()
                        ) {
                            items[position_main]!!.getItems()!!.get(position_child)!!
                                .getChoseState()
                        } else if (!items[position_main]!!.getItems()!!.get(position_child)!!
                                .getChoseState()
                        ) {
                            items[position_main]!!.getItems()!!.get(position_child)!!
                                .getChoseState()
                        }
                    }
                }

                // 店铺下所有商品都选中时，店铺才算选中
                var storeSelectedState = ""
                // The item states are joined as text, so true, true, false becomes
                // "truetruefalse", and the store counts as unselected. A store with no items
                // yields "", which contains no "false", so that store is marked selected.
                for (i in items!!.get(position_main)!!.getItems()!!.indices) {
                    storeSelectedState +=
                        items.get(position_main)!!.getItems()!!.get(i)!!.getChoseState()
                            .toString()
                }
                val storeChoseState = !storeSelectedState.contains("false")
                if (storeChoseState) {
                    items.get(position_main).setStoreChoseState(true)
                } else if (!storeChoseState) {
                    items.get(position_main).setStoreChoseState(false)
                }
            } else {
                // Every other store loses both its store flag and all item flags, so selection
                // stays within one store at a time.
                items[position_main].setStoreChoseState(false)
                for (i in items[position_main]!!.getItems()!!.indices) {
                    items[position_main]!!.getItems()!!.get(i)!!.setChoseState(false)
                }
            }
        }
        // The whole list is refreshed because rows in other stores may have been cleared, not just
        // the clicked row. The select-all state is then recomputed.
        mRvAdapter!!.notifyDataSetChanged()

        //点击按钮后整个列表的状态是否全选
        choseGoods()
    }

}
