/*
 * Lists timetable Schedule entries with subject, teacher and a place line built from the periods
 * and the room. Rows are inflated from the resource id passed in, keep a ViewHolder in the view
 * tag and are refilled for every position. setData swaps the list and refreshes the view, while
 * updateData only swaps it, so a caller of updateData must call notifyDataSetChanged itself before
 * the list shows the new data.
 */
package com.soldelix.www.handwyu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldelix.www.handwyu.R;
import com.zhuangfei.timetable.model.Schedule;

import java.util.List;

public class CourseListAdapter extends BaseAdapter {

    private int resourceId;
    private Context mContext;
    /**
     * Replaced by setData or updateData; getCount and getView always read the current reference.
     */
    private List<Schedule> object;

    public CourseListAdapter(Context context,int resource,List<Schedule> object){
        resourceId=resource;
        mContext=context;
        this.object=object;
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
        ViewHolder viewHolder;
        if(null==convertView){
            convertView=LayoutInflater.from(mContext).inflate(resourceId,null);
            viewHolder=new ViewHolder(convertView);
            viewHolder.initView();
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        viewHolder.initData(object.get(position));
        return convertView;
    }

    public void setData(List<Schedule> data){
        this.object = data;
        notifyDataSetChanged();
    }

    class ViewHolder{
        private View mView;
        private TextView item_teacher;
        private TextView item_subject;
        private TextView item_place;

        public ViewHolder(View view){
            mView=view;
        }

        public void initView(){
            item_subject = (TextView)mView.findViewById(R.id.item_course_subject);
            item_teacher = (TextView)mView.findViewById(R.id.item_course_teacher);
            item_place = (TextView)mView.findViewById(R.id.item_course_place);
        }

        public void initData(Schedule schedule){

            // Any exception while reading the schedule fields sets all three texts to "NULL",
            // overwriting whatever was set before the failure.
            try {
                item_subject.setText(schedule.getName());
                item_teacher.setText(schedule.getTeacher());
                String place_js = getJs(schedule.getStep(),schedule.getStart());
                // Example: step 2, start 3 and room "A101" give "第3,4,小节A101".
                item_place.setText(place_js+schedule.getRoom());
            }catch (Exception e){
                item_subject.setText("NULL");
                item_teacher.setText("NULL");
                item_place.setText("NULL");
            }
        }
    }
    /**
     * Lists step consecutive periods starting at period start. Example: step=2, start=3 gives
     * "第3,4,小节". step=0 gives "第小节".
     */
    private String getJs(int step,int start){
        String string="第";
        for(int i=0;i<step;++i){
            string=string+(start+i)+",";
        }
        return string+"小节";
    }

    /**
     * Unlike setData this does not call notifyDataSetChanged.
     */
    public void updateData(List<Schedule> data){
        object=data;
    }
}
