/*
 * Provides a singleton that wraps the OkHttpUtils builders for asynchronous GET and form-POST
 * calls and passes each response body to a CallBack. doGet runs its url argument through
 * ConstantUtil.backendUrl. doPost ignores its url argument and always posts to one fixed backend
 * address, sending the payload as a single "data" form field with 15-second connect, read and
 * write timeouts. Every request is tagged with the caller's Context, so cancel drops all requests
 * for that context.
 */
package com.solderia.newfresh.networkrequest;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.blankj.utilcode.utils.LogUtils;
import com.solderia.newfresh.utils.ConstantUtil;
import com.solderia.newfresh.utils.Logger;
import com.solderia.newfresh.utils.encryp.SymmetricEncoder;
import com.solderia.newfresh.view.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUtilsDo {
    /**
     * Declared volatile so the double-checked locking in getInstance never sees a half-built
     * instance.
     */
    private static volatile OkHttpUtilsDo instance;
    //创建client对象
    private final OkHttpClient okHttpClient;
    //创建handler对象
    private Handler handler;

    /**
     * 初始化参数
     */
    private OkHttpUtilsDo() {

        okHttpClient = new OkHttpClient().newBuilder().addInterceptor(new Logger()).build();

        // The no-argument Handler binds to the looper of the thread that first calls getInstance,
        // and it throws if that thread has no looper.
        handler = new Handler();
    }

    /**
     * 单例模式获取操作对象
     */
    public static OkHttpUtilsDo getInstance() {
        if (instance == null) {
            // The lock object is the library's OkHttpUtils class rather than this class.
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtilsDo();
                }
            }
        }
        return instance;
    }
    /**
     * Turns the error logging in doPost's onError on or off.
     */
    private Boolean printLog=true;
    /**
     * get异步请求
     *
     * @param url：请求网址
     * @param callBack：回调方法
     */
    public void doGet(Context context,String url, final CallBack callBack) {
            OkHttpUtils.get()
                    .url(ConstantUtil.backendUrl(url))
                    .tag(context)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Only the exception's message reaches the caller, and it can be null.
                            callBack.onFailure(e.getMessage());

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            callBack.onSuccess(response);
                        }
                    });

    }

    /**
     * doPost异步请求
     *
     * @param url：请求网址
     * @param data：data值
     * @param callBack：回调方法
     */
    public void doPost(final Context context, String url, String data, final CallBack callBack) {
        
        System.out.println("检测发送数据"+context.toString()+data );
        System.out.println("检测发送加密数据"+context.toString()+SymmetricEncoder.AESEncode(null, data));

         OkHttpUtils.post()
                .url(ConstantUtil.backendUrl("https://shop.example/web/"))
                .addParams("data",data)
                .tag(context)
                .build()
                .connTimeOut(15000)
                .readTimeOut(15000)
                .writeTimeOut(15000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callBack.onFailure(e.getMessage());
                        if(printLog){
                            LogUtils.e("OkHttpUtilsDo:ERROR:获取错误信息",e.getMessage());
                        }
                        // This toast appears even when the caller also handles onFailure.
                        ToastUtil.showShort(context,"网络请求失败，请检查网络后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // This branch runs only when the body contains every one of these codes
                        // and "errmsg" at once. In that case a toast is shown and the callback is
                        // never called. Any other body, including an error body, goes to
                        // onSuccess.
                        if (response.contains("500")&&response.contains("400")&&response.contains("401")&&response.contains("401")&&response.contains("402")&&response.contains("403")&&response.contains("404")&&response.contains("405")&&response.contains("406")&&response.contains("407")&&response.contains("408")&&response.contains("409")&&response.contains("410")&&response.contains("411")&&response.contains("412")&&response.contains("413")&&response.contains("414")&&response.contains("errmsg")){
                            Toast.makeText(context, "错误，请稍后重试！",Toast.LENGTH_SHORT).show();
                        }else {
                            callBack.onSuccess(response);
                        }
                    }
                });
    }

    /**
     * 取消请求
     */
    public void cancel(Context mContext) {
        // Cancels every pending request tagged with this context by doGet or doPost.
        OkHttpUtils.getInstance().cancelTag(mContext);
    }
    /**
     * onSuccess receives the raw response body and onFailure receives the exception message.
     */
    public interface CallBack {
        /**
         * 成功回调
         */
        void onSuccess(String result);

        /**
         * 失败回调
         */
        void onFailure(String error);
    }
}
