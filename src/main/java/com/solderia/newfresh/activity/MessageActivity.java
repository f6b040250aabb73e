/*
 * Shows the message screen with three tabs for seller, customer-service and system messages.
 * initView finds the title view and list, replaces the tabs with these three and registers a
 * selection listener. The list and title are not filled here, and initData is empty.
 */
package com.solderia.newfresh.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solderia.newfresh.R;
import com.solderia.newfresh.view.TitleView;

public class MessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
        initData();
    }

    @Override
    protected void initView() {

        TitleView messageTitle = (TitleView) findViewById(R.id.messageTitle);
        TabLayout messageTabLayout = (TabLayout) findViewById(R.id.messageTabLayout);
        RecyclerView messageRV = (RecyclerView) findViewById(R.id.messageRV);
        // Removing tabs first leaves exactly these three, at positions 0, 1 and 2 in this order.
        messageTabLayout.removeAllTabs();
        messageTabLayout.addTab(messageTabLayout.newTab().setText("卖家消息"));
        messageTabLayout.addTab(messageTabLayout.newTab().setText("客服消息"));
        messageTabLayout.addTab(messageTabLayout.newTab().setText("系统消息"));
        //tab监听
        messageTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 2 is the system messages tab; its case, like every other tab selection,
                // currently changes nothing on screen.
                switch (tab.getPosition()){
                    case 2:

                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
