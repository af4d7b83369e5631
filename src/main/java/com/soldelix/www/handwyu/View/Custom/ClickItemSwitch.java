/*
 * Compound row view that inflates an icon, a title and a switch into itself, taking the icon and
 * title from the image and text XML attributes. Clicks reach both the inner layout and the view
 * itself. The switch is driven only through the checked-listener and setCheckStatus methods.
 * setText and the Glide-based setImage_Left overloads let callers replace the XML values after
 * inflation.
 */
package com.soldelix.www.handwyu.View.Custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soldelix.www.handwyu.R;

public class ClickItemSwitch extends FrameLayout {
    private TextView titleText;
    private ImageView imageView;
    private LinearLayout linearLayout;
    private Switch switch_right;
    private int img_resource;
    private String text;
    private Context mContext;



    public ClickItemSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.ClickItemView);
        // A missing image attribute gives 0, and setImageResource(0) in initView then leaves the
        // icon empty.
        img_resource=typedArray.getResourceId(R.styleable.ClickItemView_image,0);
        text=typedArray.getString(R.styleable.ClickItemView_text);

        LayoutInflater.from(mContext).inflate(R.layout.click_item_switch,this);
        // The values are copied into fields before recycling, because the TypedArray must not be
        // read after it is recycled.
        typedArray.recycle();
        // Must follow the inflate call, because every lookup in initView expects the inflated
        // children to exist.
        initView();
    }

    private void initView(){
        titleText=(TextView)findViewById(R.id.text_item);
        imageView=(ImageView)findViewById(R.id.image_item);
        linearLayout=(LinearLayout)findViewById(R.id.layout_item);
        switch_right=(Switch) findViewById(R.id.switch_item);

        imageView.setImageResource(img_resource);
        titleText.setText(text);
    }


    @Override
    public void setOnClickListener(OnClickListener l) {
        // Copies this view's id onto the inner layout, so a shared listener that switches on
        // v.getId() sees the same id whichever view receives the tap.
        linearLayout.setId(getId());
        linearLayout.setOnClickListener(l);
        super.setOnClickListener(l);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
        switch_right.setOnCheckedChangeListener(listener);

    }

    public void setCheckStatus(boolean status){
        switch_right.setChecked(status);
    }


    public void setText(String str){
        // Null or empty input is ignored, so the current title, for example the XML text, stays as
        // it is.
        if(!TextUtils.isEmpty(str)){
            titleText.setText(str);
        }
    }


    public void setText(SpannableString spannableString){
        if(!TextUtils.isEmpty(spannableString)){
            titleText.setText(spannableString);
        }
    }


    public void setImage_Left(String url){
        // Glide shows the placeholder until the load finishes, then scales the result with
        // fitCenter.
        Glide.with(mContext).load(url).apply(new RequestOptions().placeholder(R.drawable.plugin)
                .fitCenter())
                .into(imageView);
    }

    public void setImage_Left(int id){
        Glide.with(mContext).load(id).apply(new RequestOptions().placeholder(R.drawable.plugin)
                .fitCenter())
                .into(imageView);
    }

}
