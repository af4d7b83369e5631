/*
 * Lists NoticeMsg notifications as swipeable rows with icon, title, content, time and an unread
 * badge. Each inflated message_item row gets a ViewHolder with its own BadgeView attached to the
 * inner linear layout. initData rebinds text, badge and listeners on every getView call. Tapping a
 * row marks the notice read through NoticeMsgDao, opens a screen chosen by its type, and clears
 * the badge and the in-memory flag. Deleting removes the notice from msgList at once and then from
 * the store, without waiting for a result.
 */
package com.soldelix.www.handwyu.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soldelix.www.handwyu.Activity.MessageDetailActivity;
import com.soldelix.www.handwyu.Activity.WebViewActivity;
import com.soldelix.www.handwyu.Dao.NoticeMsgDao;
import com.soldelix.www.handwyu.Model.NoticeMsg;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.View.Custom.BadgeView;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private Context mContext;
    private List<NoticeMsg> msgList;
    private LinearLayout linear;

    public MessageAdapter(Context mContext, List<NoticeMsg> msgList) {
        this.mContext = mContext;
        this.msgList = msgList;
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public Object getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final NoticeMsg data = msgList.get(position);
        ViewHolder holder = null;
        // A reused row already carries its holder and BadgeView in its tag, so a second badge is
        // never attached to the same row.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.message_item,null);
            holder = new ViewHolder(convertView);
            holder.initView();

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.initData(data,position);

        return convertView;
    }

    class ViewHolder{
        private View mView;
        private LinearLayout linearLayout;
        private ImageView image;
        private TextView text_title;
        private TextView text_content;
        private TextView text_time;
        private LinearLayout linear;
        private Button button;
        private SwipeMenuLayout swipeMenuLayout;
        private BadgeView badgeView;

        public ViewHolder(View view){
            this.mView = view;
        }

        public void initView(){
            linearLayout = (LinearLayout)mView.findViewById(R.id.linearview);
            image = (ImageView)mView.findViewById(R.id.image);
            text_title = (TextView) mView.findViewById(R.id.text_title);
            text_content = (TextView)mView.findViewById(R.id.text_content);
            text_time = (TextView)mView.findViewById(R.id.text_time);
            button = (Button)mView.findViewById(R.id.btnDelete);
            swipeMenuLayout = (SwipeMenuLayout)mView.findViewById(R.id.swipeMenuLayout);
            linear = (LinearLayout)mView.findViewById(R.id.linear);
            // One BadgeView is created per inflated row and attached to the linear view; initData
            // only changes its content.
            badgeView = new BadgeView(mContext);
            badgeView.setTargetView(linear);
        }

        public void initData(final NoticeMsg noticeMsg,final int iPos){
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击详情
                    goToDetail(noticeMsg);
                    // The badge and the list item's flag are cleared here as well as in the store,
                    // so the row shows as read on its next bind without reloading the list.
                    badgeView.setBadgeCount(0);
                    msgList.get(iPos).setiFlag(0);

                }
            });

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is removed from the list and the view refreshed before the store
                    // delete runs; iPos is the index captured at the last bind.
                    msgList.remove(iPos);
                    notifyDataSetChanged();
                    swipeMenuLayout.smoothClose();
                    new NoticeMsgDao().deleteMsg(noticeMsg.getiId());
                }
            });

            // Flag 1 means unread and shows the text label. Otherwise the badge count is set to 0,
            // the same call the click handler uses for a notice just read.
            if(noticeMsg.getiFlag() == 1){
                badgeView.setText("未读");
            }else {
                badgeView.setBadgeCount(0);
            }

            // Glide shows no_pic while the icon loads and fits it inside the view.
            Glide.with(mContext).load(noticeMsg.getIconUrl()).apply(new RequestOptions().placeholder(R.drawable.no_pic).
                    fitCenter()).into(image);

            text_title.setText(noticeMsg.getStrTitle());
            text_content.setText(noticeMsg.getStrContent());
            text_time.setText(noticeMsg.getStrTime());

        }




    }

    /**
     * Types 1 and 2 open MessageDetailActivity with the whole notice, and type 3 opens
     * WebViewActivity on its url. Any other type is only marked read and opens nothing.
     */
    private void goToDetail(NoticeMsg msg){
        new NoticeMsgDao().setMsgRead(msg.getiId());
        switch(msg.getiType()){
            case 1:
            case 2:
                Intent intent1 = new Intent(mContext, MessageDetailActivity.class);
                intent1.putExtra("Msg",msg);
                mContext.startActivity(intent1);
                break;
            case 3:
                Intent intent3 = new Intent(mContext, WebViewActivity.class);
                intent3.putExtra("url",msg.getUrl());
                mContext.startActivity(intent3);
                break;
        }
    }
}
