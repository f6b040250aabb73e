/*
 * Shows the activity_logistics layout and nothing else.
 */
package com.solderia.newfresh.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solderia.newfresh.R;

public class LogisticsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
    }
}
