/*
 * Shows the guide layout and waits for its start button, which opens MainActivity and closes this
 * screen.
 */
package com.soldelix.www.handwyu.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.soldelix.www.handwyu.Base.BaseActivity;
import com.soldelix.www.handwyu.MainTab.MainActivity;
import com.soldelix.www.handwyu.R;

/**
 * 第一次打开时的引导页，点开始进入主页
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        Button btn_start = findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes the guide from the back stack, so pressing back in
                // MainActivity does not return to this page.
                finish();
            }
        });
    }
}
