/*
 * Backs a GridView of toggleable text cells: the texts live in mContent and a parallel boolean
 * array records which cells are selected. setContent replaces the texts and clears every
 * selection, setList then selects the cells whose text equals one of the given numbers, tapping a
 * cell flips its flag, and getArray reports the result by position. Each change calls
 * notifyDataSetChanged so the grid redraws with the new colours.
 */
package com.soldelix.www.handwyu.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldelix.www.handwyu.R;

import java.util.List;

/**
 * 周次多选格子，点一下选中，再点取消
 */
public class MySelectZcAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty so getCount returns 0 before setContent; mSelected must stay the same length as
     * mContent.
     */
    private String[] mContent = new String[0];
    private boolean[] mSelected = new boolean[0];

    public MySelectZcAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 列数和行数由放格子的 GridView 布局决定，这里只记格子文字
     */
    public void setContent(String[] content, int column, int row) {
        this.mContent = content;
        // A fresh array drops any earlier selection, so setList must be called after this, not
        // before.
        this.mSelected = new boolean[content.length];
        notifyDataSetChanged();
    }

    //选中文字等于周次的格子
    public void setList(List<Integer> list) {
        for (int i = 0; i < mContent.length; i++) {
            // Every cell text is parsed as an integer here, so the contents must be numeric, such
            // as the week labels "1" to "20".
            mSelected[i] = list.contains(Integer.valueOf(mContent[i]));
        }
        notifyDataSetChanged();
    }

    //选中的格子是周次文字，没选的是 ""
    public String[] getArray() {
        String[] result = new String[mContent.length];
        for (int i = 0; i < mContent.length; i++) {
            result[i] = mSelected[i] ? mContent[i] : "";
        }
        return result;
    }

    @Override
    public int getCount() {
        return mContent.length;
    }

    @Override
    public Object getItem(int position) {
        return mContent[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled views are reused; text, colours and listener are all reset below on each
            // call, so a reused cell never keeps another cell's state.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_zc, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.item_zc);
        textView.setText(mContent[position]);
        textView.setBackgroundColor(mSelected[position] ? Color.parseColor("#1E88E5") : Color.TRANSPARENT);
        textView.setTextColor(mSelected[position] ? Color.WHITE : Color.parseColor("#333333"));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, so the toggle changes the cell this view
                // is currently showing.
                mSelected[position] = !mSelected[position];
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
