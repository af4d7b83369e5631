/*
 * Sets its layout and then finishes itself at once, so it appears for only a moment.
 */
package com.soldelix.www.handwyu.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.soldelix.www.handwyu.R;

public class EmptyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        //立即关闭该Activity
        finish();
    }
}
