/*
 * Shows server-provided hot keywords and locally stored search history, and runs a product search
 * whenever the search text changes. onCreate creates the RecordsDao before initView and initData,
 * because history loading dereferences it right away. Tapping a hot word or history entry only
 * sets the edit text; the TextWatcher then calls search(). A successful search saves the trimmed
 * query to history, hides the hot and history panels and shows a result list. Tapping a result
 * opens NewGoodsDetailActivity with the product id, and a result code from request 10001 reloads
 * both panels.
 */
package com.solderia.newfresh.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.SearchHotBean
import com.solderia.newfresh.bean.Search_Bean
import com.solderia.newfresh.daoHelper.RecordsDao
import com.solderia.newfresh.networkrequest.FreshProxy
import com.solderia.newfresh.utils.PublicData
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity() {

    // Assigned in onCreate before initView and initData run; every later use relies on that order
    // through !!.
    var mRecordsDao: RecordsDao? = null

    private var searchRecordsList: MutableList<String>? = null
    // Holds the history snapshot given to the history adapter, rebuilt from the DAO on each
    // getHistoryKeyWord call.
    private var tempList: MutableList<String>? = null
    private var mSearchHistoryAdapter: SearchHistoryAdapter? = null
    internal var mSearchHotAdapter: SearchHotAdapter? = null
    private var searchResultAdapter: SearchResultAdapter? = null
    var searchHotBean: SearchHotBean? = null
    var searchHotBeans: List<SearchHotBean.ItemsBean>? = null
    // Fixed at 1, so every search asks only for the first page of results.
    private val pageNo = 1//goods.页码数
    private var searchbean: Search_Bean? = null
    private var searchbeans: List<Search_Bean.ItemsBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        mRecordsDao = RecordsDao(this)
        initView()
        initData()
    }

    override fun initView() {
        serchCancel.setOnClickListener(this)
        searchChearHistoryText.setOnClickListener(this)
        // afterTextChanged fires on every edit, including setText calls from the hot and history
        // click handlers, so each change sends one search request.
        searchEtEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }


            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }


            override fun afterTextChanged(s: Editable) {
                // Runs even when the field is cleared, so the trimmed keyword can be empty.
                search()
            }
        })

    }

    override fun initData() {
        //初始化热词和历史搜索框
        getHotKeyWord()
        // History is read from the DAO synchronously, while hot words arrive later through the
        // network callback.
        getHistoryKeyWord()
    }


    /**
     * 搜索历史
     */
    private fun getHistoryKeyWord() {
        searchRecordsList = ArrayList()
        tempList = ArrayList()
        // Copies the DAO's records into a new list, so the adapter does not hold the DAO's own
        // list.
        tempList!!.addAll(mRecordsDao!!.getRecordsList())
        Log.e("获取历史数据", tempList!!.toString())
        // Lays out history entries in four columns.
        searchHistoryRv.layoutManager = GridLayoutManager(this@SearchActivity, 4)
        mSearchHistoryAdapter = SearchHistoryAdapter(R.layout.search_history_item)
        mSearchHistoryAdapter!!.setNewData(tempList)

        searchHistoryRv.adapter = mSearchHistoryAdapter
        // Clicking an entry only fills the edit text; the TextWatcher then starts the search.
        mSearchHistoryAdapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val item = mSearchHistoryAdapter!!.getItem(position)!!
            searchEtEdit.setText(item)
        }
    }

    override
    fun onClick(view: View) {
        when (view.id) {
            R.id.serchCancel -> finish()
            R.id.searchChearHistoryText -> {
                // Clears stored records and then reloads, which builds a new adapter over the now
                // empty list.
                mRecordsDao!!.deleteAllRecords()
                getHistoryKeyWord()
            }
        }
    }

    /**
     * 搜索热词请求
     * 初始化
     */
    private fun getHotKeyWord() {
        FreshProxy.f025Result(this, object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(msg: String) {
                // Success is detected by finding PublicData.SUCCESS anywhere in the raw response
                // text; any other response leaves the hot panel unfilled.
                if (msg.contains(PublicData.SUCCESS)) {
                    val gson = Gson()
                    searchHotBean = gson.fromJson(msg, SearchHotBean::class.java)
                    searchHotBeans = searchHotBean!!.items
                    // The layout manager and adapter are set only when the response arrives, so
                    // mSearchHotAdapter stays null until then.
                    searchHotRv.layoutManager = GridLayoutManager(this@SearchActivity, 4)
                    mSearchHotAdapter = SearchHotAdapter(R.layout.search_hot_item)
                    mSearchHotAdapter!!.setNewData(searchHotBeans)
                    searchHotRv.adapter = mSearchHotAdapter
                    mSearchHotAdapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                        val item = mSearchHotAdapter!!.getItem(position)!!
                        searchEtEdit.setText(item.title)
                    }
                }
            }

            // Failures are ignored, and the hot panel stays empty.
            override fun onFailure(msg: String) {

            }
        })
    }


    /**
     * 按关键词搜索商品
     */
    @SuppressLint("CommitPrefEdits")
    private fun search() {
        // The trim drops leading and trailing characters at or below a space, so "  apple " is
        // sent as "apple".
        FreshProxy.f026Result(this@SearchActivity, searchEtEdit.text.toString().trim { it <= ' ' }, pageNo, object : FreshProxy.NetworkRequestCallBack {
            override fun onSuccess(msg: String) {
                if (msg.contains(PublicData.SUCCESS)) {
                    Log.e("获取搜索结果", msg)
                    if (msg.contains(PublicData.SUCCESS)) {
                        // The text is read again when the response arrives, so the entry saved to
                        // history is whatever the field holds at that moment.
                        mRecordsDao!!.addRecords(searchEtEdit.text.toString().trim { it <= ' ' })
                        val gson = Gson()
                        searchbean = gson.fromJson(msg, Search_Bean::class.java)
                        searchbeans = searchbean!!.items

                        initSearchResultView(searchbeans)
                    } else {
                        ToastMessage("", "搜索商品结果为空")
                    }
                }
            }

            override fun onFailure(msg: String) {
            }
        })
    }

    // Switches from the hot and history panels to the result list; nothing in this class makes
    // those panels visible again.
    private fun initSearchResultView(search_beans: List<Search_Bean.ItemsBean>?) {
        serchRv.visibility = View.VISIBLE
        searchHot.visibility = View.GONE
        searchHistory.visibility = View.GONE
        serchRv.layoutManager = LinearLayoutManager(this)
        // A new adapter is built on every result, so the footer below is attached once to each
        // fresh adapter.
        searchResultAdapter = SearchResultAdapter(R.layout.type_goodslist_item)

        searchResultAdapter!!.setNewData(search_beans)

        serchRv.adapter = searchResultAdapter
        // Appends the "no more" footer after the items; with pageNo fixed, no further page is
        // loaded.
        searchResultAdapter!!.addFooterView(View.inflate(this@SearchActivity, R.layout.no_more_item, null))
        searchResultAdapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val item = searchResultAdapter!!.getItem(position)!!
            val intent = Intent(this@SearchActivity, NewGoodsDetailActivity::class.java)
            intent.putExtra("Product_id", item.product_id)
            startActivity(intent)
        }
    }

    // Only request code 10001 with RESULT_OK and a "state" extra of "done" reloads the hot words
    // and history.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            if (data!!.getStringExtra("state") == "done") {
                initData()
            }
        }
    }

    // Declared inner so it can pass this@SearchActivity to Picasso as the context.
    private inner class SearchResultAdapter(layoutResId: Int) : BaseQuickAdapter<Search_Bean.ItemsBean, BaseViewHolder>(layoutResId) {

        override fun convert(helper: BaseViewHolder, item: Search_Bean.ItemsBean) {
            val goodsImageView = helper.getView<View>(R.id.tgi_goodsImage) as ImageView
            // Only the first thumbnail is shown. No thumbnail, or a null or empty URL, falls back
            // to the placeholder.
            if (!item.thumbnail_url.isNullOrEmpty() && item.thumbnail_url[0].img_url != null && item.thumbnail_url[0].img_url != "") {
                Picasso.with(this@SearchActivity)
                        .load(item.thumbnail_url[0].img_url)
                        .into(goodsImageView)
            } else {
                goodsImageView.setBackgroundResource(R.mipmap.null_view)
            }
            helper.setText(R.id.tgi_goodsName, item.name)
            helper.setText(R.id.tgi_goodsWeight, item.unit_description)
            helper.setText(R.id.tgi_goodsBrief, item.description)
            helper.setText(R.id.tgi_goodsPrice_market, item.sale_price.toString())
            helper.setText(R.id.tgi_goodsPrice_original, item.market_price.toString())
        }
    }

    // Entries whose hot field is "1" get the highlight color and a visible icon. All others get
    // the normal color and a hidden icon. Both branches set both views because recycled rows keep
    // their old state.
    internal class SearchHotAdapter(layoutResId: Int) : BaseQuickAdapter<SearchHotBean.ItemsBean, BaseViewHolder>(layoutResId) {

        override fun convert(helper: BaseViewHolder?, item: SearchHotBean.ItemsBean?) {
            val textView = helper!!.getView<View>(R.id.searchHotItemText) as TextView
            val imageView = helper.getView<View>(R.id.searchHotItemImage) as ImageView
            textView.text = item!!.title
            if (item.hot == "1") {
                // On API 23 and later, the getColor overload that takes a theme is used, with null
                // passed; older versions use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    textView.setTextColor(mContext.resources.getColor(R.color.search_hot_true_text_color, null))
                } else {
                    textView.setTextColor(mContext.resources.getColor(R.color.search_hot_true_text_color))
                }
                imageView.visibility = View.VISIBLE
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    textView.setTextColor(mContext.resources.getColor(R.color.search_hot_false_text_color, null))
                } else {
                    textView.setTextColor(mContext.resources.getColor(R.color.search_hot_false_text_color))
                }
                imageView.visibility = View.GONE
            }
        }
    }

    // Each history record is shown as the text of a single item.
    private class SearchHistoryAdapter(layoutResId: Int) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {

        override fun convert(helper: BaseViewHolder?, item: String?) {
            helper!!.setText(R.id.searchHistoryItemText, item)
        }
    }
}
