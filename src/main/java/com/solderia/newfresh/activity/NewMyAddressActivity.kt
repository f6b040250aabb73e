/*
 * Lists the user's saved delivery addresses and either returns one to the caller or opens an
 * editor for it. The "from" extra picks the row layout: when present, rows use new_address_item,
 * and tapping the select control sends name, tel and addr back as RESULT_OK and finishes. initData
 * fetches the list through FreshProxy with the stored user id and rebuilds the adapter each time.
 * Adding and editing both start NewAddAddressActivity with request code forBackResult, and
 * onActivityResult refetches the list when that screen returns RESULT_OK.
 */
package com.solderia.newfresh.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.MyAddress_Bean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.TitleView
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_new_my_address.*

class NewMyAddressActivity : BaseActivity() {

	internal var mMyAddressBean: MyAddress_Bean? = null
	internal var mMyAddressBeans: List<MyAddress_Bean.ItemsBean>? = null
	internal var mNewMyAddressAdapter:NewMyAddressAdapter? = null

	private var sharedPreferences: SharedPreferences? = null
	// Null until onCreate; then true only when the launching intent carries a "from" string extra,
	// whatever its value.
	internal var fromData: Boolean? = null

	// Shared request code for both the add and the edit launch, so either one returning RESULT_OK
	// triggers a reload.
	var forBackResult = 11000

	// Inflated with the RecyclerView's parent only for layout params; attachToRoot is false, so it
	// is not added to that parent here.
	private var notDataView: View? = null

	override fun onCreate(savedInstanceState: Bundle?) {
				super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_new_my_address)

				sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
		fromData = if (intent.getStringExtra("from") != null) true else false

				initView()
				initData()
	}

	override fun initView() {
		notDataView = layoutInflater.inflate(R.layout.page_null_view, myAddressRV.parent as ViewGroup, false)
		findViewById<TitleView>(R.id.myAddressTitle).setTitle("我的收货地址")
		findViewById<TitleView>(R.id.myAddressTitle).setLImageView(R.drawable.selec_p_ico_return)
		findViewById<TitleView>(R.id.myAddressTitle).lRelativeOnclick(View.OnClickListener { finish() })
		myAddressAdd.setOnClickListener(this)
	}

	override fun initData() {
		// A missing "user_id" falls back to an empty string, so the request is still sent.
		FreshProxy.f015Result(this, sharedPreferences!!.getString("user_id", "")!!, object : FreshProxy.NetworkRequestCallBack{
			override fun onSuccess(msg: String) {
				// Substring test only; a reply without the marker leaves whatever list was shown
				// before.
				if (msg.contains(PublicData.SUCCESS)) {
					mMyAddressBean = Gson().fromJson(msg, MyAddress_Bean::class.java)
					mMyAddressBeans = mMyAddressBean!!.items
					myAddressRV.layoutManager =  LinearLayoutManager(this@NewMyAddressActivity)
					// fromData is set in onCreate before initData runs, so exactly one branch
					// assigns the adapter.
					if (fromData == true) {
						mNewMyAddressAdapter  = NewMyAddressAdapter(R.layout.new_address_item)
					} else if (fromData == false) {
						mNewMyAddressAdapter  = NewMyAddressAdapter(R.layout.new_address_no_check_item)
					}
					mNewMyAddressAdapter!!.setNewData(mMyAddressBeans)
					myAddressRV.adapter = mNewMyAddressAdapter
					mNewMyAddressAdapter!!.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, i ->
						val addressBean = mNewMyAddressAdapter!!.getItem(i)
						when (view.id) {
							R.id.btn_editReceiver -> {
								// Edit passes addr_id and the current fields, while the add button
								// in onClick passes no extras; that is the only difference between
								// the two launches.
								val intentAdd = Intent(this@NewMyAddressActivity, NewAddAddressActivity::class.java)
								intentAdd.putExtra("addr_id", addressBean!!.addr_id)
								intentAdd.putExtra("name", addressBean.name)
								intentAdd.putExtra("tel", addressBean.tel)
								intentAdd.putExtra("addr", addressBean.addr)
								startActivityForResult(intentAdd, forBackResult)
							}
							R.id.newAddressCheck -> {
								val intent = Intent()
								// The caller receives name, tel and addr but not addr_id.
								intent.putExtra("name", addressBean!!.name)
								intent.putExtra("tel", addressBean.tel)
								intent.putExtra("addr", addressBean.addr)
								setResult(Activity.RESULT_OK, intent)
								finish()
							}
						}
						true
					}
				}

			}

			override fun onFailure(msg: String) {

			}
		})

	}

	override fun onClick(v: View) {
		when (v.id) {
			R.id.myAddressAdd -> startActivityForResult(Intent(this@NewMyAddressActivity, NewAddAddressActivity::class.java), forBackResult)
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// A cancelled editor leaves the list untouched; RESULT_OK refetches and rebuilds the
		// adapter.
		if (requestCode == forBackResult && resultCode == Activity.RESULT_OK) {
			initData()
		}
	}

	// Binds name, tel and addr per row and registers the edit and select controls for the
	// activity's child-click listener.
	internal class NewMyAddressAdapter(layoutResId: Int) : BaseQuickAdapter<MyAddress_Bean.ItemsBean, BaseViewHolder>(layoutResId) {

		override fun convert(helper: BaseViewHolder?, item: MyAddress_Bean.ItemsBean?) {
			helper!!.setText(R.id.newAddressName, item!!.name)
			helper.setText(R.id.newAddressTel, item.tel)
			helper.setText(R.id.newAddressAddr, item.addr)
			helper.addOnClickListener(R.id.btn_editReceiver)
			helper.addOnClickListener(R.id.newAddressCheck)
		}
	}
}
