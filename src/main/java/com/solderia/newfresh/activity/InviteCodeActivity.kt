/*
 * Lets the user submit an invite code. Tapping the right title text checks that the field is not
 * empty, then posts the code as JSON together with the stored user_id. On a response containing
 * the success marker, Gson parses it into Done_Bean. A success result shows a toast and closes the
 * screen; any other result shows the returned msg in a dialog. The left icon closes the screen,
 * and initData is empty and never called here.
 */
package com.solderia.newfresh.activity

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.EditText

import com.solderia.newfresh.R
import com.solderia.newfresh.bean.Done_Bean
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.TitleView
import com.solderia.newfresh.view.ToastUtil
import com.google.gson.Gson

import org.json.JSONObject

class InviteCodeActivity : BaseActivity() {

    /**
     * Set in onCreate before initView runs. That order matters because uploadInvitationCode
     * dereferences it with !! whenever the right title text is tapped.
     */
    private var sharedpreferences: SharedPreferences? = null

    /**
     * The last parsed response. showFailDialog reads its msg, so it is only called after this has
     * been assigned.
     */
    private var doneBean: Done_Bean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_code)
        // user_id for the upload is read from this file.
        sharedpreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        initView()
    }

    override fun initView() {
        findViewById<TitleView>(R.id.titleView).setTitle(getString(R.string.invite_code), 16f)
        findViewById<TitleView>(R.id.titleView).setLImageView(R.drawable.selec_p_ico_return)
        findViewById<TitleView>(R.id.titleView).setRTextView(getString(R.string.complete), 16f)
        findViewById<TitleView>(R.id.titleView).rRelativeOnclick(View.OnClickListener {
            // The check uses the raw length, so whitespace passes it. For example, "  " has length
            // 2 and passes, but the trim at upload sends it as an empty code.
            if (findViewById<EditText>(R.id.userInvitationCode).text.length == 0) {
                ToastUtil.showShort(this, "邀请码不能为空，如果没有，请返回")
                return@OnClickListener
            }

            uploadInvitationCode()
        })
        findViewById<TitleView>(R.id.titleView).lRelativeOnclick(View.OnClickListener{
            finish()
        })
    }

    private fun uploadInvitationCode() {
        var jsonObject = JSONObject()
        jsonObject.put("route", "user_info_edit")
        jsonObject.put("method", "invite")
        jsonObject.put("user_id", sharedpreferences!!.getString("user_id", ""))
        jsonObject.put("request_content", findViewById<EditText>(R.id.userInvitationCode).text.toString().trim())

        // The body is the JSON text built above, carrying route "user_info_edit", method "invite",
        // the user id and the trimmed code.
        OkHttpUtilsDo.getInstance().doPost(this, "", jsonObject.toString(),object : OkHttpUtilsDo.CallBack{
            override fun onSuccess(msg: String?) {
                // The check has two stages. A response lacking the marker is ignored without
                // feedback, as are network failures. A response containing the marker whose parsed
                // result differs from it opens the failure dialog.
                if (msg!!.contains(PublicData.SUCCESS)) {
                    val gson = Gson()
                    doneBean = gson.fromJson(msg, Done_Bean::class.java)
                    if (doneBean!!.result == PublicData.SUCCESS) {
                        ToastUtil.showShort(this@InviteCodeActivity, "邀请码验证完成")
                        finish()
                    } else {
                        showFailDialog()
                    }
                }
            }

            override fun onFailure(msg: String?) {

            }

        })
    }

    /**
     * The dialog can be cancelled, and its button only dismisses it. The screen stays open, so the
     * user can edit the code and submit again.
     */
    private fun showFailDialog() {
        AlertDialog.Builder(this).setMessage(doneBean!!.msg).setCancelable(true)
                .setPositiveButton("确定") { d, _ -> d.dismiss() }.show()
    }

    override fun onClick(v: View) {}

    override fun initData() {}
}
