/*
 * Runs the app's main screen: a bottom bar of four tabs (home, type, cart, user) whose fragments
 * share one FrameLayout and are switched by hiding the shown one and adding or showing the next.
 * onCreate looks up the views and adds the home fragment. It then starts two requests: one can
 * copy the first store of the store list into PublicData, and the other sets the cart badge.
 * mFragment tracks what is on screen, and the four tab references cache fragments for reuse,
 * except that the cart fragment is rebuilt on every visit. onActivityResult clears cached
 * references and opens the tab named in the result's backData extra, and the running activity is
 * published through the static instance.
 */
package com.solderia.newfresh

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.android.volley.RequestQueue
import com.solderia.newfresh.activity.LoginActivity
import com.solderia.newfresh.bean.Cart_Bean
import com.solderia.newfresh.bean.NewCartBean
import com.solderia.newfresh.bean.AllStore_Bean
import com.solderia.newfresh.fragment.CarFragment
import com.solderia.newfresh.fragment.HomeFragment
import com.solderia.newfresh.fragment.TypeFragment
import com.solderia.newfresh.fragment.UserFragment
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo
import com.solderia.newfresh.utils.PublicData
import com.solderia.newfresh.view.FreshLoading
import com.google.gson.Gson

import org.json.JSONException
import org.json.JSONObject

import com.pgyersdk.update.DownloadFileListener
import com.pgyersdk.update.PgyUpdateManager
import com.pgyersdk.update.UpdateManagerListener
import com.pgyersdk.update.javabean.AppBean

public class MainActivity : AppCompatActivity() {

    /**
     * Loading dialog created by the upgrade button in updateDialog. The getter and setter below
     * let other code read or replace it, and the download-failure callback dismisses whichever
     * instance this field holds at that moment.
     */
    private var freshloading : FreshLoading? = null
    /**
     * Set in onCreate and used only by initHomeFragment. switchContent and selectedCartFragment
     * read supportFragmentManager directly, which is the same manager.
     */
    private var mFragmentManager: FragmentManager? = null
    /**
     * Holds only the first transaction, built in initHomeFragment; later switches build their own
     * local transaction.
     */
    private var mFragmentTransaction: FragmentTransaction? = null
    private var mFragmentContent: FrameLayout? = null
    /**
     * The fragment currently shown in the container. switchContent hides it with !!, so it must be
     * set before any tab switch; initHomeFragment sets it to the home fragment during onCreate.
     */
    private var mFragment: Fragment? = null
    /**
     * Cached tab fragments. Each select method reuses a non-null reference and creates a new
     * instance only when it is null, so setting one to null forces a fresh fragment on that tab's
     * next visit.
     */
    private var mHomeFragment: HomeFragment? = null
    private var mTypeFragment: TypeFragment? = null
    /**
     * Unlike the other three, this one is replaced on every cart visit and set to null whenever
     * another tab is chosen.
     */
    private var mCarFragment: CarFragment? = null
    private var mUserFragment: UserFragment? = null
    /**
     * Assigned in onCreate before getCartNum runs, because getCartNum reads it with !!.
     */
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Key of the saved user ID. An absent or empty value means no login, both for
     * checkUserLoginState and for the ID sent by getCartNum.
     */
    private val userIdKey = "user_id"
    // 购物车数据
    private var mCartBean: Cart_Bean? = null
    // 购物车商品列表
    private var mCartBeans: List<Cart_Bean.ItemsBean>? = null
    // View组件
    private var mIvHome: ImageView? = null
    private var mTvHome: TextView? = null
    private var mIvType: ImageView? = null
    private var mTvType: TextView? = null
    private var mIvCar: ImageView? = null
    private var mTvCar: TextView? = null
    private var mIvUser: ImageView? = null
    private var mTvUser: TextView? = null

    /**
     * Whole-tab click areas; initView attaches each tab's select method to one of these, so taps
     * on the icon or label both count.
     */
    private var mRlHome: RelativeLayout? = null
    private var mRlType: RelativeLayout? = null
    private var mRlCar: RelativeLayout? = null
    private var mRlUser: RelativeLayout? = null

    // 门店信息
    private var storeListbean: AllStore_Bean? = null
    /**
     * Items of the last successful store list reply; getStoreList copies the first entry into
     * PublicData.
     */
    private var storeListbeans: List<AllStore_Bean.ItemsBean>? = null

