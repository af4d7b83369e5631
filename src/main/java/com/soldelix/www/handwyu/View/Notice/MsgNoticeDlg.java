/*
 * Shows a popup that cannot be cancelled and pages through a list of notices one at a time. show
 * builds the dialog from a layout and fills it with the first notice. It also wires the previous
 * and next buttons to move the shared index field and redraw the title, content and picture for
 * that position, and the close icon calls dismiss. The context passed in must be an Activity,
 * because show casts it to reach the layout inflater.
 */
package com.soldelix.www.handwyu.View.Notice;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soldelix.www.handwyu.Model.NoticeMsg;
import com.soldelix.www.handwyu.R;

import java.util.List;

public class MsgNoticeDlg {
    private Context mContext;
    /**
     * Position of the notice on screen. The two buttons keep it between 0 and size minus 1, and
     * show draws item 0 without changing it.
     */
    int index = 0;
    private List<NoticeMsg> m_noticelist;

    AlertDialog alertDialog;
    AlertDialog.Builder builder;

    public MsgNoticeDlg(Context mContext)
    {
        this.mContext = mContext;
    }
    /**
     * The list must hold at least one notice, because item 0 is read before any check. Title,
     * content and image are final so the click listeners below can capture and update them.
     */
    public void show(List<NoticeMsg> noticeMsgList) {
        this.m_noticelist = noticeMsgList;
        builder = new AlertDialog.Builder(mContext, R.style.Translucent_NoTitle);
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.msg_notice, null);

        final TextView title = (TextView) view.findViewById(R.id.title);
        final TextView content = (TextView) view.findViewById(R.id.content);
        title.setText(m_noticelist.get(0).getStrTitle());
        content.setText(m_noticelist.get(0).getStrContent());
        Button btn_before = (Button) view.findViewById(R.id.btn_before);
        Button btn_back  = (Button) view.findViewById(R.id.btn_back);
        ImageView btn_close = (ImageView) view.findViewById(R.id.btn_close);
        final ImageView image = (ImageView) view.findViewById(R.id.image);
        // A remote picture is fetched with Glide only for type 2 notices with a non-empty URL; the
        // no_pic drawable shows while it loads. Every other notice gets an empty image view, so
        // the previous notice's picture does not linger.
        if(!m_noticelist.get(0).getUrl().isEmpty()&&m_noticelist.get(0).getiType() == 2)
        {
            Glide.with(mContext).load(m_noticelist.get(0).getUrl())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.no_pic)
                            .fitCenter())
                    .into(image);
        }
        else
        {
            image.setImageResource(0);    //没图的时候置空
        }


        btn_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with three notices: at index 0 this only shows a toast; at index 2 it
                // steps back to 1 and redraws that notice.
                if(index <=0){
                    Toast.makeText(mContext,"没有消息了",Toast.LENGTH_SHORT).show();
                }else{
                    index--;
                    title.setText(m_noticelist.get(index).getStrTitle());
                    content.setText(m_noticelist.get(index).getStrContent());
                    if(!m_noticelist.get(index).getUrl().isEmpty()&&m_noticelist.get(index).getiType() == 2)
                    {
                        Glide.with(mContext).load(m_noticelist.get(index).getUrl())
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.no_pic)
                                        .fitCenter())
                                .into(image);
                    }
                    else
                    {
                        image.setImageResource(0);    //图片置空
                    }
                }
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three notices the last index is 2, so pressing next from 0 goes to 1, then
                // to 2, and a further press only shows a toast.
                if(index >= m_noticelist.size() - 1){
                    Toast.makeText(mContext,"没有消息了",Toast.LENGTH_SHORT).show();
                }else{
                    index++;
                    title.setText(m_noticelist.get(index).getStrTitle());
                    content.setText(m_noticelist.get(index).getStrContent());
                    if(!m_noticelist.get(index).getUrl().isEmpty()&&m_noticelist.get(index).getiType() == 2)
                    {
                        Glide.with(mContext).load(m_noticelist.get(index).getUrl())
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.no_pic)
                                        .fitCenter())
                                .into(image);
                    }
                    else
                    {
                        image.setImageResource(0);    //图片置空
                    }

                }

            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        builder.setView(view);
        // The back key and taps outside cannot close the popup, so it closes through dismiss, for
        // example from the close icon.
        builder.setCancelable(false);

        alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Closes the popup only if it is showing. Any exception is swallowed, including the one raised
     * when this runs before show has created the dialog.
     */
    public void dismiss() {
        try {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }


}
