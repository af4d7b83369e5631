/*
 * Binds a list of ContentMessageData comments into swipeable rows, each showing name, time and
 * content, with a delete button in the swipe menu. getView inflates manage_comment_item only when
 * no recycled row exists and caches the row's views in a ViewHolder stored in the row's tag.
 * initData then rebinds the text and the delete listener on every call. Deleting sends the
 * comment's id and floor through HandWyuDao. Only a successful reply removes the item from
 * msgList, which the adapter holds by reference, so the caller's list shrinks too.
 */
package com.soldelix.www.handwyu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldelix.www.handwyu.Dao.HandWyuDao;
import com.soldelix.www.handwyu.Model.ContentMessageData;
import com.soldelix.www.handwyu.NetUtil.JsonUtils;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageCommentAdapter extends BaseAdapter {

    private Context mContext;
    private List<ContentMessageData> msgList;
    private LinearLayout linear;

    public ManageCommentAdapter(Context mContext, List<ContentMessageData> msgList) {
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
        // The row id is just its index, so ids shift for later rows when an earlier comment is
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ContentMessageData data = msgList.get(position);
        ViewHolder holder = null;
        // A null convertView means no recycled row is available; otherwise the holder stored by
        // setTag is reused, so findViewById runs only once per row view.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.manage_comment_item,null);
            holder = new ViewHolder(convertView);
            holder.initView();

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Runs for both new and recycled rows, so every text and listener must be reset here for
        // the current item.
        holder.initData(data,position);

        return convertView;
    }

    class ViewHolder{
        private View mView;
        private TextView item_name;
        private TextView item_time;
        private TextView item_content;
        private Button button;
        private SwipeMenuLayout swipeMenuLayout;

        public ViewHolder(View view){
            this.mView = view;
        }

        public void initView(){
            item_name = (TextView)mView.findViewById(R.id.item_name);
            item_time = (TextView)mView.findViewById(R.id.item_time);
            item_content = (TextView)mView.findViewById(R.id.item_content);
            button = (Button)mView.findViewById(R.id.btnDelete);
            swipeMenuLayout = (SwipeMenuLayout)mView.findViewById(R.id.swipeMenuLayout);
        }

        /**
         * iPos is the position at bind time; the delete callback removes this comment itself, since
         * the list may have shifted before the reply arrives.
         */
        public void initData(final ContentMessageData contentMessageData, final int iPos){
            item_name.setText(contentMessageData.getStrName());
            item_time.setText(contentMessageData.getStrTime());
            item_content.setText(contentMessageData.getStrContent());

            // setOnClickListener replaces any listener from an earlier bind, so a recycled row
            // always deletes the comment it currently shows.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 删除评论
                    Map<String,String> map = new HashMap<>();
                    map.put("id",contentMessageData.getStrId());
                    map.put("floor",contentMessageData.getStrFloor());
                    new HandWyuDao().HandWyuDelComment(map, new SubscribeCallBack<String>() {
                        @Override
                        public void OnNext(String res) {
                            // On a failed reply the list is left untouched and the server's
                            // message is shown.
                            if (JsonUtils.isSuccess(res)){
                                Toasty.success(mContext,JsonUtils.getErrorMsg(res)).show();
                                msgList.remove(contentMessageData);
                                notifyDataSetChanged();
                                // The row view may be reused for another item, so the open swipe
                                // menu is closed rather than left showing the delete button.
                                swipeMenuLayout.smoothClose();
                            }else {
                                Toasty.error(mContext,JsonUtils.getErrorMsg(res)).show();
                            }
                        }

                        @Override
                        public void OnError(Throwable e) {
                            // A failed request shows the throwable's text and keeps the comment in
                            // the list.
                            Toasty.error(mContext,e.toString()).show();
                        }

                        @Override
                        public void OnComplete() {

                        }
                    });
                }
            });
        }

    }
}
