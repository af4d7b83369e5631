/*
 * Shows a list of comments, each row with name, floor number, time, text and a rounded avatar
 * taken from a ContentMessageData entry. getView inflates comment_message_item only when no row is
 * recycled, keeps a ViewHolder in the view's tag, and always calls initData so reused rows show
 * the entry at the current position. Avatars load through Glide, with a placeholder image shown
 * while the request is pending.
 */
package com.soldelix.www.handwyu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soldelix.www.handwyu.Model.ContentMessageData;
import com.soldelix.www.handwyu.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ContentMessageAdapter extends BaseAdapter {
    private List<ContentMessageData> messageDataList;
    private Context mContext;

    public ContentMessageAdapter(Context context, List<ContentMessageData> mDataList){
        mContext=context;
        messageDataList=mDataList;
    }

    @Override
    public int getCount() {
        return messageDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentMessageData itemData=messageDataList.get(position);
        ViewHolder viewHolder;
        if (null==convertView){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.comment_message_item,null);
            viewHolder=new ViewHolder(convertView);
            viewHolder.initView();
            convertView.setTag(viewHolder);
        }
        else {
            // A recycled row already carries the holder set when it was first inflated, so its
            // view lookups are not repeated.
            viewHolder=(ViewHolder)convertView.getTag();
        }
        viewHolder.initData(itemData);
        return convertView;
    }
    class ViewHolder{
        public View mView;
        private TextView item_name;
        private TextView item_floor;
        private TextView item_time;
        private TextView item_content;
        private RoundedImageView roundedImageView;
        public ViewHolder(View view){
            mView=view;
        }
        public void initView(){
            item_name=(TextView)mView.findViewById(R.id.item_name);
            item_floor=(TextView)mView.findViewById(R.id.item_floor);
            item_time=(TextView)mView.findViewById(R.id.item_time);
            item_content=(TextView) mView.findViewById(R.id.item_content);
            roundedImageView=(RoundedImageView)mView.findViewById(R.id.image_avatar);
        }
        public void initData(ContentMessageData contentMessageData){
            item_name.setText(contentMessageData.getStrName());
            // The floor is shown with the 楼 suffix appended; for example "3" becomes "3楼".
            item_floor.setText(contentMessageData.getStrFloor() + "楼");
            item_time.setText(contentMessageData.getStrTime());
            item_content.setText(contentMessageData.getStrContent());
            // The no_pic drawable shows until the avatar loads, and fitCenter scales the image to
            // fit the rounded view.
            Glide.with(mContext).load(contentMessageData.getStrAvatar()).apply(new RequestOptions().placeholder(R.drawable.no_pic).fitCenter()).into(roundedImageView);
        }
    }
}
