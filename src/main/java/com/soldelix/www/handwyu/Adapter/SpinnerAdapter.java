/*
 * Backs a spinner with a list of strings, each shown in a CheckedTextView row whose holder is
 * cached in the view's tag. The value from getItem differs from the shown text: getItem collapses
 * every hyphen-enclosed word run to "0", while getView shows the raw string.
 */
package com.soldelix.www.handwyu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.soldelix.www.handwyu.R;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter{
    private int resourceId;
    private Context mContext;
    private List<String> object;
    public SpinnerAdapter(Context context, int resourceId, List<String> object){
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
        String content = object.get(i);
        // Each run of a hyphen, one or more word characters and a hyphen becomes "0". For example
        // "a-b1-c" gives "a0c", and a string with no such run comes back unchanged.
        content = content.replaceAll("\\-\\w+\\-","0");
        return content;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A row is inflated once; a reused view is filled again for its new position.
        if(view == null){
            view = LayoutInflater.from(mContext).inflate(resourceId, null);
            ViewHolder viewHolder = new ViewHolder(view);
            // initView must run before initData, because initData writes to the text view that
            // initView looks up.
            viewHolder.initView();
            view.setTag(viewHolder);
        }
        ((ViewHolder) view.getTag()).initData(object.get(i).toString());
        return view;
    }
    /**
     * Keeps the row view and its looked-up text view, so a recycled row is filled without a new
     * findViewById call.
     */
    class ViewHolder{
        private CheckedTextView checkedTextView;
        private View mView;
        public ViewHolder(View mView) {
            this.mView = mView;
        }
        public void initView(){
            checkedTextView = mView.findViewById(R.id.text1);
        }
        public void initData(String content){
            checkedTextView.setText(content);
        }
    }
}
