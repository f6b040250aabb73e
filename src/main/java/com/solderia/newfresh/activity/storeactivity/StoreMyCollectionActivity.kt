/*
 * Lists the user's collected stores from a JSON file bundled with the app. onCreate calls
 * initView, which sets up the title bar, and then initData. initData reads the file through
 * PublicFun.getJson, parses it with Gson into StoreCollectionBean, keeps its data list and only
 * then builds the RecyclerView. The private adapter binds one DataBean per row: name, rating,
 * monthly sales, image and pickup label. The data is loaded once in each onCreate and is not
 * refreshed afterwards.
 */
package com.solderia.newfresh.activity.storeactivity

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.R
import com.solderia.newfresh.activity.BaseActivity
import com.solderia.newfresh.bean.StoreCollectionBean
import com.solderia.newfresh.utils.PublicFun
import com.solderia.newfresh.view.TitleView
import com.google.gson.Gson
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

/**
 * 我的收藏
 */
class StoreMyCollectionActivity : BaseActivity() {

    override fun onClick(v: View) {

    }

    private lateinit var mStoreMyCollectionAdapter: StoreMyCollectionAdapter
    /**
     * The parsed file and its data list, both filled by initData before initCollectionRV reads the
     * list.
     */
    var mStoreCollectionBean:StoreCollectionBean? = null
    var mStoreCollectionBeans:List<StoreCollectionBean.DataBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_my_collection)
        initView()
        initData()

    }

    override fun initView() {
        /**
         * 顶部标题
         */

        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and above, the getColor overload with a theme argument is used; older
            // versions use the single-argument form, and both resolve to white.
            findViewById<TitleView>(R.id.storeMyCollectionTitle).setTitle("我的收藏", resources.getColor(R.color.white,null))
        } else {
            findViewById<TitleView>(R.id.storeMyCollectionTitle).setTitle("我的收藏", resources.getColor(R.color.white))
        }
        findViewById<TitleView>(R.id.storeMyCollectionTitle).setLImageView(R.mipmap.back_white_icon)


        // A tap on the title bar's left area, which shows the back icon, closes the screen.
        findViewById<TitleView>(R.id.storeMyCollectionTitle).lRelativeOnclick(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

    }

    override fun initData() {
        /**
         * 从本地json文件读取数据
         */

        var json: String = PublicFun.getJson("store_collection_list.json",this)
        var mGson = Gson()
        mStoreCollectionBean = mGson.fromJson(json, StoreCollectionBean::class.java)
        // The file has to hold a JSON object; Gson returns null for empty input, and the !! here
        // would then throw.
        mStoreCollectionBeans = mStoreCollectionBean!!.data

        // Must come after the list is assigned, because setNewData takes the list as it stands at
        // that moment.
        initCollectionRV()
    }

    private fun initCollectionRV() {
        findViewById<RecyclerView>(R.id.storeMyCollectionRV).layoutManager = LinearLayoutManager(this)

        mStoreMyCollectionAdapter = StoreMyCollectionAdapter(R.layout.store_my_collection_item)
        mStoreMyCollectionAdapter.setNewData(mStoreCollectionBeans)
        findViewById<RecyclerView>(R.id.storeMyCollectionRV).adapter = mStoreMyCollectionAdapter

    }

    private class StoreMyCollectionAdapter(layoutResId:Int) : BaseQuickAdapter<StoreCollectionBean.DataBean, BaseViewHolder>(layoutResId) {

        override fun convert(helper: BaseViewHolder, item: StoreCollectionBean.DataBean) {

            helper.setText(R.id.storeMyCollectionItemName,item.store_name)
            helper.setText(R.id.storeMyCollectionItemEvaluate,item.store_evaluate)
            // The sales figure is appended to the prefix, so a value of 120 is shown as the prefix
            // followed by 120.
            helper.setText(R.id.storeMyCollectionItemMonthlySalesVolume,"月销量"+item.store_monthly_sales_volume)

            // With both cache policies set to NO_CACHE, each bind fetches the image from the
            // network again; fit() scales it to the ImageView's measured size.
            Picasso.with(mContext).load(item.store_image_url).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().into(helper.getView<ImageView>(R.id.storeMyCollectionItemImage))

            var store_self_taking = helper.getView<TextView>(R.id.storeMyCollectionItemSelfTaking)
            // The two branches cover both boolean values, so a recycled row's label is always
            // overwritten and never shows the previous store's text.
            if (item.isStore_self_taking){
                store_self_taking.text = "支持自取"
            }else if (!item.isStore_self_taking){
                store_self_taking.text = "不可自取"
            }
        }
    }
}
