/*
 * Forwards a click to onNoDoubleClick only when more than MIN_CLICK_DELAY_TIME milliseconds have
 * passed since the last forwarded click; faster clicks are dropped.
 */
package com.soldelix.www.handwyu.Utils.View;

import android.view.View;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener {

    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    protected abstract void onNoDoubleClick(View v);

    @Override
    public void onClick(View v) {
        Calendar cal = Calendar.getInstance();
        long currentClickTime =cal.getTimeInMillis();
        // Strictly greater: a click exactly 1000 ms after the last accepted one is still dropped.
        if (currentClickTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentClickTime;
            onNoDoubleClick(v);
        }
    }
}
