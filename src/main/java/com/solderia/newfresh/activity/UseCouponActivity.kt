/*
 * Shows the user's coupons in a list and, when started with an order price, lets the user pick one
 * to hand back to the caller. onCreate sets selectionState from the "OrderPrice" extra, paints the
 * tab header through selectionView, then getCouponData requests coupons through
 * FreshProxy.f011Result, parses the JSON reply with Gson into CouponBean and fills couponRv with a
 * CouponAdapter. Picking an item puts couponId, couponTypeId and coupondata into a result intent
 * with RESULT_OK. selectionState is shared by tab clicks, horizontal swipes and selectionView, and
 * those three only restyle the two tabs.
 */
package com.solderia.newfresh.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.CouponBean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.TitleView
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_coupon.*

@RequiresApi(Build.VERSION_CODES.M)
class UseCouponActivity : BaseActivity() {

    // x1 and y1 hold the ACTION_DOWN position, and x2 and y2 hold the ACTION_UP position;
    // onTouchEvent compares the two points to detect a swipe.
    private var x1 = 0.0f
    private var y1 = 0.0f
    private var x2 = 0.0f
    private var y2 = 0.0f
    // Assigned in onCreate before initData; getCouponData reads user_id from it with !!, so it
    // must be set before any request is made.
    var sharedPreferences: SharedPreferences? = null
    var mCouponBean: CouponBean? = null
    private var mCouponAdapter: CouponAdapter? = null
    // Items from the most recently parsed reply, handed to the adapter through setNewData.
    var mCouponBeans: List<CouponBean.ItemsBean>? = null
    // True means the available tab is highlighted; it is set from the intent, from tab clicks and
    // from swipes.
    var selectionState: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon)
        sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)

        // When the activity is started with an order price, it opens on the available tab and
        // getCouponData takes the order-price branch. The branch is chosen once here, and tab
        // changes later do not reload the list.
        if (intent.getStringExtra("OrderPrice") != null) {
            selectionState = true
        }

        // Runs after selectionState is decided, so the header matches the branch that
        // getCouponData will take.
        selectionView()
        initView()
        initData()

    }

    override fun initView() {
        couponTitle.setTitle("我的优惠券")
        couponTitle.setLImageView(R.drawable.selec_p_ico_return)
        couponTitle.lRelativeOnclick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // The activity itself is the listener, and onClick below dispatches on the view id.
        couponAvailable.setOnClickListener(this)
        couponUnAvailable.setOnClickListener(this)
    }

    override fun initData() {

        getCouponData()

    }

    private fun getCouponData() {

        if (!selectionState) {

            // In this branch the order price argument is an empty string.
            FreshProxy.f011Result(this@UseCouponActivity, sharedPreferences!!.getString("user_id", "")!!, "", object : FreshProxy.NetworkRequestCallBack {

                override fun onSuccess(msg: String) {
                    // A reply that does not contain PublicData.SUCCESS is ignored, and the list
                    // keeps whatever it showed before.
                    if (msg.contains(PublicData.SUCCESS)) {
                        Log.e("获取优惠券数据", msg)
                        val gson = Gson()
                        mCouponBean = gson.fromJson(msg, CouponBean::class.java)
                        mCouponBeans = mCouponBean!!.items

                        // An empty items list shows the couponnull placeholder instead of building
                        // an adapter.
                        if (mCouponBeans!!.size < 1) {
                            couponnull.visibility = View.VISIBLE
                        } else {
                            couponnull.visibility = View.GONE
                            couponRv.layoutManager = LinearLayoutManager(this@UseCouponActivity)
                            // This branch renders rows with the coupon_item_no_use layout.
                            mCouponAdapter = CouponAdapter(R.layout.coupon_item_no_use)
                            mCouponAdapter!!.setNewData(mCouponBeans)
                            couponRv.adapter = mCouponAdapter
                            mCouponAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                                    val bean = mCouponAdapter!!.getItem(position)
                                    val intent = Intent()
                                    intent.putExtra("couponId", bean!!.coupon_id)
                                    intent.putExtra("couponTypeId", bean.coupon_typeid)
                                    intent.putExtra("coupondata", bean.couponprice)
                                    // The result is set but the activity stays open, so the caller
                                    // receives it only when the activity finishes, for example
                                    // through the title back button.
                                    setResult(Activity.RESULT_OK, intent)
                                }

                            })

                        }
                    }
                }

                override fun onFailure(msg: String) {

                }

            })
        } else if (selectionState) {

            // Sends the OrderPrice extra as the third argument; the reply is parsed without the
            // SUCCESS check, and the adapter is built even when the list is empty.
            FreshProxy.f011Result(this@UseCouponActivity, sharedPreferences!!.getString("user_id", "")!!, intent.getStringExtra("OrderPrice"), object : FreshProxy.NetworkRequestCallBack {

                override fun onSuccess(msg: String) {
                    Log.e("获取优惠券数据", msg)
                    val gson = Gson()
                    mCouponBean = gson.fromJson(msg, CouponBean::class.java)
                    mCouponBeans = mCouponBean!!.items
                    couponRv.layoutManager = LinearLayoutManager(this@UseCouponActivity)
                    mCouponAdapter = CouponAdapter(R.layout.coupon_item)
                    mCouponAdapter!!.setNewData(mCouponBeans)
                    couponRv.adapter = mCouponAdapter
                    mCouponAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                            val bean = mCouponAdapter!!.getItem(position)
                            // Only a coupon whose usestate is "1" can be chosen, and choosing it
                            // returns the coupon and closes the screen; any other coupon shows a
                            // toast and leaves the screen open.
                            if (bean!!.usestate == "1") {
                                val intent = Intent()
                                intent.putExtra("couponId", bean.coupon_id)
                                intent.putExtra("couponTypeId", bean.coupon_typeid)
                                intent.putExtra("coupondata", bean.couponprice)
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            } else {
                                ToastMessage("", "您选择的优惠券不可用")
                            }
                        }

                    })


                }

                override fun onFailure(msg: String) {

                }

            })
        }

    }


    // The caller picks the row layout, so every layout passed in must contain each view id that
    // convert looks up.
    private class CouponAdapter(layoutId: Int) : BaseQuickAdapter<CouponBean.ItemsBean, BaseViewHolder>(layoutId) {

        override fun convert(helper: BaseViewHolder, item: CouponBean.ItemsBean) {
            val relativeLayout = helper.getView<RelativeLayout>(R.id.couponItemRl)
            val couponPrice = helper.getView<TextView>(R.id.couponItemCouponPrice)
            val couponMark = helper.getView<TextView>(R.id.couponItemCouponMark)
            val couponTitle = helper.getView<TextView>(R.id.couponItemCouponTitle)
            val couponTime = helper.getView<TextView>(R.id.couponItemCouponTime)
            val couponUse = helper.getView<TextView>(R.id.couponItemCouponUse)
            // Picks one of three styles. If couponstate and usestate are both "1", the row gets
            // the normal background, a black title and a theme-colored use label. If couponstate
            // is "1" but usestate is not, it gets the normal background with all gray text. Any
            // other couponstate gets the disabled background with all gray text. The text itself
            // is filled the same way in every case.
            if (item.couponstate == "1") {
                //优惠券可用
                if (item.usestate == "1") {
                    relativeLayout.setBackgroundResource(R.mipmap.coupon_btn_normal)
                    couponPrice.text = item.couponprice
                    // For example, a fullprice of "100" and a couponprice of "10" give
                    // "满100元减10元".
                    couponMark.text = "满" + item.fullprice + "元减" + item.couponprice + "元"
                    couponTitle.text = item.name
                    // The validity period is shown as the start time and end time joined by a
                    // hyphen.
                    couponTime.text = item.stime + "-" + item.etime

                    couponTitle.setTextColor(mContext.resources.getColor(R.color.black, null))
                    couponTime.setTextColor(mContext.resources.getColor(R.color.gray_ACACAC, null))
                    couponUse.setTextColor(mContext.resources.getColor(R.color.new_theme_color, null))
                } else {
                    relativeLayout.setBackgroundResource(R.mipmap.coupon_btn_normal)
                    couponPrice.text = item.couponprice
                    couponMark.text = "满" + item.fullprice + "元减" + item.couponprice + "元"
                    couponTitle.text = item.name
                    couponTime.text = item.stime + "-" + item.etime
                    couponTitle.setTextColor(mContext.resources.getColor(R.color.gray_ACACAC, null))
                    couponTime.setTextColor(mContext.resources.getColor(R.color.gray_ACACAC, null))
                    couponUse.setTextColor(mContext.resources.getColor(R.color.gray_ACACAC, null))
                }
            } else {
                //优惠券不可用
                relativeLayout.setBackgroundResource(R.mipmap.coupon_btn_disabled)
                couponPrice.text = item.couponprice
                couponMark.text = "满" + item.fullprice + "元减" + item.couponprice + "元"
                couponTitle.text = item.name
                couponTime.text = item.stime + "-" + item.etime
                couponTitle.setTextColor(mContext.resources.getColor(R.color.gray_ACACAC, null))
                couponTime.setTextColor(mContext.resources.getColor(R.color.gray_ACACAC, null))
                couponUse.setTextColor(mContext.resources.getColor(R.color.gray_ACACAC, null))
            }
        }

    }

    override fun onClick(v: View) {

        // Clicks on any other view match neither case and have no effect.
        when (v.id) {
            R.id.couponAvailable -> {
                selectionState = true
                selectionView()
            }
            R.id.couponUnAvailable -> {
                selectionState = false
                selectionView()
            }
        }

    }

    // The active tab gets red text and a red indicator view, and the inactive tab gets black text
    // and a transparent indicator; both are recolored on every call, so the result does not depend
    // on the previous state.
    private fun selectionView() {
        if (selectionState) {
            couponAvailableText.setTextColor(resources.getColor(R.color.red, null))
            couponAvailableView.background = resources.getDrawable(R.color.red, null)

            couponUnAvailableText.setTextColor(resources.getColor(R.color.black, null))
            couponUnAvailableView.background = resources.getDrawable(R.color.trans, null)
        } else if (!selectionState) {
            couponAvailableText.setTextColor(resources.getColor(R.color.black, null))
            couponAvailableView.background = resources.getDrawable(R.color.trans, null)

            couponUnAvailableText.setTextColor(resources.getColor(R.color.red, null))
            couponUnAvailableView.background = resources.getDrawable(R.color.red, null)
        }
    }


    // Turns a horizontal swipe anywhere not consumed by child views into a tab change: a left
    // swipe selects the unavailable tab and a right swipe selects the available one.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 当手指按下的时候
        if (event.action == MotionEvent.ACTION_DOWN) {
            x1 = event.x
            y1 = event.y
        }
        // 当手指离开的时候
        if (event.action == MotionEvent.ACTION_UP) {
            x2 = event.x
            y2 = event.y
            // Vertical movement over 50 pixels in either direction is tested first, so a diagonal
            // gesture with both offsets above 50 is ignored. For example, down at (200, 100) and
            // up at (100, 120) gives a vertical change of 20 and x1 - x2 = 100, so the unavailable
            // tab is selected.
            if (y1 - y2 > 50) {
                // 上下滑动不处理
            } else if (y2 - y1 > 50) {
                // 上下滑动不处理
            } else if (x1 - x2 > 50) {
                selectionState = false
                selectionView()
            } else if (x2 - x1 > 50) {
                selectionState = true
                selectionView()
            }
        }
        // The event is always passed on to the superclass, and its return value is used as the
        // result.
        return super.onTouchEvent(event)
    }
}
