/*
 * Shows lost-and-found posts as swipeable rows with name, time, content, message, a type label and
 * an optional image. getView reuses inflated manage_post_item rows through a ViewHolder, and
 * initData rebinds every view and listener for the current LostAndFoundData. Tapping the row body
 * opens LostAndFoundDetailActivity with the post as an extra. The swipe menu's delete button asks
 * HandWyuDao to delete the post by id, and on success removes it from the caller's postList and
 * refreshes. The contact button only shows a toast.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soldelix.www.handwyu.Activity.LostAndFoundDetailActivity;
import com.soldelix.www.handwyu.Dao.HandWyuDao;
import com.soldelix.www.handwyu.Model.LostAndFoundData;
import com.soldelix.www.handwyu.NetUtil.JsonUtils;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagePostAdapter extends BaseAdapter {

    private Context mContext;
    private List<LostAndFoundData> postList;

    public ManagePostAdapter(Context mContext, List<LostAndFoundData> postList) {
        this.mContext = mContext;
        this.postList = postList;
    }

    @Override
    public int getCount() {
        return postList.size();
    }

    @Override
    public Object getItem(int position) {
        return postList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index, so it changes for later rows when a post is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final LostAndFoundData data = postList.get(position);
        ViewHolder holder = null;
        // Inflate and look up views only when no recycled row exists; a reused row already carries
        // its holder in its tag.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.manage_post_item,null);
            holder = new ViewHolder(convertView);
            holder.initView();

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.initData(data,position);

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class ViewHolder{
        private View mView;
        private TextView item_name;
        private TextView item_time;
        private TextView item_content;
        private ImageView item_image;
        private TextView item_type;
        private TextView item_message;
        private Button item_btn;
        private LinearLayout linearLayout;
        private Button button;
        private SwipeMenuLayout swipeMenuLayout;

        public ViewHolder(View view){
            this.mView = view;
        }

        public void initView(){
            item_name = (TextView)mView.findViewById(R.id.item_name);
            item_time = (TextView)mView.findViewById(R.id.item_time);
            item_btn = (Button)mView.findViewById(R.id.item_btn);
            item_content = (TextView)mView.findViewById(R.id.item_content);
            item_image = (ImageView)mView.findViewById(R.id.item_image);
            item_message = (TextView)mView.findViewById(R.id.item_message);
            item_type = (TextView)mView.findViewById(R.id.item_type);
            linearLayout = (LinearLayout)mView.findViewById(R.id.linearview);
            button = (Button)mView.findViewById(R.id.btnDelete);
            swipeMenuLayout = (SwipeMenuLayout)mView.findViewById(R.id.swipeMenuLayout);
        }

        public void initData(final LostAndFoundData lostAndFoundData, final int iPos){
            item_name.setText(lostAndFoundData.getStrName());
            item_time.setText(lostAndFoundData.getStrTime());
            item_content.setText(lostAndFoundData.getStrContent());
            item_message.setText(lostAndFoundData.getStrMessage());

            // Types 1 and 2 pick the two tag labels. For any other value the text is not reset, so
            // a recycled row keeps the label it last showed.
            if (lostAndFoundData.getiType() == 1){
                item_type.setText("#丢失#");
            }else if (lostAndFoundData.getiType() == 2) {
                item_type.setText("#捡到#");
            }


            item_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext,"联系",Toast.LENGTH_SHORT).show();
                }
            });

            // A non-empty image string is handed to Glide, which shows no_pic until the load
            // finishes and fits the picture inside the view.
            if(!lostAndFoundData.getStrImage().isEmpty()){
                item_image.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(lostAndFoundData.getStrImage()).apply(new RequestOptions().
                        placeholder(R.drawable.no_pic).fitCenter()).into(item_image);
            }else {
                // Clearing the drawable and hiding the view keeps a recycled row from showing the
                // previous post's picture.
                item_image.setImageResource(0);
                item_image.setVisibility(View.GONE);
            }

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, LostAndFoundDetailActivity.class);
                    // The whole LostAndFoundData object is passed as an extra, so it must be
                    // Serializable or Parcelable for putExtra to accept it.
                    intent.putExtra("LostAndFoundData",lostAndFoundData);
                    mContext.startActivity(intent);
                }
            });

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String,String> map = new HashMap<>();
                    // Only the post id is sent to identify the post to delete.
                    map.put("id",lostAndFoundData.getStrId());
                    new HandWyuDao().HandWyuDelPostInfo(map, new SubscribeCallBack<String>() {
                        @Override
                        public void OnNext(String res) {
                            if (JsonUtils.isSuccess(res)){
                                Toasty.success(mContext,JsonUtils.getSuccessMsg(res)).show();
                                // Removing by object rather than by iPos deletes the right post
                                // even if the list changed while the request was pending. Because
                                // postList is held by reference, the caller's list shrinks too.
                                postList.remove(lostAndFoundData);
                                notifyDataSetChanged();
                                // Close the swipe menu so the reused row view does not stay open
                                // when it shows the next item.
                                swipeMenuLayout.smoothClose();
                            }else {
                                // A failed reply, like a request error, only shows a toast; the
                                // post stays listed.
                                Toasty.error(mContext,JsonUtils.getErrorMsg(res)).show();
                            }
                        }

                        @Override
                        public void OnError(Throwable e) {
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
