/*
 * Feeds a chat list where each PersonChat is drawn as a right-hand bubble when isMeSend is true
 * and a left-hand one otherwise. getItemViewType and getViewTypeCount tell the list there are two
 * row types, so a recycled convertView always has the layout and holder kind that match the
 * entry's sender side. Each holder looks up its text and image views once and refills them on
 * every getView call, and an entry with chatType 2 also gets its image loaded through Glide.
 */
package com.soldelix.www.handwyu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soldelix.www.handwyu.Model.PersonChat;
import com.soldelix.www.handwyu.R;

import java.util.List;

public class ChatAdapter extends BaseAdapter {
    private Context mContext;
    private List<PersonChat> lists;

    public ChatAdapter(Context context, List<PersonChat> list) {
        mContext = context;
        lists = list;
    }


    /**
     * Row type codes returned by getItemViewType; they must stay within 0 to getViewTypeCount()
     * minus 1.
     */
    public interface IMsgViewType
    {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }

    @Override
    public int getCount(){
        return lists.size();
    }

    @Override
    public Object getItem(int position){
        return lists.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        PersonChat entity = lists.get(position);
        // Own messages map to 0 and received ones to 1; getView picks the layout by the same
        // isMeSend test, so the two must agree.
        if (entity.isMeSend())
        {
            return IMsgViewType.IMVT_COM_MSG;
        }else{
            return IMsgViewType.IMVT_TO_MSG;
        }
    }
    @Override
    public boolean isEnabled(int position)
    {
        // Every row returns false, so chat rows cannot be selected or clicked in the list.
        return false;
    }

    @Override
    public int getViewTypeCount(){
        return 2;
    }

    //创建ViewHolder
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        PersonChat entity = lists.get(position);
        boolean isMeSend = entity.isMeSend();
        if (null == convertView){
            if(isMeSend){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_dialog_right_item,null);
                ViewHolderRight viewHolderRight=new ViewHolderRight(convertView);
                viewHolderRight.initView();
                viewHolderRight.initData(entity);
                convertView.setTag(viewHolderRight);
            }else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_dialog_left_item,null);
                ViewHolderLeft viewHolderLeft=new ViewHolderLeft(convertView);
                viewHolderLeft.initView();
                viewHolderLeft.initData(entity);
               convertView.setTag(viewHolderLeft);
            }
        }else{
            // The casts rely on the list recycling only rows of the same view type, so a
            // right-hand row's tag is a ViewHolderRight here.
            if(isMeSend){
                ViewHolderRight viewHolderRight=(ViewHolderRight) convertView.getTag();
                viewHolderRight.initData(entity);
            }else {
              ViewHolderLeft viewHolderLeft=(ViewHolderLeft)convertView.getTag();
              viewHolderLeft.initData(entity);
            }
        }
        return convertView;
    }
    class ViewHolderRight{
        private View mView;
        private TextView tv_chat_me_message;
        private ImageView image_message;


        public ViewHolderRight(View view){
            mView=view;
        }

        public void initView(){
            tv_chat_me_message = (TextView) mView.findViewById(R.id.tv_chat_me_message);
            image_message=(ImageView)mView.findViewById(R.id.image_message);
        }

        public void initData(PersonChat entity){
            tv_chat_me_message.setText(entity.getChatMessage());
            // Only chatType 2 loads an image from getImgUrl; for other types clearing the
            // ImageView stops a reused row from keeping, or later receiving, the picture of its
            // previous message.
            if(entity.getChatType()==2){
                Glide.with(mContext).load(entity.getImgUrl()).into(image_message);
            }else{
                Glide.with(mContext).clear(image_message);
            }

        }
    }
    class ViewHolderLeft{
        private View mView;
        private TextView tv_chat_me_message;
        private ImageView image_message;

        public ViewHolderLeft(View view){
            mView=view;
        }
        public void initView(){
            tv_chat_me_message = (TextView) mView.findViewById(R.id.tv_chat_me_message);
            image_message=(ImageView)mView.findViewById(R.id.image_message);
        }
        public void initData(PersonChat entity){
            tv_chat_me_message.setText(entity.getChatMessage());
            // Same image rule as the right-hand holder: chatType 2 loads the URL, and any other
            // type clears what a recycled row had.
            if(entity.getChatType()==2){
                Glide.with(mContext).load(entity.getImgUrl()).into(image_message);
            }else{
                Glide.with(mContext).clear(image_message);
            }
        }
    }
}
