/*
 * Lets a user compose a post: it starts an AMap location request as soon as the views are set up,
 * writes the resolved address into a text view, and lets the user pick an image that is then shown
 * in the image view. Location results arrive on mLocationListener, which stores lat, lng and
 * locationAddress on the activity. The image picker is launched from onClick, and its result comes
 * back through onActivityResult under REQUEST_CODE_IMAGE.
 */
package com.solderia.newfresh.activity.storeactivity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.solderia.newfresh.R
import com.solderia.newfresh.activity.BaseActivity
import com.solderia.newfresh.utils.cache.CacheManager
import com.imnjh.imagepicker.SImagePicker
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_published_findings.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Suppresses the lint warning for the concatenated location text that the listener assigns to a
 * TextView.
 */
@SuppressLint("SetTextI18n")
/**
 * 发布发现的页面
 */
class PublishedFindingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_published_findings)
        initView()
        initData()
    }
    override fun initView() {
        startGetLatLng()

        //点击取消发布
        publishedFindingsTitleCancel.setOnClickListener(this)
        //点击提交发布
        publishedFindingsTitlePublished.setOnClickListener(this)
        //点击选择图片
        publishedFindingsImageImage.setOnClickListener(this)
    }

    override fun initData() {
    }

    private var lat: String? = null
    private var lng: String? = null
    private var locationAddress: String? = null
    var mLocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null

    /**
     * Only an errorCode of 0 counts as success; any other code just logs locationDetail, and a
     * null location is ignored, so lat and lng keep their earlier values.
     */
    var mLocationListener = AMapLocationListener { location ->
        if (null != location) {
            if (location.errorCode == 0) {
                lat=location.latitude.toString()
                lng=location.longitude.toString()
                // Holds only the street and number, while the displayed text also prefixes
                // country, province, city and district.
                locationAddress=location.street+location.streetNum

                findViewById<TextView>(R.id.publishedFindingsLocationText).text = "${location.country}${location.province}" +
                         "${location.city}${location.district}${location.street}" +
                          "${location.streetNum}"

                val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val date = Date(location.time)
                df.format(date)

            }else{
                Log.e("获取定位错误详情",location.locationDetail)
            }
        }}


    private fun startGetLatLng() {
        // Two option objects are built. The first, with the SignIn purpose, goes to the client
        // before startLocation. The second, mLocationOption, sets high accuracy, a single fix,
        // address lookup, mock locations, a 20000 ms HTTP timeout and no cache, and it is set on
        // the client after the start call.
        mLocationClient = AMapLocationClient(this)
        mLocationClient!!.setLocationListener(mLocationListener)
        mLocationOption = AMapLocationClientOption()
        val option = AMapLocationClientOption()
        option.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        if (null != mLocationClient) {
            mLocationClient!!.setLocationOption(option)
            mLocationClient!!.stopLocation()
            mLocationClient!!.startLocation()
        }
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationOption!!.isOnceLocation = true
        mLocationOption!!.isOnceLocationLatest = true
        mLocationOption!!.isNeedAddress = true
        mLocationOption!!.isMockEnable = true
        mLocationOption!!.httpTimeOut = 20000
        mLocationOption!!.isLocationCacheEnable = false
        mLocationClient!!.setLocationOption(mLocationOption)

    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.publishedFindingsTitleCancel->{
                finish()
            }
            R.id.publishedFindingsTitlePublished->{
                //TODO 提交数据的页面
            }
            R.id.publishedFindingsImageImage->{
                // Every pick is given the same crop path, avatar.png in the inner image cache, and
                // the result returns under REQUEST_CODE_IMAGE.
                SImagePicker.from(this)
                        .pickMode(2)
                        .cropFilePath(CacheManager.getInstance().imageInnerCache.getAbsolutePath(AVATAR_FILE_NAME))
                        .forResult(REQUEST_CODE_IMAGE)
            }
        }
    }

    private val AVATAR_FILE_NAME = "avatar.png"
    private val REQUEST_CODE_AVATAR = 100
    private val REQUEST_CODE_IMAGE = 101



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // A cancelled or failed pick returns here before data is read.
            resultCode != Activity.RESULT_OK -> return
            REQUEST_CODE_IMAGE == requestCode -> {
                val picker = data!!.getStringArrayListExtra("EXTRA_RESULT_SELECTION")
                Log.e("打印数据地址",picker.toString())
                // 去掉列表字符串首尾的方括号得到路径
                val path = picker.toString().substring(1, (picker.toString()).length).substring(0,picker.toString().substring(1, (picker.toString()).length).length-1)

                // The path comes from trimming the list's toString, so [/sdcard/a.jpg] loses its
                // first and last characters to give /sdcard/a.jpg; the result names a single file
                // only when the picker returned one entry.
                val file = File("$path")

                // fit() scales the image to the view's measured size, and Picasso waits for that
                // measurement before loading.
                Picasso.with(this).load(file)
                        .fit()
                        .into(findViewById<ImageView>(R.id.publishedFindingsImageImage))
            }
        }

    }

}
