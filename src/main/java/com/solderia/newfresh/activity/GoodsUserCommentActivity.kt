/*
 * Shows a product's user comments. onCreate fills the header from intent extras, then initView
 * wires the title bar and three filter tabs, and initData requests the comments for the product
 * id. A response containing the success marker is parsed by Gson into GoodsCommentBean, and its
 * items go to GoodsCommentAdapter, which builds a nested GoodsCommentContextAdapter over each
 * comment's add_content replies. Three boolean flags record the selected tab: onClick sets exactly
 * one of them true, and changeCommentTypeView repaints the tabs from them. Picking a tab changes
 * only how the tabs look; the loaded list is neither filtered nor requested again.
 */
package com.solderia.newfresh.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.GoodsCommentBean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.TitleView
import com.google.gson.Gson

class GoodsUserCommentActivity : BaseActivity() {

    /**
     * Read from the "Product_id" extra in onCreate. getComment asserts it is non-null with !!, so
     * starting this screen without that extra throws as soon as initData runs.
     */
    private var productId: String? = null

    var mGoodsCommentAdapter: GoodsCommentAdapter? = null//商品评论

    var mGoodsCommentBean: GoodsCommentBean? = null //商品评论列表

    /**
     * The items of the last successful response, handed unchanged to the adapter.
     */
    var mGoodsCommentBeans: List<GoodsCommentBean.ItemsBean>? = null

