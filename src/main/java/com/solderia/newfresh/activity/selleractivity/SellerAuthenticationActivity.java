/*
 * Shows the seller authentication screen by setting its layout; onCreate holds no other logic.
 */
package com.solderia.newfresh.activity.selleractivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solderia.newfresh.R;

/**
 * 商户认证
 */

public class SellerAuthenticationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_authentication);

    }
}
