/*
 * Activity that only shows the layout resource named "activity_myactivity", looked up by name.
 */
package com.sp.channel;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sp.sdk.utils.XResourceUtil;

public class MYActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(XResourceUtil.getLayoutId(this,"activity_myactivity"));

    }
}
