/*
 * Shows one combination product identified by three intent extras. initData starts independent
 * requests through FreshProxy, and their callbacks fill the name, prices, banner images and goods
 * list, the cart badge, a horizontal hot-recommendation list and the comment list. Each callback
 * parses the response string with Gson into its bean, keeps the bean and its list in fields, then
 * gives the matching RecyclerView a layout manager and adapter. Only a detail response without the
 * success marker closes the page. Clicks add the combination to the cart, open other screens,
 * close the page, or share a link through the WeChat API that initWx creates.
 */
package com.solderia.newfresh.activity

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.BaseApplication
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.Cart_Bean
import com.solderia.newfresh.bean.NewCartBean
import com.solderia.newfresh.bean.ComGoodDetailBean
import com.solderia.newfresh.bean.Done_Bean
import com.solderia.newfresh.bean.GoodsCommentBean
import com.solderia.newfresh.bean.GoodsDetailHotRecommendBean
import com.solderia.newfresh.bean.NewGoodDetailBean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.utils.PicassoImageLoader
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.utils.ShareDialogUtils
import com.solderia.newfresh.utils.qrUtils.CommonUtils
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.youth.banner.BannerConfig
import kotlinx.android.synthetic.main.activity_new_com_goods_detail.*

class NewComGoodsDetailActivity : BaseActivity() {

    var mGoodsDetailHotRecommendAdapter: GoodsDetailHotRecommendAdapter? = null
    private var mGoodsDetailsParticularsAdapter: GoodsDetailsParticularsAdapter? = null
    private var mDetailsCommentAdapter: DetailsCommentAdapter? = null
    private var mComGoodsListAdapter: ComGoodsListAdapter? = null
    var mGoodsCommentBean: GoodsCommentBean? = null
    var mNewGoodDetailBeanss: MutableList<NewGoodDetailBean.ContentBeanX.ContentBean>? = null
    var mGoodsCommentBeanss: List<GoodsCommentBean.ItemsBean.AddContentBean>? = null
    var mNewGoodDetailBeans: MutableList<NewGoodDetailBean.ContentBeanX>? = null
    var mGoodsCommentBeans: List<GoodsCommentBean.ItemsBean>? = null
    var mGoodsDetailHotRecommendBeans: List<GoodsDetailHotRecommendBean.ItemsBeanX>? = null
    var mGoodsDetailHotRecommendBean: GoodsDetailHotRecommendBean? = null
    var mNewGoodDetailBean: NewGoodDetailBean? = null
    private var mComGoodDetailBeans: List<ComGoodDetailBean.ItemsBeanX.ItemsBean>? = null
    private var mComGoodDetailBean: ComGoodDetailBean? = null
    private var mCartBeans: List<Cart_Bean.ItemsBean>? = null
    // Set to this activity in onCreate, and the detail callback and the back button call finish
    // through it.
    var instance: NewComGoodsDetailActivity? = null
    private var mCartBean: Cart_Bean? = null
    // Opened in onCreate. The user_id stored here, or an empty string when absent, is sent with
    // the detail, add-to-cart and cart-count requests.
    private var sharedPreferences: SharedPreferences? = null
    private var api: IWXAPI? = null


    // comId, mtrCode and storeId come from the com_id, mtrcode and store_id extras. comId alone
    // keys the comment request and is passed on to the comment screen.
    private var comId = ""
    private var mtrCode = ""
    private var storeId = ""

    // Banner image URLs, appended by the detail callback and then handed to the banner by
    // initBanner.
    private val images:ArrayList<String> = ArrayList()

