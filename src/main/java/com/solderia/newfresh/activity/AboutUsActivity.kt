/*
 * Shows the "about us" screen. onCreate first starts a GET for a customer-service number, then
 * sets up the title bar and the views, then posts a JSON request. A successful response is parsed
 * with Gson into About_Bean, its text goes into the views, and Picasso loads the logo. initView
 * must run before initData, because the response callback writes to the view fields with !!. A
 * response that does not contain PublicData.SUCCESS is ignored, and failures do nothing.
 */
package com.solderia.newfresh.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.solderia.newfresh.R
import com.solderia.newfresh.bean.About_Bean
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.utils.PublicData
import com.google.gson.Gson
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_aboutus.*

import org.json.JSONException
import org.json.JSONObject

//关于我们界面
class AboutUsActivity : BaseActivity() {

    /**
     * Stays null until a response containing PublicData.SUCCESS has been parsed.
     */
    private var aboutbean: About_Bean? = null//返回数据的javabean
    /**
     * These view fields stay null until initView assigns them, and the callback in initData
     * dereferences them with !!.
     */
    private var contentTect: TextView? = null
    private var copyRight: TextView? = null
    private var bottomTitle: TextView? = null
    private var usimg: ImageView? = null
    private var title: TextView? = null
    /**
     * Starts empty and is replaced by the raw response body of the GET; it stays empty if that
     * request fails.
     */
    private var servicePhoneNumber : String= ""//客服号码

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aboutus)
        // The order matters: initView must assign the view fields before initData's response can
        // write into them.
        getServicePhoneNumber()
        initView()
        initData()
    }

    private fun getServicePhoneNumber() {
        // The whole response string is stored as is, with no parsing or SUCCESS check.
        OkHttpUtilsDo.getInstance().doGet(this@AboutUsActivity, "https://xcx.shop.example//Customer/CustomerPhone.html", object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(msg: String) {
                servicePhoneNumber = msg
            }

            override fun onFailure(msg: String?) {

            }
        })
    }

    override fun initView() {
        titleView.setLImageView(R.drawable.selec_p_ico_return)
        // Read once from resources and captured by the right-button listener, so the dial action
        // uses this number.
        val phoneNumber = getString(R.string.companyPhoneNumber)

        titleView.setTitle(getString(R.string.about_us))
        titleView.setLImageView(R.drawable.selec_p_ico_return)
        titleView.setRImageView(R.drawable.selec_p_ico_phone)
        titleView.lRelativeOnclick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@AboutUsActivity.finish()
            }
        })

        titleView.rRelativeOnclick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                this@AboutUsActivity.startActivity(intent)
            }
        })


        // Each cast throws if the id is missing from activity_aboutus or belongs to a different
        // view type.
        usimg = findViewById<View>(R.id.us_img) as ImageView
        contentTect = findViewById<View>(R.id.contentTect) as TextView
        copyRight = findViewById<View>(R.id.copyRight) as TextView
        bottomTitle = findViewById<View>(R.id.bottomTitle) as TextView
        title = findViewById<View>(R.id.title) as TextView
    }

    override fun initData() {
        //创建请求参数
        val obj = JSONObject()

        try {
            // Produces the request body {"route":"about"}.
            obj.put("route", "about")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        OkHttpUtilsDo.getInstance().doPost(this, "", obj.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(msg: String) {
                // This is a substring test on the raw text rather than a parsed status field, so
                // any body containing PublicData.SUCCESS is parsed.
                if (msg.contains(PublicData.SUCCESS)) {
                    Log.e("获取关于数据",msg)
                    val gson = Gson()
                    aboutbean = gson.fromJson(msg, About_Bean::class.java)
                    contentTect!!.text = aboutbean!!.content
                    copyRight!!.text = aboutbean!!.copyright
                    bottomTitle!!.text = aboutbean!!.signature
                    title!!.text = aboutbean!!.app_name
                    //加载logo图片
                    Picasso.with(this@AboutUsActivity).load(aboutbean!!.logo).fit().into(usimg)
                }
            }
            override fun onFailure(msg: String) {}
        })
    }


    override fun onClick(v: View) {

    }
}
