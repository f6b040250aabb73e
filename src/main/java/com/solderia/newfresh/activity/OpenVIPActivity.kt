/*
 * Loads a bundled JSON list of VIP membership options, parses it with Gson and shows the options
 * in a three-column grid where exactly one can be selected. Selection state lives in a
 * SparseBooleanArray plus the last selected index; the adapter reads that array when binding each
 * cell to pick a golden or gray frame. The title bar's left button closes the screen and its right
 * text opens a full-width bottom dialog. The JSON must be read in onCreate before initData runs
 * the parsing.
 */
package com.solderia.newfresh.activity

import android.app.Dialog
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solderia.newfresh.R
import com.solderia.newfresh.bean.OpenVIPSelectOpenTypeBean
import com.solderia.newfresh.utils.PublicFun
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_open_vip.*

class OpenVIPActivity : BaseActivity() {
    private var mOpenVIPSelectOpenTypeAdapter: OpenVIPSelectOpenTypeAdapter? = null
    private var mOpenVIPSelectOpenTypeBeans: List<OpenVIPSelectOpenTypeBean.DataBean>? = null
    private var mOpenVIPSelectOpenTypeBean: OpenVIPSelectOpenTypeBean? = null

    // Per-position checked flags read by the adapter's convert; positions with no entry read as
    // false, so they show the gray frame.
    private var mBooleanArray: SparseBooleanArray? = null
    // -1 means nothing selected yet; getSelectOpenTypeData preselects position 0, so after setup
    // this is 0.
    private var mLastCheckedPosition = -1 // 上一次选中的选项下标


    private var result: String? = null // 读数据

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_vip)
        // Must run before initData, because getSelectOpenTypeData parses this string.
        result = PublicFun.getJson("open_vip_type_list.json", this)
        Log.e("读取文件数据", result)

        initView()
        initData()
    }

    override fun initView() {
        // From API 23 the theme-aware getColor overload is used; older devices fall back to the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            openVIPTitle.setTitle("会员中心", resources.getColor(R.color.white, null))
            openVIPTitle.setRTextView("权益说明", resources.getColor(R.color.white, null))
        } else
        {
            openVIPTitle.setTitle("会员中心", resources.getColor(R.color.white))
            openVIPTitle.setRTextView("权益说明", resources.getColor(R.color.white))
        }
        openVIPTitle.setLImageView(R.mipmap.new_back_white_icon)

        openVIPTitle.lRelativeOnclick(View.OnClickListener { finish() })
        // Builds a new dialog on every click, so each tap shows a fresh instance.
        openVIPTitle.rRelativeOnclick(View.OnClickListener {
            var dialog = Dialog(this@OpenVIPActivity, R.style.QrCodeDialog)
            var dialogView = LayoutInflater.from(this@OpenVIPActivity).inflate(R.layout.open_vip_dialog, null, false)
            dialog.setContentView(dialogView)
            var lp = dialogView.getLayoutParams();
            // Stretches the dialog content to the full screen width.
            lp.width = resources.displayMetrics.widthPixels
            dialogView.setLayoutParams(lp);
            dialog.setCanceledOnTouchOutside(true)

            var window = dialog.getWindow()
            window!!.setWindowAnimations(R.style.BottomDialog_Animation)
            dialog.show()//显示对话框
        })
    }

    override fun initData() {
        getSelectOpenTypeData()
    }

    private fun getSelectOpenTypeData() {
        var gson = Gson()
        // If result is null, fromJson returns null and the !! on the next line throws a
        // NullPointerException.
        mOpenVIPSelectOpenTypeBean = gson.fromJson(result, OpenVIPSelectOpenTypeBean::class.java)
        mOpenVIPSelectOpenTypeBeans = mOpenVIPSelectOpenTypeBean!!.data
        openVIPSelectSumRV.layoutManager = GridLayoutManager(this, 3)
        mOpenVIPSelectOpenTypeAdapter = OpenVIPSelectOpenTypeAdapter(R.layout.open_vip_select_open_type_item)
        mOpenVIPSelectOpenTypeAdapter!!.setNewData(mOpenVIPSelectOpenTypeBeans)

        // The size is only an initial capacity. setItemChecked runs after the adapter exists
        // because it calls notify methods on it.
        mBooleanArray = SparseBooleanArray(mOpenVIPSelectOpenTypeBeans!!.size)
        setItemChecked(0)

        openVIPSelectSumRV.adapter = mOpenVIPSelectOpenTypeAdapter
        // Every item tap is routed to setItemChecked, which ignores taps on the option already
        // selected.
        mOpenVIPSelectOpenTypeAdapter!!.setOnItemClickListener{
            adapter, view, position ->
            var bean = mOpenVIPSelectOpenTypeAdapter!!.getItem(position)
            setItemChecked(position)
        }
    }

    // Example: with position 0 selected, tapping 2 sets flag 2 true, sets flag 0 false, refreshes
    // item 0 and then the whole list, and stores 2 as the last position.
    private fun setItemChecked(position: Int)
    {
        if (mLastCheckedPosition == position)
        {
            return
        } else
        {
            mBooleanArray!!.put(position, true)
            if (mLastCheckedPosition > -1)
            {
                mBooleanArray!!.put(mLastCheckedPosition, false)
                mOpenVIPSelectOpenTypeAdapter!!.notifyItemChanged(mLastCheckedPosition)
            }
            mOpenVIPSelectOpenTypeAdapter!!.notifyDataSetChanged()
            mLastCheckedPosition = position
        }
    }

    override fun onClick(v: View) {

    }

    // Inner so that convert can read the activity's mBooleanArray.
    private inner class OpenVIPSelectOpenTypeAdapter constructor(layoutResId: Int) : BaseQuickAdapter<OpenVIPSelectOpenTypeBean.DataBean, BaseViewHolder>(layoutResId) {

        override fun convert(helper: BaseViewHolder?, item: OpenVIPSelectOpenTypeBean.DataBean?) {
            helper!!.setText(R.id.OpenVIPSelectOpenTypeItemName, item!!.name)
            helper.setText(R.id.OpenVIPSelectOpenTypeItemPrice, item.price)
            val openVIPSelectOpenTypeItemR = helper.getView<View>(R.id.OpenVIPSelectOpenTypeItemR) as RelativeLayout
            val openVIPSelectOpenTypeItemMark = helper.getView<TextView>(R.id.OpenVIPSelectOpenTypeItemMark)
            openVIPSelectOpenTypeItemMark.text = item.mark
            // Assigning flags replaces the paint's existing flags with the strike-through flag
            // alone.
            openVIPSelectOpenTypeItemMark.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

            // The frame is chosen from the flag stored at this holder's adapter position.
            if (mBooleanArray!![helper.adapterPosition])
            {
                openVIPSelectOpenTypeItemR.background = mContext.resources.getDrawable(R.drawable.open_vip_bg_frame_golden_4, null)
                // 选中时显示金色边框背景
            } else
            {
                openVIPSelectOpenTypeItemR.background = mContext.resources.getDrawable(R.drawable.open_vip_bg_frame_gray_4, null)
                // 显示默认的背景图片
            }

        }
    }
}
