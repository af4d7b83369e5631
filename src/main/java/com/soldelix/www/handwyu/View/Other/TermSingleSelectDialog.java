/*
 * Bottom-anchored dialog with two PickerViews that reports the chosen pair as the two texts joined
 * by "--". It is built on the framework android.app.DialogFragment and the term_single_pick
 * layout. newInstance stores both lists as arguments, and onCreateView reads them, makes the
 * window full width at the bottom with no padding and a transparent background, then fills both
 * pickers and selects their first entries. OK writes the pair into the TextView given to
 * bindTextView when one is set, shows the same text in a toast and dismisses.
 */
package com.soldelix.www.handwyu.View.Other;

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
import android.widget.TextView;
import android.widget.Toast;

import com.soldelix.www.handwyu.AppStatus.App;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.View.Custom.PickerView;

import java.util.ArrayList;

public class TermSingleSelectDialog extends DialogFragment {

    private PickerView pickerViewfrom;
    private PickerView pickerViewto;

    private Button btn_ok;
    private TextView mTextView = null; //用来接收传递才来的textview

    private String str1 = "";
    private String str2 = "";


    /**
     * Use this factory, because onCreateView expects both lists in the arguments bundle and reads
     * them without a null check.
     */
    public static TermSingleSelectDialog newInstance(ArrayList<String> listfrom, ArrayList<String> listto) {
        TermSingleSelectDialog f = new TermSingleSelectDialog();
        Bundle args = new Bundle();
        args.putStringArrayList("listfrom",listfrom);
        args.putStringArrayList("listto",listto);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        ArrayList<String> listfrom = getArguments().getStringArrayList("listfrom");
        ArrayList<String> listto = getArguments().getStringArrayList("listto");


        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable());

        View view = inflater.inflate(R.layout.term_single_pick, null);
        pickerViewfrom = (PickerView) view.findViewById(R.id.pickviewfrom);
        pickerViewto = (PickerView) view.findViewById(R.id.pickviewto);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);

        pickerViewfrom.setData(listfrom);

        pickerViewto.setData(listto);


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTextView != null) {
                    mTextView.setText(pickerViewfrom.getText() + "--" +pickerViewto.getText());
                }
                // The toast takes its context from App.getContext() rather than from the fragment
                // itself.
                Toast.makeText(App.getContext(), pickerViewfrom.getText() + "--" +pickerViewto.getText(), Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
        pickerViewfrom.setSelected(0);
        pickerViewto.setSelected(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference means the dialog holds no TextView after its view is destroyed;
        // bind again if it is shown anew.
        mTextView = null;
    }

    /**
     * Call this before OK is pressed, because the pair is written only while a TextView is bound.
     */
    public void bindTextView(TextView textView) {
        mTextView = textView;
    }


}
