/*
 * Shows the signed-in user's favorited products in a list and lets each row remove its product.
 * initView opens the preferences holding the user id, and initData calls getCollectionList, which
 * posts a "favorite/list" request. On a success reply it parses the JSON with Gson, builds a fresh
 * adapter over the items and wires the row control to deleteCollection. deleteCollection posts a
 * "favorite/del" request, and any reply reaching onSuccess calls getCollectionList again, so the
 * whole list is rebuilt from the server. initView must run before either request, because both
 * read the user id through sharedPreferences.
 */
package com.solderia.newfresh.activity

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.MyCollectionBean
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.TitleView
import com.solderia.newfresh.view.ToastUtil
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_my_collection.*
import org.json.JSONObject

class MyCollectionActivity : BaseActivity() {

	/**
	 * Replaced by a new instance on every successful load, so listeners set on an older one no
	 * longer matter.
	 */
	private var mMyCollectionAdapter: MyCollectionAdapter? = null

	/**
	 * Last parsed list reply; overwritten each time getCollectionList succeeds.
	 */
	var mMyCollectionBean: MyCollectionBean? = null
	var mMyCollectionBeans: List<MyCollectionBean.ItemsBean>? = null
	var sharedPreferences: SharedPreferences? = null
	override fun onCreate(savedInstanceState: Bundle?) {
				super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_my_collection)
		initView()
		initData()
	}

	override fun initView() {
		// Both requests read "user_id" from this file; when none is stored, an empty string is
		// sent as the id.
		sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)

		// getColor(int, Theme) exists only from API 23, so older devices take the single-argument
		// form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			findViewById<TitleView>(R.id.myCollectionTitle).setTitle("我的收藏", resources.getColor(R.color.white, null))
		} else {
			findViewById<TitleView>(R.id.myCollectionTitle).setTitle("我的收藏", resources.getColor(R.color.white))
		}
		findViewById<TitleView>(R.id.myCollectionTitle).setLImageView(R.mipmap.back_white_icon)
		findViewById<TitleView>(R.id.myCollectionTitle).lRelativeOnclick(View.OnClickListener { finish() })
	}

	override fun initData() {
		getCollectionList()
	}

	private fun getCollectionList() {
		val json = JSONObject()
		json.put("route", "favorite")
		json.put("method", "list")
		json.put("user_id", sharedPreferences!!.getString("user_id", ""))
		json.put("favoritetype", "1")
		OkHttpUtilsDo.getInstance().doPost(this, "", json.toString(), object : OkHttpUtilsDo.CallBack {
			override fun onSuccess(msg: String?) {
				// Two checks guard the reply: a raw substring test before parsing, then an exact
				// match on the parsed result field. A reply without the marker is dropped
				// silently; one that has it but a different result shows the server's msg as a
				// toast.
				if (msg!!.contains(PublicData.SUCCESS)) {
					mMyCollectionBean = Gson().fromJson(msg, MyCollectionBean::class.java)
					if (mMyCollectionBean!!.result == PublicData.SUCCESS) {
						mMyCollectionBeans = mMyCollectionBean!!.items
						// Layout manager and adapter are recreated on each load, so a reload after
						// a delete replaces the list rather than updating rows in place.
						myCollectionRV.layoutManager = LinearLayoutManager(this@MyCollectionActivity)
						mMyCollectionAdapter = MyCollectionAdapter(R.layout.store_my_collection_item)
						mMyCollectionAdapter!!.setNewData(mMyCollectionBeans)
						myCollectionRV.adapter = mMyCollectionAdapter

						mMyCollectionAdapter!!.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, i ->
							val itemsBean: MyCollectionBean.ItemsBean = mMyCollectionAdapter!!.getItem(i)
							// Only views registered with addOnClickListener in convert reach this
							// listener, and the distance view is the one registered, so it acts as
							// the remove control.
							if (view.id == R.id.storeMyCollectionItemDistance) {
								deleteCollection(itemsBean.product_id)
							}
							true
						}

					} else {
						ToastUtil.showShort(this@MyCollectionActivity, mMyCollectionBean!!.msg)
					}
				}

			}

			override fun onFailure(msg: String?) {

			}
		})

	}

	internal fun deleteCollection(product_id: String) {
		val json = JSONObject()
		json.put("route", "favorite")
		json.put("method", "del")
		json.put("user_id", sharedPreferences!!.getString("user_id", ""))
		json.put("product_id", product_id)
		// The reply body is not inspected here; whatever reaches onSuccess triggers a full reload.
		OkHttpUtilsDo.getInstance().doPost(this, "", json.toString(), object : OkHttpUtilsDo.CallBack {
			override fun onSuccess(msg: String?) {
				getCollectionList()
			}

			override fun onFailure(msg: String?) {

			}
		})

	}

	override fun onClick(v: View) {

	}

	/**
	 * Binds one favorited product per row: name, first image, self-pick text and monthly sales.
	 */
	internal class MyCollectionAdapter(layoutResId: Int) : BaseQuickAdapter<MyCollectionBean.ItemsBean, BaseViewHolder>(layoutResId) {

		override fun convert(helper: BaseViewHolder?, item: MyCollectionBean.ItemsBean?) {

			helper!!.setText(R.id.storeMyCollectionItemName, item!!.name)

			val storeMyCollectionItemImage = helper.getView<ImageView>(R.id.storeMyCollectionItemImage)
			// Only the first image is shown; if content is empty, no image is loaded, and a reused
			// row drops the picture it showed or was still loading.
			if (item.content.size > 0) {
				Picasso.with(mContext)
						.load(item.content[0].image_url)
						.fit()
						.into(storeMyCollectionItemImage)
			} else {
				Picasso.with(mContext).cancelRequest(storeMyCollectionItemImage)
				storeMyCollectionItemImage.setImageDrawable(null)
			}
			// Routes taps on this view to the activity's onItemChildClickListener, which removes
			// the row's product.
			helper.addOnClickListener(R.id.storeMyCollectionItemDistance)
			helper.setText(R.id.storeMyCollectionItemSelfTaking, item.isselfpick)
			helper.setText(R.id.storeMyCollectionItemMonthlySalesVolume, "月销量：" + item.sales_volume)
		}
	}
}