    /**
     * 生命周期-创建时方法
     * @param savedInstanceState 实例化状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // 将当前的Activity设置给实例对象，以便其他页面使用
        MainActivity.instance = this
        // This must be the same file name that checkUserLoginState reads, or the two will disagree
        // about login state.
        sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        /**
         * 获取Fragment管理器
         * */
        mFragmentManager = getSupportFragmentManager()

        // initView must come first. initHomeFragment dereferences the tab icon and text views with
        // !!, and those stay null until initView looks them up.
        initView()
        // initData adds the home fragment and sets mFragment, which every later switchContent call
        // relies on.
        initData()
        checkNewVersion()
        // The badge is set from this one request; no other method in this class calls getCartNum
        // again.
        getCartNum()


    }
    /**
     * 初始化控件
     */
    public fun initView() {
        // FrameLayout,,作为4个Fragment的容器
        mFragmentContent = findViewById<View>(R.id.fragment_content) as FrameLayout?
        // 首页：图标、文字和整个区域
        mIvHome = findViewById<View>(R.id.iv_home) as ImageView?
        mTvHome = findViewById<View>(R.id.tv_home) as TextView?
        mRlHome = findViewById<View>(R.id.rl_home) as RelativeLayout?
        // 分类：图标、文字和整个区域
        mIvType = findViewById<View>(R.id.iv_type) as ImageView?
        mTvType = findViewById<View>(R.id.tv_type) as TextView?
        mRlType = findViewById<View>(R.id.rl_type) as RelativeLayout?
        // 购物车：图标、文字和整个区域
        mIvCar = findViewById<View>(R.id.iv_car) as ImageView?
        mTvCar = findViewById<View>(R.id.tv_car) as TextView?
        mRlCar = findViewById<View>(R.id.rl_car) as RelativeLayout?
        // 用户：图标、文字和整个区域
        mIvUser = findViewById<View>(R.id.iv_user) as ImageView?
        mTvUser = findViewById<View>(R.id.tv_user) as TextView?
        mRlUser = findViewById<View>(R.id.rl_user) as RelativeLayout?
        mRlHome!!.setOnClickListener(object : View.OnClickListener {
            // Cart and user clicks go through checkUserLoginState inside their select methods;
            // home and type clicks switch directly.
            override fun onClick(view: View?) {
                selectedIndexFragment()
            }
        })
        mRlType!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                selectedTypeFragment()
            }
        })
        mRlCar!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                selectedCartFragment()

            }
        })
        mRlUser!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                selectedUserFragment()
            }
        })
    }

    /**
     * 初始化数据
     */
    fun initData() {
        // 首次加载HomeFragment
        initHomeFragment()
        getStoreList()
    }

    /**
     * 初始化主页面第一次加载数据
     */
    @SuppressLint("CommitTransaction")
    private fun initHomeFragment() {
        // setSelected turns all four tabs gray first, then only home is turned green, so exactly
        // one tab looks selected.
        this.setSelected()

        mIvHome!!.setImageDrawable(resources.getDrawable(R.mipmap.new_index_a_pressed_icon, null))
        // The getColor overload taking a Theme exists from API 23 (M); older devices use the
        // one-argument form. Every tab highlight repeats this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTvHome!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color, null))
        } else {
            mTvHome!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color))
        }
        mHomeFragment = HomeFragment()
        // Uses a plain add instead of switchContent because nothing is shown yet and mFragment is
        // still null, which switchContent would dereference.
        mFragmentTransaction = mFragmentManager!!.beginTransaction()
        mFragmentTransaction!!.add(R.id.fragment_content, mHomeFragment!!)
        // From here on, mFragment is non-null, which the hide call in switchContent needs.
        mFragment = mHomeFragment
        mFragmentTransaction!!.commit()
    }

    /**
     * 获取门店信息列表
     */
    fun getStoreList() {
        // 封装参数
        val json = JSONObject()
        try {
            json.put("route", "store")
            json.put("method", "list")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // 发送网络访问
        OkHttpUtilsDo.getInstance().doPost (this, "", json.toString(), object : OkHttpUtilsDo.CallBack {
            // The reply is parsed as AllStore_Bean, and nothing changes unless its result field
            // equals "success".
            override fun onSuccess(msg: String) {
                Log.e("获取门店信息", msg)
                val gson = Gson()
                // 将JSON转化成实体Bean
                storeListbean = gson.fromJson<AllStore_Bean>(msg, AllStore_Bean::class.java)
                if ("success" == storeListbean!!.result) {
                    storeListbeans = storeListbean!!.items
                    // A true Store_Change keeps the store already held in PublicData. When it is
                    // false, every field comes from items[0]: for a list of stores A and B,
                    // PublicData gets A's ID, name, address, coordinates and phone, and B is
                    // ignored.
                    if (!PublicData.Store_Change) {
                        // 获取门店／自提地址ID
                        PublicData.Store_Id = storeListbeans!![0].store_id
                        // 获取门店／自提地址名称
                        PublicData.Store_Name = storeListbeans!![0].name
                        // 获取门店地址
                        PublicData.Store_Addr = storeListbeans!![0].addr
                        // 获取門店纬度
                        PublicData.Store_Latitude = storeListbeans!![0].latitude
                        // 获取門店经度
                        PublicData.Store_Longitude = storeListbeans!![0].longitude
                        // 获取門店联系方式
                        PublicData.Store_Phone = storeListbeans!![0].tel
                    }
                    // If the ID, name, address and both coordinates are all still null, the whole
                    // request is sent again from inside its own callback. Any one non-null field
                    // among the five ends it.
                    if (PublicData.Store_Id == null
                        && PublicData.Store_Name == null
                        && PublicData.Store_Addr == null
                        && PublicData.Store_Latitude == null
                        && PublicData.Store_Longitude == null) {
                        getStoreList()
                    }
                }
            }

            // A failed request changes nothing, so PublicData keeps whatever store values it
            // already had.
            override fun onFailure(msg: String) {
            }
        })
    }

    // 获取购物车商品数量
    fun getCartNum() {
        // A missing ID falls back to the empty default, and the request is still sent with it.
        val userId = sharedPreferences!!.getString(userIdKey, "")!!
        FreshProxy.f004Result(this, "", userId, object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(msg: String) {
                val gson = Gson()
                // 加载购物车-标签
                if (msg.contains(PublicData.SUCCESS)) {
                    mCartBean = gson.fromJson<Cart_Bean>(msg, Cart_Bean::class.java)
                    // The empty-cart message returns before the badge code runs, so the badge
                    // keeps its current visibility and text.
                    if (mCartBean!!.msg.equals("购物车暂无商品")) {
                        return
                    }
                    mCartBeans = mCartBean!!.items
                    // items holds the store groups; the badge counts the goods in them.
                    val goodsCount = gson.fromJson(msg, NewCartBean::class.java).goodsCount()
                    // Visibility depends on whether items has any entry, while the number shown
                    // comes from goodsCount.
                    if (mCartBeans!!.isNotEmpty()) {
                        val mainGoodsCount = findViewById<View>(R.id.MainGoodsCount) as RelativeLayout
                        mainGoodsCount.visibility = View.VISIBLE
                        val mainGoodsCountText = findViewById<View>(R.id.MainGoodsCountText) as TextView
                        mainGoodsCountText.visibility = View.VISIBLE
                        // 获取购物车商品数量
                        if (goodsCount > 99) {
                            val mainGoodsCountTexts = findViewById<View>(R.id.MainGoodsCountText) as TextView
                            mainGoodsCountTexts.setText("99")
                        } else {
                            val mainGoodsCountTexts = findViewById<View>(R.id.MainGoodsCountText) as TextView
                            mainGoodsCountTexts.setText("" + goodsCount)
                        }
                    } else {
                        // An empty items list hides both the badge container and its text.
                        val mainGoodsCount = findViewById<View>(R.id.MainGoodsCount) as RelativeLayout
                        mainGoodsCount.visibility = View.GONE
                        val mainGoodsCountText = findViewById<View>(R.id.MainGoodsCountText) as TextView
                        mainGoodsCountText.visibility = View.GONE

                    }
                }
            }

            override fun onFailure(msg: String) {

            }
        })


    }

    /**
     * 选择首页状态栏
     */
    fun selectedIndexFragment() {
        // Each tab follows the same steps: reset all tabs, highlight this one, reuse or create its
        // fragment, drop mCarFragment, then switch.
        setSelected()
        mIvHome!!.setImageDrawable(resources.getDrawable(R.mipmap.new_index_a_pressed_icon, null))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTvHome!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color, null))
        } else {
            mTvHome!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color))
        }
        // Reusing the cached home fragment means switchContent only shows it again, with the state
        // it had.
        if (mHomeFragment == null) {
            mHomeFragment = HomeFragment()
        }

        // Only the reference is dropped. A CarFragment that was already added stays hidden in the
        // FragmentManager until the next cart visit removes it.
        mCarFragment = null
        switchContent(mHomeFragment!!)
    }

    /**
     * 选择分类状态栏
     */
    fun selectedTypeFragment() {
        setSelected()
        mIvType!!.setImageDrawable(resources.getDrawable(R.mipmap.new_type_a_pressed_icon, null))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTvType!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color, null))
        } else {
            mTvType!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color))
        }
        if (mTypeFragment == null) {
            mTypeFragment = TypeFragment()
        }
        mCarFragment = null
        switchContent(mTypeFragment!!)
    }

    /**
     * 选择购物车状态栏
     */
    public fun selectedCartFragment() {

        // This only starts LoginActivity when no user ID is saved. It does not return early, so
        // the cart tab below is still selected and switched to.
        checkUserLoginState()

        setSelected()
        mIvCar!!.setImageDrawable(resources.getDrawable(R.mipmap.new_cart_a_pressed_icon, null))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTvCar!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color, null))
        } else {
            mTvCar!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color))
        }
        // Both branches create a new CarFragment, so every visit rebuilds the cart. Because it is
        // a new instance, switchContent always adds it rather than showing the old one. The
        // CarFragments of earlier visits, except the one on screen (which switchContent hides),
        // are removed first, so the requests their onPause cancels are not the new one's.
        if (mCarFragment == null) {
            mCarFragment = CarFragment()
        } else if (mCarFragment != null) {
            mCarFragment = CarFragment()
        }
        for (old in supportFragmentManager.fragments) {
            if (old is CarFragment && old !== mFragment) supportFragmentManager.beginTransaction().remove(old).commit()
        }
        switchContent(mCarFragment!!)
    }

    /**
     * 选择用户状态栏
     */
    fun selectedUserFragment() {

        // As with the cart, a missing login only opens LoginActivity; the user tab is still
        // selected and switched to.
        checkUserLoginState()

        setSelected()
        mIvUser!!.setImageDrawable(resources.getDrawable(R.mipmap.new_user_a_pressed_icon, null))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTvUser!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color, null))

        } else {
            mTvUser!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color))
        }
        if (mUserFragment == null) {
            mUserFragment = UserFragment()
        }
        mCarFragment = null
        switchContent(mUserFragment!!)
    }

    /**
     * 切换分类Fragment
     */
    public fun selectedNewTypeFragment() {
        // Unlike selectedTypeFragment, this always builds a new TypeFragment, so the category page
        // starts fresh. An earlier added instance stays hidden in the FragmentManager.
        setSelected()
        mIvType!!.setImageDrawable(resources.getDrawable(R.mipmap.new_type_a_pressed_icon, null))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTvType!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color, null))
        } else {
            mTvType!!.setTextColor(resources.getColor(R.color.bar_text_green_pressed_color))
        }
        mTypeFragment = TypeFragment()
        mCarFragment = null
        switchContent(mTypeFragment!!)
    }

    /**
     * 切换效果
     *
     * @param to fragment
     */
    private fun switchContent(to: Fragment) {
        // Choosing the tab already on screen does nothing, so its fragment is neither reloaded nor
        // added again. A cart visit never matches here, because each visit passes a new
        // CarFragment.
        if (mFragment !== to) {

            val transaction = supportFragmentManager.beginTransaction()
            // isAdded decides between the two paths. A fragment that is already in the manager is
            // shown with its kept state, while a new instance is added into the same container.
            if (!to.isAdded) {    // 先判断是否被add过
                // Hiding instead of replacing keeps the previous fragment and its views alive in
                // the FragmentManager.
                transaction.hide(mFragment!!).add(R.id.fragment_content, to).commit() // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(mFragment!!).show(to).commit() // 隐藏当前的fragment，显示下一个
            }
            // mFragment changes at once, while commit() schedules the transaction to run later, so
            // the field can point at the new fragment before the transaction has been applied.
            mFragment = to
        }
    }

    /**
     * 设置状态栏颜色成默认颜色
     */
    private fun setSelected() {
        // Only clears the look of all four tabs; each caller then turns exactly one tab green.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTvHome!!.setTextColor(resources.getColor(R.color.bar_text_gray_normal_color, null))
            mTvType!!.setTextColor(resources.getColor(R.color.bar_text_gray_normal_color, null))
            mTvCar!!.setTextColor(resources.getColor(R.color.bar_text_gray_normal_color, null))
            mTvUser!!.setTextColor(resources.getColor(R.color.bar_text_gray_normal_color, null))
        } else {
            mTvHome!!.setTextColor(resources.getColor(R.color.bar_text_gray_normal_color))
            mTvType!!.setTextColor(resources.getColor(R.color.bar_text_gray_normal_color))
            mTvCar!!.setTextColor(resources.getColor(R.color.bar_text_gray_normal_color))
            mTvUser!!.setTextColor(resources.getColor(R.color.bar_text_gray_normal_color))
        }

        mIvHome!!.setImageDrawable(resources.getDrawable(R.mipmap.new_index_a_normal_icon, null))
        mIvType!!.setImageDrawable(resources.getDrawable(R.mipmap.new_type_a_normal_icon, null))
        mIvCar!!.setImageDrawable(resources.getDrawable(R.mipmap.new_cart_a_normal_icon, null))
        mIvUser!!.setImageDrawable(resources.getDrawable(R.mipmap.new_user_a_normal_icon, null))
    }

    /**
     * 判断用户是否处于登录状态
     */
    private fun checkUserLoginState() {

        // Opens the same preferences file as onCreate through a fresh lookup, instead of using the
        // sharedPreferences field.
        val readShared = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE)
        val userID = readShared.getString(userIdKey, "")

        // Only an absent or empty user ID counts as not logged in; any other stored value passes
        // without a prompt.
        if ("" == userID) {
            val loginIntent = Intent(this, LoginActivity::class.java)
            loginIntent.putExtra("LoginFrom", "UserNotLoggedIn")
            startActivity(loginIntent)
        }
    }

    /**
     * requestCode 1001 From Index
     * requestCode 1002 From Type
     * requestCode 1003 From Cart
     * requestCode 1004 From User
     *
     * @param requestCode #REQUEST_CODE_...
     * @param resultCode #RESULT_...
     * @param data CallBack
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result may come back with no data (ChoseAddressActivity sets none); it then only returns.
        super.onActivityResult(requestCode, resultCode, data)

        // super lets the support library route results for requests that a fragment started.
        // Request codes not listed here get no extra handling. A fragment's request comes back
        // with the fragment's index in the upper 16 bits, so only the lower 16 are compared.
        when (requestCode and 0xffff) {
            // Example of the masking: a fragment at index 0 asking for 1003 comes back as 0x103EB,
            // which is 66539, and 66539 and 0xffff gives 1003. Each case first clears the cached
            // fragments of the other three tabs and keeps its own.
            REQUEST_CODE_INDEX -> {
                // Clearing a reference does not remove that fragment from the FragmentManager. It
                // stays added and hidden, and the next selection of that tab adds a new instance
                // beside it (a new CarFragment then removes the earlier ones).
                mTypeFragment = null
                mCarFragment = null
                mUserFragment = null

                // Only RESULT_OK goes on to read backData. Any other result code keeps the cleared
                // references and leaves the shown tab as it is.
                if (resultCode == Activity.RESULT_OK) {
                    // backData picks the tab to open. Each branch clears the other three
                    // references, so the chosen tab reuses its fragment only if the outer clearing
                    // kept it. A value matching no BACK_CODE selects nothing.
                    when (data?.getStringExtra("backData") ?: return) {
                        BACK_CODE_TYPE -> {
                            mHomeFragment = null
                            mCarFragment = null
                            mUserFragment = null
                            selectedTypeFragment()
                        }
                        BACK_CODE_CART -> {
                            mHomeFragment = null
                            mTypeFragment = null
                            mUserFragment = null
                            selectedCartFragment()
                        }
                        BACK_CODE_USER -> {
                            mHomeFragment = null
                            mTypeFragment = null
                            mCarFragment = null
                            selectedUserFragment()
                        }
                        // With the request code for home and the back code for home, the home
                        // fragment was kept. selectedIndexFragment reuses it, and if home is still
                        // on screen, switchContent makes no change.
                        BACK_CODE_INDEX -> {
                            mTypeFragment = null
                            mCarFragment = null
                            mUserFragment = null
                            selectedIndexFragment()
                        }
                    }
                }
            }

            // Here the type fragment is the one kept, so BACK_CODE_TYPE shows the existing
            // TypeFragment again. BACK_CODE_INDEX finds mHomeFragment null and adds a new
            // HomeFragment.
            REQUEST_CODE_TYPE -> {
                mHomeFragment = null
                mCarFragment = null
                mUserFragment = null

                if (resultCode == Activity.RESULT_OK) {
                    when (data?.getStringExtra("backData") ?: return) {
                        BACK_CODE_TYPE -> {
                            mHomeFragment = null
                            mCarFragment = null
                            mUserFragment = null
                            selectedTypeFragment()
                        }
                        BACK_CODE_CART -> {
                            mHomeFragment = null
                            mTypeFragment = null
                            mUserFragment = null
                            selectedCartFragment()
                        }
                        BACK_CODE_USER -> {
                            mHomeFragment = null
                            mTypeFragment = null
                            mCarFragment = null
                            selectedUserFragment()
                        }
                        BACK_CODE_INDEX -> {
                            mTypeFragment = null
                            mCarFragment = null
                            mUserFragment = null
                            selectedIndexFragment()
                        }
                    }
                }
            }

            // mCarFragment is kept here, but selectedCartFragment replaces it anyway, so
            // BACK_CODE_CART still rebuilds the cart.
            REQUEST_CODE_CART -> {
                mHomeFragment = null
                mTypeFragment = null
                mUserFragment = null

                if (resultCode == Activity.RESULT_OK) {
                    when (data?.getStringExtra("backData") ?: return) {
                        BACK_CODE_TYPE -> {
                            mHomeFragment = null
                            mCarFragment = null
                            mUserFragment = null
                            selectedTypeFragment()
                        }
                        BACK_CODE_CART -> {
                            mHomeFragment = null
                            mTypeFragment = null
                            mUserFragment = null
                            selectedCartFragment()
                        }
                        BACK_CODE_USER -> {
                            mHomeFragment = null
                            mTypeFragment = null
                            mCarFragment = null
                            selectedUserFragment()
                        }
                        BACK_CODE_INDEX -> {
                            mTypeFragment = null
                            mCarFragment = null
                            mUserFragment = null
                            selectedIndexFragment()
                        }
                    }
                }
            }

            // mUserFragment is kept. With BACK_CODE_USER while the user tab is still the shown
            // fragment, switchContent finds the same instance and changes nothing.
            REQUEST_CODE_USER -> {
                mHomeFragment = null
                mTypeFragment = null
                mCarFragment = null

                if (resultCode == Activity.RESULT_OK) {
                    when (data?.getStringExtra("backData") ?: return) {
                        BACK_CODE_TYPE -> {
                            mHomeFragment = null
                            mCarFragment = null
                            mUserFragment = null
                            selectedTypeFragment()
                        }
                        BACK_CODE_CART -> {
                            mHomeFragment = null
                            mTypeFragment = null
                            mUserFragment = null
                            selectedCartFragment()
                        }
                        BACK_CODE_USER -> {
                            mHomeFragment = null
                            mTypeFragment = null
                            mCarFragment = null
                            selectedUserFragment()
                        }
                        BACK_CODE_INDEX -> {
                            mTypeFragment = null
                            mCarFragment = null
                            mUserFragment = null
                            selectedIndexFragment()
                        }
                    }
                }
            }
        }
    }

    /**
     * 窗口销毁
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    // 获取FreshLoading
    fun getFreshloading(): FreshLoading? {
        // Returns the loading dialog last stored by the setter or by the upgrade button; it is
        // null until one of them runs.
        return freshloading
    }

    // 设置FreshLoading
    fun setFreshloading(loading: FreshLoading?) {
        freshloading = loading
    }





    //跟新弹框
    private fun updateDialog() {
        // Builds a confirm dialog from comfirm_dialog with fixed title and text. Cancel only
        // dismisses it, and confirm starts the update check and download.
        val dialog = Dialog(this, R.style.custom_dialog2)
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.comfirm_dialog, null)
        (view.findViewById<View>(R.id.comfirmDialogTitle) as TextView).text = "发现新版本"
        (view.findViewById<View>(R.id.comfirmDialogContext) as TextView).text = "发现新版本，您现在可以选择升级新版本以体验最近功能"
        val comfirmDialogTitleComfirm_text: TextView = view.findViewById<View>(R.id.comfirmDialogTitleComfirmText) as TextView
        comfirmDialogTitleComfirm_text.setText("升级")
        val comfirmDialogTitleCancel: RelativeLayout = view.findViewById<View>(R.id.comfirmDialogTitleCancel) as RelativeLayout
        comfirmDialogTitleCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()

            }
        })
        // 确认
        val confirmButton: RelativeLayout = view.findViewById<View>(R.id.comfirmDialogTitleComfirm) as RelativeLayout
        confirmButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A new loading dialog replaces the field before the check starts, so the
                // download-failure callback dismisses this instance.
                freshloading = FreshLoading(this@MainActivity)
                freshloading!!.showDialog()
                // The settings take effect when register() runs at the end. When an update is
                // reported, its APK download starts at once, with no further prompt from this
                // code.
                PgyUpdateManager.Builder()
                    .setForced(true) //设置是否强制提示更新,非自定义回调更新接口此方法有用
                    .setUserCanRetry(false) //失败后是否提示重新下载，非自定义下载 apk 回调此方法有用
                    .setDeleteHistroyApk(true) // 检查更新前是否删除本地历史 Apk
                    .setUpdateManagerListener(object : UpdateManagerListener {
                        override fun onNoUpdateAvailable() { //没有更新是回调此方法
                        }

                        override fun onUpdateAvailable(appBean: AppBean?) {//有更新回调此方法
                            Log.d("pgyer", "there is new version can updatenew versionCode is " +
                                    appBean!!.getVersionCode())
                            PgyUpdateManager.downLoadApk(appBean.getDownloadURL())
                        }

                        override fun checkUpdateFailed(e: Exception?) { //更新检测失败回调
                            Log.e("pgyer","check update failed ", e)
                        }
                    })
                    .setDownloadFileListener(object : DownloadFileListener {
                        // On failure, the loading dialog is dismissed and a short toast appears.
                        // On success, the downloaded file's URI is passed to installApk.
                        override fun downloadFailed() {
                            //下载失败
                            Log.e("pgyer","download apk failed")
                            freshloading!!.dismiss()
                            Toast.makeText(this@MainActivity,"升级失败",Toast.LENGTH_SHORT).show()
                        }
                        override fun downloadSuccessful(uri: Uri?) {
                            Log.e("pgyer","download apk failed")
                            // 使用蒲公英提供的安装方法提示用户 安装apk
                            PgyUpdateManager.installApk(uri)
                        }
                        override fun onProgressUpdate(vararg progress: Int?) {
                            Log.e("pgyer","update download apk progress" + progress)

                        }
                    })
                    .register()

            }
        })
        dialog.setContentView(view)
        dialog.show()
    }



    //版本检查
    private fun checkNewVersion(){
    }

    companion object {
        /**
         * instance is lateinit and assigned in onCreate. Reading it before any MainActivity has
         * been created throws, and after a newer activity is created it points at that one.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var instance: MainActivity

        // 退出标签
        private val isExit = false

        var requestQueue: RequestQueue? = null

        /* 从各个Fragment中回调至MainActivity的数据 */
        // 首页
        const val REQUEST_CODE_INDEX = 1001
        // 分类
        const val REQUEST_CODE_TYPE = 1002
        // 购物车
        const val REQUEST_CODE_CART = 1003
        // 用户
        const val REQUEST_CODE_USER = 1004

        /**
         * Values of the "backData" extra that onActivityResult compares; a result carrying any
         * other string opens no tab.
         */
        const val BACK_CODE_INDEX = "HOME"
        const val BACK_CODE_TYPE = "TYPE"
        const val BACK_CODE_CART = "CART"
        const val BACK_CODE_USER = "USER"

    }



}
