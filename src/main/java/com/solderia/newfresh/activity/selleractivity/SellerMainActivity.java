/*
 * Hosts the seller's four tabs (orders, release, income and settings) in one fragment container.
 * onCreate stores the activity in the static instance, binds the tab views and adds the order
 * fragment. Each tab tap resets all four tabs with setSelected, highlights the tapped tab, creates
 * its fragment on first use and passes it to switchContent. switchContent hides the current
 * fragment and adds or shows the target. mFragment holds the visible fragment and must be set
 * before the first switch.
 */
package com.solderia.newfresh.activity.selleractivity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.solderia.newfresh.R;
import com.solderia.newfresh.fragment.sellerfragment.SellerIncomeFragment;
import com.solderia.newfresh.fragment.sellerfragment.SellerOderFragment;
import com.solderia.newfresh.fragment.sellerfragment.SellerReleaseFragment;
import com.solderia.newfresh.fragment.sellerfragment.SellerUserFragment;

/**
 * 商户主页面
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class SellerMainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned to the newest instance in onCreate so other code can reach this activity through
     * the class.
     */
    public static SellerMainActivity instance;
    private FragmentManager mFragmentManager;
    /**
     * The fragment currently visible; switchContent hides it and then points it at the target.
     */
    private Fragment mFragment;
    /**
     * Used only for the first add in initOrderFragment; switchContent starts its own transaction.
     */
    private FragmentTransaction mFragmentTransaction;
    private android.widget.FrameLayout sellerMainFragmentContent;
    private android.widget.RelativeLayout sellerMainOdler;
    private android.widget.ImageView sellerMainOdlerImage;
    private android.widget.TextView sellerMainOdlerText;
    private android.widget.RelativeLayout sellerMainRelease;
    private android.widget.ImageView sellerMainReleaseImage;
    private android.widget.TextView sellerMainReleaseText;
    private android.widget.RelativeLayout sellerMainIncome;
    private android.widget.ImageView sellerMainIncomeImage;
    private android.widget.TextView sellerMainIncomeText;
    private android.widget.RelativeLayout sellerMainSetting;
    private android.widget.ImageView sellerMainSettingImage;
    private android.widget.TextView sellerMainSettingText;
    /*四个Fragment*/
    SellerUserFragment mSellerSettingFragment;//用户fragment设置
    SellerReleaseFragment mSellerReleaseFragment;//发布
    SellerIncomeFragment mSellerIncomeFragment;//收益
    SellerOderFragment mSellerOderFragment;//订单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_main);
        instance = this;
        mFragmentManager = getSupportFragmentManager();
        // initView must come first because initOrderFragment styles the tab views.
        // initOrderFragment must run before any tap because it sets mFragment, which switchContent
        // hides.
        initView();
        initOrderFragment();

    }

    /**
     * Adds the order fragment directly instead of through switchContent, because mFragment is
     * still null here and there is nothing to hide.
     */
    private void initOrderFragment() {
        setSelected();
        // Here the one-argument getDrawable and getColor are used; onClick passes a null theme to
        // their two-argument forms.
        sellerMainOdlerImage.setImageDrawable(getResources().getDrawable(R.mipmap.ico_home_act));
        sellerMainOdlerText.setTextColor(getResources().getColor(R.color.main));
        mSellerOderFragment = new SellerOderFragment();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.add(R.id.sellerMain_fragment_content, mSellerOderFragment);
        mFragment = mSellerOderFragment;
        mFragmentTransaction.commit();
    }

    private void initView() {
        sellerMainFragmentContent = findViewById(R.id.sellerMain_fragment_content);

        sellerMainOdler = findViewById(R.id.sellerMainOdler);
        sellerMainOdlerImage = findViewById(R.id.sellerMainOdlerImage);
        sellerMainOdlerText = findViewById(R.id.sellerMainOdlerText);
        sellerMainRelease = findViewById(R.id.sellerMainRelease);
        sellerMainReleaseImage = findViewById(R.id.sellerMainReleaseImage);
        sellerMainReleaseText = findViewById(R.id.sellerMainReleaseText);
        sellerMainIncome = findViewById(R.id.sellerMainIncome);
        sellerMainIncomeImage = findViewById(R.id.sellerMainIncomeImage);
        sellerMainIncomeText = findViewById(R.id.sellerMainIncomeText);
        sellerMainSetting = findViewById(R.id.sellerMainSetting);
        sellerMainSettingImage = findViewById(R.id.sellerMainSettingImage);
        sellerMainSettingText = findViewById(R.id.sellerMainSettingText);

        sellerMainOdler.setOnClickListener(this);
        sellerMainRelease.setOnClickListener(this);
        sellerMainIncome.setOnClickListener(this);
        sellerMainSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch follows the same pattern: reset all tabs, highlight this one, create its
        // fragment if needed, then switch to it.
        switch (v.getId()) {
            case R.id.sellerMainOdler:
                setSelected();
                sellerMainOdlerImage.setImageDrawable(getResources().getDrawable(R.mipmap.ico_home_act, null));
                sellerMainOdlerText.setTextColor(getResources().getColor(R.color.main, null));
                if (mSellerOderFragment == null) {
                    mSellerOderFragment = new SellerOderFragment();
                }
                switchContent(mSellerOderFragment);
                break;
            case R.id.sellerMainRelease:
                setSelected();
                sellerMainReleaseImage.setImageDrawable(getResources().getDrawable(R.mipmap.ico_category_act, null));
                sellerMainReleaseText.setTextColor(getResources().getColor(R.color.main, null));
                if (mSellerReleaseFragment == null) {
                    mSellerReleaseFragment = new SellerReleaseFragment();
                }
                switchContent(mSellerReleaseFragment);
                break;
            case R.id.sellerMainIncome:
                setSelected();
                sellerMainIncomeImage.setImageDrawable(getResources().getDrawable(R.mipmap.ico_cart_act, null));
                sellerMainIncomeText.setTextColor(getResources().getColor(R.color.main, null));
                if (mSellerIncomeFragment == null) {
                    mSellerIncomeFragment = new SellerIncomeFragment();
                }
                switchContent(mSellerIncomeFragment);
                break;
            case R.id.sellerMainSetting:
                setSelected();
                sellerMainSettingImage.setImageDrawable(getResources().getDrawable(R.mipmap.ico_user_act, null));
                sellerMainSettingText.setTextColor(getResources().getColor(R.color.main, null));
                if (mSellerSettingFragment == null) {
                    mSellerSettingFragment = new SellerUserFragment();
                }
                switchContent(mSellerSettingFragment);
                break;

        }
    }

    /**
     * 切换fragment的方法
     */

    public void switchContent(Fragment to) {
        // Tapping the tab already shown skips the transaction, so a fragment is never added or
        // shown twice; the tab styling is still reapplied in onClick.
        if (mFragment != to) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A fragment not yet in the manager is added to the container. One added earlier is
            // only shown again, so it is not recreated.
            if (!to.isAdded()) {
                // 先隐藏当前的fragment，add下一个fragment到Activity中
                transaction
                        .hide(mFragment)
                        .add(R.id.sellerMain_fragment_content, to)
                        .commit();
            } else {
                // 先隐藏当前的fragment，显示下一个
                transaction
                        .hide(mFragment)
                        .show(to)
                        .commit();
            }
            // commit runs asynchronously, but mFragment is updated at once so the next call hides
            // the right fragment.
            mFragment = to;
        }
    }

    /**
     * Puts all four tabs back to their normal icon and text colour; each caller then highlights
     * exactly one tab.
     */
    public void setSelected() {
        sellerMainOdlerImage.setImageDrawable(getResources().getDrawable(R.mipmap.ico_home, null));
        sellerMainOdlerText.setTextColor(getResources().getColor(R.color.textNormal, null));

        sellerMainReleaseImage.setImageDrawable(getResources().getDrawable(R.mipmap.ico_category, null));
        sellerMainReleaseText.setTextColor(getResources().getColor(R.color.textNormal, null));

        sellerMainIncomeImage.setImageDrawable(getResources().getDrawable(R.mipmap.ico_cart, null));
        sellerMainIncomeText.setTextColor(getResources().getColor(R.color.textNormal, null));

        sellerMainSettingImage.setImageDrawable(getResources().getDrawable(R.mipmap.ico_user, null));
        sellerMainSettingText.setTextColor(getResources().getColor(R.color.textNormal, null));
    }
}
