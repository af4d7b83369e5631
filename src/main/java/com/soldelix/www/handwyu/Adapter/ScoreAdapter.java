/*
 * Lists SubJect items with their course name, total score and a checkbox, keeping each checkbox
 * state in the item itself rather than in the adapter. The adapter keeps a reference to the
 * caller's list, so changes made through selectAll, notSelectAll or the checkboxes are visible to
 * the list's owner. getSelectSubject then collects the checked items in list order.
 */
package com.soldelix.www.handwyu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soldelix.www.handwyu.Model.SubJect;
import com.soldelix.www.handwyu.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 成绩列表，每行可勾选，勾选状态存在 SubJect 里
 */
public class ScoreAdapter extends BaseAdapter {
    private Context mContext;
    private List<SubJect> object;
    private int resourceId;

    public ScoreAdapter(Context context, int resource, List<SubJect> objects) {
        this.mContext = context;
        this.resourceId = resource;
        this.object = objects;
    }

    @Override
    public int getCount() {
        return object.size();
    }

    @Override
    public Object getItem(int position) {
        return object.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SubJect subJect = object.get(position);
        // A new row is inflated on every call, and the checkbox is set from the SubJect, so its
        // state never comes from a recycled view.
        View view = LayoutInflater.from(mContext).inflate(resourceId, null);
        TextView textName = view.findViewById(R.id.item_score_kcmc);
        TextView textScore = view.findViewById(R.id.item_score_zcj);
        CheckBox checkBox = view.findViewById(R.id.item_score_check);
        textName.setText(subJect.getKcmc());
        textScore.setText(subJect.getZcj());
        checkBox.setChecked(subJect.isSelected());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading isChecked after the click stores the box's new state, which survives
                // scrolling because the next getView reads it back.
                subJect.setSelected(((CheckBox) v).isChecked());
            }
        });
        return view;
    }

    public void selectAll() {
        for (SubJect subJect : object) {
            subJect.setSelected(true);
        }
        // Redraws so every visible checkbox shows the changed flags.
        notifyDataSetChanged();
    }

    public void notSelectAll() {
        for (SubJect subJect : object) {
            subJect.setSelected(false);
        }
        notifyDataSetChanged();
    }

    //勾选的成绩，LinkedList 可序列化
    public List<SubJect> getSelectSubject() {
        // A new list is built on each call; with nothing checked it is empty, not null.
        List<SubJect> list = new LinkedList<>();
        for (SubJect subJect : object) {
            if (subJect.isSelected())
                list.add(subJect);
        }
        return list;
    }
}
