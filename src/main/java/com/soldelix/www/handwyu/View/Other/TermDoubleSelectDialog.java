/*
 * Bottom-anchored picker dialog that lets the user choose one entry from each of two lists and
 * reports the pair as the two texts joined by "--". newInstance packs both lists into the fragment
 * arguments, and onCreateView reads them back, styles the window, fills the two PickerViews and
 * selects their first entries. Pressing OK writes the pair into the TextView given to
 * bindTextView, if one is bound, shows it in a toast and closes the dialog.
 */
package com.soldelix.www.handwyu.View.Other;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.View.Custom.PickerView;

import java.util.ArrayList;

public class TermDoubleSelectDialog extends DialogFragment {

    private PickerView pickerViewfrom;
    private PickerView pickerViewto;
    private Button btn_ok;
    private TextView mTextView = null; //用来接收传递才来的textview
    private String str1 = "";
    private String str2 = "";


    /**
     * Create instances through this method, since onCreateView reads both lists from the arguments
     * bundle set here and has no fallback when it is missing.
     */
    public static TermDoubleSelectDialog newInstance(ArrayList<String> listfrom, ArrayList<String> listto) {
        TermDoubleSelectDialog f = new TermDoubleSelectDialog();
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
        // Removes the window padding and stretches the window to full width at the bottom of the
        // screen. A ColorDrawable with no color set is transparent, so only the layout's own
        // background shows.
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable());



        View view = inflater.inflate(R.layout.term_double_pick, null);
        pickerViewfrom = (PickerView) view.findViewById(R.id.pickviewfrom);
        pickerViewto = (PickerView) view.findViewById(R.id.pickviewto);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);

        pickerViewfrom.setData(listfrom);

        pickerViewto.setData(listto);


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The TextView is optional; when none is bound, the chosen pair appears only in
                // the toast.
                if (mTextView != null) {
                    mTextView.setText(pickerViewfrom.getText() + "--" +pickerViewto.getText());
                }
                Toast.makeText(getContext(), pickerViewfrom.getText() + "--" +pickerViewto.getText(), Toast.LENGTH_SHORT).show();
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
        // Drops the bound TextView when the view goes away, so a dialog that is shown again needs
        // bindTextView called again.
        mTextView = null;
    }

    public void bindTextView(TextView textView) {
        mTextView = textView;
    }


}
