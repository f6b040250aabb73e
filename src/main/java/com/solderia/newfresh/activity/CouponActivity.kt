/*
 * Shows the user's coupons in two tabs and, when a coupon is tapped, hands its id, type id and
 * price back to the calling activity as a RESULT_OK result. The Boolean selectionState picks the
 * tab: onCreate, the tab headers and horizontal swipes set it, then selectionView restyles the
 * headers and getCouponData requests that tab's list through FreshProxy.f011Result with the
 * user_id read from the fresh_user_data preferences. Each successful response is parsed with Gson
 * into mCouponBean and mCouponBeans, and a new CouponAdapter is built and set on couponRv on every
 * load. The adapter styles each row from the coupon's own state fields, not from the tab.
 * sharedPreferences must be assigned before the first getCouponData call, because that call
 * dereferences it with !!.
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
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_coupon.*

@RequiresApi(Build.VERSION_CODES.M)
class CouponActivity : BaseActivity(),View.OnClickListener {
    //true-->可用，false-->过期
    var selectionState : Boolean = false
    //数据绑定对象
    var mCouponBean : CouponBean?= null
    //数据绑定对象列表
    var mCouponBeans :  List<CouponBean.ItemsBean>?= null
    //优惠券适配器
    private var mCouponAdapter: CouponAdapter?=null
    //声明本地缓存数据对象
    var sharedPreferences: SharedPreferences? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon)
        // Assigned before initData so the !! in getCouponData does not meet null on the first
        // load; getString falls back to "" when user_id is absent.
        sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        // Styles the headers for the starting value false, so the screen opens on the expired tab.
        selectionView()
        // initView wires the title bar and tab listeners before initData starts the first request.
        initView()
        initData()

    }

    override fun initView() {
        //标题设置
        couponTitle.setTitle("我的优惠券")
        couponTitle.setLImageView(R.drawable.selec_p_ico_return)
        couponTitle.lRelativeOnclick(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The back button returns RESULT_CANCELED with no extras, so the caller receives
                // no coupon data.
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        })
        //设置标签栏
        couponAvailable.setOnClickListener(this)
        couponUnAvailable.setOnClickListener(this)
    }

    override fun initData() {
        getCouponData()
    }


    private fun getCouponData(){

        // The two branches differ in the amount argument, the success check, the empty-list
        // handling and the key that marks the result.
        if (selectionState==false){
            // Passes the fixed string "100000" in the position where the other branch passes the
            // order price.
            FreshProxy.f011Result(this,sharedPreferences!!.getString("user_id","")!!,"100000",
                    object : FreshProxy.NetworkRequestCallBack{
                        override fun onSuccess(msg: String) {
                            // Only replies whose text contains PublicData.SUCCESS are parsed; any
                            // other reply is dropped and the list keeps what the previous load
                            // showed.
                            if (msg.contains(PublicData.SUCCESS)){
                                Log.e("获取优惠券数据",msg)
                                val gson = Gson()
                                mCouponBean = gson.fromJson(msg,CouponBean::class.java)
                                // The reply must carry an items list, because the size check below
                                // dereferences it with !!.
                                mCouponBeans = mCouponBean!!.items
                                //数据判断
                                if (mCouponBeans!!.size < 1){
                                    // An empty list shows couponnull and leaves couponRv's adapter
                                    // as it was.
                                    couponnull.visibility = View.VISIBLE
                                }else {
                                    couponnull.visibility = View.GONE

                                    //优惠券绑定
                                    couponRv.layoutManager = LinearLayoutManager(this@CouponActivity)
                                    // A new adapter is created on every load, so the click
                                    // listener below is attached to the new instance each time.
                                    mCouponAdapter = CouponAdapter(R.layout.coupon_item_no_use)
                                    mCouponAdapter!!.setNewData(mCouponBeans)
                                    couponRv.adapter = mCouponAdapter

                                    mCouponAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
                                        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                                            // position indexes the adapter's current data, which
                                            // is the mCouponBeans list from this load.
                                            val coupon = mCouponAdapter!!.getItem(position)
                                            val intent = Intent()
                                            // The result carries a flag under "user" and the
                                            // tapped coupon under the keys UseCouponActivity
                                            // returns. The other tab uses the key "userCoupon", so
                                            // the caller must check the key that matches the tab.
                                            intent.putExtra("user","true")
                                            intent.putExtra("couponId", coupon!!.coupon_id)
                                            intent.putExtra("couponTypeId", coupon.coupon_typeid)
                                            intent.putExtra("coupondata", coupon.couponprice)
                                            // Calling finish right after setResult delivers these
                                            // extras to the activity that started this one for a
                                            // result.
                                            setResult(Activity.RESULT_OK,intent)
                                            finish()

                                        }

                                    })
                                }
                            }
                        }
                        // Failures are ignored: no message is shown and the views keep their
                        // previous state.
                        override fun onFailure(msg: String) {

                        }
                    })
        }else if (selectionState==true){
            // "OrderPrice" is the order amount when a caller passes one; without it "" asks for
            // any amount.
            FreshProxy.f011Result(this,sharedPreferences!!.getString("user_id","")!!,
                    intent.getStringExtra("OrderPrice") ?: "",
                            object : FreshProxy.NetworkRequestCallBack{
                                // This branch parses every reply without checking
                                // PublicData.SUCCESS and binds the list even when items is empty.
                                override fun onSuccess(msg: String) {
                                    Log.e("获取优惠券数据",msg)
                                    val gson= Gson()
                                    mCouponBean = gson.fromJson(msg,CouponBean::class.java)
                                    mCouponBeans = mCouponBean!!.items

                                    // Rebuilding the layout manager and adapter here replaces
                                    // whatever the other tab had shown in couponRv.
                                    couponRv.layoutManager = LinearLayoutManager(this@CouponActivity)
                                    mCouponAdapter = CouponAdapter(R.layout.coupon_item_no_use)
                                    mCouponAdapter!!.setNewData(mCouponBeans)
                                    couponRv.adapter = mCouponAdapter
                                    mCouponAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
                                        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                                            val coupon = mCouponAdapter!!.getItem(position) as CouponBean.ItemsBean
                                            val intent = Intent()
                                            intent.putExtra("userCoupon","true")
                                            intent.putExtra("couponId", coupon.coupon_id)
                                            intent.putExtra("couponTypeId", coupon.coupon_typeid)
                                            intent.putExtra("coupondata", coupon.couponprice)
                                            setResult(Activity.RESULT_OK,intent)
                                            finish()
                                        }

                                    })
                                }

                                override fun onFailure(msg: String) {

                                }
                            })
        }
    }

    // Changing tabs restyles the tab headers and loads that tab's list.
    override fun onClick(v: View) {
        // initView registers only the two tab headers with this listener, so any other id matches
        // no branch and nothing happens.
        when(v.id){
            //有效
            R.id.couponAvailable -> {
                // Tapping the header of the tab already showing still sends a new request and
                // rebuilds the list.
                selectionState = true
                selectionView()
                getCouponData()
            }
            //无效
            R.id.couponUnAvailable -> {
                selectionState = false
                selectionView()
                getCouponData()

            }
        }
    }

    //标签分页
    private fun selectionView(){
        // The selected tab gets red text and a red underline view; the other gets black text and a
        // transparent underline. Both headers are set on every call, so the previous selection is
        // cleared.
        if (selectionState){
            couponAvailableText.setTextColor(resources.getColor(R.color.red,null))
            couponAvailableView.background = resources.getDrawable(R.color.red,null)
            couponUnAvailableText.setTextColor(resources.getColor(R.color.black,null))
            couponUnAvailableView.background = resources.getDrawable(R.color.trans,null)
        }else if (!selectionState){
            couponAvailableText.setTextColor(resources.getColor(R.color.black,null))
            couponAvailableView.background = resources.getDrawable(R.color.trans,null)
            couponUnAvailableText.setTextColor(resources.getColor(R.color.red,null))
            couponUnAvailableView.background = resources.getDrawable(R.color.red,null)
        }

    }

    //滑动切换的触点坐标
    private var x1 : Float = 0.toFloat()
    // These coordinates persist between events so the ACTION_UP case can compare them with the
    // ACTION_DOWN position.
    private var y1 : Float = 0.toFloat()
    private var x2 : Float = 0.toFloat()
    private var y2 : Float = 0.toFloat()

    // Activity.onTouchEvent receives only touches that no view consumed, so swipes taken by a
    // child view never reach this check.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN){
            x1 = event.x
            y1 = event.y
        }
        if (event.action == MotionEvent.ACTION_UP){
            x2 = event.x
            y2 = event.y
            // Vertical moves over 50 px are checked first and do nothing, so a diagonal swipe that
            // travels more than 50 vertically never switches tabs. Example: down at (300, 200), up
            // at (180, 230) gives a vertical change of 30 and x1 - x2 of 120, so the expired tab
            // loads.
            if (y1 - y2 > 50){

            }else if (y2 - y1 > 50){

            }else if (x1 - x2 > 50){
                selectionState = false
                selectionView()
                getCouponData()
            }else if (x2-x1 > 50){
                // A rightward swipe of more than 50 px shows the available tab.
                selectionState = true
                selectionView()
                getCouponData()
            }
        }
        // The swipe handling does not consume the event; the superclass result is returned either
        // way.
        return super.onTouchEvent(event)
    }



    //优惠券数据适配器
    private class CouponAdapter(layoutResId: Int) : BaseQuickAdapter<CouponBean.ItemsBean,BaseViewHolder>(layoutResId) {
        /**
         * Both tabs inflate the same coupon_item_no_use layout, so a row's look depends only on
         * its item's couponstate and usestate.
         */
        override fun convert(helper: BaseViewHolder, item: CouponBean.ItemsBean) {
            val couponItemRl = helper.getView<RelativeLayout>(R.id.couponItemRl)
            val couponItemCouponPrice = helper.getView<TextView>(R.id.couponItemCouponPrice)
            val couponItemCouponMark = helper.getView<TextView>(R.id.couponItemCouponMark)
            val couponItemCouponTitle = helper.getView<TextView>(R.id.couponItemCouponTitle)
            val couponItemCouponTime = helper.getView<TextView>(R.id.couponItemCouponTime)
            val couponItemCouponUse = helper.getView<TextView>(R.id.couponItemCouponUse)

            // mContext is the adapter's context, used for the color lookups below.
            val context = mContext

           // Only couponstate "1" together with usestate "1" gets the normal background, black
           // title and theme-colored use label; every other combination, including null fields,
           // gets the gray disabled style.
           if (item.couponstate=="1"){
               if (item.usestate=="1"){
                   couponItemRl.setBackgroundResource(R.mipmap.coupon_btn_normal)
                   couponItemCouponPrice.text = item.couponprice
                   // The condition text joins fullprice and couponprice, so fullprice 50 and
                   // couponprice 10 read 满50元减10元.
                   couponItemCouponMark.text = "满"+item.fullprice+"元减"+item.couponprice+"元"
                   couponItemCouponTitle.text = item.name
                   // Start and end times are joined with a hyphen exactly as the server sent them,
                   // with no reformatting.
                   couponItemCouponTime.text = item.stime+"-"+item.etime
                   couponItemCouponTitle.setTextColor(context.resources.getColor(R.color.black,null))
                   couponItemCouponTime.setTextColor(context.resources.getColor(R.color.gray_ACACAC,null))
                   couponItemCouponUse.setTextColor(context.resources.getColor(R.color.new_theme_color,null))

               }else{
                   // A coupon with couponstate "1" but any usestate other than "1" takes the same
                   // disabled look as the rows in the outer else.
                   couponItemRl.setBackgroundResource(R.mipmap.coupon_btn_disabled)
                   couponItemCouponPrice.text = item.couponprice
                   couponItemCouponMark.text = "满"+item.fullprice+"元减"+item.couponprice+"元"
                   couponItemCouponTitle.text = item.name
                   couponItemCouponTime.text = item.stime+"-"+item.etime
                   couponItemCouponTitle.setTextColor(context.resources.getColor(R.color.gray_ACACAC,null))
                   couponItemCouponTime.setTextColor(context.resources.getColor(R.color.gray_ACACAC,null))
                   couponItemCouponUse.setTextColor(context.resources.getColor(R.color.gray_ACACAC,null))
               }
           }else{
                   // Rows whose couponstate is not "1" get the disabled look whatever their
                   // usestate, with the same text fields as the other branches.
                   couponItemRl.setBackgroundResource(R.mipmap.coupon_btn_disabled)
                   couponItemCouponPrice.text = item.couponprice
                   couponItemCouponMark.text = "满"+item.fullprice+"元减"+item.couponprice+"元"
                   couponItemCouponTitle.text = item.name
                   couponItemCouponTime.text = item.stime+"-"+item.etime
                   couponItemCouponTitle.setTextColor(context.resources.getColor(R.color.gray_ACACAC,null))
                   couponItemCouponTime.setTextColor(context.resources.getColor(R.color.gray_ACACAC,null))
                   couponItemCouponUse.setTextColor(context.resources.getColor(R.color.gray_ACACAC,null))
           }
        }

    }

}