    var mGoodsCommentBeanss: List<GoodsCommentBean.ItemsBean.AddContentBean>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_user_comment)

        // Missing extras come back as null from getStringExtra, so the header fields for them show
        // no text.
        if (intent != null) {
            findViewById<TextView>(R.id.goodsUserCommentGoodsName).text = intent.getStringExtra("goodName")
            findViewById<TextView>(R.id.goodsUserCommentGoodsMark).text = intent.getStringExtra("goodType")
            findViewById<TextView>(R.id.goodsUserCommentGoodsPrice).text = intent.getStringExtra("goodPrice")
            productId = intent.getStringExtra("Product_id")
        }

        // initView runs before initData, so the default "all" tab is already painted before the
        // request starts. The flag fields are initialised at construction, before onCreate, so
        // commentTypeAll is already true when changeCommentTypeView first runs.
        initView()
        initData()
    }

    override fun initView() {
        findViewById<TitleView>(R.id.goodsUserCommentTitle).setTitle("用户评论")
        findViewById<TitleView>(R.id.goodsUserCommentTitle).setLImageView(R.drawable.selec_p_ico_return)
        findViewById<TitleView>(R.id.goodsUserCommentTitle).lRelativeOnclick(View.OnClickListener {
            finish()
        })
        findViewById<RelativeLayout>(R.id.goodsUserCommentAll).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.goodsUserCommentNew).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.goodsUserCommentHaveImage).setOnClickListener(this)
        changeCommentTypeView()
    }

    override fun initData() {
        getComment()

    }

    private fun getComment() {

        // Only onSuccess acts. onFailure is empty, so a failed request leaves the RecyclerView
        // without an adapter and the screen without comments.
        FreshProxy.f019Result(this, productId!!, object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(msg: String) {
                Log.e("获取回复数据", msg)
                // This is a substring test on the raw text, not a check of a parsed field. Any
                // response that lacks the marker is dropped without a message.
                if (msg.contains(PublicData.SUCCESS)) {
                    var gson = Gson()
                    mGoodsCommentBean = gson.fromJson(msg, GoodsCommentBean::class.java)

                    mGoodsCommentBeans = mGoodsCommentBean!!.items
                    // The layout manager and a new adapter are created on every successful
                    // callback, so a repeated request replaces the list rather than appending to
                    // it.
                    findViewById<RecyclerView>(R.id.goodsUserCommentRV).layoutManager = LinearLayoutManager(this@GoodsUserCommentActivity)
                    mGoodsCommentAdapter = GoodsCommentAdapter(R.layout.goods_comment_item)

                    mGoodsCommentAdapter!!.setNewData(mGoodsCommentBeans)


                    findViewById<RecyclerView>(R.id.goodsUserCommentRV).adapter = mGoodsCommentAdapter
                }
            }

            override fun onFailure(msg: String) {

            }
        })
    }

    /**
     * Tab selection state. commentTypeNew and commentTypeHaveImage are derived from
     * commentTypeAll, so they start false and "all" starts selected.
     */
    private var commentTypeAll = true
    private var commentTypeNew = !commentTypeAll
    private var commentTypeHaveImage = !commentTypeAll

    /**
     * Handles clicks from the three tab layouts registered in initView. Each branch sets one flag
     * true and the other two false, so exactly one is ever true. Any other view id falls through
     * to the empty else branch.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.goodsUserCommentAll -> {
                commentTypeAll = true
                commentTypeNew = false
                commentTypeHaveImage = false
                changeCommentTypeView()
            }

            R.id.goodsUserCommentNew -> {
                commentTypeAll = false
                commentTypeNew = true
                commentTypeHaveImage = false
                changeCommentTypeView()
            }

            R.id.goodsUserCommentHaveImage -> {
                commentTypeAll = false
                commentTypeNew = false
                commentTypeHaveImage = true
                changeCommentTypeView()
            }

            else -> {

            }
        }
    }

    /**
     * Checks the flags in the order all, new, image-only. The selected tab gets the pressed
     * background and white text, and the other two get the normal background and gray text. If no
     * flag were true, nothing would be repainted, but onClick never leaves them that way.
     */
    private fun changeCommentTypeView() {
        if (commentTypeAll) {
            findViewById<RelativeLayout>(R.id.goodsUserCommentAll).setBackgroundResource(R.mipmap.good_comment_type_select_pressed_bg)
            findViewById<RelativeLayout>(R.id.goodsUserCommentNew).setBackgroundResource(R.mipmap.good_comment_type_select_normal_bg)
            findViewById<RelativeLayout>(R.id.goodsUserCommentHaveImage).setBackgroundResource(R.mipmap.good_comment_type_select_normal_bg)

            // On API 23 and later this calls the getColor overload that takes a Theme, passing
            // null. Older releases only have the one-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                findViewById<TextView>(R.id.goodsUserCommentAllText).setTextColor(resources.getColor(R.color.white, null))
                findViewById<TextView>(R.id.goodsUserCommentNewText).setTextColor(resources.getColor(R.color.text_gray_text_color, null))
                findViewById<TextView>(R.id.goodsUserCommentHaveImageText).setTextColor(resources.getColor(R.color.text_gray_text_color, null))
            } else {
                findViewById<TextView>(R.id.goodsUserCommentAllText).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.goodsUserCommentNewText).setTextColor(resources.getColor(R.color.text_gray_text_color))
                findViewById<TextView>(R.id.goodsUserCommentHaveImageText).setTextColor(resources.getColor(R.color.text_gray_text_color))
            }

        } else if (commentTypeNew) {
            findViewById<RelativeLayout>(R.id.goodsUserCommentAll).setBackgroundResource(R.mipmap.good_comment_type_select_normal_bg)
            findViewById<RelativeLayout>(R.id.goodsUserCommentNew).setBackgroundResource(R.mipmap.good_comment_type_select_pressed_bg)
            findViewById<RelativeLayout>(R.id.goodsUserCommentHaveImage).setBackgroundResource(R.mipmap.good_comment_type_select_normal_bg)

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                findViewById<TextView>(R.id.goodsUserCommentAllText).setTextColor(resources.getColor(R.color.text_gray_text_color, null))
                findViewById<TextView>(R.id.goodsUserCommentNewText).setTextColor(resources.getColor(R.color.white, null))
                findViewById<TextView>(R.id.goodsUserCommentHaveImageText).setTextColor(resources.getColor(R.color.text_gray_text_color, null))
            } else {
                findViewById<TextView>(R.id.goodsUserCommentAllText).setTextColor(resources.getColor(R.color.text_gray_text_color))
                findViewById<TextView>(R.id.goodsUserCommentNewText).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.goodsUserCommentHaveImageText).setTextColor(resources.getColor(R.color.text_gray_text_color))
            }
        } else if (commentTypeHaveImage) {
            findViewById<RelativeLayout>(R.id.goodsUserCommentAll).setBackgroundResource(R.mipmap.good_comment_type_select_normal_bg)
            findViewById<RelativeLayout>(R.id.goodsUserCommentNew).setBackgroundResource(R.mipmap.good_comment_type_select_normal_bg)
            findViewById<RelativeLayout>(R.id.goodsUserCommentHaveImage).setBackgroundResource(R.mipmap.good_comment_type_select_pressed_bg)

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                findViewById<TextView>(R.id.goodsUserCommentAllText).setTextColor(resources.getColor(R.color.text_gray_text_color, null))
                findViewById<TextView>(R.id.goodsUserCommentNewText).setTextColor(resources.getColor(R.color.text_gray_text_color, null))
                findViewById<TextView>(R.id.goodsUserCommentHaveImageText).setTextColor(resources.getColor(R.color.white, null))
            } else {
                findViewById<TextView>(R.id.goodsUserCommentAllText).setTextColor(resources.getColor(R.color.text_gray_text_color))
                findViewById<TextView>(R.id.goodsUserCommentNewText).setTextColor(resources.getColor(R.color.text_gray_text_color))
                findViewById<TextView>(R.id.goodsUserCommentHaveImageText).setTextColor(resources.getColor(R.color.white))
            }
        }
    }


    /**
     * Binds one comment row: the user name, the reply text, and an inner RecyclerView of follow-up
     * replies. Each convert call builds a fresh layout manager and a fresh
     * GoodsCommentContextAdapter for that row. The mGoodsCommentContextAdapter field therefore
     * only holds the adapter from the most recent bind.
     */
    class GoodsCommentAdapter(layoutResId: Int) : BaseQuickAdapter<GoodsCommentBean.ItemsBean, BaseViewHolder>(layoutResId) {
        private var mGoodsCommentContextAdapter: GoodsCommentContextAdapter? = null
        override fun convert(helper: BaseViewHolder?, item: GoodsCommentBean.ItemsBean?) {
            helper!!.setText(R.id.goodsCommentItemUserInfoName, item!!.user_name)
            helper!!.setText(R.id.goodsCommentItemContextText, item!!.reply_content)
            // The layout manager is reassigned on every bind, including when a view holder is
            // recycled, so each row's inner list is always set up again before its new adapter is
            // attached.
            helper!!.getView<RecyclerView>(R.id.goodsCommentItemContextRV).layoutManager = LinearLayoutManager(mContext)
            mGoodsCommentContextAdapter = GoodsCommentContextAdapter(R.layout.goods_comment_context_item)
            mGoodsCommentContextAdapter!!.setNewData(item!!.add_content)
            helper!!.getView<RecyclerView>(R.id.goodsCommentItemContextRV).adapter = mGoodsCommentContextAdapter
        }
    }

    /**
     * Binds one follow-up reply. The name is shown with "回复：" appended, so a user_name of "A"
     * displays as "A回复：", followed by reply_content.
     */
    class GoodsCommentContextAdapter(layoutResId: Int) : BaseQuickAdapter<GoodsCommentBean.ItemsBean.AddContentBean, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: GoodsCommentBean.ItemsBean.AddContentBean?) {
            helper!!.setText(R.id.goodsCommentContextItemName, item!!.user_name + "回复：")
            helper!!.setText(R.id.goodsCommentContextItemContext, item!!.reply_content)
        }
    }
}
