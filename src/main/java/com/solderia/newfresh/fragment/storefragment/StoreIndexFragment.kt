/*
 * Builds a store home screen with a rotating image banner fetched from the server and a vertical
 * list of stores read from a local JSON file. initData starts both. The banner request runs
 * asynchronously: it posts a route of "banner" and, on success, appends each picture URL to the
 * images list before initBanner hands that list to the banner widget. The store list is parsed
 * synchronously and given to StoreListAdapter, which binds one row per store. Both paths look up
 * widgets through the fragment's view, so that view has to exist when they run.
 */
package com.solderia.newfresh.fragment.storefragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.R
import com.solderia.newfresh.activity.storeactivity.StoreMainActivity
import com.solderia.newfresh.bean.Banner_Bean
import com.solderia.newfresh.bean.StoreCollectionBean
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.utils.PicassoImageLoader
import com.solderia.newfresh.utils.PublicFun
import com.solderia.newfresh.view.BaseFragment
import com.google.gson.Gson
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.youth.banner.BannerConfig

import org.json.JSONObject

class StoreIndexFragment : BaseFragment() {

  /**
   * Picture URLs taken from the banner reply; each successful reply appends to this list, and the
   * banner widget is given this same list.
   */
  private val images = ArrayList<String>()
  private var mStoreListAdapter: StoreListAdapter? = null
  private var storeIndexStoreListBean: StoreCollectionBean? = null
  private var storeIndexStoreListBeans: List<StoreCollectionBean.DataBean>? = null

  override fun initView() {
    // The back area reports its clicks to this fragment's onClick.
    view!!.findViewById<RelativeLayout>(R.id.storeFragmentIndexTitleBack).setOnClickListener(this)
  }

  override fun initData() {
    getBanner()
    initStoreListData()
  }


  override fun setLayout(): Int {
    return R.layout.store_index_fragment
  }

  private fun getBanner() {
    val jsonObject = JSONObject()
    jsonObject.put("route", "banner")
    OkHttpUtilsDo.getInstance().doPost(context, "", jsonObject.toString(), object : OkHttpUtilsDo.CallBack {
      override fun onSuccess(msg: String?) {
        // The reply can come after the user has left the screen; its view is gone then and
        // there is no banner left to fill.
        if (view == null) return
        // Each item's pic_url is added in reply order, so the banner shows the pictures in the
        // order the server lists them.
        val fromJsonBanner: Banner_Bean = Gson().fromJson(msg, Banner_Bean::class.java)
        for (i in 0 until fromJsonBanner.items.size) {
          images.add(fromJsonBanner.items[i].pic_url)
        }
        initBanner()
      }

      override fun onFailure(msg: String?) {
      }
    })
  }

  //初始化banner
  private fun initBanner() {
    // Sets a numeric page indicator, loads each URL through Picasso and advances every 2000 ms;
    // start() comes last, after the images and the loader are set.
    view!!.findViewById<com.youth.banner.Banner>(R.id.storeFragmentIndexBanner).setBannerStyle(BannerConfig.NUM_INDICATOR)
    view!!.findViewById<com.youth.banner.Banner>(R.id.storeFragmentIndexBanner).setImageLoader(PicassoImageLoader())
    view!!.findViewById<com.youth.banner.Banner>(R.id.storeFragmentIndexBanner).setImages(images)
    view!!.findViewById<com.youth.banner.Banner>(R.id.storeFragmentIndexBanner).setDelayTime(2000)
    view!!.findViewById<com.youth.banner.Banner>(R.id.storeFragmentIndexBanner).start()
  }

  override fun onClick(v: View) {
    when (v.id) {
      // Back finishes the whole StoreMainActivity through its static instance rather than popping
      // a fragment back stack.
      R.id.storeFragmentIndexTitleBack -> StoreMainActivity.instance.finish()
      else -> {
      }
    }
  }

  private fun initStoreListData() {
    // Store rows come from the bundled JSON file named here, not from the network, so the list is
    // filled as soon as this runs.
    val json = PublicFun.getJson("store_index_list_distance.json", context)
    storeIndexStoreListBean = Gson().fromJson(json, StoreCollectionBean::class.java)
    storeIndexStoreListBeans = storeIndexStoreListBean!!.data
    val mLayoutManager = LinearLayoutManager(context)
    view!!.findViewById<RecyclerView>(R.id.storeFragmentIndexStoreRv).layoutManager = mLayoutManager
    mStoreListAdapter = StoreListAdapter(R.layout.store_index_store_list_item)
    mStoreListAdapter!!.setNewData(storeIndexStoreListBeans)
    view!!.findViewById<RecyclerView>(R.id.storeFragmentIndexStoreRv).adapter = mStoreListAdapter
  }


  /**
   * Binds one store row per DataBean: the name, the rating text, monthly sales and distance each
   * after a label, the picture, and a self-pickup label.
   */
  private class StoreListAdapter(layoutResId: Int) : BaseQuickAdapter<StoreCollectionBean.DataBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: StoreCollectionBean.DataBean) {
      helper.setText(R.id.storeIndexStoreListItemName, item.store_name)
      helper.setText(R.id.storeIndexStoreListItemEvaluate, item.store_evaluate)
      helper.setText(R.id.storeIndexStoreListItemMonthlySalesVolume, "月销量" + item.store_monthly_sales_volume)
      helper.setText(R.id.storeIndexStoreListItemDistance, "距离：" + item.store_distance)
      val imageView = helper.getView<ImageView>(R.id.storeIndexStoreListItemImage)
      // Both caches are skipped, so every bind fetches the picture again; fit() scales it to the
      // ImageView's measured size.
      Picasso.with(mContext).load(item.store_image_url).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().into(imageView)
      val textView = helper.getView<TextView>(R.id.storeIndexStoreListItemSelfTaking)
      // Rows are recycled, so the label is written on every bind: true gives the text saying
      // self-pickup is supported, and false gives the text saying it is not.
      if (item.isStore_self_taking)
        textView.text = "支持自取"
      else if (!item.isStore_self_taking)
        textView.text = "不可自取"
    }
  }

}
