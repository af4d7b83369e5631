/*
 * Shows a list of SecondScore records, one row per record, with its name, part, time and score in
 * four text views. Count and item come straight from the supplied list, and the item id is simply
 * the row position.
 */
package com.soldelix.www.handwyu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldelix.www.handwyu.Model.SecondScore;
import com.soldelix.www.handwyu.R;

import java.util.List;

public class SecondScoreAdapter extends BaseAdapter{
    private List<SecondScore> object;
    private Context mContext;
    private int resourceId;

    /**
     * These four fields hold only the views of the row built last, because every getView call
     * overwrites them.
     */
    private TextView item_name,item_part,item_time,item_score;

    public SecondScoreAdapter(Context context, int resourceId, List<SecondScore> object){
        this.resourceId = resourceId;
        this.mContext = context;
        this.object = object;
    }

    @Override
    public int getCount() {
        return object.size();
    }

    @Override
    public Object getItem(int i) {
        return object.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view argument is ignored. Passing
        // null as the parent means the layout's root gets no layout params from a parent.
        View convertView = LayoutInflater.from(mContext).inflate(resourceId, null);
        item_name = convertView.findViewById(R.id.item_name);
        item_part = convertView.findViewById(R.id.item_part);
        item_time = convertView.findViewById(R.id.item_time);
        item_score = convertView.findViewById(R.id.item_score);
        item_name.setText(object.get(i).getName());
        item_part.setText(object.get(i).getPart());
        item_time.setText(object.get(i).getTime());
        item_score.setText(object.get(i).getScore());
        return convertView;
    }
}
