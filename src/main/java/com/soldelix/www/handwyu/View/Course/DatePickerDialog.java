/*
 * Small dialog wrapping a DatePicker. On confirm it writes the chosen date into the given EditText
 * as zero-padded year-month-day text, such as 2019-03-07. Cancel closes the dialog without
 * touching the field. The context must be an Activity for layout inflation.
 */
package com.soldelix.www.handwyu.View.Course;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.soldelix.www.handwyu.R;

public class DatePickerDialog {
    private Context mContext = null;
    private DatePicker datePicker;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private Button btn_cancel, btn_yes;
    private EditText mEditText;

    public DatePickerDialog(Context mContext, EditText mEditText) {
        this.mContext = mContext;
        this.mEditText = mEditText;
    }

    public void show() {
        builder = new AlertDialog.Builder(mContext);
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.datepicker_dlg, null);

        initDlg(view);

        builder.setView(view);
        builder.setCancelable(true);

        alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dlg_round_shape);
    }

    public void initDlg(View view) {
        btn_yes = view.findViewById(R.id.waining_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // datePicker is assigned at the end of initDlg, but it is only read here, when a
                // click happens after initDlg has finished.
                int year = datePicker.getYear();
                // DatePicker months are zero-based, so January arrives as 0 and is shifted to 1.
                int month = datePicker.getMonth() + 1;
                int day = datePicker.getDayOfMonth();
                String strTime = "";
                strTime += year;
                strTime += "-";
                // Pads single digits to two, so month 3 and day 7 give "2019-03-07", which matches
                // the yyyy-MM-dd pattern the search dialog checks.
                if (month >= 1 && month <= 9) {
                    strTime += "0";
                }
                strTime += month;
                strTime += "-";
                if (day >= 1 && day <= 9) {
                    strTime += "0";
                }
                strTime += day;
                mEditText.setText(strTime);
                alertDialog.dismiss();
            }
        });
        btn_cancel = view.findViewById(R.id.waining_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Looked up last; this order is fine because the field is only read when the confirm
        // button is clicked.
        datePicker = view.findViewById(R.id.datePicker);
    }
}
