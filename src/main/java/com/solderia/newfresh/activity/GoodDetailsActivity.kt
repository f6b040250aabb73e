/*
 * Shows one product's details page for the id passed as the "Product_id" extra, and lets the user
 * add it to the cart, toggle it as a favorite, dial the store or open the cart. onCreate reads the
 * id and the preferences, wires the click listeners, then sends two requests. The detail reply
 * fills the banner, the info fields and the image list from the first content entry. The cart
 * reply sets the badge. A successful add-to-cart runs the cart check again, and a successful
 * favorite reply flips a local flag that decides whether the next favorite request adds or
 * deletes.
 */
package com.solderia.newfresh.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.Cart_Bean
import com.solderia.newfresh.bean.NewCartBean
import com.solderia.newfresh.bean.Done_Bean
import com.solderia.newfresh.bean.NewGoodDetailBean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.utils.PicassoImageLoader
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.ToastUtil
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import com.youth.banner.BannerConfig
import kotlinx.android.synthetic.main.activity_good_details.*

import org.json.JSONObject

class GoodDetailsActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set from the detail reply; the banner and content lists below are taken from it.
     */
    private var goodDetailsbean: NewGoodDetailBean? = null
    private var cartBean: Cart_Bean? = null
    private var carBeans: List<Cart_Bean.ItemsBean>? = null
    private var goodDetailsbannerbeans: List<NewGoodDetailBean.ProductBannerBean>? = null
    private var goodDetailscontentListbeans: List<NewGoodDetailBean.ContentBeanX.ContentBean>? = null
    private lateinit var goodDetailsContentListAdapter: GoodDetailsContentListAdapter
    private var productid: String? = null
    /**
     * Assigned in onCreate before initData runs, which matters because checkCartNum dereferences
     * it with !!.
     */
    var sharedPreferences: SharedPreferences? = null
    /**
     * Starts false on every launch and is never read from the server, so the first tap always
     * sends "add".
     */
    var collectionState = false

    /**
     * Banner image URLs, cleared before each refill so a repeated detail reply does not append
     * duplicates.
     */
    private val images = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_good_details)
        // A missing extra leaves this null, and getGoodDetails(productid!!) in initData then
        // throws.
        productid = intent.getStringExtra("Product_id")
        sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        initView()
        initData()
    }

    override fun initView() {
        goodDetailsTitleBack.setOnClickListener(this)
        goodDetailsOpenShoppingCart.setOnClickListener(this)
        goodDetailsSolOut.setOnClickListener(this)
        goodDetailsNormal.setOnClickListener(this)
        goodDetailsTitleGoHome.setOnClickListener(this)
        goodDetailsTitleMessage.setOnClickListener(this)
        goodDetailsTitleCall.setOnClickListener(this)
        goodDetailsTitleCollection.setOnClickListener(this)
    }

    override fun initData() {
        // Both requests are sent here, and each updates only its own views from its own callback.
        getGoodDetails(productid!!)
        checkCartNum()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.goodDetailsTitleBack -> finish()
            // The badge is not refreshed on return from the cart, because checkCartNum runs only
            // from initData and after a successful add.
            R.id.goodDetailsOpenShoppingCart -> startActivity(Intent(this, CartActivity::class.java))
            R.id.goodDetailsNormal -> {
                addCart()
            }
            R.id.goodDetailsTitleCall->{
                val phone = PublicData.Store_Phone
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phone}"))
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }

            R.id.goodDetailsTitleCollection->{
                addCollection()
            }
        }
    }

    /**
     * For example, it returns "add" while collectionState is false and "del" after one successful
     * add has flipped it to true.
     */
    private fun getCollectionmethod(): String {
        if (!collectionState) {
            return "add"
        } else {
            return "del"
        }
    }

    private fun addCollection() {
        val json = JSONObject()
        json.put("route", "favorite")

        if (!collectionState) {
            json.put("method", getCollectionmethod())
        } else {
            json.put("method", getCollectionmethod())
        }

        // Sends an empty user id when none is saved under "user_id".
        json.put("user_id", sharedPreferences?.getString("user_id", ""))
        json.put("store_id", PublicData.Store_Id)
        json.put("product_id", productid)
        json.put("favoritetype", "1")

        OkHttpUtilsDo.getInstance()
                .doPost(this, "", json.toString(), object : OkHttpUtilsDo.CallBack {
                    override fun onSuccess(msg: String) {
                        // The reply is first screened by substring, then parsed. The failure
                        // toasts appear only when the text contains SUCCESS but the parsed result
                        // differs from it.
                        if (msg.contains(PublicData.SUCCESS)) {
                            Log.e("获取收藏操作数据",msg)
                            val collectBean = Gson().fromJson(msg, Done_Bean::class.java)
                            if (collectBean.result == PublicData.SUCCESS) {
                                // The flag changes only after the server confirms. Nothing here
                                // updates the collection icon.
                                collectionState = !collectionState
                            } else {
                                if (!collectionState) {
                                    ToastUtil.showShort(this@GoodDetailsActivity, "添加收藏失败，请重试")
                                } else {
                                    ToastUtil.showShort(this@GoodDetailsActivity, "取消收藏失败，请重试")
                                }
                            }
                        }
                    }
                    override fun onFailure(msg: String?) {

                    }
                })
    }

    /**
     * 加入购物车
     */
    private fun addCart() {
        val json = JSONObject()
        json.put("route", "cart_op");
        json.put("method", "add");
        json.put("product_id", productid);
        json.put("store_id", PublicData.Store_Id);
        json.put("user_id", sharedPreferences?.getString("user_id", ""));
        OkHttpUtilsDo.getInstance().doPost(this, "", json.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(msg: String?) {
                // Unlike the favorite reply, this one is parsed without a substring check first.
                val bean = Gson().fromJson(msg, Done_Bean::class.java)
                if (PublicData.SUCCESS == bean.result) {
                    // Refreshes the badge so it reflects the item just added.
                    checkCartNum()
                }
            }

            override fun onFailure(msg: String?) {

            }
        })
    }

    /**
     * 检查购物车数量
     */
    private fun checkCartNum() {
        val json = JSONObject()
        json.put("route", "cart");
        json.put("store_id", PublicData.Store_Id);
        // The !! throws if preferences were not set, so this must not run before onCreate assigns
        // them.
        json.put("user_id", sharedPreferences!!.getString("user_id", ""));

        OkHttpUtilsDo.getInstance()
                .doPost(this, "", json.toString(), object : OkHttpUtilsDo.CallBack {
                    override fun onSuccess(msg: String?) {
                        val gson = Gson()
                        cartBean = gson.fromJson(msg, Cart_Bean::class.java)
                        // carBeans is assigned before the result check, so a non-SUCCESS reply
                        // still replaces it while leaving the badge untouched.
                        carBeans = cartBean!!.items
                        if (cartBean!!.result == PublicData.SUCCESS) {
                            // The badge counts the goods of the store groups in items, not summed
                            // quantities, and an empty list hides the badge. It is only updated
                            // when result is SUCCESS.
                            if (carBeans!!.size < 1) {
                                wrapperCartGoodsCount.visibility = View.GONE
                            } else {
                                wrapperCartGoodsCount.visibility = View.VISIBLE
                                // The count comes from parsing the same reply a second time as
                                // NewCartBean; Cart_Bean is used only for the result and the empty
                                // check.
                                cartGoodsCount.text = "${gson.fromJson(msg, NewCartBean::class.java).goodsCount()}"
                            }
                        }
                    }

                    override fun onFailure(msg: String?) {

                    }
                })
    }

    /**
     * 商品详情页
     */
    private fun getGoodDetails(product_id: String) {
        FreshProxy.f007Result(
                this,
                product_id,
                "",
                object : FreshProxy.NetworkRequestCallBack {
                    override fun onSuccess(msg: String) {
                        // A failed request arrives here too, with text that is not a reply; it
                        // leaves the page as it is.
                        if (!msg.contains(PublicData.SUCCESS)) return
                        val gson = Gson()
                        goodDetailsbean = gson.fromJson(msg, NewGoodDetailBean::class.java)

                        goodDetailsbannerbeans = goodDetailsbean!!.product_banner
                        // The page is filled only when content has at least one entry, and only
                        // its first entry is used. With an empty list the banner, info fields and
                        // image list stay unset.
                        if (goodDetailsbean!!.content!!.size > 0) {
                            goodDetailscontentListbeans = goodDetailsbean!!.content!![0].content
                            images.clear()
                            // 0..size-1 is an empty range when there are no banners (0..-1), so
                            // images stays empty. A null img_url throws at the !!.
                            for(i in 0..goodDetailsbannerbeans!!.size-1 step 1){
                                images.add(goodDetailsbannerbeans!![i].img_url!!)
                            }
                            initGoodDetailsBanner()
                            initGoodDetailsGoodInfo(goodDetailsbean!!.content!![0])
                            initGoodDetailsContentList(goodDetailsbean!!.content!![0].content!!)
                        }

                    }

                    override fun onFailure(msg: String) {

                    }
                }
        )
    }


    /**
     * GoodDetailsBanner
     */
    private fun initGoodDetailsBanner() {
        // Shows a numeric page indicator and advances every 2000 ms. The images list must be
        // filled before start() is called.
        goodDetailsBanner.setBannerStyle(BannerConfig.NUM_INDICATOR)
        goodDetailsBanner.setImageLoader(PicassoImageLoader())

        goodDetailsBanner.setImages(images)
        goodDetailsBanner.setDelayTime(2000)
        goodDetailsBanner.start()
    }

    /**
     * GoodDetailsGoodInfo
     */
    private fun initGoodDetailsGoodInfo(goodDetails_bean: NewGoodDetailBean.ContentBeanX) {
        goodDetailsGoodsName.text = goodDetails_bean.name
        goodDetailsGoodsBrief.text = goodDetails_bean.description
        goodDetailsGoodsWeight.text = goodDetails_bean.unit_description
        goodDetailsGoodsPriceMarket.text = goodDetails_bean.sale_price
        goodDetailsGoodsPriceOriginal.text = goodDetails_bean.market_price
        goodDetailsSoldCount.text = goodDetails_bean.sales_volume

        // Any product_state other than NORMAL shows the sold-out view and hides the add-to-cart
        // button.
        if (goodDetails_bean.product_state == PublicData.NORMAL) {
            goodDetailsNormal.visibility = View.VISIBLE
            goodDetailsSolOut.visibility = View.GONE
        } else {
            goodDetailsNormal.visibility = View.GONE
            goodDetailsSolOut.visibility = View.VISIBLE

        }
    }

    /**
     * GoodDetailsContentList
     */
    private fun initGoodDetailsContentList(goodDetails_contentList_beans: List<NewGoodDetailBean.ContentBeanX.ContentBean>) {
        goodDetailsRecyclerView.isFocusable = false
        goodDetailsRecyclerView.layoutManager = LinearLayoutManager(this)
        // A new adapter is created and attached on every call, so a second detail reply replaces
        // the list instead of appending to it.
        goodDetailsContentListAdapter = GoodDetailsContentListAdapter(R.layout.item_gooddetailscontentlsit_image)
        goodDetailsContentListAdapter.setNewData(goodDetails_contentList_beans)
        goodDetailsRecyclerView.adapter = goodDetailsContentListAdapter
    }


    /**
     * An inner class, so convert can use the activity as Picasso's context.
     */
    private inner class GoodDetailsContentListAdapter(layoutResId: Int) : BaseQuickAdapter<NewGoodDetailBean.ContentBeanX.ContentBean, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: NewGoodDetailBean.ContentBeanX.ContentBean) {
            // Each row loads its item's img_url into the row's single ImageView.
            Picasso.with(this@GoodDetailsActivity)
                    .load(item.img_url)
                    .into(helper.getView<ImageView>(R.id.item_gooddetailscontentlsit_image_Image))
        }
    }

}
