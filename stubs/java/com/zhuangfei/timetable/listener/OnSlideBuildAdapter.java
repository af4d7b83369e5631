// Stand-in for the timetable library: the period side bar cell, its number and (if given) its time.
package com.zhuangfei.timetable.listener;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class OnSlideBuildAdapter implements ISchedule.OnSlideBuildListener {
    private String[] times = new String[]{};

    public void setTimes(String[] times) {
        this.times = times;
    }

    @Override
    public View getView(int pos, Context context, int width, int height) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.DKGRAY);
        textView.setTextSize(12);
        // times[i] belongs to period i+1
        String text = String.valueOf(pos + 1);
        if (pos < times.length) {
            text += "\n" + times[pos];
        }
        textView.setText(text);
        return textView;
    }
}
