/*
 * A dialog fragment, pinned to the bottom of the screen, with two PickerViews ("from" and "to")
 * plus an image. OK writes the chosen pair as "from-to" into a bound TextView. Callers supply both
 * lists, the preselected values, the image resource and the target TextView through setters before
 * show(). onCreateView reads all of them when the view is built.
 */
package com.soldelix.www.handwyu.View.Custom;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldelix.www.handwyu.R;

import java.util.ArrayList;

public class TermSelectDialog extends DialogFragment {
    private PickerView pickerViewfrom;
    private PickerView pickerViewto;
    private ArrayList<String> listfrom;
    private ArrayList<String> listto;
    private ImageView imageView;
    private Button btn_ok;
    private int img_resource;
    private TextView mTextView=null;
    private String str1="";
    private String str2="";
    private String strFromSelect="";
    private String strToSelect="";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The window is made full width, anchored to the bottom, stripped of padding and given an
        // empty ColorDrawable as its background.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity= Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        View view=inflater.inflate(R.layout.term_single_pick,null);
        pickerViewfrom=(PickerView)view.findViewById(R.id.pickviewfrom);
        pickerViewto=(PickerView)view.findViewById(R.id.pickviewto);
        imageView=(ImageView)view.findViewById(R.id.image);
        btn_ok=(Button)view.findViewById(R.id.btn_ok);

        pickerViewfrom.setData(listfrom);
        pickerViewto.setData(listto);
        // Clears any background on the image before showing img_resource as its picture.
        imageView.setBackgroundResource(0);
        imageView.setImageResource(img_resource);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bindTextView must have been called before this tap. Picks "2023" and "02"
                // produce the text "2023-02".
                mTextView.setText(pickerViewfrom.getText()+"-"+pickerViewto.getText());
                dismiss();
            }
        });
        // The preselections are applied after the lists are loaded into the pickers.
        pickerViewfrom.setSelected(strFromSelect);
        pickerViewto.setSelected(strToSelect);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void bindTextView(TextView mTextView){
        this.mTextView=mTextView;
    }

    public void setBackground(int img_resource) {
        this.img_resource = img_resource;
    }

    public void setFromData(ArrayList<String> arrayList) {
        this.listfrom=arrayList;
    }
    public void setToData(ArrayList<String> arrayList) {
        this.listto=arrayList;
    }
    /**
     * The pickers exist only after onCreateView, so these getters need the dialog's view to have
     * been created.
     */
    public String getFromText(){
        return pickerViewfrom.getText();
    }
    public String getToText(){
        return pickerViewto.getText();
    }

    /**
     * The stored values take effect at the next onCreateView, so they must be set before show().
     */
    public void setFromSelect(String strNumber){
        this.strFromSelect=strNumber;
    }
    public void setToSelect(String strNumber){
        this.strToSelect=strNumber;
    }

}
