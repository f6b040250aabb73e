/*
 * Shows one product's details, reading the product id from the launching intent and the user id
 * from the "fresh_user_data" preferences. initData starts separate FreshProxy requests for the
 * product details, its comments, the cart count and a hot-recommend list, and each callback fills
 * only its own part of the layout. The detail reply feeds the text labels, the picture list and
 * the banner, and it is also what the add-to-cart click needs. Nothing here orders the callbacks,
 * so that click checks that detail data has arrived before it uses it. Sharing builds a web-page
 * message and sends it through the WeChat API object that initWx creates.
 */
package com.solderia.newfresh.activity

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.BaseApplication
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.Done_Bean
import com.solderia.newfresh.bean.GoodsCommentBean
import com.solderia.newfresh.bean.GoodsDetailHotRecommendBean
import com.solderia.newfresh.bean.NewCartBean
import com.solderia.newfresh.bean.NewGoodDetailBean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.utils.PicassoImageLoader
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.utils.ShareDialogUtils
import com.solderia.newfresh.utils.qrUtils.CommonUtils
import com.google.gson.Gson
import com.pgyersdk.update.DownloadFileListener
import com.pgyersdk.update.PgyUpdateManager
import com.pgyersdk.update.UpdateManagerListener
import com.pgyersdk.update.javabean.AppBean
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.youth.banner.Banner
import com.youth.banner.BannerConfig

class NewGoodsDetailActivity : BaseActivity() {
    var instance: NewGoodsDetailActivity? = null

    var mNewGoodDetailBean: NewGoodDetailBean? = null
    /**
     * The content list of the detail reply. Only its first entry is read, for the text labels, the
     * picture entries and the codes sent with add-to-cart.
     */
    var mNewGoodDetailBeans: List<NewGoodDetailBean.ContentBeanX>? = null
    /**
     * The picture entries of the first content entry. The graphic-details list binds them
     * directly, and their URLs are copied into images for the banner.
     */
    var mNewGoodDetailBeanss: List<NewGoodDetailBean.ContentBeanX.ContentBean>? = null
    private var mDetailsCommentAdapter: DetailsCommentAdapter? = null
    var mGoodsCommentBean: GoodsCommentBean? = null
    var mGoodsCommentBeans: List<GoodsCommentBean.ItemsBean>? = null
    var mGoodsCommentBeanss: List<GoodsCommentBean.ItemsBean.AddContentBean>? = null
    private var mGoodsDetailsParticularsAdapter: GoodsDetailsParticularsAdapter? = null
    var mGoodsDetailHotRecommendBean: GoodsDetailHotRecommendBean? = null
    var mGoodsDetailHotRecommendBeans: List<GoodsDetailHotRecommendBean.ItemsBeanX>? = null
    var mGoodsDetailHotRecommendAdapter: GoodsDetailHotRecommendAdapter? = null

    private var api: IWXAPI? = null

    private var mCartBean: NewCartBean? = null
    private var mCartBeans: List<NewCartBean.ItemsBeanX>? = null



