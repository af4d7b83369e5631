/*
 * Lists lost-and-found posts and ad entries, with each row's layout and behavior chosen by the
 * entry's iType: 1 for lost items, 2 for found items, 3 for ads. Types 1 and 2 share
 * lost_and_found_item and a contact button that opens a dialog with the phone number and can copy
 * it to the clipboard. Type 3 uses lost_and_found_item_ad and binds the NativeUnifiedADData kept
 * in the entry's extra to the row's ad container. getView builds a ViewHolder only when no tagged
 * row is recycled, and initData then refills the text, avatar, label and image on every call.
 */
package com.soldelix.www.handwyu.Adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soldelix.www.handwyu.Model.LostAndFoundData;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;
import com.makeramen.roundedimageview.RoundedImageView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class LostAndFoundAdapter extends BaseAdapter {
    private Context mContext;
    private List<LostAndFoundData> object;
    public LostAndFoundAdapter(Context context ,List<LostAndFoundData> objects){
        mContext=context;
        object=objects;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns iType unchanged, so every iType must fall in 0 to 3 for the
        // list's recycling to work.
        return 4;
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
    public int getItemViewType(int position) {
        // The stored type doubles as the view type, so a recycled convertView always comes from an
        // entry with the same iType and therefore the same layout.
        return (object.get(position).getiType());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LostAndFoundData lostAndFoundData=object.get(position);
        int viewType=getItemViewType(position);
        ViewHolder viewHolder;
        // A recycled view without a tag is treated like no view at all and is inflated again with
        // a new holder.
        if (null == convertView || null == convertView.getTag()) {
            switch (viewType) {
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.lost_and_found_item,null);
                    break;
                case 2:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.lost_and_found_item,null);
                    break;
                case 3:
                    convertView= LayoutInflater.from(mContext).inflate(R.layout.lost_and_found_item_ad,null);
                    break;
            }
            viewHolder=new ViewHolder(convertView);
            // initView looks up views for this type's layout; the holder then stays with the row
            // while entries of the same type reuse it.
            viewHolder.initView(lostAndFoundData,viewType);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        viewHolder.initData(lostAndFoundData,viewType);
        return convertView;
    }
    class ViewHolder{
        public View mView;
        public TextView item_name;
        public TextView item_time;
        public TextView item_content;
        public TextView item_message;
        private TextView item_type;
        public RoundedImageView roundedImageView;
        public ImageView item_image;
        public Button item_btn;
        private NativeAdContainer mContainer;
        public ViewHolder(View view){
            mView=view;
        }
        public void initView(LostAndFoundData lostAndFoundData,int iType){
            // All three types look up the same child ids; only type 3 also finds the
            // NativeAdContainer, which the ad binding needs.
            switch (iType){
                case 1:
                    item_name=(TextView)mView.findViewById(R.id.item_name);
                    item_time=(TextView)mView.findViewById(R.id.item_time);
                    item_btn=(Button)mView.findViewById(R.id.item_btn);
                    item_content=(TextView) mView.findViewById(R.id.item_content);
                    item_image=(ImageView)mView.findViewById(R.id.item_image);
                    item_message =(TextView)mView.findViewById(R.id.item_message);
                    roundedImageView=(RoundedImageView)mView.findViewById(R.id.image_avatar);
                    item_type=(TextView)mView.findViewById(R.id.item_type);
                    break;
                case 2:
                    item_name=(TextView)mView.findViewById(R.id.item_name);
                    item_time=(TextView)mView.findViewById(R.id.item_time);
                    item_btn=(Button)mView.findViewById(R.id.item_btn);
                    item_content=(TextView) mView.findViewById(R.id.item_content);
                    item_image=(ImageView)mView.findViewById(R.id.item_image);
                    item_message =(TextView)mView.findViewById(R.id.item_message);
                    roundedImageView=(RoundedImageView)mView.findViewById(R.id.image_avatar);
                    item_type=(TextView)mView.findViewById(R.id.item_type);
                    break;
                case 3:
                    item_name=(TextView)mView.findViewById(R.id.item_name);
                    item_time=(TextView)mView.findViewById(R.id.item_time);
                    item_btn=(Button)mView.findViewById(R.id.item_btn);
                    item_content=(TextView)mView.findViewById(R.id.item_content);
                    item_image=(ImageView)mView.findViewById(R.id.item_image);
                    item_message =(TextView)mView.findViewById(R.id.item_message);
                    roundedImageView=(RoundedImageView)mView.findViewById(R.id.image_avatar);
                    item_type=(TextView)mView.findViewById(R.id.item_type);
                    mContainer = (NativeAdContainer)mView.findViewById(R.id.native_ad_container);
                    break;
            }
        }
        public void initData(final LostAndFoundData lostAndFoundData, int iType){
            item_name.setText(lostAndFoundData.getStrName());
            item_time.setText(lostAndFoundData.getStrTime());
            item_content.setText(lostAndFoundData.getStrContent());
            item_message.setText(lostAndFoundData.getStrMessage());
            // Types 1 and 2 show the no_head placeholder and ads show the gdticon placeholder
            // until the avatar loads.
            if(iType==1||iType==2){
                Glide.with(mContext).load(lostAndFoundData.getStrAvatar()).apply(new RequestOptions().placeholder(R.drawable.no_head).fitCenter()).into(roundedImageView);
            }else if(iType==3)    {
                Glide.with(mContext).load(lostAndFoundData.getStrAvatar()).apply(new RequestOptions().placeholder(R.drawable.gdticon).fitCenter()).into(roundedImageView);
            }
            if(iType==1){
                item_type.setText("#丢失#");
            }
            else if(iType==2){
                item_type.setText("#捡到#");
            }
            else if(iType==3){
                item_type.setText("#广告#");
            }
            // An empty image string hides the picture, and setImageResource(0) drops the previous
            // drawable so a reused row does not keep an old picture.
            if(!lostAndFoundData.getStrImage().isEmpty()){
                item_image.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(lostAndFoundData.getStrImage()).apply(new RequestOptions().placeholder(R.drawable.no_pic).fitCenter()).into(item_image);
            }else {
                item_image.setImageResource(0);
                item_image.setVisibility(View.GONE);
            }
            // The listener is set on every bind, replacing the one from the entry the row showed
            // before, so the dialog always shows the current entry's phone.
            if (iType==1||iType==2) {
                this.item_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new PromptDialog(v.getContext()).setDialogType(0).setAnimationEnable(true)
                                .setTitleText("联系方式")
                                .setContentText(lostAndFoundData.getStrPhone())
                                .setPositiveListener("复制", new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        // A successful copy shows a success toast and a failed one
                                        // an error toast; the dialog closes in both cases.
                                        if (copy(lostAndFoundData.getStrPhone())) {
                                            Toasty.success(mContext, "复制成功").show();
                                        } else {
                                            Toasty.error(mContext, "复制失败").show();
                                        }
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                });
            }
            if (iType==3){
                final NativeUnifiedADData nativeUnifiedADData=(NativeUnifiedADData)lostAndFoundData.getExtra();
                // With no ad data the row keeps only the texts and images set above, and nothing
                // is bound.
                if (nativeUnifiedADData == null){
                    return;
                }
                List<View> clickableViews =new ArrayList<View>();
                List<View> customViews = new ArrayList<View>();
                List<View> creativeViews=new ArrayList<>();
                // An empty CTA text falls back to the label 下载 and the button is not registered as
                // a CTA view; otherwise the ad's own label is shown and the button is bound as its
                // CTA view.
                if(nativeUnifiedADData.getCTAText().isEmpty()){
                    item_btn.setText("下载");
                }else {
                    item_btn.setText(nativeUnifiedADData.getCTAText());
                    creativeViews.add(item_btn);
                    nativeUnifiedADData.bindCTAViews(creativeViews);
                }
                clickableViews.add(item_btn);
                customViews.add(item_image);
                // Binds the ad to the container, with the button as the clickable view and the
                // image as a custom view; no layout params are passed.
                nativeUnifiedADData.bindAdToView(mContext,mContainer,null,clickableViews,customViews);
                // The listener only logs exposure, clicks, errors and status changes.
                nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {
                        Log.d("TAG", "广告被曝光");
                    }

                    @Override
                    public void onADClicked() {
                        Log.d("TAG", "广告被点击");
                    }

                    @Override
                    public void onADError(AdError e) {
                        Log.d("TAG", "广告error");
                    }

                    @Override
                    public void onADStatusChanged() {
                        Log.d("TAG", "广告change");
                    }
                });
            }
        }
        /**
         * Places the number on the clipboard as plain text labelled PhoneNumber; any exception,
         * such as a missing clipboard service, makes it return false.
         */
        private boolean copy(String phone) {
            try {
                ((ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("PhoneNumber", phone));
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
