/*
 * ListView that measures itself to its full content height, so every row shows when it sits inside
 * a scrolling parent.
 */
package com.soldelix.www.handwyu.View.Custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScollViewListView extends ListView {
    public ScollViewListView(Context context) {
        super(context);
    }

    public ScollViewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScollViewListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 放开高度限制，使列表在ScrollView中完整展开
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
        // The size is Integer.MAX_VALUE >> 2 because a MeasureSpec keeps its mode in the top two
        // bits. With AT_MOST, the list takes its whole content height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
