/*
 * Shows the launch screen, asks for runtime permissions on Android 6.0 and later, then counts down
 * before opening NewMainActivity. initView either calls getPermissions or, on older versions,
 * initData directly. Granted or rationale permissions in addPermission, the result callback and
 * mPermissionGrant also reach initData, whose timer check starts the countdown only once. Ticks
 * run on a Timer thread and post textTimerRunnable and doneRunnable to handler, so views change on
 * the main thread. onDestroy cancels the timer and drops queued runnables.
 */
package com.solderia.newfresh.activity

import android.Manifest
import android.annotation.TargetApi
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.view.View
import com.solderia.newfresh.NewMainActivity
import com.solderia.newfresh.R
import com.solderia.newfresh.utils.PermissionUtils
import com.solderia.newfresh.utils.permission.PermissionHelper
import kotlinx.android.synthetic.main.activity_splash.*
import java.util.Timer
import java.util.TimerTask

class SplashActivity : BaseActivity() {

    private var requestPermissions: Array<String>? = null
    private var mPermissionHelper: PermissionHelper? = null
    private var permissionInfo
            : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        setStatusBarFullTransparent()//沉浸式状态栏
        setFitSystemWindow(false)
        initView()
    }

    override fun initView() {
        //android 6.0以上动态权限请求
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPermissions()
        }else{
            // Below Android 6.0 no runtime request is made, so the countdown starts at once.
            initData()
        }
    }
    private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_PHONE_STATE)
    private fun startRequestPermission() {
        ActivityCompat.requestPermissions(this, permissions, 321)
    }
    /**
     * Request code for getPermissions; onRequestPermissionsResult passes every code on to
     * PermissionUtils without checking it here.
     */
    private val SDK_PERMISSION_REQUEST = 127
    /**
     * 申请权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionList = java.util.ArrayList<String>()
            // Fine and coarse location and the camera are listed whenever not granted, without the
            // rationale check that addPermission applies to the other permissions.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA)
            }
            if (addPermission(permissionList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n"
            }
            if (addPermission(permissionList, Manifest.permission.READ_PHONE_STATE)) {
                permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n"
            }
            if (addPermission(permissionList, Manifest.permission.CALL_PHONE)) {
                permissionInfo += "Manifest.permission.CALL_PHONE Deny \n"
            }
            if (addPermission(permissionList, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                permissionInfo += "Manifest.permission.ACCESS_COARSE_LOCATION Deny \n"
            }
            // With an empty list no result callback arrives; the countdown still starts, because
            // an empty list means every addPermission call returned true and each of those paths
            // called initData.
            if (permissionList.size > 0) {
                requestPermissions(permissionList.toTypedArray(), SDK_PERMISSION_REQUEST)
            }
        }
    }

    /**
     * Returns true and calls initData when the permission is already granted or a rationale should
     * be shown, so the countdown can start before any dialog is answered; otherwise adds the
     * permission to permissionsList and returns false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun addPermission(permissionsList: java.util.ArrayList<String>, permission: String): Boolean {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            // A rationale case is not added to the list, so no dialog asks for it in this pass.
            if (shouldShowRequestPermissionRationale(permission)) {
                initData()
                return true
            } else {
                permissionsList.add(permission)
                return false
            }
        } else {
            initData()
            return true
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // mPermissionGrant's onPermissionGranted also calls initData, which does nothing while a
        // timer is already running.
        PermissionUtils.requestPermissionsResult(requestCode, permissions, grantResults, requestPermissions, mPermissionGrant)
        // The user has answered, whether granted or denied, so the countdown starts; asking again
        // for what is still missing would bring the dialogs back after each answer.
        initData()
    }

    override fun onClick(v: View) {
    }

    /**
     * A splash left during the countdown stops it, so the main screen is not opened after it.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        // Removing the runnables drops a text update or navigation that a tick queued just before
        // the cancel.
        handler.removeCallbacks(textTimerRunnable)
        handler.removeCallbacks(doneRunnable)
    }

    /**
     * 相关权限授权回调
     */
    private val mPermissionGrant = object : PermissionUtils.PermissionGrant() {
        override fun onPermissionGranted(requestCode: Int, permissions: Array<String>, grantResults: IntArray, permission:Array<out String>?) {
            initData()
        }
    }
    override fun initData() {
        // initData can be reached many times, from each granted permission and each result
        // callback. The null check keeps a single countdown running, and a finishing splash (left,
        // or done counting) starts none.
        if (timer == null && !isFinishing) {
            timer = Timer()
            // Ticks every 1000 ms from 0 on a timer thread. Ticks at 0, 1, 2, 3 and 4 s take countdown
            // from 5 to 0, so navigation happens about 4 s after start.
            timer!!.schedule(object : TimerTask() {

                override fun run() {
                    handler.post(textTimerRunnable)
                    countdown--
                    if (countdown == 0) {
                        if (timer != null) {
                            timer!!.cancel()
                            // Clearing timer and resetting countdown to 5 lets a later initData start a
                            // fresh countdown while the splash is not finishing.
                            timer = null
                            countdown = 5
                            handler.post(doneRunnable)
                        }
                    }
                }
            }, 0, 1000)
        }
    }
    /**
     * Null while no countdown runs; initData creates it and the last tick clears it.
     */
    internal var timer: Timer? = null
    /**
     * Shared by the timer thread, which decrements it, and textTimerRunnable on the main thread,
     * which formats it into splash_timer_text.
     */
    internal var countdown = 5
    private fun checkPermission() {

        val packageManager = packageManager
        val flag1 = packageManager.checkPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, "com.solderia.newfresh") == PackageManager.PERMISSION_GRANTED
        val flag2 = packageManager.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.solderia.newfresh") == PackageManager.PERMISSION_GRANTED
        val flag3 = packageManager.checkPermission(android.Manifest.permission.RECORD_AUDIO, "com.solderia.newfresh") == PackageManager.PERMISSION_GRANTED
        if (flag1&&flag2&&flag3) {
            initData()
        }
    }

    /**
     * Created as the activity is built on the main thread, so runnables posted from the timer
     * thread run there and may touch views.
     */
    internal var handler:Handler =Handler()
    /**
     * 倒计时结束主线程的Runnable
     */
    internal var doneRunnable: Runnable = Runnable {
        // Shows 0 explicitly because the last tick has already reset countdown to 5 before this
        // runs.
        splashTimerText.text = getString(R.string.splash_timer_text, 0)
        val intent =
            Intent(this@SplashActivity, NewMainActivity::class.java)
        startActivity(intent)
        // Finishing sets isFinishing, so later initData calls start no new timer, and Back from
        // the main screen does not return here.
        finish()
    }
    /**
     * 文字显示变换主线程的Runnable
     */
    internal var textTimerRunnable: Runnable = Runnable { splashTimerText.text = getString(R.string.splash_timer_text, countdown) }

    /**
     * 权限请求返回
     */
    private var REQUEST_TAKE_PHOTO_PERMISSION = 1000
    var permissionList = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
