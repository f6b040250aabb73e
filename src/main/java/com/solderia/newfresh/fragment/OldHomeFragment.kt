/*
 * OldHomeFragment is a home screen that shows the current store name and turns each tile into a
 * launcher for another activity. It also holds banner setup code that would show images from a
 * shared URL list. onResume calls initView and then initData every time the fragment resumes, so
 * the store name and all click listeners are applied again on each return to this screen. Every
 * launch goes through the fragment's own startActivityForResult with
 * MainActivity.REQUEST_CODE_INDEX, so results come back to this fragment rather than only to the
 * host activity.
 */
package com.solderia.newfresh.fragment

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.solderia.newfresh.MainActivity
import com.solderia.newfresh.R
import com.solderia.newfresh.activity.AllStoresActivity
import com.solderia.newfresh.activity.CouponActivity
import com.solderia.newfresh.activity.LuckDrawActivity
import com.solderia.newfresh.activity.QRActivity
import com.solderia.newfresh.activity.RechargeActivity
import com.solderia.newfresh.activity.SearchActivity
import com.solderia.newfresh.activity.SignInActivity
import com.solderia.newfresh.bean.Banner_Bean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.utils.PicassoImageLoader
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.BaseFragment
import com.youth.banner.Banner
import com.youth.banner.BannerConfig

class OldHomeFragment : BaseFragment(), View.OnClickListener {

    /**
     * Backing list for the banner; initBanner hands this same list to the Banner, so it must be
     * filled before initBanner runs to have anything to show.
     */
    private val images: MutableList<String> = ArrayList()

    private var bannerbeans: List<Banner_Bean.ItemsBean>? = null

    private var bannerbean: Banner_Bean? = null

    /**
     * Layout resource id for this fragment; the views looked up in initView and initBanner must
     * exist in this layout or requireView().findViewById returns null.
     */
    override fun setLayout(): Int {
        return R.layout.new_home_fragment
    }

    override fun initView() {
        // PublicData.Store_Name is read on every initView call, so a store name changed elsewhere
        // shows up the next time this fragment resumes.
        requireView().findViewById<TextView>(R.id.newHomeTitleLocationTextView).text =
            PublicData.Store_Name
        // The fragment itself is the listener for every tile, and onClick tells the tiles apart by
        // view id.
        requireView().findViewById<RelativeLayout>(R.id.newHomeLuckDraw).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.newHomeSignIn).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.newHomeTitleLocation)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.newHomeSearch).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.newHomeRecharge).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.newHomeCoupon).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.newHomeNearbyStore).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.newHomeIntegral).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.newHomeTitleBack).setOnClickListener(this)
        // The watcher only logs the field's text before, during and after each change; it does not
        // filter or start a search.
        requireView().findViewById<EditText>(R.id.newHomeTitleSearchEdit)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    Log.e("输入检测2", java.lang.String.valueOf(s))
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    Log.e("输入检测3", java.lang.String.valueOf(s))
                }

                override fun afterTextChanged(s: Editable?) {
                    Log.e("输入检测1", java.lang.String.valueOf(s))
                }
            })
    }

    override fun initData() {
    }

    /**
     * Each id maps to one activity launch; both newHomeTitleLocation and newHomeNearbyStore open
     * AllStoresActivity. Ids with no matching branch are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.newHomeTitleBack ->
                MainActivity.instance.finish()
            R.id.newHomeLuckDraw ->
                startActivityForResult(Intent(context, LuckDrawActivity::class.java),
                    MainActivity.REQUEST_CODE_INDEX)
            //搜索框
            R.id.newHomeSearch ->
                startActivityForResult(Intent(context, SearchActivity::class.java),
                    MainActivity.REQUEST_CODE_INDEX)
            //门店
            R.id.newHomeTitleLocation ->
                startActivityForResult(Intent(context,
                    AllStoresActivity::class.java),
                    MainActivity.REQUEST_CODE_INDEX)
            //签到
            R.id.newHomeSignIn ->
                startActivityForResult(Intent(context, SignInActivity::class.java),
                    MainActivity.REQUEST_CODE_INDEX)
            //充值
            R.id.newHomeRecharge ->
                startActivityForResult(Intent(context,
                    RechargeActivity::class.java),
                    MainActivity.REQUEST_CODE_INDEX)
            //优惠
            R.id.newHomeCoupon ->
                startActivityForResult(Intent(context,
                    CouponActivity::class.java),
                    MainActivity.REQUEST_CODE_INDEX)
            //值得买转转
            R.id.newHomeIntegral ->
                startActivityForResult(Intent(context,
                    QRActivity::class.java),
                    MainActivity.REQUEST_CODE_INDEX)
            //附近门店
            R.id.newHomeNearbyStore ->
                startActivityForResult(Intent(context,
                    AllStoresActivity::class.java),
                    MainActivity.REQUEST_CODE_INDEX)
            else -> {
            }
        }
    }

    /**
     * The order matters: style, image loader, image list and a 2000 ms autoplay delay are all set
     * before start(), which shows the slides with that setup.
     */
    private fun initBanner() {
        requireView().findViewById<Banner>(R.id.newHomeFragmentBanner).setBannerStyle(BannerConfig.NUM_INDICATOR)
        requireView().findViewById<Banner>(R.id.newHomeFragmentBanner)
            .setImageLoader(PicassoImageLoader())
        requireView().findViewById<Banner>(R.id.newHomeFragmentBanner).setImages(images)
        requireView().findViewById<Banner>(R.id.newHomeFragmentBanner).setDelayTime(2000)
        requireView().findViewById<Banner>(R.id.newHomeFragmentBanner).start()
    }

    private fun initHomeBanner() {
        // Neither callback writes to images, bannerbean or bannerbeans, so a reply to this request
        // does not change what the banner shows.
        FreshProxy.f000Request(requireContext(), object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(msg: String) {
            }

            override fun onFailure(msg: String) {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Repeats the full view setup on each resume, which keeps the title text in step with
        // PublicData.
        initView()
        initData()
    }
}
