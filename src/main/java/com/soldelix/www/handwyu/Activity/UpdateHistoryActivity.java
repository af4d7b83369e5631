/*
 * Shows a fixed update-history page: it only sets the title and inflates its layout, with no views
 * or data of its own to load.
 */
package com.soldelix.www.handwyu.Activity;

import android.os.Bundle;

import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.R;

/**
 * 更新历史界面
 */

public class UpdateHistoryActivity extends BaseTopBarActivity {
    @Override
    protected void onInit(Bundle savedInstanceState) {
        setTitle("更新历史");
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {

    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_update_history;
    }
}
