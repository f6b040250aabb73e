/*
 * Builds the refund request screen from an order passed in as JSON. onCreate reads the
 * "refundJson" extra and then calls initView and initData. initView binds the views. initData
 * parses the JSON with Gson, shows the item count through NumberToCN and fills a horizontal list
 * whose adapter loads each item's thumbnail with Picasso. Tapping the evidence image opens
 * SImagePicker with REQUEST_CODE_IMAGE, and onActivityResult logs the paths returned for that
 * code.
 */
package com.solderia.newfresh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solderia.newfresh.R;
import com.solderia.newfresh.bean.NewOrderDetailsBean;
import com.solderia.newfresh.utils.NumberToCN;
import com.solderia.newfresh.utils.cache.CacheManager;
import com.solderia.newfresh.view.TitleView;
import com.google.gson.Gson;
import com.imnjh.imagepicker.SImagePicker;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请退款
 */

public class RefundsActivity extends BaseActivity {

    public final static int REQUEST_CODE_AVATAR = 100;
    /**
     * Request code handed to SImagePicker.forResult and matched again in onActivityResult; results
     * with any other code are ignored here.
     */
    public final static int REQUEST_CODE_IMAGE = 101;
    /**
     * File name resolved inside the image inner cache and passed to the picker as its crop file
     * path.
     */
    public final static String AVATAR_FILE_NAME = "avatar.png";
    private Spinner refundsCauseSpinner;
    private String Cause;//退款原因
    private TextView refundsGoodsInfoNumText;
    private RecyclerView refundsGoodsInfoRV;
    private RefundsGoodsAdapter mRefundsGoodsAdapter;
    /*上个页面传过来的数据*/
    private NewOrderDetailsBean mOrderdetailsBean;
    /**
     * The order's item list; it is both counted for the header text and handed to the adapter as
     * its data.
     */
    private List<NewOrderDetailsBean.ItemsBean> mOrderdetailsBeans;
    /*上个页面传过来的数据*/
    private String refundJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refunds);

        // initView must run before initData, because initData writes to the count text view and
        // the RecyclerView that initView looks up.
        if (getIntent() != null) {
            refundJson = getIntent().getStringExtra("refundJson");
            initView();
            initData();
        } else {
            ToastMessage("", "网络异常");
            finish();
            return;
        }

    }

    @Override
    protected void initView() {
        TitleView refundsTitle = findViewById(R.id.refundsTitle);
        refundsTitle.setTitle("申请退款");
        refundsTitle.setLImageView(R.drawable.selec_p_ico_return);
        refundsTitle.lRelativeOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefundsActivity.this.finish();
            }
        });
        refundsGoodsInfoRV = findViewById(R.id.refundsGoodsInfoRV);
        refundsGoodsInfoNumText = findViewById(R.id.refundsGoodsInfoNumText);
        refundsCauseSpinner = findViewById(R.id.refundsCauseSpinner);
        // The activity itself is the listener, so taps on the evidence image arrive in onClick
        // below.
        findViewById(R.id.refundsImageEvidenceImage).setOnClickListener(this);
        RelativeLayout refundsCauseEditTextRL = findViewById(R.id.refundsCauseEditTextRL);

        refundsCauseEditTextRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    protected void initData() {
        Gson gson = new Gson();
        // Gson maps the JSON onto NewOrderDetailsBean, and getItems then supplies the list used
        // for both the count and the adapter.
        mOrderdetailsBean = gson.fromJson(refundJson, NewOrderDetailsBean.class);
        mOrderdetailsBeans = mOrderdetailsBean.getItems();
        // The item count is turned into a string before NumberToCN.calculate; for example, three
        // items call calculate("3").
        refundsGoodsInfoNumText.setText(NumberToCN.calculate(String.valueOf(mOrderdetailsBeans.size())));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Thumbnails scroll side by side rather than stacking.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        refundsGoodsInfoRV.setLayoutManager(layoutManager);
        // Each cell inflates goods_item_50, and convert fills in its image.
        mRefundsGoodsAdapter = new RefundsGoodsAdapter(R.layout.goods_item_50);
        mRefundsGoodsAdapter.setNewData(mOrderdetailsBeans);
        refundsGoodsInfoRV.setAdapter(mRefundsGoodsAdapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.refundsImageEvidenceImage) {//点击添加上传图片凭证
            // Opens the picker in mode 1 with a crop target in the image cache; the selection
            // comes back through onActivityResult with REQUEST_CODE_IMAGE.
            SImagePicker.from(this)
                    .pickMode(1)
                    .cropFilePath(CacheManager.getInstance().getImageInnerCache().getAbsolutePath(AVATAR_FILE_NAME))
                    .forResult(REQUEST_CODE_IMAGE);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the image request is read; cancelled or unrelated results
        // only pass through to super.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_IMAGE) {
            // The picker returns the chosen file paths under "EXTRA_RESULT_SELECTION" and the
            // original-size flag under "EXTRA_RESULT_ORIGINAL".
            ArrayList<String> paths = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            boolean isOriginal = data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
            Log.e("打印数据地址", paths.toString());
        }
    }

    /**
     * 退款商品适配器
     */

    private class RefundsGoodsAdapter extends BaseQuickAdapter<NewOrderDetailsBean.ItemsBean, BaseViewHolder> {

        /**
         * BaseQuickAdapter inflates this layout for every item and then calls convert with that
         * item.
         */
        public RefundsGoodsAdapter(int layoutResId) {
            super(layoutResId);
        }

        /**
         * Only the thumbnail is bound: Picasso loads thumbnail_url into goods_item_fifty_Image,
         * using the activity as its context.
         */
        @Override
        protected void convert(BaseViewHolder holder, NewOrderDetailsBean.ItemsBean itemsBean) {

            ImageView imageView = holder.getView(R.id.goods_item_fifty_Image);

            Picasso.with(RefundsActivity.this).load(itemsBean.getThumbnail_url()).into(imageView);


        }
    }


}
