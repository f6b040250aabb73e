package com.solderia.newfresh

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.activity.BaseActivity
import com.solderia.newfresh.activity.NewGoodsDetailActivity
import com.solderia.newfresh.activity.WebActivity
import com.solderia.newfresh.bean.Banner_Bean
import com.solderia.newfresh.bean.GoodsList_Bean
import com.solderia.newfresh.bean.HomePageActivityBean
import com.solderia.newfresh.bean.HomeSpikeBean
import com.solderia.newfresh.bean.TypeFragment_Type_Bean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.utils.PicassoImageLoader
import com.solderia.newfresh.view.RecyclerScrollView
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import com.youth.banner.Banner
import org.json.JSONArray
import org.json.JSONObject
import pl.droidsonroids.gif.GifImageView

class NewMainActivity : BaseActivity(){



    var sharedPreferences: SharedPreferences ? = null


    var mHomeGoodsListChoseType: String? = null


    var mHomePageGoodsListBean: GoodsList_Bean? = null
    var mHomePageActivityBean : Class<HomePageActivityBean> = HomePageActivityBean::class.java
    var mHomePageGoodsListBeans: List<GoodsList_Bean.ItemsBean>? = null
    var mHomePageActivityBeans : List<HomePageActivityBean.ItemsBean> = ArrayList()
    private var bannerbean: Banner_Bean ? = null
    var mHomeSpikeBean: HomeSpikeBean? = null
    private val images = java.util.ArrayList<String>()
    private var bannerbeans: List<Banner_Bean.ItemsBean> = ArrayList()
    var mHomeSpikeBeans: List<HomeSpikeBean.ItemsBeanX>? = null
    var mHomeGoodListPage: Int = 0
    var tmpJo: JSONObject = JSONObject()
    var tmpJa: JSONArray = JSONArray()

    var mHomePageTypeAdpter: HomePageTypeAdpter? = null
    var mHomeSpikeAdapter: HomeSpikeAdapter? = null



    private var mHomeShowLastCheckedPosition: Int = 0
    private var mHomeShowLastCheckedVPosition: Int = 0

    var mHomePageShowTypeAdapter: HomePageShowTypeAdapter? = null
    var mHomePageShowTypeVAdapter: HomePageShowTypeVAdapter? = null


    /**
     * 首页主页
     */
    fun initHome() {
        // Goods list paging starts again at page 1 each time the home page is set up.
        mHomeGoodListPage = 1

        // 设置顶部栏的高度

        val layout_top_state = findViewById(R.id.homePageTopState) as RelativeLayout
        val params_top = RelativeLayout.LayoutParams(layout_top_state.layoutParams)
        val tmp_top_state = findViewById(R.id.homePageTopState) as RelativeLayout
        val tmp_params_top_state = RelativeLayout.LayoutParams(tmp_top_state.layoutParams)
        val layout_top_title = findViewById(R.id.homePageTwoVersionTopTitle) as RelativeLayout
        val params_top_title = RelativeLayout.LayoutParams(layout_top_title.layoutParams)
        params_top.setMargins(0, getStatusBarHeight(), 0, 0)
        tmp_params_top_state.setMargins(0, getStatusBarHeight(), 0, 0)
        params_top_title.setMargins(0, getStatusBarHeight(), 0, 0)

        val layout_top_state_set_height = findViewById(R.id.homePageTopState) as RelativeLayout
        val layout_top_state_set_height_params = layout_top_state_set_height.layoutParams
        layout_top_state_set_height_params.height = getStatusBarHeight()
        val tmp_new_top_state = findViewById(R.id.homePageTopState) as RelativeLayout
        tmp_new_top_state.setLayoutParams(layout_top_state_set_height_params)

        val layout_top_state_linear = findViewById(R.id.homePageTopStateInS) as RelativeLayout
        layout_top_state_linear.layoutParams
        layout_top_state_set_height_params.height = getStatusBarHeight()
        val layout_top_state_linear1 = findViewById(R.id.homePageTopStateInS) as RelativeLayout
        layout_top_state_linear1.setLayoutParams(layout_top_state_set_height_params)


        val layout_top_title_params = findViewById(R.id.homePageTwoVersionTopTitle) as RelativeLayout
        layout_top_title_params.setLayoutParams(params_top_title)
        // getColor(int, Theme) exists only from API 23. Older devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= 23) {
            (findViewById(R.id.homePageTopState) as RelativeLayout).setBackgroundColor(resources.getColor(R.color.transparent, null))
        } else {
            (findViewById(R.id.homePageTopState) as RelativeLayout).setBackgroundColor(resources.getColor(R.color.transparent))
        }

