/*
 * Vertical wheel picker that draws the selected item in the centre with up to two neighbours above
 * and below, each smaller and fainter with distance. Drag movement adds up in mMoveLen, which
 * shifts the drawing; each half row of drag moves mCurrentSelected by one and recentres the
 * offset, and lifting the finger snaps the offset back to zero. setData replaces the list and
 * resets the selection to the first item.
 */
package com.soldelix.www.handwyu.View.Custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 上下滑动选择的列表，中间一行为选中项
 */
public class PickerView extends View {
    //中间上下各显示的行数
    private static final int SIDE_COUNT = 2;
    /**
     * setData stores the caller's list itself, so later changes to that list show on the next
     * redraw.
     */
    private ArrayList<String> mDataList = new ArrayList<>();
    /**
     * Index in mDataList of the item drawn in the centre row.
     */
    private int mCurrentSelected = 0;
    //手指拖动的距离
    private float mMoveLen = 0;
    /**
     * Y of the previous touch event, so each move adds only the change since the last event.
     */
    private float mLastDownY;
    private Paint mPaint;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.parseColor("#333333"));
    }

    public void setData(ArrayList<String> datas) {
        mDataList = datas;
        mCurrentSelected = 0;
        invalidate();
    }

    public String getText() {
        // An empty list returns an empty string instead of indexing.
        if (mDataList.isEmpty())
            return "";
        return mDataList.get(mCurrentSelected);
    }

    //没有这一项时保持原来的选中项
    public void setSelected(String text) {
        int index = mDataList.indexOf(text);
        if (index >= 0)
            setSelected(index);
    }

    public void setSelected(int index) {
        // The index is stored as given; onDraw draws only the rows whose index falls inside the
        // list.
        mCurrentSelected = index;
        invalidate();
    }

    private float getItemHeight() {
        // Five rows share the height; for example, a 500 px view gives 100 px rows.
        return getHeight() / (SIDE_COUNT * 2 + 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getItemHeight();
        // mMoveLen shifts every row along with the finger.
        float centerY = getHeight() / 2f + mMoveLen;
        for (int i = -SIDE_COUNT; i <= SIDE_COUNT; i++) {
            int index = mCurrentSelected + i;
            if (index < 0 || index >= mDataList.size())
                continue;
            //离中间越远字越小越淡
            float scale = 1 - Math.abs(i) * 0.2f;
            // scale is 1.0, 0.8 and 0.6 for distances 0, 1 and 2; text is half the row height in
            // the centre, e.g. 50 px with 100 px rows and 30 px two rows away.
            mPaint.setTextSize(itemHeight * 0.5f * scale);
            mPaint.setAlpha((int) (255 * scale));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs on the row's middle line.
            float baseline = centerY + i * itemHeight - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mDataList.get(index), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = getItemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                //向下拖过半行选上一项，向上拖过半行选下一项
                while (mMoveLen > itemHeight / 2 && mCurrentSelected > 0) {
                    // Trace with 100 px rows: a drag of +130 px selects the previous item once and
                    // leaves +30 as the offset.
                    mCurrentSelected--;
                    mMoveLen -= itemHeight;
                }
                // Mirror case for upward drags, stopping at the last item.
                while (mMoveLen < -itemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += itemHeight;
                }
                //到头了不再跟着拖
                mMoveLen = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, mMoveLen));
                // At the first or last item the loops stop, so the clamp limits the extra drag to
                // half a row, ±50 px with 100 px rows.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel snaps back to the row without animation; the selection made
                // during the move stays.
                mMoveLen = 0;
                invalidate();
                break;
        }
        // Returning true takes the whole gesture, so the view keeps receiving move events after
        // ACTION_DOWN.
        return true;
    }
}
