/*
 * Serves as the common base for the app's screens: each subclass registers itself with AppManager
 * when its onCreate calls super, receives clicks through View.OnClickListener, and supplies
 * initView and initData. It also provides helpers for starting activities with or without extras
 * or for a result, a loading dialog, a custom toast, and status-bar transparency modes. On
 * destroy, network requests started through OkHttpUtilsDo with this activity are cancelled.
 */
package com.solderia.newfresh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.solderia.newfresh.AppManager;
import com.solderia.newfresh.BaseApplication;
import com.solderia.newfresh.R;
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo;

/**
 * Implementing View.OnClickListener here lets subclasses pass this to setOnClickListener and
 * handle every click in one onClick.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * First child of the window's content frame, found on the first setFitSystemWindow call and
     * reused afterwards.
     */
    private View contentViewGroup;

    /**
     * The system calls this persistable variant only for activities that persist across reboots,
     * so only that path runs fullScreen, initView and initData here; on the usual path subclasses
     * call initView and initData themselves, as AddAddressActivity does.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // The fullscreen window flag is set before super.onCreate, so it is in place before any
        // content is created.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState, persistentState);
        fullScreen(this);
        initView();
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 把每个activity都加入到栈里面
        AppManager.getInstance().addActivity(this);
    }

    @SuppressLint("ObsoleteSdkInt")
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {   //此处设置需要>=4.4，否则没有这些个属性
            // On 5.0 and later the content is laid out behind a status bar coloured transparent;
            // on 4.4 the translucent status flag is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                int option =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }

    }
    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 填充布局数据
     */
    protected abstract void initData();

    /**
     * 提供findViewById
     *
     * @return View
     */
    protected <T extends View> T fvbi(int viewId) {
        // Unchecked cast: the caller's declared type must match the view's real class, or a
        // ClassCastException is thrown where the result is used.
        return (T) findViewById(viewId);
    }

    /**
     * 无参数跳转Activity
     *
     * @param context 当前上下文
     * @param cls     目标Activity
     */
    protected void toClass(Context context, Class<? extends BaseActivity> cls) {
        toClass(context, cls, null);
    }

    /**
     * 带参数跳转
     *
     * @param context 当前上下文
     * @param cls     目标Activity
     * @param bundle  封装的参数
     */
    protected void toClass(Context context, Class<? extends BaseActivity> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Unlike the overload above, the bundle goes to putExtras without a null check. requestCode is the
     * request code later passed to onActivityResult.
     */
    protected void toClass(Context context, Class<? extends BaseActivity> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 显示正在加载的对话框
     */
    public void showProgressDialog() {
        // A new dialog is built on each call and no reference is kept, so it can be closed only by
        // the user, since it is cancelable.
        ProgressDialog loadingProgressDialog = new ProgressDialog(this);
        loadingProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_animation, null));
        loadingProgressDialog.setIndeterminate(true);
        loadingProgressDialog.setCancelable(true);
        //设置进度条信息
        loadingProgressDialog.setMessage("请稍候，正在努力加载。。");
        //显示进度条
        loadingProgressDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
        // Subclasses pass the activity itself to doPost, and the same object is handed to cancel
        // here so that requests tied to this screen are dropped.
        OkHttpUtilsDo.getInstance().cancel(this);
        System.gc();
    }

    /**
     * 暂停的时候
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Requests are cancelled at destroy only: a save still running when the screen is paused
        // delivers its callback.
        System.gc();

    }

    /**
     * 自定义Toast
     *
     * @param msg 动作名
     * @param text toast显示的文字
     */
    public void ToastMessage(String msg, String text) {
        //        通过inflate获得一个普通的view
        View toastView = getLayoutInflater().inflate(R.layout.toast_view, null);
        //        拿到view中需要操作的控件
        TextView toastText = toastView.findViewById(R.id.toastViewText);
        //        把控件设置内容

        toastText.setText(text);

        //        把View添加到Toast里面
        Toast toast = new Toast(BaseApplication.getAppContext());
        //        设置toast的显示属性，gravity（位置），xOffset（x平移），yOffset（y平移）
        toast.setGravity(Gravity.BOTTOM, 12, 300);
        //        设置toast的时间
        toast.setDuration(Toast.LENGTH_LONG);
        //        把view给toast
        toast.setView(toastView);
        //        显示出toast
        toast.show();
    }

    /**
     * 设置状态栏全透明
     */
    protected void setStatusBarFullTransparent() {
        // Clears any translucent status flag first so the fully transparent colour set below takes
        // effect; on 4.4 to 5.0 only the translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上
            Window window = getWindow();
            //去除半透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            View decorView = window.getDecorView();
            //两者 Flag 共用
            int option =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4到5.0
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置状态栏半透明
     */
    protected void setHalfTransparent() {
        // Lays content out behind the status bar like the fully transparent mode, but adds the
        // translucent status flag instead of setting a transparent bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            //两者 Flag 共用
            int option =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void setFitSystemWindow(boolean fitSystemWindow) {
        // Looked up once: later calls reuse the cached view even if the content has since been
        // replaced.
        if (contentViewGroup == null) {
            contentViewGroup = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
        // Only the first child of the content frame is changed, so it alone reserves space for the
        // system bars.
        contentViewGroup.setFitsSystemWindows(fitSystemWindow);
    }

}
