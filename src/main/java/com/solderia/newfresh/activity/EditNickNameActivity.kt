/*
 * Lets the user change their nickname. The title bar's back icon returns RESULT_CANCELED, and its
 * right-hand text sends the edited name to the server. The user id comes from the fresh_user_data
 * preferences opened in onCreate, which must run before any click reaches changeUserNikeName. Only
 * a reply whose parsed result equals PublicData.SUCCESS closes the screen, with RESULT_OK and a
 * ChangeState extra of done; any other reply, and any failure, leaves the screen open with no
 * message.
 */
package com.solderia.newfresh.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.ChangeNikeName_Bean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.utils.PublicData
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_edit_nick_name.*

class EditNickNameActivity : BaseActivity() {

    // Assigned in onCreate and later read with !!, so it is null only before onCreate runs.
    private var sharedPreferences: SharedPreferences? = null
    private var changeNikeNameBean: ChangeNikeName_Bean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_nick_name)
        sharedPreferences = this.getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        initView()
        initData()
    }

    override fun initView() {
        edit_nike_name_Title.setTitle("修改昵称")
        edit_nike_name_Title.setLImageView(R.drawable.selec_p_ico_return)
        edit_nike_name_Title.setRTextView("完成")
        edit_nike_name_Title.lRelativeOnclick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@EditNickNameActivity.setResult(Activity.RESULT_CANCELED)
                this@EditNickNameActivity.finish()
            }

        })
        edit_nike_name_Title.rRelativeOnclick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@EditNickNameActivity.changeUserNikeName()
            }

        })
    }

    override fun initData() {
        val title: String? = intent.getStringExtra("")
        edit_nike_name_edit.setText(title)
    }

    override fun onClick(v: View?) {
    }

    private fun changeUserNikeName() {
        // Sends the field name nickname, the stored user id and the edit text exactly as typed,
        // with no trimming.
        FreshProxy.f008Result(this, "nickname", sharedPreferences!!.getString("user_id", "")!!, edit_nike_name_edit.text.toString(), object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(msg: String) {
                // The cheap substring test comes first, so replies that lack the success marker
                // are never handed to Gson; the parsed result field then makes the final decision.
                if (msg.contains(PublicData.SUCCESS)) {
                    val gson = Gson()
                    changeNikeNameBean = gson.fromJson(msg, ChangeNikeName_Bean::class.java)
                    if (changeNikeNameBean!!.result == PublicData.SUCCESS) {
                        this@EditNickNameActivity.ToastMessage("", "昵称修改成功")
                        val intent = Intent()
                        intent.putExtra("ChangeState", "done")
                        this@EditNickNameActivity.setResult(Activity.RESULT_OK, intent)
                        finish()

                    }
                }
            }

            override fun onFailure(msg: String) {

            }

        })
    }
}
