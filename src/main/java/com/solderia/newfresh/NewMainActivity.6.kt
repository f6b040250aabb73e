package com.solderia.newfresh

import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import android.util.SparseBooleanArray
import android.widget.RelativeLayout
import android.widget.TextView
import com.solderia.newfresh.activity.BaseActivity
import com.solderia.newfresh.activity.LoginActivity
import com.solderia.newfresh.adapter.RvAdapter
import com.solderia.newfresh.bean.CartAnalysisDataBean
import com.solderia.newfresh.bean.Done_Bean
import com.solderia.newfresh.bean.NewCartBean
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.FreshLoading
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

class NewMainActivity : BaseActivity(){
    private var freshLoading:FreshLoading?=null
    var sharedPreferences: SharedPreferences? = null

    //================================================================
    //全局变量集合
    //================================================================
    var tfTypeAdapter:TFTypeAdapter?=null//分类adapter
    /**
     * Keyed by list position. True marks the selected category row.
     */
    var mBooleanArray: SparseBooleanArray?=null
    private var mLastCheckedPosition = 0//分类店铺位置全局变量

    //================================================================
    // 全局变量集合
    //================================================================
    var page=1//分页
    var goodsListAdapter:GoodsListAdapter?=null//商品适配器
    private var mHomeGoodListPage=1//首页会变动的值
    /**
     * Selection state for the home R list. The V list uses mHomeShowBooleanVArray.
     */
    private var mHomeShowBooleanArray: SparseBooleanArray?=null//首页单选R
    private var mHomeShowBooleanVArray: SparseBooleanArray?=null//首页单选V
    private var mHomeShowLastCheckedPosition = 0//首页店铺位置全局变量
    private var mHomeShowLastCheckedVPosition = 0//首页店铺位置全局变量
    private var mHomePageShowTypeAdapter:HomePageShowTypeAdapter?=null//首页类别适配器
    private var mHomePageShowTypeVAdapter:HomePageShowTypeVAdapter?=null//首页V类别适配器
    var mHomePageGoodListAdapter:HomePageGoodListAdapter?=null//首页相应RV的适配器

    /**
     * @dev 首页界面获取商品列表数据
     * @param divisioId 分类码
     * */
    fun homePageShowGetGoodList(divisioId:String) {
        //如果店铺码位空的情况下则不请求数据
        if (PublicData.Store_Id.isNullOrEmpty()){
            getLocation()
            freshLoading!!.dismiss()
            return
        }
        FreshProxy.f002Request(this, PublicData.Store_Id, divisioId, mHomeGoodListPage, HomePageShowGetGoodListCallback(this))

    }


