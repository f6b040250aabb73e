/*
 * Sets up a content-details screen with a title bar that has a back action, four icon counters,
 * and two RecyclerViews: a horizontal one for likes and a vertical one for comments. onCreate
 * inflates the layout before initView and initData, because both reach views through synthetic
 * properties that need it. Each list gets only its layout manager here, and the two adapter fields
 * start as null.
 */
package com.solderia.newfresh.activity.storeactivity

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.R
import com.solderia.newfresh.activity.BaseActivity
import com.solderia.newfresh.bean.store.StoreFindingsDetailsCommentOnProductsBean
import com.solderia.newfresh.bean.store.StoreFindingsDetailsLikesBean
import kotlinx.android.synthetic.main.activity_findings_details.*

class FindingsDetailsActivity : BaseActivity() {

    private var mFindingsDetailsCommentOnProductsAdapter: FindingsDetailsCommentOnProductsAdapter? = null
    private var mFindingsDetailsLikesAdapter: FindingsDetailsLikesAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_findings_details)
        initView()
        initData()
    }

    override fun onClick(v: View) {
    }

    override fun initView() {
        // Resources.getColor with a theme argument exists only from API 23 (M), so older devices
        // take the single-argument call; both resolve the same black color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findingsDetailsTitle.setTitle("内容详情",resources.getColor(R.color.black,null))
        }else{
            findingsDetailsTitle.setTitle("内容详情",resources.getColor(R.color.black))
        }
        findingsDetailsTitle.setLImageView(R.drawable.selec_p_ico_return)
        findingsDetailsTitle.lRelativeOnclick(View.OnClickListener { finish() })


        UpperRightCornerNumImageLikes.setImage(R.mipmap.likes_big_icon)
        UpperRightCornerNumImageMessage.setImage(R.mipmap.message_big_icon)
        UpperRightCornerNumImageCollection.setImage(R.mipmap.collection_big_icon)
        UpperRightCornerNumImageShare.setImage(R.mipmap.share_big_icon)
    }

    override fun initData() {
        //---------------------点赞列表---------------------

        //声明创建一个线性布局管理器
        val linearLayoutManager = LinearLayoutManager(this)
        // Horizontal so the likes scroll as one row; the comment list below keeps the default
        // vertical orientation.
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        //设置一个布局管理器
        findingsDetailLikesRV.layoutManager =  linearLayoutManager




        //---------------------评论区列表---------------------




        //声明创建一个线性布局管理器
        val linearLayoutManager2 = LinearLayoutManager(this)
        //设置一个布局管理器
        findingsDetailCommentOnProductsRV.layoutManager =  linearLayoutManager2



    }

    // Binds like entries through BaseQuickAdapter, which inflates layoutResId for each row and
    // calls convert with that row's holder and bean.
    private class FindingsDetailsLikesAdapter(layoutResId: Int) : com.chad.library.adapter.base.BaseQuickAdapter<StoreFindingsDetailsLikesBean, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: StoreFindingsDetailsLikesBean?) {
            TODO("not implemented")
        }

    }

    // Follows the same pattern as the likes adapter, for comment beans.
    private class FindingsDetailsCommentOnProductsAdapter(layoutResId: Int) : com.chad.library.adapter.base.BaseQuickAdapter<StoreFindingsDetailsCommentOnProductsBean, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: StoreFindingsDetailsCommentOnProductsBean?) {
            TODO("not implemented")
        }

    }
}
