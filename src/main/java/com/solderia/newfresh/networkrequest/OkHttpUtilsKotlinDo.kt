/*
 * Sends HTTP requests through the shared com.zhy OkHttpUtils helper and passes the reply string to
 * a caller-supplied CallBack. Callers get the single object from the companion's instance, then
 * call doGet or a doPost overload. Each method sends the payload as a "data" parameter and answers
 * through onFailure or onSuccess. Requests made with a Context are tagged with it, so
 * cancel(context) can drop them later.
 */
package com.solderia.newfresh.networkrequest

import android.content.Context
import android.os.Handler
import android.util.Log
import android.widget.Toast

import com.blankj.utilcode.utils.LogUtils
import com.solderia.newfresh.utils.ConstantUtil
import com.solderia.newfresh.utils.Logger
import com.solderia.newfresh.utils.encryp.SymmetricEncoder
import com.solderia.newfresh.view.ToastUtil
import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call
import okhttp3.OkHttpClient

class OkHttpUtilsKotlinDo//构造器私有
private constructor() {
    private val okHttpClient: OkHttpClient
    private val printLog = true
    private val handler: Handler

    init {
        okHttpClient = OkHttpClient().newBuilder()
                .addInterceptor(Logger())
                .build()
        handler = Handler()
    }


    //get异步方式获取数据

    fun doGet(context: Context, url: String, data: String, callBack: CallBack) {
        println("检测发送数据" + context + data)

        // The path goes through ConstantUtil.backendUrl, and the payload travels as the query
        // parameter "data"; the Context is the tag that cancel matches.
        com.zhy.http.okhttp.OkHttpUtils
                .get()
                .url(ConstantUtil.backendUrl(url))
                .addParams("data", data)
                .tag(context)
                .build()
                .execute(object : StringCallback() {
                    // When the exception has no message, its toString is used, so onFailure always
                    // gets a non-null string.
                    override fun onError(call: Call, e: Exception, id: Int) {
                        callBack.onFailure(e.message ?: e.toString())
                        LogUtils.e("OkHttpUtilsKotlinDo:ERROR:获取错误信息", e.message)
                        ToastUtil.showShort(context, "网络请求失败，请检查网络后重试")

                    }

                    // GET replies go to onSuccess as they are, without the substring check that
                    // both doPost overloads apply.
                    override fun onResponse(response: String, id: Int) {
                        callBack.onSuccess(response)
                    }
                })

    }

    //post异步方式获取数据
    fun doPost(context: Context, url: String, data: String, callBack: CallBack) {

        println("检测发送数据" + context + data)
        println("检测发送加密数据" + context.toString() + SymmetricEncoder.AESEncode(null, data))
        // The request is tagged with the caller's Context, so cancel(context) with the same object
        // drops it.
        com.zhy.http.okhttp.OkHttpUtils
                .post()
                .url(ConstantUtil.backendUrl(ConstantUtil.API_BASE_URL))
                .addParams("data", data)
                .tag(context)
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        callBack.onFailure(e.message ?: e.toString())
                        LogUtils.e("ERROR:获取错误信息", e.message)
                        ToastUtil.showShort(context, "网络请求失败，请检查网络后重试")

                    }

                    override fun onResponse(response: String, id: Int) {
                        // Only a reply that contains every one of these substrings, "errmsg"
                        // included, is held back; it then gets a toast and no callback runs. Any
                        // other reply, such as one containing only "404", reaches onSuccess.
                        if (response.contains("500") && response.contains("400") && response.contains("401") && response.contains("401") && response.contains("402") && response.contains("403") && response.contains("404") && response.contains("405") && response.contains("406") && response.contains("407") && response.contains("408") && response.contains("409") && response.contains("410") && response.contains("411") && response.contains("412") && response.contains("413") && response.contains("414") && response.contains("errmsg")) {
                            Toast.makeText(context, "错误，请稍后重试！", Toast.LENGTH_SHORT).show()
                        } else {
                            Log.e("获取数据", response)
                            callBack.onSuccess(response)
                        }
                    }
                })
    }

    //post异步方式获取数据
    fun doPost(url: String, data: String, callBack: CallBack) {
        println("检测发送数据" + data)
        // This overload sets no tag, so cancel cannot reach it, and without a Context it shows no
        // toast on failure.
        com.zhy.http.okhttp.OkHttpUtils
                .post()
                .url(ConstantUtil.backendUrl(ConstantUtil.API_BASE_URL))
                .addParams("data", data)
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        callBack.onFailure(e.message ?: e.toString())
                        LogUtils.e("ERROR:获取错误信息", e.message)

                    }

                    override fun onResponse(response: String, id: Int) {
                        // Same all-substrings test as the Context overload but without "errmsg"; a
                        // matching reply calls neither onSuccess nor onFailure, so the caller
                        // hears nothing.
                        if (response.contains("500") && response.contains("400") && response.contains("401") && response.contains("401") && response.contains("402") && response.contains("403") && response.contains("404") && response.contains("405") && response.contains("406") && response.contains("407") && response.contains("408") && response.contains("409") && response.contains("410") && response.contains("411") && response.contains("412") && response.contains("413") && response.contains("414")) {
                            // 含有全部错误码的响应被忽略
                        } else {
                            Log.e("获取数据", response)
                            callBack.onSuccess(response)
                        }
                    }
                })
    }


    //异步回调
    interface CallBack {
        /**
         * Each request calls exactly one of these or, when doPost holds back a reply, neither.
         */
        fun onFailure(msg: String)
        fun onSuccess(msg: String)
    }

    //根据Activity取消request
    fun cancel(context: Context) {
        // Cancels every pending request whose tag is this same Context object.
        com.zhy.http.okhttp.OkHttpUtils.getInstance().cancelTag(context)
    }

    companion object {
        /**
         * Volatile makes other threads see the finished object once the reference is written,
         * which the double check below relies on.
         */
        @Volatile private var sharedInstance: OkHttpUtilsKotlinDo? = null

        //单例设计模式
        val instance: OkHttpUtilsKotlinDo?
            get() {
                // The outer check skips the lock once the object exists; the inner check stops two
                // threads that both saw null from each building one.
                if (sharedInstance == null) {
                    synchronized(com.zhy.http.okhttp.OkHttpUtils::class.java) {
                        if (sharedInstance == null) {
                            sharedInstance = OkHttpUtilsKotlinDo()
                        }
                    }
                }
                // Declared nullable, but it is non-null after the first call.
                return sharedInstance
            }
    }

}