    //================================================================
    // 分类界面相应方法
    //================================================================
    /**
     * @dev 初始化主要分类
     * */
    fun initType(){
        val typePageTopState = findViewById<RelativeLayout>(R.id.TypePageTopState)
        // The existing layout params are copied so size and rules are kept. Only the top margin
        // changes, to the status bar height, so the bar sits below the system status bar.
        val mainTopStateLayoutParams = RelativeLayout.LayoutParams(typePageTopState.layoutParams)
        mainTopStateLayoutParams.setMargins(0, getStatusBarHeight(), 0, 0) // 通过自定义坐标来放置你的状态栏
        typePageTopState.layoutParams = mainTopStateLayoutParams //重新设置组件的布局参数
        // The getColor overload that takes a theme exists from API 23. Older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            typePageTopState.setBackgroundColor(resources.getColor(R.color.gray_ACACAC, null))
        } else {
            typePageTopState.setBackgroundColor(resources.getColor(R.color.gray_ACACAC))
        }
        //开始获取主要分类
        acquisitionOfPrimaryClassification()

    }
    /**
     * @dev 获取商品分类数据
     * */
    private fun acquisitionOfPrimaryClassification(){
        freshLoading!!.showDialog()
        // Reset to -1 before the classification list reloads. Any position then differs from it,
        // and setItemChecked skips clearing an old entry, so no stale row stays highlighted.
        mLastCheckedPosition = -1
        FreshProxy.f001Request(this, "product_index", AcquisitionOfPrimaryClassificationCallback(this))

    }
    /**
     * @dev 获取商品列表信息
     * */
    fun getGoodList(divisioId:String?){
        freshLoading!!.showDialog()
        // The dialog is shown first, so it must be dismissed on this early return as well.
        if (PublicData.Store_Id.isNullOrEmpty()){
            getLocation()
            freshLoading!!.dismiss()
            return
        }
        // The category screen pages with page, the home screen with mHomeGoodListPage. The two
        // lists keep separate positions.
        FreshProxy.f002Request(this, PublicData.Store_Id, divisioId!!, page, GetGoodListCallback(this))
    }
    /**
     * @dev 商品数量操作
     * */
    fun goodsNumOperation(productid:String,mtrcode:String,comId:String) {
        //如果店铺码位空的情况下则不请求数据
        if (PublicData.Store_Id.isNullOrEmpty()){
            getLocation()
            return
        }
        Log.e("获取店铺Id",""+PublicData.Store_Id)
        FreshProxy.f003Result(
            this,
            "add",
            productid,
            mtrcode,
            comId,
            PublicData.Store_Id,
            sharedPreferences!!.getString("user_id","")!!,
            object : FreshProxy.NetworkRequestCallBack {
                override fun onSuccess(msg: String) {
                    // The raw text is checked before parsing, so Gson only ever sees responses
                    // that mention the success marker. The parsed result must then equal it
                    // exactly. The loading dialog is dismissed on every path.
                    if(msg.contains(PublicData.SUCCESS)){
                        Log.e("添加购物车",msg)
                        val doneFromJson = Gson().fromJson(msg, Done_Bean::class.java)
                        if (PublicData.SUCCESS == doneFromJson.result){
                            ToastMessage("","添加购物车成功")
                            // The cart count is refreshed only after a confirmed add.
                            getCartNum()
                            freshLoading!!.dismiss()
                        }else{
                            freshLoading!!.dismiss()
                        }
                    }else{
                        freshLoading!!.dismiss()
                    }
                }
                override fun onFailure(msg: String) {
                    freshLoading!!.dismiss()
                }

            })
    }
    /**
     * @dev 首页界面侧滑栏点击变色
     * 针对首页的侧滑修改
     * */
    fun setHomeShowItemChecked(position: Int) {
        //如果选择相等，选择无效
        if (mHomeShowLastCheckedPosition == position) {
            return
        }
        // Set the new row before clearing the old one. With the equality check above, exactly one
        // position stays true after each change.
        mHomeShowBooleanArray!!.put(position, true)
        if (mHomeShowLastCheckedPosition> -1) {
            mHomeShowBooleanArray!!.put(mHomeShowLastCheckedPosition, false)
            mHomePageShowTypeAdapter!!.notifyItemChanged(mHomeShowLastCheckedPosition)
        }
        mHomePageShowTypeAdapter!!.notifyDataSetChanged()
        mHomeShowLastCheckedPosition = position
        Log.e("获取分类位置数据",position.toString())
        Log.e("获取分类位置数据",mHomeShowLastCheckedPosition.toString())
    }
    /**
     * @dev 首页界面V侧滑栏点击变色
     * 针对首页的V侧滑修改
     * */
    fun setHomeShowItemVChecked(position: Int) {
        //如果选择相等，选择无效
        if (mHomeShowLastCheckedVPosition == position) {
            return
        }
        // Same single-selection rule as setHomeShowItemChecked. The V list keeps its own array and
        // last position, so the two lists never affect each other.
        mHomeShowBooleanVArray!!.put(position, true)
        if (mHomeShowLastCheckedVPosition> -1) {
            mHomeShowBooleanVArray!!.put(mHomeShowLastCheckedVPosition, false)
            mHomePageShowTypeVAdapter!!.notifyItemChanged(mHomeShowLastCheckedVPosition)
        }
        mHomePageShowTypeVAdapter!!.notifyDataSetChanged()
        mHomeShowLastCheckedVPosition = position
        Log.e("获取分类位置数据",position.toString())
        Log.e("获取分类位置数据",mHomeShowLastCheckedVPosition.toString())
    }
    /**
     * @dev 分类界面相应的item（店铺）点击变色
     * */
    fun setItemChecked(position: Int) {
        //如果选择相等，选择无效
        if (mLastCheckedPosition == position) {
            return
        }
        mBooleanArray!!.put(position, true)
        // -1 means nothing is selected yet. Only a real earlier position is cleared and redrawn.
        if (mLastCheckedPosition> -1) {
            mBooleanArray!!.put(mLastCheckedPosition, false)
            tfTypeAdapter!!.notifyItemChanged(mLastCheckedPosition)
        }
        tfTypeAdapter!!.notifyDataSetChanged()
        mLastCheckedPosition = position
        Log.e("获取分类位置数据",position.toString())
        Log.e("获取分类位置数据",mLastCheckedPosition.toString())
    }

    //================================================================
    // 购物车界面相应方法 init
    //================================================================
    var mNewCartBean:NewCartBean?=null//购物车界面获取的json总数据
    var mCartJSONArray:JSONArray?=null//购物车json
    var mItemJa:JSONArray?=null//购物车即时送json
    var mStoreJSONArray:JSONArray?=null//本店提d30json
    var mCartJsonArray:JSONArray?=null//即时送json
    var mCartAnalysisItemCart:JSONObject?=null
    var mStoreJSONObject:JSONObject?=null

    //购物车bean--------------------------------------------------------------------------------------------
    var mNewCartBeanStoreItems:List<NewCartBean.ItemsBeanX>?=null//整个购物车json
    var mNewCartBeanSelf:List<NewCartBean.ItemsBeanX.ItemsSelfrunBean>?=null//本店提成货的集合总和
    var mNewCartBeanItems:List<NewCartBean.ItemsBeanX.ItemsSelfrunBean>?=null//即时送货的集合总和
    var mNewCartBeanItemLists:List<NewCartBean.ItemsBeanX.ItemsBean.ProductComcodeItemsBean>?=null//即时送内部具体分类
    //json转化Bean转化之后的bean-------------------------------------------------------------
    var mCartAnalysisDataBean: CartAnalysisDataBean?=null
    var mCartAnalysisDataBeans: List<CartAnalysisDataBean.ItemsBeanX>? = null
    var mCartItemCarts: List<NewCartBean.ItemsCart>? = null
    //adapter------------------------------------------------------------------------------
    var mRvAdapter: RvAdapter? = null

    /**
     * @dev 购物车界面初始化顶部状态栏
     * */
    fun initCart(){
        val cartPageTopState = findViewById<RelativeLayout>(R.id.CartPageTopState)
        val cartTopStateLayoutParams = RelativeLayout.LayoutParams(cartPageTopState.layoutParams)
        cartTopStateLayoutParams.setMargins(0, getStatusBarHeight(), 0, 0) // 通过自定义坐标来放置你的状态栏
        cartPageTopState.layoutParams = cartTopStateLayoutParams //重新设置组件的布局参数
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cartPageTopState.setBackgroundColor(resources.getColor(R.color.gray_ACACAC, null))
        } else {
            cartPageTopState.setBackgroundColor(resources.getColor(R.color.gray_ACACAC))
        }
        // A missing or empty user id opens the login screen. The method returns before any cart
        // request is sent.
        if (sharedPreferences!!.getString("user_id","")==null||sharedPreferences!!.getString("user_id","")==""){
            val intent = Intent(this@NewMainActivity, LoginActivity::class.java)
            intent.putExtra("LoginFrom","UserNotLoggedIn")
            startActivity(intent)
            return
        }
        findViewById<TextView>(R.id.packageMailTipTv).text = "满50包邮，还差50包邮"
        getCartData()
        getCartNum()
    }
    //================================================================
    // 购物车界面相应方法 over
    //================================================================

}
