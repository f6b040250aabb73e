/*
 * Runs the login screen, which offers phone-and-password login and WeChat login, and both end by
 * storing the user's profile in the "fresh_user_data" preferences, opening NewMainActivity and
 * finishing. Phone login sends the typed number and password through FreshProxy.f009Result with
 * type "mobile". WeChat login first sends an auth request through the WeChat SDK. Each time the
 * activity resumes with an openid in PublicData.TMP_WX_OPENID, loginWithWxOpenid sends it with
 * type "wx". An account with no bound phone is sent to RegistorActivity for a result, and that
 * result decides whether the openid is kept for the next resume.
 */
package com.solderia.newfresh.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Toast

import com.solderia.newfresh.BaseApplication
import com.solderia.newfresh.NewMainActivity
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.Login_Bean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.FreshLoading
import com.solderia.newfresh.view.ToastUtil
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_login.*

import org.json.JSONObject

/**
 * 登录页面
 */
@RequiresApi(Build.VERSION_CODES.M)
class LoginActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Stays null until wxLogin runs, and each wxLogin call creates a new instance.
     */
    private var api: IWXAPI? = null
    /**
     * Set to this activity in onCreate, so the listeners and network callbacks can finish the
     * screen through it.
     */
    var instance:LoginActivity?=null
    /**
     * Holds the most recently parsed response from either login path and is overwritten by each
     * new response.
     */
    private var loginbean: Login_Bean? = null
    /**
     * Opened in onCreate, so the !! uses later on depend on onCreate having already run.
     */
    private var sharedPreferences: SharedPreferences? = null
    /** Request code of the registration opened to bind a phone to an unbound WeChat account. */
    private val REQUEST_BIND_PHONE = 1002

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE);
        instance = this
        //首先清楚微信数据的唯一标识数据
        PublicData.TMP_WX_OPENID = null
        if (sharedPreferences!!.getString("user_id", "") == null) {
            //没有登录
            PublicData.TMP_WX_OPENID = null
        }
        initView()
        initData()
    }
    @SuppressLint("CutPasteId")
    fun initView(){
        // All four of these views are handled by this activity's onClick, which dispatches on the
        // view id.
        loginForgetPassword.setOnClickListener(this)
        loginLoginBt.setOnClickListener(this)
        btnUserAgreement.setOnClickListener(this)
        btnLoginWechat.setOnClickListener(this)

        loginTitle.setTitle("账号登录")
        loginTitle.setLImageView(R.drawable.selec_p_ico_return)
        // getColor(int, Theme) exists only from API 23 (M), so older releases fall back to the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            loginTitle.setRTextView("注册",16f, resources.getColor(R.color.black, null))
        } else {
            loginTitle.setRTextView("注册",16f, resources.getColor(R.color.black))
        }
        // The right title text opens registration with no extras, unlike the WeChat path, which
        // adds "state" "2".
        loginTitle.rRelativeOnclick(object :View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(this@LoginActivity, RegistorActivity::class.java)
                startActivity(intent)
            }
        })


        loginTitle.lRelativeOnclick(object :View.OnClickListener{
            override fun onClick(v: View?) {
                instance!!.finish()
            }
        })


    }
    fun initData(){

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.loginForgetPassword -> {
                //忘记密码
                val intent = Intent(this, EditPasswordActivity::class.java)
                intent.putExtra("Title", "忘记密码")
                intent.putExtra("method", "forget")
                startActivity(intent)
            }
            R.id.loginLoginBt -> {//登录
                login()
            }
            R.id.btnUserAgreement -> {//用户协议
                startActivity(Intent(this,AgreementActivity::class.java))
            }
            R.id.btnLoginWechat -> {//微信登录
                wxLogin()
            }
        }
    }

    private fun login() {
        // A new loading dialog is created for each attempt and dismissed in every callback branch.
        val loadingDialog = FreshLoading(this)
        loadingDialog!!.showDialog()
        val phone_num = login_phone_et.text.toString()
        val password = login_password_et.text.toString()
        // "mobile" selects the phone-and-password form of f009Result, while the WeChat path passes
        // "wx".
        val loginType = "mobile"   //登录方式     mobile

        FreshProxy.f009Result(this, loginType, phone_num, password, object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(msg: String) {
                //登录成功后返回的数据
                val gson: Gson = Gson()
                // The response is parsed before the success check, so the error branch can show
                // loginbean.msg.
                loginbean = gson.fromJson(msg, Login_Bean::class.java)
                // Success is decided by a substring match on the raw JSON, whereas the WeChat path
                // compares the parsed result field.
                if (msg.contains(PublicData.SUCCESS)) {
                    Log.e("打印成功数据", msg)
                    // These eight keys in fresh_user_data match the ones written by loginWithWxOpenid and
                    // must stay in sync. apply() writes in the background.
                    var editor = sharedPreferences!!.edit()
                    editor.putString("user_id", loginbean!!.user_id)
                    editor.putString("avatar", loginbean!!.avatar)
                    editor.putString("tel", loginbean!!.tel)
                    editor.putString("wx_bind_state", loginbean!!.wx_bind_state)
                    editor.putString("nickname", loginbean!!.nickname)
                    editor.putString("gender", loginbean!!.gender)
                    editor.putString("birthday", loginbean!!.birthday)
                    editor.putString("invite_code", loginbean!!.invite_code)
                    editor.apply()
                    // The user id is kept in memory in PublicData as well as in preferences.
                    PublicData.USER_ID = loginbean!!.user_id
                    ToastUtil.showShort( this@LoginActivity,getString(R.string.login_success))
                    loadingDialog!!.dismiss()
                    if (intent.getStringExtra("LoginFrom") !=null) {
                        if (intent.getStringExtra("LoginFrom") == "UserNotLoggedIn") {
                        }
                    }
                    // This local intent hides the activity's own intent property, which the check
                    // above reads.
                    var intent=Intent(this@LoginActivity, NewMainActivity::class.java)
                    startActivity(intent)
                    // Finishing removes the login screen, so Back from the main screen does not
                    // return to it.
                    instance!!.finish()

                } else {//密码和用户名错误
                    loadingDialog!!.dismiss()

                    Toast.makeText(this@LoginActivity, loginbean!!.msg.toString(), Toast.LENGTH_SHORT).show()
                }
            }

            // On failure the dialog is dismissed and no message is shown.
            override fun onFailure(msg: String) {
                loadingDialog!!.dismiss()
            }
        })
    }


    /**
     * 微信登录
     */
    private fun loginWithWxOpenid() {
        val loadingDialog = FreshLoading(this)
        loadingDialog.showDialog()
        // Only the openid is checked for null, by onResume, and the head URL and nickname are
        // passed as they are.
        val wx_openid = PublicData.TMP_WX_OPENID
        val wx_head_url = PublicData.TMP_WX_HANDURL
        val wx_nickname = PublicData.TMP_WX_NICKNAME
        FreshProxy.f009Result(this, "wx", wx_openid, wx_head_url, wx_nickname, object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(msg: String) {
                Log.e("打印成功数据", msg)
                // The raw "result" field is read before any Gson parsing. JSONObject throws if msg
                // is not a JSON object, and get throws if "result" is missing.
                var flag = JSONObject(msg).get("result") =="wx_login_exception_not_bound_tel"

                val gson: Gson = Gson()
                if (flag){//未绑定手机号
                    loadingDialog.dismiss()
                    ToastUtil.showShort(this@LoginActivity, "未绑定手机号，请添加手机号")
                    val intent = Intent(this@LoginActivity, RegistorActivity::class.java)
                    // "2" tells RegistorActivity it was opened from WeChat login without a bound
                    // phone. Its result says whether the phone was bound (see onActivityResult).
                    intent.putExtra("state", "2")
                    // onActivityResult runs before the next onResume. With RESULT_OK the openid is
                    // kept and onResume sends the WeChat login again; any other result clears it.
                    startActivityForResult(intent, REQUEST_BIND_PHONE);
                }
                else {
                    loginbean = gson.fromJson(msg, Login_Bean::class.java)

                    // Here success means the parsed result field equals PublicData.SUCCESS
                    // exactly.
                    if (loginbean!!.result== PublicData.SUCCESS) {
                        // This reopens the same preferences file that onCreate opened.
                        sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE);
                        var editor = sharedPreferences!!.edit()
                        editor.putString("user_id", loginbean!!.user_id)
                        editor.putString("avatar", loginbean!!.avatar)
                        editor.putString("tel", loginbean!!.tel)
                        editor.putString("wx_bind_state", loginbean!!.wx_bind_state)
                        editor.putString("nickname", loginbean!!.nickname)
                        editor.putString("gender", loginbean!!.gender)
                        editor.putString("birthday", loginbean!!.birthday)
                        editor.putString("invite_code", loginbean!!.invite_code)
                        editor.apply()

                        PublicData.USER_ID = loginbean!!.user_id

                        ToastUtil.showShort( this@LoginActivity,getString(R.string.login_success))
                        loadingDialog!!.dismiss()
                        if (intent.getStringExtra("LoginFrom") != null) {
                            if (intent.getStringExtra("LoginFrom") == "UserNotLoggedIn") {
                            }
                        }
                        // This ends the same way as phone login: the main screen opens and this
                        // activity finishes.
                        startActivity(Intent(this@LoginActivity, NewMainActivity::class.java))
                        instance!!.finish()
                    } else {
                        //账号异常
                        loadingDialog!!.dismiss()

                        ToastUtil.showShort(this@LoginActivity,loginbean!!.msg)
                    }
                }
            }

            override fun onFailure(msg: String) {
                loadingDialog!!.dismiss()
            }
        })
    }
    //微信登录
    private fun wxLogin() {
        // The SDK instance uses the WeChat app id from BaseApplication, and registerApp registers
        // that id with WeChat before the request is sent.
        api = WXAPIFactory.createWXAPI(this, BaseApplication.wechatAppId, true)
        api!!.registerApp(BaseApplication.wechatAppId)
        val req = SendAuth.Req()
        //授权读取用户信息
        req.scope = "snsapi_userinfo"
        //自定义信息
        req.state = "wechat_sdk_微信登录"
        //向微信发送请求
        if (api != null) {
            api!!.sendReq(req)
        }
    }

    /**
     * 微信登录
     */
    override fun onResume() {
        super.onResume()
        // Runs the server-side WeChat login only once a WeChat openid is present when this
        // activity resumes. onCreate clears it first, so a leftover openid cannot trigger it on
        // the first resume, and onActivityResult clears it when the user comes back from
        // registration without binding a phone.
        if (PublicData.TMP_WX_OPENID != null) {
            loginWithWxOpenid()
        }

    }



    /**
     * @param requestCode 请求的识别码
     * @param resultCode  返回的识别码
     * @param data        传递的数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result code 1001 only logs the "headUrl" extra and changes no state.
        if (resultCode == 1001) {
            Log.e("微信登录返回数据", data?.getStringExtra("headUrl"))

        }
        super.onActivityResult(requestCode, resultCode, data)
        // Example: the user backs out of registration, the result is RESULT_CANCELED, the openid
        // becomes null, and the following onResume skips the WeChat login.
        if (requestCode == REQUEST_BIND_PHONE && resultCode != RESULT_OK) {
            PublicData.TMP_WX_OPENID = null
        }
        if (resultCode == 1001) {
            Log.e("微信登录返回数据", "微信登录返回数据:${data?.getStringExtra("headUrl")}")

        }

    }

}
