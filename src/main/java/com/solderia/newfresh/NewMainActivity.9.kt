package com.solderia.newfresh

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.support.v4.content.FileProvider
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.activity.BaseActivity
import com.solderia.newfresh.activity.LoginActivity
import com.solderia.newfresh.adapter.RvAdapter
import com.solderia.newfresh.bean.AppUpdateBean
import com.solderia.newfresh.bean.CartAnalysisDataBean
import com.solderia.newfresh.bean.HomeSpikeBean
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.utils.QRencryptionUtils
import com.solderia.newfresh.view.FreshLoading
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class NewMainActivity : BaseActivity() {

    //cart
    private var mCartAnalysisDataBean: CartAnalysisDataBean?=null
    private var mRvAdapter:RvAdapter?=null

    private val REQUEST_CODE_ALL: Int
    private val REQUEST_CODE_INDEX: Int
    private val REQUEST_CODE_TYPE: Int
    private val REQUEST_CODE_CART: Int
    private val REQUEST_CODE_USER: Int


    fun cartStoreOnClickListener(position: Int, tag: Int) {

        //单个商品选择状态改变
        //店铺选择状态
        //店铺里item选择状态
        for (i in 0 until mCartAnalysisDataBean!!.items.size) {
            if (i == position) {
                if (mCartAnalysisDataBean!!.items[i].storeChoseState == false) {
                    mCartAnalysisDataBean!!.items[i].storeChoseState
                    for (e in 0 until mCartAnalysisDataBean!!.items[i].items.size) {
                        mCartAnalysisDataBean!!.items[i].items[e].choseState = false
                    }

                } else if (mCartAnalysisDataBean!!.items[i].storeChoseState == true) {
                    mCartAnalysisDataBean!!.items[i].storeChoseState
                    for (e in 0 until mCartAnalysisDataBean!!.items[i].items.size) {
                        mCartAnalysisDataBean!!.items[i].items[e].choseState = true
                    }
                }
            }
        }
        mRvAdapter!!.notifyDataSetChanged()

        choseGoods()

    }

    override fun onActivityResult(requestCode: Int,
                                  resultCode: Int,
                                  data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ALL) {
                //带过来的地址
                getLocation()

            } else if (requestCode == REQUEST_CODE_INDEX) {
                if (data != null) {
                    if (data.getStringExtra("checkcart") == "true" || data.getStringExtra("checkcart").equals("true")) {
                        showLayout(false, false, true, false)
                    } else {
                        initHome()
                    }
                }else{
                    //没有修改收货地址就退出
                    val homePageTwoVersionLlAllTv:TextView = findViewById(R.id.homePageTwoVersionLocationTv)
                    homePageTwoVersionLlAllTv.text = PublicData.USER_LOCATION_STREET
                    initHome()
                }

            } else if (requestCode == REQUEST_CODE_TYPE) {
                if (data != null) {
                    if (data.getStringExtra("checkcart") == "true" || data.getStringExtra("checkcart").equals("true")) {
                        showLayout(false, false, true, false)
                    } else {
                        //没有修改收货地址就退出
                        val homePageTwoVersionLlAllTv:TextView = findViewById(R.id.tf_title_receiving_address_tv)
                        homePageTwoVersionLlAllTv.text = PublicData.USER_LOCATION_STREET
                        initType()
                    }
                }else{
                    //没有修改收货地址就退出
                    val homePageTwoVersionLlAllTv:TextView = findViewById(R.id.tf_title_receiving_address_tv)
                    homePageTwoVersionLlAllTv.text = PublicData.USER_LOCATION_STREET
                    initType()
                }

            } else if (requestCode == REQUEST_CODE_CART) {
                showLayout(false, false, true, false)

            } else if (requestCode == REQUEST_CODE_USER) {
                if (data != null) {
                    if (data.getStringExtra("userCoupon") == "true") {
                        showLayout(false, true, false, false)
                    } else {
                        showLayout(false, false, false, true)
                    }
                }else{
                    showLayout(false, false, false, true)
                }
            }
        }
    }

    internal var sharedPreferences:SharedPreferences? = null


    private var haveInstallPermission = false
    private val DOWNLOADING: Int
    private val DOWNLOADED: Int
    private val DOWNLOAD_FAILED: Int
    private var freshLoading: FreshLoading? = null
    private var pro = 0
    private val savePath: String
    private val saveFileName: String
    internal fun unLogin() {
        if (sharedPreferences!!.getString("user_id", "") == null || sharedPreferences!!.getString("user_id", "") == "") {
            ToastMessage("", "请先登陆")
            freshLoading!!.dismiss()
            val intent = Intent(this@NewMainActivity, LoginActivity::class.java)
            intent.putExtra("LoginFrom", "UserNotLoggedIn")
            startActivity(intent)
        }
    }

    //获取状态栏高度
    private fun getStatusBarHeight(): Int {
        var statusBarHeight2 = -1
        val rect = Rect()
        //获取屏幕显示区域
        window.decorView.getWindowVisibleDisplayFrame(rect)
        statusBarHeight2 = rect.top

        Log.e("获取状态栏高度", statusBarHeight2.toString() + "")

        return statusBarHeight2

    }


    //版本检测-----------------------------------------------------
    //检测版本
    private fun updateCheck() {

        OkHttpUtilsDo.getInstance().doGet(this,
                "https://update.shop.example/apkdownload/apkupdatestate.html",
                object : OkHttpUtilsDo.CallBack {
                    override fun onSuccess(msg: String) {
                        Log.e("获取检查更新数据", msg)
                        if (msg.contains("success")) {
                            var mAppUpdateBean = Gson().fromJson(msg, AppUpdateBean::class.java)

                            //比较是否有更新
                            if (getVersionCode() < mAppUpdateBean!!.updateVersionCode) {
                                showUpdateDialog(mAppUpdateBean.updateContext,
                                        mAppUpdateBean.updateForceState,
                                        mAppUpdateBean.updateDownloadUrl)
                            } else if (getVersionCode() != mAppUpdateBean.updateVersionCode && getVersionCode() > mAppUpdateBean.updateVersionCode) {
                                ToastMessage("", "您的APP版本异常，请卸载后至官网重新下载安装")
                            }

                        }

                    }

                    override fun onFailure(msg: String?) {

                    }
                })


    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun getVersionName(): String {
        // 获取packagemanager的实例
        val packageManager = packageManager
        // 获取当前应用的包信息
        val packInfo = packageManager.getPackageInfo(packageName,
                0)
        val version = packInfo.versionName
        return version
    }

    private fun getVersionCode(): Int {
        // 获取packagemanager的实例
        val packageManager = packageManager
        // 获取当前应用的包信息
        val packInfo = packageManager.getPackageInfo(packageName,
                0)
        val versionCode = packInfo.versionCode
        return versionCode
    }

    private fun showUpdateDialog(updateContext: String, forceState: Boolean, downloadUrl: String) {
        //对话框-----------------
        val dialog = Dialog(this, R.style.custom_dialog2)
        val view = LayoutInflater.from(this).inflate(R.layout.comfirm_dialog, null)

        val comfirmDialogTitle: TextView = view.findViewById(R.id.comfirmDialogTitle)
        val comfirmDialogContext: TextView = view.findViewById(R.id.comfirmDialogContext)
        val comfirmDialogTitleCancel: RelativeLayout = view.findViewById(R.id.comfirmDialogTitleCancel)
        val comfirmDialogTitleCancelText: TextView = view.findViewById(R.id.comfirmDialogTitleCancelText)
        val comfirmDialogTitleComfirm: RelativeLayout = view.findViewById(R.id.comfirmDialogTitleComfirm)
        val comfirmDialogTitleComfirmText: TextView = view.findViewById(R.id.comfirmDialogTitleComfirmText)


        comfirmDialogTitle.text = "发现新版本"
        comfirmDialogContext.text = QRencryptionUtils.uncompress(updateContext)


        //forceState
        if (forceState) {
            comfirmDialogTitleCancel.visibility = View.GONE
            comfirmDialogTitleCancel.isEnabled = false
        } else if (!forceState) {
            comfirmDialogTitleCancel.visibility = View.VISIBLE
            comfirmDialogTitleCancel.isEnabled = true
            comfirmDialogTitleCancelText.text = "取消"
        }

        //取消
        comfirmDialogTitleCancel.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })
        //确认
        comfirmDialogTitleComfirmText.text = "立即更新"
        comfirmDialogTitleComfirm.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            downloadAPK(downloadUrl)
        })

        dialog.setContentView(view)
        dialog.show()
    }

    //下载APK
    private fun downloadAPK(downloadUrl: String) {

        val myThread = Thread(Runnable {
            var url: URL? = null
            var conn: HttpURLConnection? = null

            try {
                url = URL(downloadUrl)

                conn = url.openConnection() as HttpURLConnection
                conn!!.connect()
                val len = conn.contentLength
                val `is` = conn!!.inputStream//得到网络的输入管道

                val file = File(savePath, saveFileName)

                if (!file.exists()) {
                    file.mkdir()
                }
                val fileOutputStream = FileOutputStream(File(saveFileName))//得到本地管道
                var read = 0
                var count = 0
                val buff = ByteArray(64)
                do {
                    read = `is`.read(buff)
                    count += read
                    pro = (count.toFloat() / len.toFloat() * 100f).toInt()
                    mHandler.sendEmptyMessage(DOWNLOADING)

                    //当网络数据流读取完成时，读取失败为-1。
                    //保存文件直至读取完成，退出下载
                    if (read <= 0) {
                        mHandler.sendEmptyMessage(DOWNLOADED)
                        break
                    }
                    fileOutputStream.write(buff, 0, read)
                } while (!cancelFlag)//点击取消就停止下载

                fileOutputStream.close()
                `is`.close()
            } catch (e: Exception) {
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED)
                e.printStackTrace()
            }

        })

        myThread.start()
    }

    private var cancelFlag = false
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                DOWNLOADING -> {
                }
                DOWNLOADED -> {
                    //安装
                    installAPK()
                }
                DOWNLOAD_FAILED -> {
                    ToastMessage("", "下载失败！")
                    freshLoading!!.dismiss()
                }
            }
        }
    }

    //安装APK
    @RequiresApi(api = Build.VERSION_CODES.O)
    fun installAPK() {
        val file = File(saveFileName)
        if (!file.exists()) return
        val intent = Intent(Intent.ACTION_VIEW)
        // 判断版本大于等于7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 授予临时的读权限
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(FileProvider.getUriForFile(this@NewMainActivity, applicationContext.packageName + ".provider", file), "application/vnd.android.package-archive")
        } else if (Build.VERSION.SDK_INT >= 26) {
            haveInstallPermission = packageManager.canRequestPackageInstalls()
            if (!haveInstallPermission) {
                ToastMessage("", "请前往安全设置开启“未知来源应用下载”")
                //注意这个是8.0新API
                val packageInstallerIntent = Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                startActivity(packageInstallerIntent)
            }
        } else {//7.0以下
            val uri = Uri.fromFile(file)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        val list = packageManager.queryIntentActivities(intent, 0)
        if (list.size > 0) {
            this@NewMainActivity.startActivity(intent)
        }

    }

    //------------------------------------------------------------
    //安装

    private fun installApk(context: Context?, file: File) {
        if (context == null) {
            return
        }
        val uri = FileProvider.getUriForFile(context, application.packageName + ".fileProvider", file)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
        }
        context.startActivity(intent)
    }

    private fun createFile(): File? {
        val root = Environment.getExternalStorageDirectory()
        val file = File(root.path, "updateDemo.apk")
        if (file.exists()) {
            file.delete()
        }
        try {
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }

        return file
    }

    class  HomeSpikeAdapter(layoutResId: Int) : BaseQuickAdapter<HomeSpikeBean.ItemsBeanX,
    BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: HomeSpikeBean.ItemsBeanX) {
            //图片
            val homeSpikeItemIv = helper.getView<ImageView>(R.id.homeSpikeItemIv)
            val homeSpikeItemOPriceTv = helper.getView<TextView>(R.id.homeSpikeItemOPriceTv)

            if (item.items[0].content[0].img_url != "" && item.items[0].content[0].img_url != null) {
                Picasso.with(mContext).load(item.items[0].content[0].img_url).fit().into(homeSpikeItemIv)
            }
            //名称
            helper.setText(R.id.homeSpikeItemNameTv, item.comtitle)
            //价格
            homeSpikeItemOPriceTv.text = "￥" + item.items[0].market_price
            //划线
            val mi = homeSpikeItemOPriceTv.paint //获取TextView中的画笔

            mi.flags = Paint.STRIKE_THRU_TEXT_FLAG//设置中划线

            helper.setText(R.id.homeSpikeItemSPriceTv, "￥" + item.items[0].sale_price)
            helper.addOnClickListener(R.id.homeSpikeItemAddCartRl)

        }
    }

}
