/*
 * Runs the settings screen, which shows the size of the app's cache directory and offers cache
 * clearing and an About Us page. initData measures the size once at start. A click on
 * settingClearCache runs the DataCleanManager calls on the main thread and then hands a Message to
 * handler, whose what value (1 success, 2 failure) picks the toast and, on success, resets the
 * size label.
 */
package com.solderia.newfresh.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import com.solderia.newfresh.R
import com.solderia.newfresh.utils.DataCleanManager
import kotlinx.android.synthetic.main.activity_setting.*
import java.io.File

/**
 * 描述：设置
 */
class SettingActivity :BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initView()
        initData()
    }

    override fun initView() {
        settingTitle.setTitle("设置")
        settingTitle.setLImageView(R.drawable.selec_p_ico_return)
        settingTitle.lRelativeOnclick(View.OnClickListener {
            finish()
        })
        // Both rows go to this activity's onClick, which tells them apart by view id.
        settingClearCache.setOnClickListener(this)
        settingAboutUs.setOnClickListener(this)
    }

    override fun initData() {
        getCacheData()
    }



    override fun onClick(v: View) {
        when(v.id){
            //清理缓存
            R.id.settingClearCache->{
               val msg = Message()
                ToastMessage("", "清理中")
                try {
                    // The internal cache is the one measured for the label; the databases hold
                    // the user's data (search history) and are kept.
                    DataCleanManager.cleanInternalCache(applicationContext)
                    DataCleanManager.cleanExternalCache(applicationContext)
                msg.what=1
                }catch (e:Exception){
                    msg.what=2
                }
                // The message is queued, so handleMessage runs after this click handler has
                // returned.
                handler.sendMessage(msg)
            }
            //关于我们
            R.id.settingAboutUs->{
                startActivity(Intent(this, AboutUsActivity:: class.java))
            }
        }
    }
    private val handler=object :Handler(){
        override fun handleMessage(msg: Message) {
                when (msg.what) {
                    //清理成功
                    1 -> {
                        ToastMessage("","清理缓存成")
                        // A fixed 0.0KB is written rather than calling getCacheData again.
                        settingClearCacheText.text="0.0KB"
                    }
                    //清理失败
                    2 -> {
                        ToastMessage("","清理缓存失败，请稍后重试")
                    }
                }
        }
    }
    /**
     * 获取缓存大小
     */
    private fun getCacheData() {
        // Only cacheDir is measured, so the external cache cleared on the same click never counts
        // toward the label; if measuring throws, the label keeps the text the layout gave it.
        val file=File(cacheDir.path)
        var cache:String=""
        try {
            cache = DataCleanManager.getCacheSize(file)
            settingClearCacheText.text=cache
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }
}
