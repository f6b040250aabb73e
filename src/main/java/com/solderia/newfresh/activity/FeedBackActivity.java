/*
 * Collects feedback text and up to nine photos and posts them to the server. Tapping the
 * placeholder image opens SImagePicker. onActivityResult parses the returned paths into imageList,
 * hides the placeholder through addImageShow and shows the photos in a four-column grid whose
 * items reopen the picker. The Submit text in the title bar calls postFeedBackData, which encodes
 * each photo as JPEG Base64 and sends a suggestion/add JSON request with the text and the stored
 * user_id. A response containing PublicData.SUCCESS thanks the user and closes the screen.
 */
package com.solderia.newfresh.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solderia.newfresh.R;
import com.solderia.newfresh.bean.Done_Bean;
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo;
import com.solderia.newfresh.utils.PublicData;
import com.solderia.newfresh.utils.SingleFileLimitInterceptor;
import com.solderia.newfresh.view.TitleView;
import com.google.gson.Gson;
import com.imnjh.imagepicker.SImagePicker;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//意见与反馈
public class FeedBackActivity extends BaseActivity {

    private TitleView mFeedBackTitle;
    private EditText mFeedBackEdEt;
    private RelativeLayout mFeedBackEdRl;
    private ImageView mFeedBackImageNull;
    /**
     * Opened on the fresh_user_data file; only user_id is read, with an empty string when absent.
     */
    SharedPreferences sharedPreferences;
    private String storeImageImagePath;
    /**
     * Ties the picker launches to the branch in onActivityResult.
     */
    private int REQUEST_CODE_IMAGE = 10010;
    /**
     * Paths from the latest picker result only; it decides whether the placeholder shows and which
     * files are uploaded.
     */
    private List<String> imageList = new ArrayList<>();
    private RecyclerView mFeedBackRv;//图片展示
    private FeedBackImageAdapter mFeedBackImageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        sharedPreferences = getSharedPreferences("fresh_user_data", Context.MODE_PRIVATE);
        initView();
    }

    @Override
    protected void initView() {
        mFeedBackTitle = (TitleView) findViewById(R.id.feedBackTitle);
        mFeedBackTitle.setTitle("意见与反馈");
        // getColor with a theme argument exists from API 23 (M); older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mFeedBackTitle.setRTextView("提交", getResources().getColor(R.color.green_19CB6C, null));
        } else {
            mFeedBackTitle.setRTextView("提交", getResources().getColor(R.color.green_19CB6C));
        }
        //右1点击监听
        mFeedBackTitle.rRelativeOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //请求提交意见与反馈网络接口
                postFeedBackData();
            }
        });

        mFeedBackTitle.setLImageView(R.drawable.selec_p_ico_return);
        mFeedBackTitle.lRelativeOnclick((View v) -> {
            finish();
        });
        mFeedBackEdEt = (EditText) findViewById(R.id.feedBackEdEt);
        mFeedBackEdRl = (RelativeLayout) findViewById(R.id.feedBackEdRl);
        mFeedBackEdRl.setOnClickListener(this);
        mFeedBackImageNull = (ImageView) findViewById(R.id.feedBackImageNull);
        mFeedBackImageNull.setOnClickListener(this);
        // imageList is still empty here, so the placeholder starts visible and clickable.
        addImageShow();
        mFeedBackRv = (RecyclerView) findViewById(R.id.feedBackRv);//显示图片
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedBackEdRl:
                // Taps on the text area do nothing here.
                return;
            case R.id.feedBackImageNull:
                // Up to nine images in a three-column picker; the paths come back to
                // onActivityResult under REQUEST_CODE_IMAGE.
                SImagePicker
                        .from(FeedBackActivity.this) //传入Activity
                        .maxCount(9) //最大选择数量
                        .rowCount(3) //列数
                        .pickMode(1) //选择模式
                        .fileInterceptor(new SingleFileLimitInterceptor()) //设置自定义图片大小过滤拦截器
                        .forResult(REQUEST_CODE_IMAGE);
        }
    }

    //请求提交意见与反馈网络接口
    private void postFeedBackData() {
        // One Base64 string per path, in selection order; getBase64 yields null for a file
        // BitmapFactory cannot decode.
        JSONArray jsonArray = new JSONArray();
        if (imageList.size() >= 1) {
            for (int i = 0; i < imageList.size(); i++) {
                jsonArray.put(getBase64(new File(imageList.get(i))));
            }
        }
        JSONObject jsonObj = new JSONObject();
        // If any put throws, the keys after it are missing but the request is still sent.
        try {
            jsonObj.put("route", "suggestion");
            jsonObj.put("method", "add");
            jsonObj.put("content", mFeedBackEdEt.getText().toString().trim());
            jsonObj.put("user_id", sharedPreferences.getString("user_id", ""));
            jsonObj.put("img_arr", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //网络请求
        OkHttpUtilsDo.getInstance().doPost(FeedBackActivity.this,
                "", jsonObj.toString(), new OkHttpUtilsDo.CallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("获取反馈数据", result);
                        Gson gson = new Gson();
                        // Success is a substring match of PublicData.SUCCESS against the raw
                        // response, not a parsed field.
                        if (result.contains(PublicData.SUCCESS)) {
                            Done_Bean done_bean = gson.fromJson(result, Done_Bean.class);
                            ToastMessage("", "您的反馈已提交，非常感谢您的支持");
                            finish();
                        } else {
                            ToastMessage("", "提交失败，请重试");
                        }
                    }

                    // A failed request shows nothing and leaves the screen open for another try.
                    @Override
                    public void onFailure(String result) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code leaves the current images unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_IMAGE) {//选择图片
            //获取选择的图片
            Log.e("获取图片选择数据", data.getStringArrayListExtra("EXTRA_RESULT_SELECTION").toString());
            // The list's toString is bracketed and comma-separated, e.g. "[/a/1.jpg, /a/2.jpg]";
            // stripping the first and last characters, splitting on commas and trimming gives
            // "/a/1.jpg" and "/a/2.jpg".
            storeImageImagePath = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION").toString()
                    //去掉首尾的中括号
                    .substring(1, data.getStringArrayListExtra("EXTRA_RESULT_SELECTION").toString().length() - 1);
            Log.e("获取单选logo路径", storeImageImagePath);
            String[] getImagePathStringArr = storeImageImagePath.split(",");
            //展示选择图片
            imageList.clear();
            for (String string : getImagePathStringArr) {
                imageList.add(string.trim());
            }
            //是否显示图片选择
            addImageShow();
            //设置RV图片资源
            mFeedBackRv.setLayoutManager(new GridLayoutManager(FeedBackActivity.this, 4));
            // The grid's layout manager and adapter are rebuilt on every pick.
            mFeedBackImageAdapter = new FeedBackImageAdapter(R.layout.feed_back_image_item);
            mFeedBackImageAdapter.setNewData(imageList);
            mFeedBackRv.setAdapter(mFeedBackImageAdapter);
            mFeedBackImageAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
                //图片选择
                SImagePicker
                        .from(FeedBackActivity.this) //传入Activity
                        .maxCount(9) //最大选择数量
                        .rowCount(3) //列数
                        .pickMode(1) //选择模式
                        .fileInterceptor(new SingleFileLimitInterceptor()) //设置自定义图片大小过滤拦截器
                        .forResult(REQUEST_CODE_IMAGE);
            });
        }
    }

    /**
     * 是否显示图片选择按钮
     */
    private void addImageShow() {
        // The placeholder is visible and clickable only while no image is selected.
        if (imageList.size() < 1) {
            mFeedBackImageNull.setVisibility(View.VISIBLE);
            mFeedBackImageNull.setEnabled(true);
        } else {
            mFeedBackImageNull.setVisibility(View.GONE);
            mFeedBackImageNull.setEnabled(false);
        }
    }

    /**
     * Each item is a file path that Picasso loads into the thumbnail view.
     */
    private class FeedBackImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public FeedBackImageAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView feedBackImageItemImage = helper.getView(R.id.feedBackImageItemImage);
            File imageFile = new File(item);
            Picasso.with(FeedBackActivity.this).load(imageFile).into(feedBackImageItemImage);
        }
    }

    private String getBase64(File file) {
        Bitmap bm = BitmapFactory.decodeFile(file.getPath());
        return bitmapToBase64(bm);
    }

    /**
     * Compresses at JPEG quality 100 and encodes with NO_WRAP, so the result is one line with no
     * newlines inside the JSON; a null bitmap or an IOException gives null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so closing it again here is harmless.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void initData() {

    }
}
