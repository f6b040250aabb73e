/*
 * Presents an activity as a bottom sheet that can be dragged down to close. onCreate switches the
 * decor to fullscreen layout with a light status bar. SendShowDialog sizes the window and a given
 * content view to a fraction of the screen height and pins them to the bottom. It also installs a
 * touch listener that finishes the activity on a downward drag. The four position fields are
 * shared across one gesture: DOWN records the start, MOVE updates the latest point, and UP
 * compares the two. showDoubleFrame lazily creates a single DoubleFrame and hands it this activity
 * plus a dialog.
 */
package com.solderia.newfresh.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

import com.solderia.newfresh.R
import com.solderia.newfresh.utils.doubleFrame.DoubleFrame

@SuppressLint("Registered")
open class BaseRadiouDialogActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Passing true selects the branch that adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, so status bar
        // icons are drawn dark.
        setAndroidNativeLightStatusBar(true)

    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()
    }


    override fun finish() {
        super.finish()
        // The exit animation is used only when SDK_INT is above O_MR1 (API 27), so on API 28 and
        // up; older versions keep the default transition.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O_MR1) {
            overridePendingTransition(0, R.anim.actionsheet_dialog_out)
        }

    }


    override fun onStop() {
        super.onStop()
    }




    /**
     * Both branches assign systemUiVisibility outright instead of OR-ing into it, so any flags set
     * earlier on the decor are dropped.
     */
    fun setAndroidNativeLightStatusBar(dark: Boolean) {
        val decor = window.decorView
        if (dark) {
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }
    /**
     * These are view-local touch coordinates, written only by the listener installed in
     * SendShowDialog.
     */
    internal var mPosX = 0f
    internal var mPosY = 0f
    internal var mCurPosX = 0f
    internal var mCurPosY = 0f
    //整体弹出
    protected fun SendShowDialog(heightRatio: Float, mView: View) {
        // The same computed height goes to the window and to mView, so the content fills the
        // bottom-anchored window exactly.
        val window = window
        val m = windowManager
        val d = m.defaultDisplay // 为获取屏幕宽、高
        val p = window.attributes // 获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT
        // The product is truncated toward zero: for example, a 1920 px display with heightRatio
        // 0.5 gives 960.
        p.height = (d.height * heightRatio).toInt()
        p.gravity = Gravity.BOTTOM
        val vLp = mView.layoutParams
        vLp.height = (d.height * heightRatio).toInt()
        mView.layoutParams = vLp
        // The parameters are applied only when assigned back, so every field above must be set
        // before this line.
        window.attributes = p // 设置生效
        setFinishOnTouchOutside(true) //点击对话框外面可以结束对话框

        mView.setOnTouchListener(object :View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        mPosX = event.x
                        mPosY = event.y
                        // A tap without a move ends where it began, not at the last gesture's move.
                        mCurPosX = event.x
                        mCurPosY = event.y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        mCurPosX = event.x
                        mCurPosY = event.y

                    }
                    MotionEvent.ACTION_UP -> {
                        // Only a downward drag longer than 10 px closes the sheet: DOWN at y=100
                        // and UP at y=115 gives 15, which finishes; a move up to y=90 gives -10
                        // and is ignored.
                        if (mCurPosY - mPosY > 0
                                && Math.abs(mCurPosY - mPosY) > 10) {
                            //下滑超过10像素，结束activity
                            finish()
                        }
                    }
                }
                // Consuming every event, including DOWN, is what makes MOVE and UP keep arriving
                // at this listener for the rest of the gesture.
                return true
            }
        })


    }

    /**
     * This is created on the first showDoubleFrame call and then reused by every later call.
     */
    private var doubleFrame: DoubleFrame? = null

    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    fun showDoubleFrame(anyDialog: Any) {
        if (doubleFrame == null) {
            doubleFrame = DoubleFrame()
        }
        doubleFrame?.doubleFrameDialog(this, anyDialog)
    }

    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    fun Dialog.showDoubleFrameDialog() {
        showDoubleFrame(this)
    }

    fun initCreatView() {}

    protected fun getintentData() {}

}
