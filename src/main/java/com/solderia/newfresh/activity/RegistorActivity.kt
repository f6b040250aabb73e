/*
 * Registers a user, or links a pending WeChat account to a phone number, by posting the phone
 * number, SMS code and hashed password to the server. onClick routes every tap. The code button
 * requests an SMS and, once the server confirms, starts a countdown that locks the button. The
 * submit button calls bind() when a state extra is present and register() otherwise. Timer ticks
 * run off the main thread and touch the views only through handler posts. The loading dialog is
 * created on first use and cached in heldLoadingDialog.
 */
package com.solderia.newfresh.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View

import com.solderia.newfresh.R
import com.solderia.newfresh.bean.Done_Bean
import com.solderia.newfresh.bean.ForgetPassword_Bean
import com.solderia.newfresh.bean.RegistorFailedBean
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.utils.PublicFun
import com.solderia.newfresh.view.LoadingDialog
import com.solderia.newfresh.view.ToastUtil
import com.google.gson.Gson

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_registor.*
import org.json.JSONObject

class RegistorActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set from the "state" intent extra; any non-null value, even an empty string, sends the
     * submit button to bind() instead of register().
     */
    var state:String?=null
    /**
     * Backing store for the loadingDialog extension property; it stays null until that property is
     * first read.
     */
    internal var heldLoadingDialog: LoadingDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registor)
        state=intent.getStringExtra("state")
        initView()
    }

    override fun initView() {
        registorGetVc.setOnClickListener(this)
        registorRegistorBt.setOnClickListener(this)
        btnUserAgreement!!.setOnClickListener(this)

        registorTitle.setTitle("注册")
        registorTitle.setLImageView(R.drawable.selec_p_ico_return)
        // Closing from the title bar finishes without calling setResult, so the caller receives
        // the default cancelled result.
        registorTitle.lRelativeOnclick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun initData() {
    }

    /**
     * Sends the trimmed phone number and code, the SHA of the trimmed password, and the WeChat
     * openid, avatar and nickname from PublicData's TMP fields, which must be filled before this
     * screen is opened with a state extra.
     */
    private fun bind() {
        val params = JSONObject()
        params.put("route", "bind_mobile")
        val username = registorPhoneEt.text.toString()
        params.put("tel", username.trim())
        val verificationCode = registorVcEt.text.toString()
        params.put("verification_code", verificationCode.trim())
        val password = registorPasswordEt.text.toString()
        params.put("pwd", PublicFun.encryptToSHA(password.trim()))
        params.put("wx_openid",PublicData.TMP_WX_OPENID)
        params.put("wx_avatar",PublicData.TMP_WX_HANDURL)
        params.put("wx_nickname",PublicData.TMP_WX_NICKNAME)
        OkHttpUtilsDo.getInstance().doPost(this, "", params.toString(), object : OkHttpUtilsDo.CallBack{
            override fun onFailure(msg: String?) {

            }

            override fun onSuccess(msg: String?) {
                // The raw text is checked for the success marker before parsing; a reply without
                // it produces no toast and no other change.
                if (msg!!.contains(PublicData.SUCCESS)) {
                    Log.e("获取注册数据", msg)
                    val gson = Gson()
                    val bean = gson.fromJson(msg, ForgetPassword_Bean::class.java)
                    if (bean.result == PublicData.SUCCESS) {
                        ToastUtil.showShort(this@RegistorActivity, "注册成功")
                        // Tells the login screen that the WeChat account now has a phone.
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        // When the marker appears but result differs, the same text is parsed
                        // again as RegistorFailedBean so the toast shows the server's own message.
                        val failedBean=gson.fromJson(msg,RegistorFailedBean::class.java)
                        ToastUtil.showShort(this@RegistorActivity, failedBean.msg)
                        loadingDialog.dismiss()
                    }
                    loadingDialog.dismiss()
                }
            }
        })
    }
    override fun onClick(v: View) {
        when (v.id) {
            R.id.registorGetVc -> {//获取验证码
                getVc()
            }

            R.id.btnUserAgreement -> {//用户协议
                startActivity(Intent(this, AgreementActivity::class.java))
            }
            R.id.registorRegistorBt -> {//注册
               if(state!=null){
                   bind()
               }else{
                   register()
               }
            }
        }
    }

    private fun getVc() {
        val params = JSONObject()
        params.put("route", "sms")
        params.put("method", "verification")
        val phone = registorPhoneEt.text.toString()
        params.put("tel", phone.trim())
        OkHttpUtilsDo.getInstance().doPost(this, "", params.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onFailure(msg: String?) {

            }

            override fun onSuccess(msg: String?) {
                val gson = Gson()
                val doneBean = gson.fromJson(msg, Done_Bean::class.java)
                // The countdown starts only after the server confirms, so a rejected request
                // leaves the button enabled for another try.
                if (doneBean.result == PublicData.SUCCESS) {
                    startTimer()
                    Log.e("获取短信验证码成功", msg)
                } else {
                    ToastUtil.showShort(this@RegistorActivity, "网络请求失败，请检查网络后重试")
                }
            }

        })
    }

    /**
     * A null timer means no countdown is running; startTimer relies on this as its guard.
     */
    internal var timer: Timer? = null
    /**
     * Seconds left on the lock; it is read by doingRunnable and reset to 60 when the countdown
     * ends.
     */
    internal var countdown = 60
    /**
     * Created with the activity on the main thread, so the runnables posted from the timer thread
     * update the views on the UI thread.
     */
    internal var handler = Handler()

    // Counts down once per second, then restores the button
    private fun startTimer() {
        if (timer == null) {
            timer = Timer()
            // The first tick fires at once and then one per second, so the 60th tick arrives about
            // 59 seconds in, brings countdown to 0 and ends the run.
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    handler.post(doingRunnable)
                    countdown--
                    if (countdown == 0) {
                        if (timer != null) {
                            timer!!.cancel()
                            timer = null
                            // The counter is reset before the button is re-enabled, so the next
                            // request starts from a full 60.
                            countdown = 60
                            handler.post(doneRunnable)
                        }
                    }
                }
            }, 0, 1000)

        }
    }

    internal val doingRunnable = object : Runnable {
        override fun run() {
            // getVcText takes the remaining count as its format argument, and the smaller text
            // size fits the countdown label.
            registorGetVcText.text = getString(R.string.getVcText, countdown.toString())
            registorGetVcText.textSize = 10F
            registorGetVc.isEnabled = false
        }
    }
    internal val doneRunnable = object : Runnable {
        override fun run() {
            registorGetVcText.text = getString(R.string.getVcTextNormal)
            registorGetVcText.textSize = 12F
            registorGetVc.isEnabled = true
        }
    }

    /**
     * The dialog is shown before the request and is dismissed on every reply path, including the
     * failure callback below.
     */
    private fun register() {
        loadingDialog.showDialog()
        val params = JSONObject()
        // The puts sit in a try block, so if one of them throws, the request still goes out with
        // whatever fields were already added.
        try {
            params.put("route", "user_secret")
            params.put("method", "reg")
            val phone = registorPhoneEt.text.toString()
            params.put("tel", phone.trim())
            val vc = registorVcEt.text.toString()
            params.put("verification_code", vc.trim())
            val password = registorPasswordEt.text.toString()
            params.put("pwd", PublicFun.encryptToSHA(password.trim()))

        } catch (e: Exception) {
            e.printStackTrace()
        }
        OkHttpUtilsDo.getInstance().doPost(this, "", params.toString(), (object : OkHttpUtilsDo.CallBack {
            // OkHttpUtilsDo shows the network-failure toast itself; the dialog is closed here.
            override fun onFailure(msg: String) {
                loadingDialog.dismiss()
            }
            override fun onSuccess(msg: String) {
                Log.e("获取注册数据", msg)
                val gson = Gson()
                // ForgetPassword_Bean is used here only for its result field; unlike bind(), a
                // failure shows fixed text rather than the server's message.
                val bean = gson.fromJson(msg, ForgetPassword_Bean::class.java)
                if (bean.result == PublicData.SUCCESS) {
                    ToastUtil.showShort(this@RegistorActivity, "注册成功")
                    loadingDialog.dismiss()
                    // Finishes without setResult, so the caller receives the default cancelled
                    // result even after a successful registration.
                    finish()
                } else {
                    ToastUtil.showShort(this@RegistorActivity, "注册失败，请重试")
                    loadingDialog.dismiss()
                }
                loadingDialog.dismiss()
            }
        }))
    }


}

// The dialog is made once per screen and kept, so the one register() shows is the one it dismisses.
val RegistorActivity.loadingDialog: LoadingDialog
    get() = heldLoadingDialog ?: LoadingDialog(this).also { heldLoadingDialog = it }
