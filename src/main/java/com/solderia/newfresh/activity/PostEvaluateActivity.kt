/*
 * Shows the goods of one order so the user can write a review for each. onCreate reads the order
 * id from the launching intent, then getOrderDetailsData posts a JSON request carrying the stored
 * user id and that order id, parses the reply with Gson and binds its items to a RecyclerView
 * through PostEvaluateAdapter. Each row's post button sends the field's text through FreshProxy,
 * and a reply containing PublicData.SUCCESS runs getOrderDetailsData again, so the list is rebuilt
 * from the server's fresh data. The shared preferences must be opened in onCreate before any
 * request, because both the load and the post read user_id from them.
 */
package com.solderia.newfresh.activity

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.PostEvaluateBean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.TitleView
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import org.json.JSONException
import org.json.JSONObject

/**
 * 发表评论
 */
class PostEvaluateActivity : BaseActivity() {
    private var orderId: String? = null//订单号
    private var state: String? = null

    private var mPostEvaluateAdapter: PostEvaluateAdapter? = null
    /**
     * Items of the most recently loaded response, replaced as a whole on every reload.
     */
    private var mPostEvaluateBeans: List<PostEvaluateBean.ItemsBean>? = null
    private var mPostEvaluateBean: PostEvaluateBean? = null
    private var sharedPreferences: SharedPreferences? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_evaluate)
        // The user id used in the request below is read from this file.
        sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        // The title and the first load start only when an intent is present; otherwise a toast is
        // shown and the screen closes without any request.
        if (intent != null) {
            // A missing extra leaves orderId null, and JSONObject.put with a null value removes
            // the key, so the request then carries no order_id.
            orderId = intent.getStringExtra("order_id")
            initView()
            initData()
        } else {
            ToastMessage("", "网络异常")
            finish()
        }
    }

    override fun onClick(v: View) {

    }

    /**
     * 初始化UI
     */
    override fun initView() {
        findViewById<TitleView>(R.id.postEvaluateTitle).setTitle("发表评论")

    }

    /**
     * 初始化数据
     */
    override fun initData() {
        getOrderDetailsData()
    }

    /*
     * 获取订单数据
     * */
    private fun getOrderDetailsData() {
        // A JSONException here is only printed, and the keys already put are still sent.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("route", "appraise")
            jsonObject.put("method", "userorderlist")
            jsonObject.put("user_id", sharedPreferences!!.getString("user_id", ""))
            jsonObject.put("order_id", orderId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Rows appear only from onSuccess; onFailure leaves the screen as it is, so a failed load
        // shows no rows.
        OkHttpUtilsDo.getInstance().doPost(this, "", jsonObject.toString(), object : OkHttpUtilsDo.CallBack {

            override fun onSuccess(msg: String) {
                val gson = Gson()
                Log.e("获取订单商品列表", msg)
                mPostEvaluateBean = gson.fromJson<PostEvaluateBean>(msg, PostEvaluateBean::class.java)
                mPostEvaluateBeans = mPostEvaluateBean!!.items

                // The layout manager and adapter are created anew on every successful load, so a
                // reload after posting replaces all rows and rebinds each from the new is_reply
                // and reply_content values.
                findViewById<RecyclerView>(R.id.postEvaluateRV).layoutManager = LinearLayoutManager(this@PostEvaluateActivity)
                mPostEvaluateAdapter = PostEvaluateAdapter(R.layout.post_evaluate_item)
                mPostEvaluateAdapter!!.setNewData(mPostEvaluateBeans)
                findViewById<RecyclerView>(R.id.postEvaluateRV).adapter = mPostEvaluateAdapter


            }

            override fun onFailure(msg: String) {

            }
        })
    }


    /**
     * 发表评论
     */
    private inner class PostEvaluateAdapter//构造方法
    (layoutResId: Int) : BaseQuickAdapter<PostEvaluateBean.ItemsBean, BaseViewHolder>(layoutResId) {

        // Binds one order item to a row. The adapter is inner so this code can reach the
        // activity's resources, sharedPreferences, ToastMessage and getOrderDetailsData. The
        // button state set from is_reply holds only until the text watcher below reacts to an
        // edit.
        override fun convert(helper: BaseViewHolder, item: PostEvaluateBean.ItemsBean) {
            var editText = helper.getView<EditText>(R.id.postEvaluateItemEvaluateEditText)
            var postLayout = helper.getView<RelativeLayout>(R.id.postEvaluateItemPostR)
            var postText = helper.getView<TextView>(R.id.postEvaluateItemPostText)
            var goodImage = helper.getView<ImageView>(R.id.postEvaluateItemGoodInfoImage)
            var markText = helper.getView<TextView>(R.id.postEvaluateItemGoodInfoMark)
            var nameText = helper.getView<TextView>(R.id.postEvaluateItemGoodInfoName)

            // An item already reviewed (is_reply == "1") shows its saved reply, and its post
            // button is greyed out and disabled. Otherwise the field starts empty and the button
            // green and enabled.
            if (item.is_reply == "1") {
                editText.setText(item.reply_content)
                postLayout.background = resources.getDrawable(R.drawable.bg_frame_gray_12, null)
                // getColor(int, Theme) exists only from API 23 (M); older devices use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    postText.setTextColor(resources.getColor(R.color.gray_ACACAC, null))
                } else {
                    postText.setTextColor(resources.getColor(R.color.gray_ACACAC))
                }
                postLayout.isEnabled = false
            } else {
                editText.setText("")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    postText.setTextColor(resources.getColor(R.color.green_19CB6C, null))
                } else {
                    postText.setTextColor(resources.getColor(R.color.green_19CB6C))
                }
                postLayout.background = resources.getDrawable(R.drawable.bg_frame_green_12, null)
                postLayout.isEnabled = true
            }

            // fit() waits until the ImageView is measured and scales the image to its size.
            Picasso.with(mContext).load(item.img_url).fit().into(goodImage)
            markText.text = item.category//规格
            nameText.text = item.title//标题

            //输入框监听

            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                // Button state follows the field: empty text greys and disables it, any text turns
                // it green and enables it. This holds for reviewed items too: a row bound with
                // is_reply "1" starts disabled, but typing one character enables it, and a click
                // then takes the is_reply branch below.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (s.length < 1) {
                        postLayout.background = resources.getDrawable(R.drawable.bg_frame_gray_12, null)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            postText.setTextColor(resources.getColor(R.color.gray_ACACAC, null))
                        } else {
                            postText.setTextColor(resources.getColor(R.color.gray_ACACAC))
                        }
                        postLayout.isEnabled = false
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            postText.setTextColor(resources.getColor(R.color.green_19CB6C, null))
                        } else {
                            postText.setTextColor(resources.getColor(R.color.green_19CB6C))
                        }
                        postLayout.background = resources.getDrawable(R.drawable.bg_frame_green_12, null)
                        postLayout.isEnabled = true
                    }
                }

                override fun afterTextChanged(s: Editable) {

                }
            })


            // A good already reviewed gets the text added to its review (add), any other a new one.
            postLayout.setOnClickListener {
                // The user id is read when the button is clicked, not when the row is bound.
                val userId = sharedPreferences!!.getString("user_id", "")!!
                val callBack = object : FreshProxy.NetworkRequestCallBack {
                    override fun onSuccess(msg: String) {
                        // Success means the reply contains PublicData.SUCCESS anywhere in its
                        // text; then the whole list is reloaded, otherwise a failure toast
                        // appears. onFailure below does nothing.
                        if (msg.contains(PublicData.SUCCESS)) getOrderDetailsData() else ToastMessage("", "评论失败")
                    }

                    override fun onFailure(msg: String) {
                    }
                }
                if (item.is_reply == "1") {
                    FreshProxy.f022Result(mContext, userId, item.product_id, editText.text.toString(), callBack)
                } else {
                    FreshProxy.f020Result(mContext, userId, item.product_id, editText.text.toString(), callBack)
                }
            }
        }
    }
}