        val homePageTowVersionTop = findViewById(R.id.homePageTwoVersionTop) as RelativeLayout


        // The height is read once, when initHome runs. The scroll listener keeps using this
        // captured value even if the view is later resized.
        val realTop = homePageTowVersionTop.height


        // View.setOnScrollChangeListener exists only from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            (findViewById(R.id.mHomePageRecyclerScrollView) as RecyclerScrollView).setOnScrollChangeListener(object : View.OnScrollChangeListener {
                // Example: with realTop = 1000 and y = 800, the middle branch gives alpha 255 *
                // 0.8 = 204, which is colour #cc27c570.
                override fun onScrollChange(view: View, x: Int, y: Int, oldX: Int, oldY: Int) {
                    // x代表当前页面的左边距离  y代表当前的顶端距离
                    Log.e("获取变化高度",y.toString())
                    // The y <= 760 test runs first, so the alpha fade below only happens for y
                    // from 761 up to realTop. If realTop is 760 or less, the bar jumps straight
                    // from transparent to opaque green.
                    if (y <= 760) {
                        val color = toHexColor(0, 255, 255, 255)
                        val top_title = (findViewById(R.id.homePageTwoVersionTopTitleBackgroundTv) as TextView)
                        val top = (findViewById(R.id.homePageTopState) as RelativeLayout)
                        top_title.setBackgroundColor(Color.parseColor(color))
                        top.setBackgroundColor(Color.parseColor(color))
                    } else if (y > 0 && y <= realTop) {
                        // 当前在中间页面，透明度随着高度的增加而增加
                        val color = toHexColor((255 * (y / realTop.toFloat())).toInt(), 39, 197, 112)
                        // In the fade range only the title background changes. The status bar
                        // strip keeps whatever colour the last branch gave it.
                        val top = (findViewById(R.id.homePageTwoVersionTopTitleBackgroundTv) as TextView)
                        top.setBackgroundColor(Color.parseColor(color))
                    } else {
                        val color = toHexColor(255, 39, 197, 112)
                        val top = (findViewById(R.id.homePageTwoVersionTopTitleBackgroundTv) as TextView)
                        val top_state = (findViewById(R.id.homePageTopState) as RelativeLayout)
                        top.setBackgroundColor(Color.parseColor(color))
                        top_state.setBackgroundColor(Color.parseColor(color))
                    }
                    // The store type list is hidden until the page has scrolled past 3120 px.
                    if (y <= 3120) {
                        (findViewById(R.id.homePageTwoVersionStoreTypeVisRv) as RecyclerView).visibility = View.GONE
                    } else {
                        (findViewById(R.id.homePageTwoVersionStoreTypeVisRv) as RecyclerView).visibility = View.VISIBLE
                    }
                }
            })
        } else {
            // Below API 23 there is no scroll listener, so the title and status strip stay opaque
            // green all the time.
            val color = toHexColor(255, 39, 197, 112)
            findViewById<View>(R.id.homePageTwoVersionTopTitleBackgroundTv).setBackgroundColor(Color.parseColor(color))
            findViewById<View>(R.id.homePageTopState).setBackgroundColor(Color.parseColor(color))
        }

        val newPeopleGifView = findViewById(R.id.homePageTwoVersionNewPeopleGifView) as GifImageView
        newPeopleGifView.setImageResource(R.drawable.home_new_people_gif)


        // 初始化banner
        initHomeBannerData()

        initActivityImage()


        // 获取商品分类
        homeGetTopStoreType()


        // 店铺分类展示
        homeGetStoreType()


        getHomeSpike()

    }

    private fun initActivityImage(){
        val mApiParams = JSONObject()
        mApiParams.put("route", "homepage")
        mApiParams.put("method", "homepage")
        OkHttpUtilsDo.getInstance().doPost(
            this,
            "",
            mApiParams.toString(),
            InitActivityImageCallBack(
                this

            )
        )
    }


    /**
     * 色值转换
     *
     * @param alpha 透明度
     * @param r     红色
     * @param g     绿色
     * @param b     蓝色
     * @return 返回值
     */
    private fun toHexColor(alpha: Int, r: Int, g: Int, b: Int): String {
        // 修改透明度
        var alpha = alpha
        var r = r
        var g = g
        var b = b
        if (alpha > 255)
            alpha = 255
        if (r > 255)
            r = 255
        if (g > 255)
            g = 255
        if (b > 255)
            b = 255
        if (r < 0)
            r = 0
        if (g < 0)
            g = 0
        if (b < 0)
            b = 0
        //aa  透明度
        //rr  红色
        //bb  蓝色
        //gg  绿色
        var aa: String
        var rr: String
        var gg: String
        var bb: String
        if (alpha < 0)
            alpha = 0
        aa = checkColorValue(alpha)
        rr = checkColorValue(r)
        gg = checkColorValue(g)
        bb = checkColorValue(b)
        // Every component is clamped to 0..255 and padded to two lowercase hex digits, giving
        // #AARRGGBB. For example, (255, 39, 197, 112) gives #ff27c570.
        var hex_color = "#$aa$rr$gg$bb"
        if (hex_color.length < 9) {
            hex_color = "#00000000"
        }
        return hex_color
    }

    /**
     * 检查颜色大小并进行相应的计量
     *
     * @param param 参数
     * @return 16进制
     */
    private fun checkColorValue(param: Int): String {
        // Pads values below 16 to two digits, so 5 becomes "05". Without it the colour string
        // would be short and shift the channels.
        return if (param < 16) {
            "0" + Integer.toHexString(param)
        } else Integer.toHexString(param)
    }


    /**
     * 初始化banner
     */
    private fun initHomeBannerData() {

        FreshProxy.requestBanner(this, object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(msg: String) {
                // Success is detected by substring. Responses without it, and failures, leave the
                // banner unchanged.
                if (msg.contains("success")) {

                    var gson = Gson()
                    bannerbean = gson.fromJson(msg, Banner_Bean::class.java)  //接口使用
                    // The !! throws if Gson returns null for the body.
                    bannerbeans = bannerbean!!.items
                    // Cleared before refilling, so a repeated request does not duplicate slides.
                    images.clear()

                    for (i in 0 until bannerbeans.size) {
                        images.add(bannerbeans[i].pic_url)
                    }
                    // images is built in the same order as bannerbeans, so the click index i maps
                    // to the matching item.
                    initBanner()

                }
            }

            override fun onFailure(msg: String) {
            }
        })
    }

    private fun initBanner() {
        findViewById<Banner>(R.id.homePageTwoVersionTopBanner).setBannerStyle(6)
        findViewById<Banner>(R.id.homePageTwoVersionTopBanner).setImageLoader(PicassoImageLoader())
        findViewById<Banner>(R.id.homePageTwoVersionTopBanner).setImages(images)
        // Slides change every 2000 ms.
        findViewById<Banner>(R.id.homePageTwoVersionTopBanner).setDelayTime(2000)
        findViewById<Banner>(R.id.homePageTwoVersionTopBanner).start()
        findViewById<Banner>(R.id.homePageTwoVersionTopBanner).setOnBannerListener { i ->
            //网页
            if (bannerbeans[i].jump_url.contains("html")) {
                var intent = Intent(this@NewMainActivity, WebActivity::class.java)
                intent.putExtra("url", bannerbeans[i].jump_url + "?" + sharedPreferences!!.getString("user_id", ""))
                startActivityForResult(intent, REQUEST_CODE_INDEX)
                // Records which request code was used, after the activity has been started.
                INTENT_VALUE = REQUEST_CODE_INDEX
            } else {
                //商品详情
                var intent = Intent(this@NewMainActivity, NewGoodsDetailActivity::class.java)
                intent.putExtra("Product_id", bannerbeans[i].product_id)
                startActivityForResult(intent, REQUEST_CODE_INDEX)
                INTENT_VALUE = REQUEST_CODE_INDEX
            }
        }
    }



    private fun getHomeSpike() {
        val tmpApiParams = JSONObject()
        tmpApiParams.put("route", "markettools")
        tmpApiParams.put("method", "xsmslist")
        tmpApiParams.put("type_id", "0")
        OkHttpUtilsDo.getInstance().doPost(this, "", tmpApiParams.toString(), GetHomeSpikeCallBack(this))
    }




    /**
     * 获取店铺对应类型
     */

    private fun homeGetTopStoreType() {
        FreshProxy.requestTopStoreType(
            this,
            "product_index",
            HomeGetTopStoreTypeCallBack(this)
        )
    }

    private fun homeGetStoreType() {
        // 重置选中的位置
        mHomeShowLastCheckedPosition = -1

        mHomeShowLastCheckedVPosition = -1

        FreshProxy.requestStoreType(
            this,
            "product_index",
            HomeGetStoreTypeCallBack(
                this
            )
        )
    }



    /**
     * Binds each category's icon and name. fit() scales the image to the ImageView's measured
     * size.
     */
    class HomePageTypeAdpter(layoutResId: Int) : BaseQuickAdapter<TypeFragment_Type_Bean.ItemsBean, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: TypeFragment_Type_Bean.ItemsBean) {
            Picasso.with(mContext).load(item.icon).fit().into(helper.getView(R.id.homePageTypeItemIv) as ImageView)
            helper.setText(R.id.homePageTypeItemTv, item.name)
        }
    }


}