    // The extras are read before initView and initData because the requests started in initData
    // send them.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_com_goods_detail)
        instance = this
        sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        if (intent !=null){
            comId =  intent.getStringExtra("com_id")!!
            mtrCode = intent.getStringExtra("mtrcode")!!
            storeId = intent.getStringExtra("store_id")!!
        }else{
            ToastMessage("","数据错误，请稍后重试")
            finish()
        }
        initView()
        initData()
    }

    // The activity is the click listener for all six views, and onClick tells them apart by id.
    override fun initView() {
        goodDetailsOpenShoppingCart.setOnClickListener(this)
        goodsDetailNearbyStoreCheck.setOnClickListener(this)
        goodsDetailUserCommentCheckMore.setOnClickListener(this)
        goodDetailsNormal.setOnClickListener(this)
        goodsDetailBack.setOnClickListener(this)
        goodsDetailShare.setOnClickListener(this)
    }

    // The detail, cart count, WeChat setup, hot list and comments are independent, and their
    // requests may complete in any order.
    override fun initData() {
        getGoodDetailData()
        getCartNum()
        initWx()
        getHotRecommend()
        getCommentData()
    }

    // Asks for the hot list with the fixed arguments rtcplist and 0. Any response whose text
    // contains PublicData.SUCCESS is parsed and gets a new horizontal adapter. Any other response
    // only shows a toast.
    private fun getHotRecommend() {
        FreshProxy.f029Result(this@NewComGoodsDetailActivity, "rtcplist", "0", object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(msg: String) {
                Log.e("获取热门推荐产品列表", msg)
                if (msg.contains(PublicData.SUCCESS)) {
                    val gson = Gson()
                    mGoodsDetailHotRecommendBean =
                            gson.fromJson(msg, GoodsDetailHotRecommendBean::class.java)
                    mGoodsDetailHotRecommendBeans = mGoodsDetailHotRecommendBean!!.items
                    //设置热门推荐数据
                    val linearLayoutManager =
                            LinearLayoutManager(this@NewComGoodsDetailActivity)
                    linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                    this@NewComGoodsDetailActivity.goodsDetailHotRecommendRv.layoutManager =
                            linearLayoutManager
                    mGoodsDetailHotRecommendAdapter = GoodsDetailHotRecommendAdapter(
                            R.layout.goods_detail_hot_recommend_item
                    )
                    mGoodsDetailHotRecommendAdapter!!.setNewData(mGoodsDetailHotRecommendBeans)
                    this@NewComGoodsDetailActivity.goodsDetailHotRecommendRv.adapter =
                            mGoodsDetailHotRecommendAdapter
                } else {
                    ToastMessage("", "获取热推列表失败，清稍后重试")
                }
            }

            override fun onFailure(msg: String) {

            }
        })
    }



    // Shows a number indicator, loads each URL through PicassoImageLoader and switches slides
    // every 2000 ms. It must run after images is filled, which is why getGoodDetailData calls it
    // only after its loop.
    private fun initBanner() {
        goodsDetailBanner.setBannerStyle(BannerConfig.NUM_INDICATOR)
        goodsDetailBanner.setImageLoader(PicassoImageLoader())
        goodsDetailBanner.setImages(images)
        goodsDetailBanner.setDelayTime(2000)
        goodsDetailBanner.start()
    }

    // Sends the user id, comId, mtrCode and storeId. Only the first element of items is read: its
    // title and prices fill the header, and its inner items become both the goods list and the
    // image source.
    private fun getGoodDetailData() {
        val netContent = goodsDetailNetContent
        FreshProxy.f030Result(this@NewComGoodsDetailActivity, sharedPreferences!!.getString("user_id","")!!, comId,mtrCode,storeId, object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(msg: String) {
                Log.e("获取组合装详情", msg)
                if (msg.contains(PublicData.SUCCESS)){
                    val gson = Gson()
                    mComGoodDetailBean =
                            gson.fromJson(msg, ComGoodDetailBean::class.java)
                    mComGoodDetailBeans = mComGoodDetailBean!!.items.get(0).items
                    goodsDetailGoodName.text = mComGoodDetailBean!!.items.get(0).comtitle
                    // Both prices get a ￥ prefix and otherwise appear exactly as the server sends
                    // them.
                    goodsDetailGoodPreferentialPrice.text = "￥"+mComGoodDetailBean!!.items.get(0).z_saleprice
                    goodsDetailGoodOriginalPrice.text="￥"+mComGoodDetailBean!!.items.get(0).z_marketprice
                    // Flattens images in nesting order. For two goods with 2 and 3 content
                    // entries, images gets 5 URLs, and the first good's 2 come first.
                    for ((i) in  mComGoodDetailBean!!.items.get(0).items.withIndex()){
                        for ((j) in mComGoodDetailBean!!.items.get(0).items.get(i).content.withIndex()){
                            images.add(mComGoodDetailBean!!.items.get(0).items.get(i).content.get(j).img_url)
                        }
                    }
                    initBanner()
                    this@NewComGoodsDetailActivity.comGoodsDetailGoodsRv.layoutManager =
                            LinearLayoutManager(this@NewComGoodsDetailActivity)
                    mComGoodsListAdapter =
                            ComGoodsListAdapter(
                                    R.layout.item_item_good_list_dialog_item
                            )
                    mComGoodsListAdapter!!.setNewData(mComGoodDetailBeans)
                    this@NewComGoodsDetailActivity.comGoodsDetailGoodsRv.adapter = mComGoodsListAdapter
                }else{
                    ToastMessage("","产品未找到，更多详情请联系客服")
                    // Nothing can be shown without the detail, so the page closes. instance is the
                    // activity itself, set in onCreate.
                    instance!!.finish()
                }
            }

            override fun onFailure(msg: String) {

            }
        })
    }

    // Animates the rotation property of the cart icon. It is called only after an add to cart that
    // the server confirms.
    private fun rotateAni(){
        var directionAni = ObjectAnimator.ofFloat(goodDetailCartImage, "rotation", 30f)
        directionAni.duration = 500
        directionAni.start()
        var directionAni1 = ObjectAnimator.ofFloat(goodDetailCartImage, "rotation", 0f)
        directionAni1.duration = 800
        directionAni1.start()
    }


    // Unlike the other callbacks, this one parses every response without first checking for
    // PublicData.SUCCESS.
    private fun getCommentData() {
        FreshProxy.f019Result(this@NewComGoodsDetailActivity, comId, object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(msg: String) {
                Log.e("获取商品评价详情", msg)
                val gson = Gson()
                mGoodsCommentBean =
                        gson.fromJson(msg, GoodsCommentBean::class.java)

                mGoodsCommentBeans = mGoodsCommentBean!!.items
                // The count text shows the number of comments in this response. With 3 items,
                // good_details_num is formatted with 3. With none, it is formatted with 0, the
                // empty view shows and the list hides.
                if (mGoodsCommentBeans!!.isNotEmpty()) {
                    this@NewComGoodsDetailActivity.goodsDetailUserCommentNull.visibility =
                            View.GONE
                    this@NewComGoodsDetailActivity.goodsDetailUserCommentList.visibility =
                            View.VISIBLE
                    this@NewComGoodsDetailActivity.goodsDetailUserCommentCheckNum.text =
                            getString(R.string.good_details_num, mGoodsCommentBeans!!.size)

                } else {
                    this@NewComGoodsDetailActivity.goodsDetailUserCommentCheckNum.text =
                            getString(R.string.good_details_num, 0)
                    this@NewComGoodsDetailActivity.goodsDetailUserCommentNull.visibility =
                            View.VISIBLE
                    this@NewComGoodsDetailActivity.goodsDetailUserCommentList.visibility =
                            View.GONE
                }
                // Runs in both branches, so an empty result still gets an adapter with no rows.
                structureCommentView()
            }

            override fun onFailure(msg: String) {

            }
        })
    }

    // Loads each content entry's img_url into goodsParticularsImageIv with Picasso.
    private class GoodsDetailsParticularsAdapter(layoutResId: Int) :
            BaseQuickAdapter<NewGoodDetailBean.ContentBeanX.ContentBean, BaseViewHolder>(layoutResId) {
        override fun convert(
                helper: BaseViewHolder?,
                item: NewGoodDetailBean.ContentBeanX.ContentBean?) {
            val image = helper!!.getView<ImageView>(R.id.goodsParticularsImageIv)
            Picasso.with(mContext).load(item!!.img_url).into(image)
        }

        /**
         * Scales a bitmap to the screen width while keeping its aspect ratio. A 400x300 source on
         * a 1080-pixel-wide screen gives a ratio of 0.75 and a result of 1080x810.
         */
        private var mTransformation: Transformation = object : Transformation {
            override fun transform(source: Bitmap): Bitmap {
                val targetWidth = CommonUtils.getScreenWidth(mContext)
                // A zero width would leave the ratio undefined, so the source is returned as it
                // is.
                if (source.width == 0) {
                    return source
                }
                //按照屏幕宽度等比缩放
                val aspectRatio = source.height / source.width.toDouble()
                val targetHeight = (targetWidth * aspectRatio).toInt()
                // createScaledBitmap rejects a zero width or height, so in that case the source is
                // kept.
                if (targetHeight != 0 && targetWidth != 0) {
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

            // Picasso uses this key to identify the transformed result in its cache.
            override fun key(): String {
                return "transformation" + " desiredWidth"
            }
        }
    }

    // Builds a horizontal list from mGoodsCommentBeans, so getCommentData must set that field
    // before calling this.
    private fun structureCommentView() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        this@NewComGoodsDetailActivity.goodsDetailUserCommentList.layoutManager = linearLayoutManager
        mDetailsCommentAdapter = DetailsCommentAdapter(R.layout.detail_comment_item)
        mDetailsCommentAdapter!!.setNewData(mGoodsCommentBeans)
        this@NewComGoodsDetailActivity.goodsDetailUserCommentList.adapter = mDetailsCommentAdapter
    }


    // Binds each comment's user name and content text.
    private class DetailsCommentAdapter(layoutResId: Int) :
            BaseQuickAdapter<GoodsCommentBean.ItemsBean, BaseViewHolder>(layoutResId) {

        override fun convert(helper: BaseViewHolder?, item: GoodsCommentBean.ItemsBean?) {
            val image = helper!!.getView<ImageView>(R.id.detailCommentItemUserImage)
            helper.run {
                setText(R.id.detailCommentItemUserName, item!!.user_name)
                setText(R.id.detailCommentItemContext, item.content)
            }
        }

    }

    // Binds each recommended item's title, market price and sale price, with a ￥ prefix on both
    // prices.
    class GoodsDetailHotRecommendAdapter(resId: Int) :
            BaseQuickAdapter<GoodsDetailHotRecommendBean.ItemsBeanX, BaseViewHolder>(resId) {

        override fun convert(
                helper: BaseViewHolder,
                item: GoodsDetailHotRecommendBean.ItemsBeanX
        ) {
            helper.run {
                setText(R.id.goodsDetailHotRecommendItemNameTv, item.comtitle)
                setText(R.id.goodsDetailHotRecommendItemOriginalPriceTv, "￥" + item.z_marketprice)
                setText(R.id.goodsDetailHotRecommendItemPriceTv, "￥" + item.z_saleprice)

            }
            val image = helper.getView<ImageView>(R.id.goodsDetailHotRecommendItemIv)
        }
    }



    // Shows each good's name, description, weight, sale price and market price as given, without a
    // currency prefix.
    private class ComGoodsListAdapter(layoutResId: Int) :
            BaseQuickAdapter<ComGoodDetailBean.ItemsBeanX.ItemsBean, BaseViewHolder>(layoutResId) {
        override fun convert(
                helper: BaseViewHolder?,
                item: ComGoodDetailBean.ItemsBeanX.ItemsBean?
        ) {
            helper!!.run {
                setText(R.id.itemItemGoodListDialogItemNameTv, item!!.name)
                setText(R.id.itemItemGoodListDialogItemSpecificationsTv, item.description)
                setText(R.id.itemItemGoodListDialogItemNumTv, item.weight)
                setText(R.id.itemItemGoodListDialogItemSalePriceTv, item.sale_price)
                setText(R.id.itemItemGoodListDialogItemMarkPriceTv,item.market_price)
            }
        }

    }


    override fun onClick(v: View) {
        when (v.id) {
            // Adds the combination to the cart with the action add, an empty second argument,
            // mtrCode, comId, storeId and the user id. Two conditions must hold: the response text
            // contains the success marker, and the parsed Done_Bean result equals
            // PublicData.SUCCESS. Only then does the icon animate and a toast appear.
            R.id.goodDetailsNormal -> {
                FreshProxy.f003Result(this@NewComGoodsDetailActivity,"add","",
                        mtrCode,comId,storeId,sharedPreferences!!.getString("user_id","")!!, object :
                        FreshProxy.NetworkRequestCallBack {
                    override fun onSuccess(msg: String) {
                        if (msg.contains(PublicData.SUCCESS)){
                            Log.e("添加购物车",msg)
                            val bean = Gson().fromJson(
                                    msg,
                                    Done_Bean::class.java
                            )
                            if (PublicData.SUCCESS ==bean.result){
                                rotateAni()
                                ToastMessage("","添加购物车成功")
                            }
                        }
                    }

                    override fun onFailure(msg: String) {

                    }
                })

            }
            R.id.goodDetailsOpenShoppingCart -> startActivity(Intent(this, CartActivity::class.java))
            R.id.goodsDetailNearbyStoreCheck -> //查看周边门店
                startActivityForResult(Intent(this, StoreMapActivity::class.java), 1000)
            R.id.goodsDetailUserCommentCheckMore -> {
                //查看更多评论
                val intent =
                Intent(this, GoodsUserCommentActivity::class.java)
                // Passes the name, type and price texts as they are on screen at click time.
                // Before the detail loads, these are still the layout's initial texts.
                intent.putExtra("goodName", goodsDetailGoodName.text)
                intent.putExtra("goodType", goodsDetailGoodType.text)
                intent.putExtra("goodPrice", goodsDetailGoodPreferentialPrice.text)
                intent.putExtra("Product_id", comId)
                startActivity(intent)
            }
            R.id.goodsDetailBack ->{
                //返回
                instance!!.finish()
            }
            // The three WeChat targets share the link text that the dialog hands back, with the
            // same title, description and share_icon thumbnail. Only the scene differs: session,
            // timeline or favorite.
            R.id.goodsDetailShare -> {
                ShareDialogUtils.showSharedDialog(this,"https://app.example/download",object : ShareDialogUtils.SharedListener {
                    override fun sharedToWXFriend(content: String) {
                        sendToWeiXin("绿野优选",content,"绿野优选注册有礼，最高可送30元优惠券，邀请更多好友可领更多",BitmapFactory.decodeResource(resources,R.mipmap.share_icon),SendMessageToWX.Req.WXSceneSession)
                    }

                    override fun sharedToWXFriendCircle(content: String) {
                        sendToWeiXin("绿野优选",content,"绿野优选注册有礼，最高可送30元优惠券，邀请更多好友可领更多",BitmapFactory.decodeResource(resources,R.mipmap.share_icon),SendMessageToWX.Req.WXSceneTimeline)
                    }

                    override fun sharedToWXCollect(content: String) {
                        sendToWeiXin("绿野优选",content,"绿野优选注册有礼，最高可送30元优惠券，邀请更多好友可领更多",BitmapFactory.decodeResource(resources,R.mipmap.share_icon),SendMessageToWX.Req.WXSceneFavorite)
                    }

                    override fun sharedToQQFriend(content: String?) {

                    }

                    override fun sharedToQQZone(content: String?) {

                    }

                    override fun sharedToSina(content: String?) {

                    }

                })
            }


        }
    }

    // Wraps openUrl in a web page message. requestCode is used as the WeChat scene, not as an
    // activity request code.
    fun sendToWeiXin(title: String, openUrl: String, description: String, icon: Bitmap, requestCode: Int) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = openUrl
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = description
        msg.setThumbImage(icon)
        //构造一个Req
        val req = SendMessageToWX.Req()
        // Every share request carries the same fixed transaction string.
        req.transaction = "supplier"
        req.message = msg
        req.scene = requestCode//分享地方,0为朋友，1为朋友圈,2为收藏
        // api must already exist. initWx creates it during initData, which runs in onCreate before
        // any click can arrive.
        api!!.sendReq(req)
    }

    // Creates the API with the app id from BaseApplication and registers the same id before any
    // share is sent.
    private fun initWx() {
        api = WXAPIFactory.createWXAPI(this, BaseApplication.wechatAppId, true)
        api!!.registerApp(BaseApplication.wechatAppId)
    }

    // Parses a success response twice: as Cart_Bean to test whether items is empty, and as
    // NewCartBean, whose goodsCount supplies the badge number.
    private fun getCartNum(){
        FreshProxy.f004Result(this@NewComGoodsDetailActivity,"",sharedPreferences!!.getString("user_id","")!!, object :
                FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(msg: String) {
                if (msg.contains(PublicData.SUCCESS)){
                    val gson = Gson()
                    mCartBean =
                            gson.fromJson(msg, Cart_Bean::class.java)
                    mCartBeans = mCartBean!!.items
                    // The badge counts the goods of the store groups in items, not the summed
                    // quantities. An empty cart hides the badge.
                    if (mCartBeans!!.isNotEmpty()) {
                        // The wrapper and the count view are shown or hidden together, so the
                        // badge background never appears without its number.
                        wrapperCartGoodsCount.visibility = View.VISIBLE
                        cartGoodsCount.visibility = View.VISIBLE
                        cartGoodsCount.text = gson.fromJson(msg, NewCartBean::class.java).goodsCount().toString()
                    } else {
                        wrapperCartGoodsCount.visibility = View.GONE
                        cartGoodsCount.visibility = View.GONE
                    }
                }
            }

            override fun onFailure(msg: String) {

            }
        })
    }

}
