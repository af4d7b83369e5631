/*
 * Shows a term string in a TextView, and tapping it opens a shared TermSelectDialog to pick a new
 * value. The constructor reads the image attribute, inflates term_view and seeds the text with the
 * current term. Each tap splits the current text on "-" to preselect the pickers, and the dialog
 * writes the result back into the same TextView. initWithSingle produces a "YYYY-TT" text and
 * initWithDouble a "YYYYTT-YYYYTT" range. getTermText and getTermTextArray read values back by
 * splitting on the dash.
 */
package com.soldelix.www.handwyu.View.Custom;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soldelix.www.handwyu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TermSelectView extends FrameLayout {
    private TermSelectDialog mTermSelectDialog;
    private TextView mTextView;
    private int img_resource;
    private ArrayList<String> arrayListFrom;
    private ArrayList<String> arrayListTo;
    private String text;
    private Context mContext;

    public TermSelectView(@NonNull Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        mContext=context;
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.TermSelectView);
        // A missing image attribute gives resource id 0.
        img_resource=typedArray.getResourceId(R.styleable.TermSelectView_image,0);
        text = typedArray.getString(R.styleable.TermSelectView_text);
        // Inflates term_view directly into this FrameLayout, so initView can find its children
        // with findViewById.
        LayoutInflater.from(mContext).inflate(R.layout.term_view,this);
        typedArray.recycle();
        // initView must run first, because initWithSingle writes the preselection into the dialog
        // that initView creates.
        initView();
        initWithSingle();
    }

    private void initView(){
        mTextView=(TextView)findViewById(R.id.edit_date);
        mTermSelectDialog=new TermSelectDialog();
        mTermSelectDialog.bindTextView(mTextView);

        // Each tap re-reads the text and passes the current lists and image, so setters called
        // after construction take effect on the next tap. The text must contain a "-" with
        // something after it, or reading termArray[1] fails.
        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String termArray[]=getTermTextArray();
                mTermSelectDialog.setFromSelect(termArray[0]);
                mTermSelectDialog.setToSelect(termArray[1]);

                mTermSelectDialog.setBackground(img_resource);
                mTermSelectDialog.setFromData(arrayListFrom);
                mTermSelectDialog.setToData(arrayListTo);

                // The context must be an Activity. The same dialog instance is shown on every tap,
                // with an empty tag.
                FragmentManager fragmentManager = ((Activity)mContext).getFragmentManager();
                mTermSelectDialog.show(fragmentManager, "");
            }
        });
    }
    public void setFromData(ArrayList<String> arrayList){
        this.arrayListFrom=arrayList;
    }
    public void setToData(ArrayList<String> arrayList){
        this.arrayListTo=arrayList;
    }
    /**
     * Joins the first two dash-separated parts: "2023-02" gives "202302".
     */
    public String getTermText(){
        String str[]=mTextView.getText().toString().split("-");
        return str[0]+str[1];
    }
    public String[] getTermTextArray(){
        return mTextView.getText().toString().split("-");
    }
    public String getRawText(){
        return mTextView.getText().toString();
    }
    public void setText(String set){
        mTextView.setText(set);
    }


    public void initWithSingle(){
        Date date=new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        // Date.getMonth counts January as 0, hence the + 1.
        int month=date.getMonth()+1;
        String dateString=format.format(date);
        String str;
        // February to July maps to term "02" of the previous year; for example, month 3 of year Y
        // gives "(Y-1)-02". August to December gives "Y-01" for the current year, and January
        // "(Y-1)-01", the autumn term still running.
        if(month>=2&&month<=7){
            dateString=(Integer.parseInt(dateString)-1)+"";
            str=dateString+"-"+"02";
            mTermSelectDialog.setToSelect("02");
        }else {
            if(month==1){
                dateString=(Integer.parseInt(dateString)-1)+"";
            }
            str=dateString+"-"+"01";
            mTermSelectDialog.setToSelect("01");
        }
        // The from picker gets only the year, for example "2023", while the to picker got the term
        // number.
        mTermSelectDialog.setFromSelect(dateString);
        mTextView.setText(str);
    }
    /**
     * Only sets the text. The dialog's preselection is taken from this text on the next tap.
     */
    public void initWithSingle(String date){
        mTextView.setText(date);
    }
    public void initWithDouble(){
        Date date=new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        int month=date.getMonth()+1;
        String dateString=format.format(date);
        String str;
        // July onward gives "Y01-Y01"; January gives "(Y-1)01-(Y-1)01" and February to June
        // "(Y-1)02-(Y-1)02", the terms of the year that began last autumn, as in initWithSingle.
        // Both pickers are preselected to that value. Here July falls in the "01" branch, while
        // initWithSingle puts it in "02".
        if(month>=7||month==1) {
            if(month==1){
                dateString=(Integer.parseInt(dateString)-1)+"";
            }
            str=dateString+"01";
            mTermSelectDialog.setFromSelect(str);
            mTermSelectDialog.setToSelect(str);
        }else{
            str=(Integer.parseInt(dateString)-1)+"02";
            mTermSelectDialog.setFromSelect(str);
            mTermSelectDialog.setToSelect(str);
        }
        // The shown text takes the form "202301-202301", which splits into two values in the same
        // form as the preselection.
        mTextView.setText(str+"-"+str);
    }
}
