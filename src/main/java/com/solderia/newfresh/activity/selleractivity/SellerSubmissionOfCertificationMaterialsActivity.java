/*
 * Shows the page where a seller submits certification materials by setting its layout; onCreate
 * does nothing beyond that.
 */
package com.solderia.newfresh.activity.selleractivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solderia.newfresh.R;

/**
 * 提交认证申请材料页面
 */

public class SellerSubmissionOfCertificationMaterialsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_submission_of_certification_materials);

    }
}
