/*
 * Loads the user's profile through FreshProxy.f006Result and shows the avatar and nickname; an
 * invalid stored user id sends the user to LoginActivity instead. Tapping the nickname row opens
 * EditNickNameActivity for a result, and a reply marked done sets changed and reloads the profile.
 * The title's back button and the system back key both go through back(), so the caller gets
 * RESULT_OK after any change and RESULT_CANCELED otherwise.
 */
package com.solderia.newfresh.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.UserInfo_Bean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.CircleImageView
import com.solderia.newfresh.view.TitleView
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

/**
 * 个人信息
 * The signed-in user's avatar and nickname. The nickname is changed in EditNickNameActivity;
 * after a change this screen returns RESULT_OK so the caller reloads the user's data.
 */
class UserInfoActivity : BaseActivity() {

    private var sharedPreferences: SharedPreferences? = null
    private var userInfoBean: UserInfo_Bean? = null
    /** Whether the nickname was changed while this screen was open. */
    private var changed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        initView()
        initData()
    }

    override fun initView() {
        val title = findViewById<TitleView>(R.id.userInfoTitle)
        title.setTitle("个人信息")
        title.setLImageView(R.drawable.selec_p_ico_return)
        title.lRelativeOnclick(View.OnClickListener { back() })
        findViewById<RelativeLayout>(R.id.userInfoNickNameRl).setOnClickListener(this)
    }

    /**
     * 获取用户信息
     */
    override fun initData() {
        // With a default given, a missing user id arrives as an empty string, so the !! does not
        // fail on it.
        FreshProxy.f006Result(this, sharedPreferences!!.getString("user_id", "")!!, object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(msg: String) {
                // Checked on the raw text before parsing; a reply that is neither success nor
                // user_id_invalid is dropped without a message.
                if (msg.contains(PublicData.SUCCESS)) {
                    Log.e("获取用户信息", msg)
                    // Kept in a field so the nickname row can pass the current name on; until the
                    // first reply arrives, that extra is null.
                    userInfoBean = Gson().fromJson(msg, UserInfo_Bean::class.java)
                    // No caching, so an avatar changed elsewhere shows at once.
                    Picasso.with(this@UserInfoActivity).load(userInfoBean!!.avatar)
                        .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit()
                        .into(findViewById<CircleImageView>(R.id.userInfoAvatar))
                    findViewById<TextView>(R.id.userInfoNickName).text = userInfoBean!!.nickname
                } else if (msg.contains("user_id_invalid")) {
                    // The stored sign-in is no longer valid.
                    startActivity(Intent(this@UserInfoActivity, LoginActivity::class.java))
                    finish()
                }
            }

            override fun onFailure(msg: String) {
                Log.e("获取用户信息失败", msg)
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.userInfoNickNameRl -> {
                // EditNickNameActivity reads the current nickname from the extra with the empty
                // name.
                val intent = Intent(this, EditNickNameActivity::class.java)
                intent.putExtra("", userInfoBean?.nickname)
                startActivityForResult(intent, EDIT_NICK_NAME)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == EDIT_NICK_NAME && resultCode == Activity.RESULT_OK
            && data?.getStringExtra("ChangeState") == "done") {
            // Once true it stays true, so a later cancelled edit still returns RESULT_OK.
            changed = true
            // The new nickname is fetched from the server again, not taken from the edit screen's
            // result.
            initData()
        }
    }

    override fun onBackPressed() {
        back()
    }

    private fun back() {
        setResult(if (changed) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        finish()
    }

    companion object {
        /**
         * The request code onActivityResult matches to recognise the edit screen's answer.
         */
        private const val EDIT_NICK_NAME = 1101
    }
}
