/*
 * Shows the customer service screen. onCreate sets the layout, makes the status bar fully
 * transparent without fitting system windows, and then calls initView and initData in that order.
 * initView styles the title bar and prepares the expandable section. initData and onClick are
 * empty.
 */
package com.solderia.newfresh.activity.ContactCustomerService;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.solderia.newfresh.R;
import com.solderia.newfresh.activity.BaseActivity;
import com.solderia.newfresh.utils.StatusBarUtils;
import com.solderia.newfresh.view.TitleView;
import com.solderia.newfresh.view.UMExpandLayout;

public class ContactCustomerServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_customer_service);
        setStatusBarFullTransparent();
        setFitSystemWindow(false);
        StatusBarUtils.with(this).init();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        TitleView mContactCustomerServiceTitle = (TitleView) findViewById(R.id.contactCustomerServiceTitle);
        mContactCustomerServiceTitle.setLImageView(R.mipmap.back_white_new_icon);
        // Resources.getColor(int, Theme) exists only from API 23 (M), so older devices use the
        // one-argument form for the same white title text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mContactCustomerServiceTitle.setTitle("我的客服", getResources().getColor(R.color.white, null));
        } else {
            mContactCustomerServiceTitle.setTitle("我的客服", getResources().getColor(R.color.white));
        }

        UMExpandLayout systematicIssuesUME = (UMExpandLayout) findViewById(R.id.systematicIssuesUME);
        // initExpand(true) is called before toggleExpand, and the 1000 ms duration is set only
        // after that first toggle.
        systematicIssuesUME.initExpand(true);
        systematicIssuesUME.toggleExpand();
        systematicIssuesUME.setAnimationDuration(1000L);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
