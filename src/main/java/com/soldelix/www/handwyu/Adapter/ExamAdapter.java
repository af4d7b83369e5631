/*
 * Lists exams, each row showing the course name and a detail line of date, time and room taken
 * from an ExamInf. getView inflates a fresh row from the given resource on every call and does not
 * reuse convertView.
 */
package com.soldelix.www.handwyu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldelix.www.handwyu.Model.ExamInf;
import com.soldelix.www.handwyu.R;

import java.util.List;

public class ExamAdapter extends BaseAdapter {
    private Context mContext;
    private List<ExamInf> object;
    private int resourceId;
    public ExamAdapter(Context context,int resource,List<ExamInf> objects){
        object=objects;
        resourceId=resource;
        mContext=context;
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
        ExamInf examInf=object.get(position);
        View view= LayoutInflater.from(mContext).inflate(resourceId,null);
        TextView textName=(TextView)view.findViewById(R.id.item_exam_kcmc);
        TextView textDetail=(TextView)view.findViewById(R.id.item_exam_detail);
        // Example: date D, time T and room R give "D  T  在R", with two spaces between the parts.
        String detail=examInf.getKsrq()+"  "+examInf.getKssj()+"  在"+examInf.getKscdmc();
        textName.setText(examInf.getKcmc());
        textDetail.setText(detail);
        return view;
    }
}
