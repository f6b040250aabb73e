/*
 * Shows every store on an AMap 2D map. onCreate forwards the lifecycle to the MapView before
 * taking its map, initData posts store/list, and showStores adds one marker per store with usable
 * coordinates and centres the camera. Each marker carries its store bean as its object, which is
 * how the info-window listener finds the number to dial. The overrides at the end forward the
 * remaining activity lifecycle calls to the MapView, which it needs to draw and save its state.
 */
package com.solderia.newfresh.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MarkerOptions
import com.google.gson.Gson
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.AllStoresBean
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.TitleView
import org.json.JSONObject

/**
 * 附近门店
 * Every store as a marker on the map, with its name and address in the marker's window. Tapping
 * the window opens the dialer with the store's phone number.
 */
class StoreMapActivity : BaseActivity() {

    private var mapView: MapView? = null
    private var aMap: AMap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_map)
        mapView = findViewById(R.id.storeMapMapView)
        // The map view must get onCreate before its map is used.
        mapView!!.onCreate(savedInstanceState)
        aMap = mapView!!.map
        initView()
        initData()
    }

    override fun initView() {
        val title = findViewById<TitleView>(R.id.storeMapTitle)
        title.setTitle("附近门店")
        title.setLImageView(R.drawable.selec_p_ico_return)
        title.lRelativeOnclick(this)
        aMap!!.setOnInfoWindowClickListener(AMap.OnInfoWindowClickListener { marker ->
            val store = marker.`object` as AllStoresBean.ItemsBean
            // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${store.tel}")))
        })
    }

    /**
     * 获取门店列表
     */
    override fun initData() {
        val jsonObject = JSONObject()
        jsonObject.put("route", "store")
        jsonObject.put("method", "list")
        OkHttpUtilsDo.getInstance().doPost(this, "", jsonObject.toString(), object : OkHttpUtilsDo.CallBack {
            override fun onSuccess(result: String) {
                Log.e("获取门店列表", result)
                if (result.contains(PublicData.SUCCESS)) {
                    // A reply without items draws nothing and leaves the camera where it is;
                    // replies without the success marker are ignored without a message.
                    val stores = Gson().fromJson(result, AllStoresBean::class.java).items ?: return
                    showStores(stores)
                }
            }

            override fun onFailure(error: String?) {
                Log.e("获取门店列表失败", error.toString())
            }
        })
    }

    /**
     * Stores whose coordinates are missing or not numbers get no marker. The map centres on the
     * store the user picked, or on the first store when none is picked.
     */
    private fun showStores(stores: List<AllStoresBean.ItemsBean>) {
        var centre: LatLng? = null
        for (store in stores) {
            // For example, "31.23" parses to 31.23, while null or "abc" skips this store and the
            // loop goes on.
            val latitude = store.latitude?.toDoubleOrNull() ?: continue
            val longitude = store.longitud?.toDoubleOrNull() ?: continue
            val position = LatLng(latitude, longitude)
            val marker = aMap!!.addMarker(MarkerOptions().position(position).title(store.name).snippet(store.addr))
            marker.`object` = store
            // A store matching PublicData.Store_Id replaces the first store as the centre; if
            // several match, the last one wins.
            if (centre == null || store.store_id == PublicData.Store_Id) {
                centre = position
            }
        }
        if (centre != null) {
            // The camera moves once, after all markers are placed, without animation.
            aMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(centre, 13f))
        }
    }

    /**
     * Only the title's back button reports here.
     */
    override fun onClick(v: View) {
        finish()
    }

    override fun onResume() {
        super.onResume()
        mapView!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView!!.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving the map's state here lets mapView.onCreate restore it from savedInstanceState
        // when the activity is recreated.
        mapView!!.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView!!.onDestroy()
    }
}
