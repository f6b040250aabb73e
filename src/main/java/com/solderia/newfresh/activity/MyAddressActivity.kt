/*
 * Shows the user's shipping addresses in a list loaded from the server, and lets the user delete,
 * edit, toggle the default flag on, or pick an address. initData posts an "addr_mgr" request
 * carrying the user id that initView reads, so initView must run first. On success, initData
 * parses the reply with Gson and rebuilds the RecyclerView adapter. deleteAddress and editDefault
 * post "addr_edit" requests and call initData again to reload, as does an OK result from the
 * add-address screen. The intoState extra decides which action block each row shows.
 */
package com.solderia.newfresh.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.MyAddress_Bean
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.TitleView
import com.google.gson.Gson

import org.json.JSONException
import org.json.JSONObject

class MyAddressActivity : BaseActivity() {

    /**
     * Last parsed server reply; replaced on every successful load.
     */
    private var myAddressbean: MyAddress_Bean? = null
    private var userid: String? = null
    private lateinit var myAdapter: MyAdapter
    /**
     * Items of the last reply, handed to the adapter as its data, so an index into this list
     * matches an adapter position.
     */
    private var itemsBeans: List<MyAddress_Bean.ItemsBean>? = null
    private var fromstate: String? = null
    /**
     * Chooses the row layout in MyAdapter: true shows the "use this address" block, false shows
     * the default-setting block.
     */
    private var intoState: Boolean? = null
    /**
     * Literal values of the default flag, compared against defaultX from the server and sent back
     * in edit requests.
     */
    private val yes = "yes"
    private val no = "no"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myaddress)
        // A missing extra reads as false, so this yields false unless the caller passed an
        // explicit true.
        intoState = if (!intent.getBooleanExtra("intoState", false)) {
            false
        } else if (intent.getBooleanExtra("intoState", false)) {
            true
        } else {
            null
        }
        initView()
        initData()
    }

    override fun initView() {
        findViewById<ConstraintLayout>(R.id.myAddressAddReceiver).setOnClickListener(this)
        findViewById<TitleView>(R.id.titleView).setTitle(getString(R.string.Shipping_address))
        findViewById<TitleView>(R.id.titleView).setLImageView(R.drawable.selec_p_ico_return)
        findViewById<TitleView>(R.id.titleView).lRelativeOnclick(View.OnClickListener { finish() })
        // Empty string when no user is stored; initData sends this value as user_id.
        val sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        userid = sharedPreferences.getString("user_id", "")
    }

    override fun initData() {
        val json = JSONObject()
        try {
            json.put("route", "addr_mgr")
            json.put("user_id", userid)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The reply only counts as success when its text contains PublicData.SUCCESS; otherwise,
        // and on failure, the current list is left untouched.
        OkHttpUtilsDo.getInstance().doPost(this, "", json.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(msg: String) {
                if (msg.contains(PublicData.SUCCESS)) {
                    Log.e("feng", msg)
                    val gson = Gson()
                    myAddressbean = gson.fromJson(msg, MyAddress_Bean::class.java)
                    itemsBeans = myAddressbean!!.items
                    // Each successful load builds a new layout manager and adapter and registers
                    // the click listener again, replacing the previous ones.
                    findViewById<RecyclerView>(R.id.myAddressRv).layoutManager = LinearLayoutManager(this@MyAddressActivity)
                    myAdapter = MyAdapter(R.layout.item_address)
                    myAdapter.setNewData(itemsBeans)
                    findViewById<RecyclerView>(R.id.myAddressRv).adapter = myAdapter
                    myAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int): Boolean {
                            // Looked up through the adapter and may be null; the default toggle
                            // below reads the same item from itemsBeans instead.
                            val itemsBean = myAdapter.getItem(i)
                            when (view.id) {
                                R.id.setAsDefaultReceiver -> editDefault(itemsBeans!![i])
                                R.id.btn_deleteReceiver -> deleteAddress(itemsBean!!.addr_id)
                                R.id.myAddressUseAddress -> {
                                    // The extras "name", "phone" and "receiverLocation" are what
                                    // the calling screen receives when it started this one for a
                                    // result.
                                    setResult(Activity.RESULT_OK, Intent().putExtra("name", itemsBean!!.name)
                                            .putExtra("phone", itemsBean.tel).putExtra("receiverLocation", itemsBean.addr))
                                    finish()
                                }
                                R.id.btn_editReceiver -> {
                                    // Started without a request code, so returning from the editor
                                    // does not pass through onActivityResult and does not reload
                                    // the list.
                                    val intent = Intent(this@MyAddressActivity, AddAddressActivity::class.java)
                                    val editItem = myAdapter.getItem(i)!!
                                    intent.putExtra("addressid", editItem.addr_id)
                                    intent.putExtra("name", editItem.name)
                                    intent.putExtra("tel", editItem.tel)
                                    intent.putExtra("addr", editItem.addr)
                                    intent.putExtra("defCheck", editItem.defaultX)
                                    intent.putExtra("borough_id", editItem.borough_id)
                                    startActivity(intent)
                                }

                            }
                            // Returning true reports the click as handled.
                            return true
                        }
                    })
                }
            }

            override fun onFailure(msg: String) {

            }
        })
    }

    /**
     * Any success callback reloads the list, without checking the reply for PublicData.SUCCESS.
     */
    private fun deleteAddress(addressId: String) {
        val json = JSONObject()
        try {
            json.put("route", "addr_edit")
            json.put("method", "del")
            json.put("user_id", userid)
            json.put("addr_id", addressId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        OkHttpUtilsDo.getInstance().doPost(this, "", json.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(msg: String) {
                Log.e("feng", msg)
                initData()
            }

            override fun onFailure(msg: String) {

            }
        })
    }


    /**
     * Re-sends the whole record with the default flag inverted and reloads on success. For
     * example, defaultX "no" sends "yes", while "yes", null or any other value sends "no".
     */
    fun editDefault(itemsBean: MyAddress_Bean.ItemsBean) {
        val json = JSONObject()
        try {
            json.put("route", "addr_edit")
            json.put("method", "edit")
            json.put("user_id", userid)
            json.put("addr_id", itemsBean.addr_id)
            json.put("name", itemsBean.name)
            json.put("tel", itemsBean.tel)
            json.put("addr", itemsBean.addr)
            json.put("longitude", itemsBean.longitude)
            json.put("latitude", itemsBean.latitude)
            json.put("borough_id", itemsBean.borough_id)
            // Flip the address's default flag
            if (itemsBean.defaultX == no) {
                json.put("default", yes)
            } else {
                json.put("default", no)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        OkHttpUtilsDo.getInstance().doPost(this, "", json.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(msg: String) {
                initData()
            }

            override fun onFailure(msg: String) {

            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Request code 10005 is not checked when the result arrives.
            R.id.myAddressAddReceiver -> startActivityForResult(Intent(this, NewAddAddressActivity::class.java), 10005)
            else -> { }
        }
    }

    /**
     * Any RESULT_OK reloads the list, whatever the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            initData()
        }
    }

    /**
     * Inner class, so it reads the activity's intoState and yes fields while binding each row.
     */
    inner class MyAdapter(layoutResId: Int) : BaseQuickAdapter<MyAddress_Bean.ItemsBean, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: MyAddress_Bean.ItemsBean) {
            helper.setText(R.id.itemReceiverName, item.name)
            helper.setText( R.id.itemReceiverPhone,item.tel)
            helper.addOnClickListener(R.id.btn_deleteReceiver)
            helper.setText( R.id.tv_adressRecevierAddress,item.addr)
            // The checkbox is ticked only when defaultX equals "yes" exactly.
            helper.setChecked(R.id.setAsDefaultReceiver, yes == item.defaultX)
            val myAddressUseAddress = helper.getView<RelativeLayout>(R.id.myAddressUseAddress)
            val myAddressSetNormalAddress = helper.getView<ConstraintLayout>(R.id.myAddressSetNormalAddress)

            // When intoState is null, neither branch runs and both blocks keep the visibility set
            // in the item layout.
            if (intoState == true) {
                myAddressUseAddress.visibility = View.VISIBLE
                myAddressSetNormalAddress.visibility = View.GONE
            } else if (intoState == false) {
                myAddressUseAddress.visibility = View.GONE
                myAddressSetNormalAddress.visibility = View.VISIBLE
            }
            // Only views registered here (and the delete button above) reach onItemChildClick in
            // initData.
            helper.addOnClickListener(R.id.btn_editReceiver, R.id.setAsDefaultReceiver, R.id.myAddressUseAddress)
        }
    }
}
