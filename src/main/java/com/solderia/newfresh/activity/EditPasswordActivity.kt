/*
 * Runs a screen that requests an SMS verification code and then submits a new password for the
 * entered phone number. The title and the server method both come from intent extras, and the
 * title is reused in the success toast. A confirmed code request starts a one-second Timer, whose
 * background ticks post UI updates through handler. Submitting shows a loading dialog that each
 * callback path dismisses.
 */
package com.solderia.newfresh.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import com.solderia.newfresh.AppManager
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.Done_Bean
import com.solderia.newfresh.bean.ForgetPassword_Bean
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.utils.PublicFun
import com.solderia.newfresh.view.LoadingDialog
import com.solderia.newfresh.view.ToastUtil
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_forget_password.*
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

class EditPasswordActivity : BaseActivity() {
    /**
     * This is non-null only while a countdown runs; startTimer checks it, so a second confirmed
     * request does not start a parallel timer.
     */
    internal var timer: Timer? = null
    /**
     * Written by the timer thread and read by doingRunnable on the UI thread, and reset to 60 when
     * a countdown ends.
     */
    internal var secondsLeft = 60
    /**
     * Created while the activity is constructed on the main thread, so every runnable posted to it
     * runs on the main looper.
     */
    internal var handler = Handler()
    /**
     * Shows the remaining seconds at a smaller size and disables the button while counting. It
     * reads secondsLeft when it runs, so it may already show the next decrement.
     */
    internal val doingRunnable: Runnable = object : Runnable {
        override fun run() {
            fpEditGetvcText.setText(getString(R.string.getVcText, secondsLeft.toString()))
            fpEditGetvcText.setTextSize(10f)
            fpEditGetvc.isEnabled = false
        }
    }
    internal val doneRunnable: Runnable = object : Runnable {
        override fun run() {
            fpEditGetvcText!!.text = getString(R.string.getVcTextNormal)
            fpEditGetvcText!!.textSize = 12f
            fpEditGetvc.isEnabled = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)
        initView()
    }

    override fun initView() {
        // Both clicks go to this activity's onClick, which dispatches them by view id.
        fpEditGetvc.setOnClickListener(this)
        btnSubmit.setOnClickListener(this)
        editPasswordTitle.setTitle(intent.getStringExtra("Title"))
        editPasswordTitle.lRelativeOnclick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    override fun initData() {}

    override fun onClick(v: View) {
        when (v.id) {
            R.id.fpEditGetvc -> {
                getVc()
            }
            R.id.btnSubmit -> {
                changePassword()
            }
        }
    }

    private fun getVc() {
        val json = JSONObject()
        json.put("route", "sms")
        json.put("method", "verification")
        // The trim lambda strips leading and trailing spaces and control characters, meaning any
        // character up to ' '.
        json.put("tel", fpEditPhone!!.text.toString().trim { it <= ' ' })

        OkHttpUtilsDo.getInstance().doPost(this, "", json.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(msg: String?) {
                // A reply without the success marker is dropped with no toast, and onFailure is
                // empty. In both cases the countdown never starts, and the button stays usable.
                if (!msg!!.contains(PublicData.SUCCESS)) return
                val doneBean = Gson().fromJson(msg, Done_Bean::class.java)

                if (doneBean.result == PublicData.SUCCESS) {
                    this@EditPasswordActivity.startTimer()
                    Log.e("获取短信验证码成功", msg)
                } else {
                    ToastUtil.showShort(this@EditPasswordActivity, "获取短信验证码失败，请重试")
                }
            }

            override fun onFailure(msg: String?) {

            }
        })
    }

    private fun startTimer() {
        if (timer == null) {
            timer = Timer()
            // Ticks every 1000 ms with no initial delay. Tick 1 shows 60, and tick 60 takes secondsLeft from
            // 1 to 0. The timer is then cancelled, secondsLeft goes back to 60, and doneRunnable is queued
            // after the last doingRunnable, so the button ends enabled.
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    handler.post(doingRunnable)
                    secondsLeft--
                    if (secondsLeft == 0 && timer != null) {
                        timer!!.cancel()
                        timer = null
                        secondsLeft = 60
                        handler.post(doneRunnable)
                    }
                }
            }, 0, 1000)
        }
    }

    private fun changePassword() {
        //-----调用加载框--------
        val loadingDialog = LoadingDialog(this)
        loadingDialog.showDialog() //启动加载框
        //-------拼接请求参数--------
        val json: JSONObject = JSONObject()
        // If a put throws, the exception is only printed, and the request still goes out with the
        // fields added so far.
        try {
            json.put("route", "user_secret")
            json.put("method", intent.getStringExtra("method"))
            json.put("tel", fpEditPhone!!.text.toString().trim { it <= ' ' })
            json.put("verification_code", fpEditVc!!.text.toString().trim { it <= ' ' })
            // The password is trimmed before hashing, so surrounding spaces never reach the hash.
            json.put("pwd", PublicFun.encryptToSHA(fpEditPassword!!.text.toString().trim { it <= ' ' }))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //-------发起请求--------
        OkHttpUtilsDo.getInstance().doPost(this, "", json.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(msg: String) {
                Log.e("打印成功数据", msg)
                val forgetBean = Gson().fromJson<ForgetPassword_Bean>(msg, ForgetPassword_Bean::class.java)

                if (forgetBean.result == PublicData.SUCCESS) {
                    loadingDialog.dismiss()
                    ToastUtil.showShort(this@EditPasswordActivity, intent.getStringExtra("Title") + "成功，请使用新密码登录")
                    // A missing method extra compares unequal, so the screen just finishes. For
                    // change, LoginActivity is started and finishOthersActivity is called with it
                    // before this screen finishes.
                    if(intent.getStringExtra("method") == "change") {
                        val intent: Intent = Intent(this@EditPasswordActivity, LoginActivity::class.java)
                        this@EditPasswordActivity.startActivity(intent)
                        AppManager.getInstance().finishOthersActivity(LoginActivity::class.java)
                    }
                    this@EditPasswordActivity.finish()
                } else {
                    loadingDialog.dismiss()
                    ToastUtil.showShort(this@EditPasswordActivity, "失败，请重试")
                }
            }

            // The dialog is dismissed here too, but no message is shown.
            override fun onFailure(msg: String) {
                loadingDialog.dismiss()
            }
        })
    }
}
