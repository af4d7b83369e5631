/*
 * Fills a list with SubJect records, four text fields per row, using a layout chosen by the
 * caller. getView inflates that layout only when no recycled row exists and keeps the looked-up
 * TextViews in a ViewHolder on the row's tag. initData rewrites all four texts on every bind.
 */
package com.soldelix.www.handwyu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldelix.www.handwyu.Model.SubJect;
import com.soldelix.www.handwyu.R;

import java.util.List;

public class ScorePointListAdapter extends BaseAdapter {

    private List<SubJect> subjectList;
    private int resourceId;
    private Context mContext;

    /**
     * resourceId must name a layout that contains item_xf, item_zcj, item_xdfsmc and item_kcmc,
     * since initView looks them up by those ids.
     */
    public ScorePointListAdapter(Context mContext,int resourceId,List<SubJect> subjectList){
        this.subjectList = subjectList;
        this.resourceId = resourceId;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return subjectList.size();
    }

    @Override
    public Object getItem(int position) {
        return subjectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SubJect subJect = subjectList.get(position);
        ViewHolder holder = null;
        if (convertView == null){
            // Passing null as the parent inflates the layout without attaching it; the returned
            // root is used directly as the row.
            convertView = LayoutInflater.from(mContext).inflate(resourceId,null);
            holder = new ViewHolder(convertView);
            holder.initView();

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.initData(subJect);

        return convertView;
    }

    class ViewHolder{
        private View mView;
        private TextView item_xf;
        private TextView item_zcj;
        private TextView item_xdfsmc;
        private TextView item_kcmc;

        public ViewHolder(View view){
            this.mView = view;
        }

        public void initView(){
            item_xf = (TextView)mView.findViewById(R.id.item_xf);
            item_zcj = (TextView)mView.findViewById(R.id.item_zcj);
            item_xdfsmc = (TextView)mView.findViewById(R.id.item_xdfsmc);
            item_kcmc = (TextView)mView.findViewById(R.id.item_kcmc);
        }

        /**
         * All four fields are set on each bind, so a recycled row never keeps another subject's
         * values.
         */
        public void initData(SubJect subJect){
            item_xf.setText(subJect.getXf());
            item_zcj.setText(subJect.getZcj());
            item_xdfsmc.setText(subJect.getXdfsmc());
            item_kcmc.setText(subJect.getKcmc());
        }
    }
}
