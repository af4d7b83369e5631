/*
 * Supplies suggestion rows for an auto-complete text field from a fixed list of GsonKcxx items,
 * rendering each item's toString() into a CheckedTextView. getView inflates a row once, stores a
 * ViewHolder in the view tag and rewrites the text on every call. The Filter wraps the typed text
 * in a one-element result list, but publishResults only calls notifyDataSetChanged, so the rows
 * shown always come from the list given to the constructor.
 */
package com.soldelix.www.handwyu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;

import com.soldelix.www.handwyu.Model.GsonKcxx;
import com.soldelix.www.handwyu.R;

import java.util.ArrayList;
import java.util.List;

public class AutoEditAdapter extends BaseAdapter  implements Filterable{

    private int resourceId;
    private Context mContext;
    /**
     * Held by reference, so the count and the rows follow this list, and changes the owner makes
     * to it show after a notifyDataSetChanged.
     */
    private List<GsonKcxx> object;

    public AutoEditAdapter(Context context,int resourceId,List<GsonKcxx> objects){
        mContext=context;
        this.resourceId=resourceId;
        object=objects;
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
        AutoEditAdapter.ViewHolder viewHolder;
        if (null==convertView){
            // Inflated without a parent, so root layout params declared in the resource are not
            // applied to the row.
            convertView= LayoutInflater.from(mContext).inflate(resourceId,null);
            viewHolder=new AutoEditAdapter.ViewHolder(convertView);
            viewHolder.initView();
            convertView.setTag(viewHolder);
        }
        // a reused row shows the suggestion now at its position
        ((AutoEditAdapter.ViewHolder) convertView.getTag()).initData(object.get(position).toString());
        return convertView;
    }
    @Override
    public Filter getFilter(){
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                    // Example: typing "ab" yields values ["ab"] with count 1, while a null
                    // constraint yields an empty list with count 0.
                    FilterResults results = new FilterResults();
                    List<String> list = new ArrayList<String>();
                    if(constraint!=null){
                        list.add(constraint+"");
                    }
                    results.values =list;
                    results.count=list.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
    class ViewHolder {
        private View mView;
        private CheckedTextView checkedTextView;

        public ViewHolder(View view) {
            mView = view;
        }

        public void initView() {
            checkedTextView = (CheckedTextView) mView.findViewById(R.id.text1);
        }

        public void initData(String autoEditData) {
            checkedTextView.setText(autoEditData);
        }
    }
}
