/*
 * Shows one notice message handed over through the launching Intent: its title, time, content and
 * an optional image. onInitData reads the message from the Intent extra, onInitView finds the four
 * views, and onInit fills them. onInit reads both mNoticeMsg and the view fields, so it needs the
 * other two steps to have run first.
 */
package com.soldelix.www.handwyu.Activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Model.NoticeMsg;
import com.soldelix.www.handwyu.R;

public class MessageDetailActivity extends BaseTopBarActivity {
    private TextView text_title;
    private TextView text_time;
    private TextView text_content;
    private ImageView image;
    private NoticeMsg mNoticeMsg;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setTitle("消息详情");
        text_title.setText(mNoticeMsg.getStrTitle());
        text_time.setText(mNoticeMsg.getStrTime());
        text_content.setText(mNoticeMsg.getStrContent());
        // A non-empty URL is loaded by Glide into the ImageView, showing the no_pic drawable until
        // the load finishes and scaling the result with fitCenter.
        if (!mNoticeMsg.getUrl().isEmpty()) {
            Glide.with(this.mContext)
                    .load(mNoticeMsg.getUrl())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.no_pic)
                            .fitCenter())
                    .into(image);
        }
        else {
            // Resource id 0 sets no drawable, which leaves the image view blank when the message
            // has no picture.
            image.setImageResource(0);
        }
    }

    @Override
    protected void onInitView() {
        text_title = (TextView) findViewById(R.id.text_title);
        text_time = (TextView) findViewById(R.id.text_time);
        text_content = (TextView) findViewById(R.id.text_content);
        image = (ImageView) findViewById(R.id.image);
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        try {
            // The key is "Msg" with a capital M and must match the key the sender used. If the
            // cast fails, the exception is caught and the field stays unset.
            mNoticeMsg = (NoticeMsg) getIntent().getSerializableExtra("Msg");
        }catch (Exception e){
            return;
        }
    }
}
