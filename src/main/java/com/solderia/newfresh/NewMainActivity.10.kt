package com.solderia.newfresh

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Paint
import android.os.Build
import android.support.constraint.ConstraintLayout
import android.util.SparseBooleanArray
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.activity.BaseActivity
import com.solderia.newfresh.activity.LoginActivity
import com.solderia.newfresh.bean.GoodsList_Bean
import com.solderia.newfresh.bean.TypeFragment_Type_Bean
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.FreshLoading
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

class NewMainActivity : BaseActivity() {
    var sharedPreferences: SharedPreferences? = null
    var freshLoading: FreshLoading? = null
    /**
     * Selection state for TFTypeAdapter rows, keyed by adapter position; true means selected.
     */
    var mBooleanArray: SparseBooleanArray? = null
    //保存首页子版块状态
    var mHomeShowBooleanArray: SparseBooleanArray? = null
    /**
     * Selection state for HomePageShowTypeVAdapter rows, keyed by adapter position like
     * mHomeShowBooleanArray.
     */
    var mHomeShowBooleanVArray: SparseBooleanArray? = null

    inner class TFTypeAdapter(arr: Int) : BaseQuickAdapter<TypeFragment_Type_Bean.ItemsBean, BaseViewHolder>(arr) {
        override fun convert(helper: BaseViewHolder, item: TypeFragment_Type_Bean.ItemsBean) {
            val tx = helper.getView<TextView>(R.id.item_tftype_layout_text)
            helper.setText(R.id.item_tftype_layout_text, item.name)
            val rl = helper.getView<RelativeLayout>(R.id.item_tftype_layout_R)
            helper.addOnClickListener(R.id.item_tftype_layout_R)
            val view = helper.getView<ImageView>(R.id.item_tftype_layout_View)
            println("获取当前输入位置数据：${helper.adapterPosition}")
            println("再次获取当前输入位置数据：${mBooleanArray!![helper.adapterPosition]}")
            // SparseBooleanArray returns false for keys never set, so any position not marked true
            // is drawn unselected. The array must be assigned before the first bind, or the !!
            // throws.
            if (mBooleanArray!![helper.adapterPosition]) {
                // getColor(int, Theme) exists only from API 23 (M), so older devices fall back to
                // the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    rl.setBackgroundColor(resources.getColor(R.color.white, null))
                } else {
                    rl.setBackgroundColor(resources.getColor(R.color.white))
                }
                view.visibility = View.VISIBLE
                tx.paint.isFakeBoldText = true
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    rl.setBackgroundColor(resources.getColor(R.color.trans, null))
                } else {
                    rl.setBackgroundColor(resources.getColor(R.color.trans))
                }
                view.visibility = View.GONE
                tx.paint.isFakeBoldText = false
            }
        }
    }

    inner class GoodsListAdapter(layout: Int) : BaseQuickAdapter<GoodsList_Bean.ItemsBean, BaseViewHolder>(layout) {
        override fun convert(helper: BaseViewHolder, item: GoodsList_Bean.ItemsBean) {
            val iv = helper.getView<ImageView>(R.id.tgi_goodsImage)
            // Both memory and network caching are bypassed, so each bind reloads the thumbnail.
            // fit() waits until the ImageView has been measured.
            Picasso.with(this@NewMainActivity).load(item.thumbnail_url).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().into(iv)
            helper.setText(R.id.tgi_goodsName, item.name)
            helper.setText(R.id.tgi_goodsWeight, item.unit_description)
            helper.setText(R.id.tgi_goodsBrief, item.description)
            helper.setText(R.id.tgi_goodsPrice_market, item.sale_price)
            helper.setText(R.id.tgi_goodsPrice_original, item.market_price)
            val add_goods = helper.getView<ImageView>(R.id.tgi_btn_goods_sub)
            val add_num = helper.getView<ConstraintLayout>(R.id.goods_count_layout)
            val amount = helper.getView<LinearLayout>(R.id.tgi_goods_AddShoppingCar)
            // Only products in the NORMAL state show the add-to-cart layout. tgi_btn_goods_sub and
            // goods_count_layout stay hidden in both branches.
            if (item.product_state == PublicData.NORMAL) {
                amount.visibility = View.VISIBLE
                add_goods.visibility = View.GONE
                add_num.visibility = View.GONE
            } else {
                amount.visibility = View.GONE
                add_goods.visibility = View.GONE
                add_num.visibility = View.GONE
            }
            // Listeners are registered for every item whatever its state; a hidden view receives
            // no clicks.
            helper.addOnClickListener(R.id.tgi_btn_goods_add)
            helper.addOnClickListener(R.id.addToCart)
            helper.addOnClickListener(R.id.tgi_goodsImage)
        }
    }

    inner class HomePageShowTypeAdapter(layout: Int) : BaseQuickAdapter<TypeFragment_Type_Bean.ItemsBean, BaseViewHolder>(layout) {
        override fun convert(helper: BaseViewHolder, item: TypeFragment_Type_Bean.ItemsBean) {
            val textView = helper.getView<TextView>(R.id.homePageShowTypeItemNameTv)
            val e_rl = helper.getView<RelativeLayout>(R.id.homePageShowTypeItemERl)
            val e_TV = helper.getView<TextView>(R.id.homePageShowTypeItemETv)
            println("获取当前输入位置数据：${helper.adapterPosition}")
            println("再次获取当前输入位置数据：${mHomeShowBooleanArray!![helper.adapterPosition]}")
            textView.text = item.name
            e_TV.text = item.engtitle
            // Selected rows get the selection colours and the bg_green_6 background. Every other
            // row is reset to the normal colours and a transparent background, so a recycled view
            // never keeps a previous selection.
            if (mHomeShowBooleanArray!![helper.adapterPosition]) {
                if (Build.VERSION.SDK_INT >= 23) {
                    textView.setTextColor(mContext.getColor(R.color.new_home_type_color_selection))
                    e_TV.setTextColor(mContext.getColor(R.color.new_home_type_son_color_selection))
                } else {
                    textView.setTextColor(mContext.resources.getColor(R.color.new_home_type_color_selection))
                    e_TV.setTextColor(mContext.resources.getColor(R.color.new_home_type_son_color_selection))
                }
                e_rl.setBackgroundResource(R.drawable.bg_green_6)
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    textView.setTextColor(mContext.getColor(R.color.new_home_type_color_normal))
                    e_TV.setTextColor(mContext.getColor(R.color.new_home_type_son_color_normal))
                } else {
                    textView.setTextColor(mContext.resources.getColor(R.color.new_home_type_color_normal))
                    e_TV.setTextColor(mContext.resources.getColor(R.color.new_home_type_son_color_normal))
                }
                e_rl.setBackgroundResource(R.drawable.bg_transparent)
            }
        }
    }

    inner class HomePageShowTypeVAdapter(layout: Int) : BaseQuickAdapter<TypeFragment_Type_Bean.ItemsBean, BaseViewHolder>(layout) {
        override fun convert(helper: BaseViewHolder, item: TypeFragment_Type_Bean.ItemsBean) {
            val textView = helper.getView<TextView>(R.id.homePageShowTypeItemNameTv)
            val e_rl = helper.getView<RelativeLayout>(R.id.homePageShowTypeItemERl)
            val e_TV = helper.getView<TextView>(R.id.homePageShowTypeItemETv)
            println("获取当前输入位置数据：${helper.adapterPosition}")
            println("再次获取当前输入位置数据：${mHomeShowBooleanVArray!![helper.adapterPosition]}")
            textView.text = item.name
            e_TV.text = item.engtitle
            if (mHomeShowBooleanVArray!![helper.adapterPosition]) {
                if (Build.VERSION.SDK_INT >= 23) {
                    textView.setTextColor(mContext.getColor(R.color.new_home_type_color_selection))
                    e_TV.setTextColor(mContext.getColor(R.color.new_home_type_son_color_selection))
                } else {
                    textView.setTextColor(mContext.resources.getColor(R.color.new_home_type_color_selection))
                    e_TV.setTextColor(mContext.resources.getColor(R.color.new_home_type_son_color_selection))
                }
                e_rl.setBackgroundResource(R.drawable.bg_green_6)
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    textView.setTextColor(mContext.getColor(R.color.new_home_type_color_normal))
                    e_TV.setTextColor(mContext.getColor(R.color.new_home_type_son_color_normal))
                } else {
                    textView.setTextColor(mContext.resources.getColor(R.color.new_home_type_color_normal))
                    e_TV.setTextColor(mContext.resources.getColor(R.color.new_home_type_son_color_normal))
                }
                e_rl.setBackgroundResource(R.drawable.bg_transparent)
            }
        }
    }

    /**
     * A nested class, not an inner one, so it has no activity reference and loads images through
     * the adapter's mContext.
     */
    class HomePageTypeAdpter(arr: Int) : BaseQuickAdapter<TypeFragment_Type_Bean.ItemsBean, BaseViewHolder>(arr) {
        override fun convert(helper: BaseViewHolder, item: TypeFragment_Type_Bean.ItemsBean) {
            val iv = helper.getView<ImageView>(R.id.homePageTypeItemIv)
            Picasso.with(mContext).load(item.icon).fit().into(iv)
            helper.setText(R.id.homePageTypeItemTv, item.name)
        }
    }

    class HomePageGoodListAdapter(arr: Int) : BaseQuickAdapter<GoodsList_Bean.ItemsBean, BaseViewHolder>(arr) {
        override fun convert(helper: BaseViewHolder, item: GoodsList_Bean.ItemsBean) {
            val lMainImage = helper.getView<ImageView>(R.id.homePageGoodListItemIv)
            val lOriginalPice = helper.getView<TextView>(R.id.homePageGoodListItemOriginalPriceTv)
            // Picasso rejects an empty path with an exception, so an empty URL skips the load.
            if (!item.thumbnail_url.equals("")) {
                Picasso.with(mContext).load(item.thumbnail_url).fit().into(lMainImage)
            }
            helper.setText(R.id.homePageGoodListItemNameTv, item.name)
            helper.setText(R.id.homePageGoodListItemContextTv, item.description)
            // The currency sign is prepended to the raw string, e.g. sale_price "12.80" shows
            // "￥12.80".
            helper.setText(R.id.homePageGoodListItemSalePriceTv, "￥" + item.sale_price)
            lOriginalPice.setText("￥" + item.market_price)
            // Assigning flags replaces every paint flag with strike-through alone, so the market
            // price is drawn crossed out.
            lOriginalPice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            helper.addOnClickListener(R.id.homePageGoodListItemAddCartRl)
        }
    }

    /*
    * 交互
    *
    * */
     //获取位置
    inner class JsInteration {
        /**
         * Without this annotation the method is not callable from page JavaScript on API 17 and
         * above.
         */
        @JavascriptInterface
        fun back(): String {
            // Returns whatever PublicData holds at the moment the page calls, not a value captured
            // when the bridge was created.
            return PublicData.USER_LOCATION_STREET
        }
    }

    //获取门店
    inner class JsStoreInteration {
        @JavascriptInterface
        fun store(): String {
            return PublicData.Store_Id
        }
    }

    //登陆
    inner class JsLoginInteration {
        @JavascriptInterface
        fun jsLogin(): String {
            // An empty string is the only signal the page gets that no user is logged in. In that
            // case the toast, the loading dismissal and the LoginActivity launch all happen before
            // it returns.
            if (sharedPreferences!!.getString("user_id", "") != null && sharedPreferences!!.getString("user_id", "") != "") {
                return sharedPreferences!!.getString("user_id", "")!!
            } else {
                ToastMessage("", "请先登陆")
                freshLoading!!.dismiss()
                val intent = Intent(this@NewMainActivity, LoginActivity::class.java)
                // LoginActivity receives "LoginFrom" = "UserNotLoggedIn" as the reason it was
                // opened.
                intent.putExtra("LoginFrom", "UserNotLoggedIn")
                startActivity(intent)
                return ""
            }
        }
    }

    companion object {
    }


}