    private var sharedPreferences: SharedPreferences? = null
    private var productId: String? = null
    /**
     * Banner image URLs. getGoodDetailData appends to this list inside its success branch and
     * calls initBanner only after the loop ends, so the banner starts with the full list.
     */
    private val images = ArrayList<String>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_goods_detail)
        // instance points at this activity so callbacks and the back button can finish it.
        instance = this
        sharedPreferences = this.getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        // getGoodDetailData and getCommentData both force this value to non-null, so launching
        // without the "Product_id" extra throws as soon as those requests are built.
        productId = intent.getStringExtra("Product_id")
        initView()
        initData()
    }

    override fun initView() {
        findViewById<ConstraintLayout>(R.id.goodDetailsOpenShoppingCart).setOnClickListener(this)
        findViewById<TextView>(R.id.goodsDetailNearbyStoreCheck).setOnClickListener(this)
        findViewById<TextView>(R.id.goodsDetailUserCommentCheckMore).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.goodDetailsNormal).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.goodsDetailBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.goodsDetailShare).setOnClickListener(this)
    }

    /**
     * initWx creates the api that sendToWeiXin uses. Sharing runs only from a click, which comes
     * after onCreate has made this call.
     */
    override fun initData() {
        getGoodDetailData()
        getCommentData()
        getCartNum()
        initWx()
        getHotRecommend()
    }

    private fun getHotRecommend() {
        // A reply containing PublicData.SUCCESS shows the section and binds the parsed items to a
        // horizontal list. Any other reply hides the section, and onFailure leaves it as the
        // layout declared it.
        FreshProxy.f029Result(this,"rtcplist","0",object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(msg: String) {
                Log.e("获取热门推荐产品列表",msg)
                if (msg.contains(PublicData.SUCCESS)) {
                    findViewById<RelativeLayout>(R.id.goodsDetailHotRecommendRl).visibility = View.VISIBLE
                        val mGson = Gson()
                        mGoodsDetailHotRecommendBean = mGson.fromJson(msg, GoodsDetailHotRecommendBean::class.java)
                        mGoodsDetailHotRecommendBeans = mGoodsDetailHotRecommendBean!!.items
                        val layoutManager = LinearLayoutManager(this@NewGoodsDetailActivity)
                        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                        findViewById<RecyclerView>(R.id.goodsDetailHotRecommendRv).layoutManager = layoutManager
                        mGoodsDetailHotRecommendAdapter = GoodsDetailHotRecommendAdapter(R.layout.goods_detail_hot_recommend_item)
                        mGoodsDetailHotRecommendAdapter!!.setNewData(mGoodsDetailHotRecommendBeans)
                        findViewById<RecyclerView>(R.id.goodsDetailHotRecommendRv).adapter = mGoodsDetailHotRecommendAdapter

                } else {
                    findViewById<RelativeLayout>(R.id.goodsDetailHotRecommendRl).visibility = View.GONE
                }

            }

            override fun onFailure(msg: String) {

            }
        })
    }

    /**
     * Binds each recommended item's title, its market price and its sale price, with both prices
     * prefixed by ￥.
     */
    class GoodsDetailHotRecommendAdapter(layoutResId: Int) : BaseQuickAdapter<GoodsDetailHotRecommendBean.ItemsBeanX, BaseViewHolder>(layoutResId) {

        override fun convert(helper: BaseViewHolder, item: GoodsDetailHotRecommendBean.ItemsBeanX) {
            helper.setText(R.id.goodsDetailHotRecommendItemNameTv,item.comtitle)
            helper.setText(R.id.goodsDetailHotRecommendItemOriginalPriceTv,"￥"+item.z_marketprice)
            helper.setText(R.id.goodsDetailHotRecommendItemPriceTv,"￥"+item.z_saleprice)
            val productImageView = helper.getView<ImageView>(R.id.goodsDetailHotRecommendItemIv)
        }

    }

    /**
     * Uses a numeric page indicator, the Picasso-based loader and 2000 ms between pages. It is
     * called only after images has been filled, so the banner starts with those URLs.
     */
    private fun initBanner() {
        findViewById<Banner>(R.id.goodsDetailBanner).setBannerStyle(BannerConfig.NUM_INDICATOR)
        findViewById<Banner>(R.id.goodsDetailBanner).setImageLoader(PicassoImageLoader())
        findViewById<Banner>(R.id.goodsDetailBanner).setImages(images)
        findViewById<Banner>(R.id.goodsDetailBanner).setDelayTime(2000)
        findViewById<Banner>(R.id.goodsDetailBanner).start()


    }


    private fun getGoodDetailData() {
        findViewById<TextView>(R.id.goodsDetailNetContent)

        // On a reply containing PublicData.SUCCESS, every label is read from the first content
        // entry, so the reply must carry at least one entry. Any other reply shows a toast and
        // closes the screen.
        FreshProxy.f007Result(this, productId!!, "",object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(msg: String) {
                if (msg.contains(PublicData.SUCCESS)) {
                    Log.e("获取产品详情", msg)
                    val mGson = Gson()
                    mNewGoodDetailBean = mGson.fromJson(msg, NewGoodDetailBean::class.java)
                    mNewGoodDetailBeans = mNewGoodDetailBean!!.content
                    //商品名
                    findViewById<TextView>(R.id.goodsDetailGoodName).text = mNewGoodDetailBeans!![0].name
                    //商品类型
                    findViewById<TextView>(R.id.goodsDetailGoodType).text = mNewGoodDetailBeans!![0].description
                    //商品价格
                    findViewById<TextView>(R.id.goodsDetailGoodPreferentialPrice).text = "￥" + mNewGoodDetailBeans!![0].sale_price
                    //产地
                    findViewById<TextView>(R.id.goodsDetailOrigin).text = mNewGoodDetailBeans!![0].origin
                    //保质期
                    findViewById<TextView>(R.id.goodsDetailShelfLife).text = mNewGoodDetailBeans!![0].exptime
                    //净含量
                    findViewById<TextView>(R.id.goodsDetailNetContent).text = mNewGoodDetailBeans!![0].weight

                    //商品详情图片
                    mNewGoodDetailBeanss = mNewGoodDetailBeans!![0].content
                    // Copies each picture URL in its listed order. The same entries also feed the
                    // graphic-details list, so the banner and that list show the same pictures. A
                    // null img_url throws here.
                    for (i in mNewGoodDetailBeanss!!.indices) {
                        images.add(mNewGoodDetailBeanss!![i].img_url!!)
                    }

                    // Nested scrolling is turned off, so this list does not take part in nested
                    // scrolling with its parent.
                    findViewById<RecyclerView>(R.id.goodsDetailGraphicDetailsRV).isNestedScrollingEnabled = false
                    findViewById<RecyclerView>(R.id.goodsDetailGraphicDetailsRV).layoutManager = LinearLayoutManager(this@NewGoodsDetailActivity)
                    mGoodsDetailsParticularsAdapter = GoodsDetailsParticularsAdapter(R.layout.goods_particulars_image)
                    mGoodsDetailsParticularsAdapter!!.setNewData(mNewGoodDetailBeanss)
                    findViewById<RecyclerView>(R.id.goodsDetailGraphicDetailsRV).adapter = mGoodsDetailsParticularsAdapter

                    //加载头图
                    initBanner()
                } else {
                    ToastMessage("", "产品未找到，更多详情请联系客服")
                    // An unknown product closes the screen right after the toast; instance is this
                    // activity.
                    instance!!.finish()
                }
            }

            override fun onFailure(msg: String) {

            }
        })
    }

    /**
     * Runs after a successful add-to-cart. Both animators target the cart icon's rotation and are
     * started one after the other: the first toward 30 degrees over 500 ms, the second back to 0
     * over 800 ms.
     */
    private fun rotateAni() {
        val anim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.goodDetailCartImage),
                "rotation", 30f)
        anim.duration = 500
        anim.start()
        val anim2 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.goodDetailCartImage),
                "rotation", 0f)
        anim2.duration = 800
        anim2.start()


    }

    private fun getCommentData() {
        FreshProxy.f019Result(this, productId!!,object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(msg: String) {
                Log.e("获取商品评价详情", msg)
                // A failed request arrives here too, with text that is not a reply; it leaves the
                // comments as they are.
                if (!msg.contains(PublicData.SUCCESS)) return
                val mGson = Gson()
                mGoodsCommentBean = mGson.fromJson(msg, GoodsCommentBean::class.java)
                mGoodsCommentBeans = mGoodsCommentBean!!.items
                // A non-empty list hides the empty placeholder and formats the count label with
                // the list size; for example, 3 comments format R.string.good_details_num with 3.
                // An empty list formats it with 0 and shows the placeholder instead.
                if (!mGoodsCommentBeans!!.isEmpty()) {
                    findViewById<RelativeLayout>(R.id.goodsDetailUserCommentNull).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.goodsDetailUserCommentList).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.goodsDetailUserCommentCheckNum).text = getString(R.string.good_details_num, mGoodsCommentBeans!!.size)
                } else {
                    findViewById<TextView>(R.id.goodsDetailUserCommentCheckNum).text = getString(R.string.good_details_num, 0)
                    findViewById<RelativeLayout>(R.id.goodsDetailUserCommentNull).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.goodsDetailUserCommentList).visibility = View.GONE
                }
                // Runs in both branches, so the adapter is bound even when the list is empty and
                // hidden.
                structureCommentView()
            }

            override fun onFailure(msg: String) {

            }
        })
    }

    /**
     * Each call builds a new horizontal layout manager and a new adapter over mGoodsCommentBeans,
     * replacing any earlier ones.
     */
    private fun structureCommentView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.goodsDetailUserCommentList).layoutManager = layoutManager

        mDetailsCommentAdapter = DetailsCommentAdapter(R.layout.detail_comment_item)
        mDetailsCommentAdapter!!.setNewData(mGoodsCommentBeans)
        findViewById<RecyclerView>(R.id.goodsDetailUserCommentList).adapter = mDetailsCommentAdapter


    }

    /**
     * Binds each comment's user name and text.
     */
    private class DetailsCommentAdapter(layoutResId: Int) : BaseQuickAdapter<GoodsCommentBean.ItemsBean, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: GoodsCommentBean.ItemsBean?) {
            val userImg = helper!!.getView<ImageView>(R.id.detailCommentItemUserImage)
            helper.setText(R.id.detailCommentItemUserName, item!!.user_name)
            helper.setText(R.id.detailCommentItemContext, item.content)

        }

    }

    /**
     * Handles the click listeners set in initView. Each case either starts a request or leaves
     * this screen.
     */
    override fun onClick(v : View) {
        when (v.id) {
            // The user counts as logged in only when the stored "user_id" is neither null nor
            // empty. Otherwise the else branch sends the user to log in.
            R.id.goodDetailsNormal //加入购物车
            -> if (sharedPreferences!!.getString("user_id", "")!= null && sharedPreferences!!.getString("user_id", "")!= ""){
                // Does nothing until getGoodDetailData has filled mNewGoodDetailBeans; the first
                // content entry supplies mtrcode and com_id, and the store is always
                // PublicData.Store_Id.
                if (mNewGoodDetailBeans != null) FreshProxy.f003Result(this,"add", productId!!, mNewGoodDetailBeans!![0].mtrcode!!,mNewGoodDetailBeans!![0].com_id!!,
                        PublicData.Store_Id,sharedPreferences!!.getString("user_id", "")!!,object : FreshProxy.NetworkRequestCallBack{
                    // Success needs two checks: the reply text must contain PublicData.SUCCESS,
                    // and the parsed Done_Bean.result must equal it. Only then do the animation
                    // and toast run, and getCartNum refreshes the badge.
                    override fun onSuccess(msg: String) {
                        if (msg.contains(PublicData.SUCCESS)){
                            Log.e("添加购物车",msg)
                            val mGson = Gson()

                            val mDone_Bean = mGson.fromJson(msg, Done_Bean::class.java)
                            if (PublicData.SUCCESS == mDone_Bean.result) {
                                rotateAni()
                                ToastMessage("", "添加购物车成功")
                                getCartNum()
                            }
                        }
                    }

                    override fun onFailure(msg: String) {

                    }
                })
            }else{
                // The "LoginFrom" extra is set to "UserNotLoggedIn" so the login screen can tell
                // how it was reached.
                ToastMessage("","请先登陆")
                val loginIntent = Intent(this, LoginActivity::class.java)
                loginIntent.putExtra("LoginFrom", "UserNotLoggedIn")
                startActivity(loginIntent)
            }
            R.id.goodDetailsOpenShoppingCart //返回并查看购物车
            -> {
                // The launching intent is reused as the result, with "checkcart" set to "true", so
                // the caller receives its own extras plus this flag alongside RESULT_OK.
                getIntent().putExtra("checkcart", "true")
                setResult(RESULT_OK, getIntent())
                finish()}
            R.id.goodsDetailNearbyStoreCheck //查看附近门店
            -> startActivityForResult(Intent(this, StoreMapActivity::class.java), 1000)
            R.id.goodsDetailUserCommentCheckMore //查看评价

            -> {
                // The name, type and price sent along are the label texts as shown. If the detail
                // reply has not arrived yet, those are whatever the layout holds.
                val commentIntent = Intent(this, GoodsUserCommentActivity::class.java)
                commentIntent.putExtra("goodName", findViewById<TextView>(R.id.goodsDetailGoodName).text)
                commentIntent.putExtra("goodType", findViewById<TextView>(R.id.goodsDetailGoodType).text)
                commentIntent.putExtra("goodPrice", findViewById<TextView>(R.id.goodsDetailGoodPreferentialPrice).text)
                commentIntent.putExtra("Product_id", productId)
                startActivity(commentIntent)
            }
            R.id.goodsDetailBack// 返回
            -> instance!!.finish()
            R.id.goodsDetailShare// 分享商品

            -> ShareDialogUtils.showSharedDialog(this,"https://app.example/download", object : ShareDialogUtils.SharedListener {
                override fun sharedToWXFriend(url: String) {
                    // The icon is decoded from resources again on each share.
                    val bmp = BitmapFactory.decodeResource(resources, R.mipmap.share_icon)
                    sendToWeiXin("绿源果蔬", url, "绿源果蔬注册有礼，最高可送30元优惠券，邀请更多好友可领更多", bmp, SendMessageToWX.Req.WXSceneSession)
                }

                override fun sharedToWXFriendCircle(url: String) {

                    val bmp = BitmapFactory.decodeResource(resources, R.mipmap.share_icon)
                    sendToWeiXin("绿源果蔬", url, "绿源果蔬注册有礼，最高可送30元优惠券，邀请更多好友可领更多", bmp, SendMessageToWX.Req.WXSceneTimeline)

                }

                override fun sharedToWXCollect(url: String) {
                    val bmp = BitmapFactory.decodeResource(resources, R.mipmap.share_icon)
                    sendToWeiXin("绿源果蔬", url, "绿源果蔬注册有礼，最高可送30元优惠券，邀请更多好友可领更多", bmp, SendMessageToWX.Req.WXSceneFavorite)
                }

                override fun sharedToQQFriend(url: String?) {

                }

                override fun sharedToQQZone(url: String?) {

                }

                override fun sharedToSina(url: String?) {

                }
            })

        }
    }

    /**
     * Binds each picture entry of the detail reply to a full image view.
     */
    private class GoodsDetailsParticularsAdapter(layoutResId: Int) : BaseQuickAdapter<NewGoodDetailBean.ContentBeanX.ContentBean, BaseViewHolder>(layoutResId) {
        private var mTransformation: Transformation

        init {
            // Scales a bitmap to the screen width and keeps its aspect ratio. For example, a
            // 750×1000 source on a 1080-pixel-wide screen gives a ratio of 1.333 and a target of
            // 1080×1440.
            mTransformation = object : Transformation {

                override fun transform(source: Bitmap): Bitmap {
                    val targetWidth = CommonUtils.getScreenWidth(mContext)

                    // The ratio needs a non-zero width, so a zero-width source is returned
                    // unchanged.
                    if (source.width == 0) {
                        return source
                    }

                    //按照屏幕宽度等比缩放
                    val aspectRatio = source.height.toDouble() / source.width
                    val targetHeight = (targetWidth * aspectRatio).toInt()
                    // A very wide source can round to zero height and is then returned as it is.
                    // For example, 4000×1 on a 1080 screen gives 0.27, which becomes 0.
                    if (targetHeight != 0 && targetWidth != 0) {
                        // Passing false scales without bilinear filtering.
                        val result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false)
                        if (result != source) {
                            // Same bitmap is returned if sizes are the same
                            source.recycle()
                        }
                        return result
                    } else {
                        return source
                    }
                }

                override fun key(): String {
                    return "transformation" + " " + "desiredWidth"
                }
            }
        }

        override fun convert(helper: BaseViewHolder?, item: NewGoodDetailBean.ContentBeanX.ContentBean?) {
            val mImageView = helper!!.getView<ImageView>(R.id.goodsParticularsImageIv)
            // Loads the entry's img_url straight into the view through Picasso.
            Picasso.with(mContext).load(item!!.img_url).into(mImageView)
        }
    }

    /**
     * Wraps openUrl in a web-page object, then in a message with a title, description and
     * thumbnail. The request's scene comes from requestCode, which is one of the
     * SendMessageToWX.Req scene constants, and its transaction tag is "supplier". api must already
     * have been created by initWx.
     */
    fun sendToWeiXin(title: String, openUrl: String, description: String, icon: Bitmap, requestCode: Int) {

        //初始化一个WXWebpageObject对象，填写url
        val webpage = WXWebpageObject()
        webpage.webpageUrl = openUrl

        //用WXWebpageObject对象初始化一个WXMediaMessage对象，填写标题、描述
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = description
        msg.setThumbImage(icon)

        val mReq = SendMessageToWX.Req()
        mReq.transaction = "supplier"
        mReq.scene = requestCode
        mReq.message = msg
        api!!.sendReq(mReq)
    }

    private fun initWx() {
        // Creates the API with the app id from BaseApplication, passing true for the
        // signature-check flag, and then registers that app id.
        api = WXAPIFactory.createWXAPI(this, BaseApplication.wechatAppId, true)
        api!!.registerApp(BaseApplication.wechatAppId)
    }


    /**
     * Counts cart lines and shows the total on the badge. The user id comes from preferences
     * without any check, so an empty id is sent as it is.
     */
    fun getCartNum() {
        FreshProxy.f004Result(this,"",sharedPreferences!!.getString("user_id", "")!!,object : FreshProxy.NetworkRequestCallBack{
            override fun onSuccess(msg: String) {
                val mGson = Gson()
                if (msg.contains("success")){
                    mCartBean = mGson.fromJson(msg, NewCartBean::class.java)
                    // A reply carrying this message returns before the badge code runs, so the
                    // badge keeps whatever state it had.
                    if (mCartBean!!.msg.equals("购物车暂无商品")) {
                        return
                    }
                    mCartBeans = mCartBean!!.items
                    var num=0
                    // Each group adds the sizes of both its items and items_selfrun lists. For
                    // example, one group with 2 and 1 and another with 0 and 3 give 6. A null list
                    // in any group throws.
                    for (x in mCartBeans!!.indices) {
                        for (y in mCartBeans!![x].items!!.indices) {
                            run { num++ }
                        }
                        for (y in mCartBeans!![x].items_selfrun!!.indices) {
                            run { num++ }
                        }
                    }
                    // A count of 0 hides the badge. Any count above 99 shows "99", so 150 shows
                    // "99", while 42 shows "42".
                    if (num != 0) {
                        findViewById<RelativeLayout>(R.id.wrapperCartGoodsCount).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.cartGoodsCount).visibility = View.VISIBLE
                        if (num>99){
                            findViewById<TextView>(R.id.cartGoodsCount).text = "99"
                        }else{
                            findViewById<TextView>(R.id.cartGoodsCount).text = num.toString()
                        }
                    } else {
                        findViewById<RelativeLayout>(R.id.wrapperCartGoodsCount).visibility = View.GONE
                        findViewById<TextView>(R.id.cartGoodsCount).visibility = View.GONE
                    }
                }
            }

            override fun onFailure(msg: String) {

            }
        })

    }

    /**
     * Shows a confirm dialog, and only its confirm button starts the update flow. Cancel just
     * dismisses the dialog.
     */
    private fun updateDialog() {
        val dialog = Dialog(this, R.style.custom_dialog2)
        val view = LayoutInflater.from(this).inflate(R.layout.comfirm_dialog, null)
        view.findViewById<TextView>(R.id.comfirmDialogTitle).text = "发现新版本"
        view.findViewById<TextView>(R.id.comfirmDialogContext).text = "发现新版本，您现在可以选择升级新版本以体验最近功能"
        view.findViewById<TextView>(R.id.comfirmDialogTitleComfirmText).text = "升级"
        view.findViewById<RelativeLayout>(R.id.comfirmDialogTitleCancel).setOnClickListener { dialog.dismiss() }
        view.findViewById<RelativeLayout>(R.id.comfirmDialogTitleComfirm).setOnClickListener {
            // The builder marks the update as forced, disables retry after a failure and deletes
            // earlier downloaded APKs before checking. register() starts the check with these
            // listeners.
            PgyUpdateManager.Builder()
                    .setForced(true)                //设置是否强制更新
                    .setUserCanRetry(false)         //失败后是否提示重新下载
                    .setDeleteHistroyApk(true)     // 检查更新前是否删除本地历史 Apk
                    .setUpdateManagerListener(object : UpdateManagerListener {
                        override fun onNoUpdateAvailable() {

                        }

                        override fun onUpdateAvailable(appBean: AppBean?) {

                            Log.d("pgyer", "there is new version can update" + "new versionCode is " + appBean!!.versionCode)

                            // When an update is found, its APK is downloaded from the URL given in
                            // appBean.
                            PgyUpdateManager.downLoadApk(appBean.downloadURL)
                        }

                        override fun checkUpdateFailed(e: Exception?) {
                            Log.e("pgyer", "check update failed ", e)
                        }
                    })
                    .setDownloadFileListener(object : DownloadFileListener {

                        override fun downloadFailed() {
                            //下载失败
                            Log.e("pgyer", "download apk failed")
                            // A failed download logs the failure and shows a short toast on this
                            // activity.
                            Toast.makeText(this@NewGoodsDetailActivity, "升级失败", Toast.LENGTH_SHORT).show()
                        }

                        override fun downloadSuccessful(uri: Uri?) {
                            Log.e("pgyer", "download apk failed")
                            // The downloaded file's uri is handed to the installer.
                            PgyUpdateManager.installApk(uri)  // 提示用户安装apk
                        }

                        override fun onProgressUpdate(vararg args: Int?) {
                            Log.e("pgyer", "update download apk progress$args")
                        }
                    })
                    .register()
        }
        dialog.setContentView(view)
        dialog.show()
    }

}
