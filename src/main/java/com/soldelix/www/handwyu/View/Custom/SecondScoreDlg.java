/*
 * Shows a cancellable rounded dialog with the name, part, time and score of one SecondScore
 * record. show inflates the layout, fills it through initDlg, then builds and shows the dialog.
 * The context must be an Activity because of the inflater cast.
 */
package com.soldelix.www.handwyu.View.Custom;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.soldelix.www.handwyu.Model.SecondScore;
import com.soldelix.www.handwyu.R;

public class SecondScoreDlg {
    private TextView textView_name;
    private TextView textView_part;
    private TextView textView_time;
    private TextView textView_score;
    private SecondScore secondScore;

    private AlertDialog alertDialog;
    private Context mcontext;
    private AlertDialog.Builder builder;

    /**
     * Only stores the record; no view work happens until show.
     */
    public SecondScoreDlg(Context context, SecondScore secondScore){
        this.mcontext=context;
        this.secondScore=secondScore;
    }

    public void show(){
        builder = new AlertDialog.Builder(mcontext);
        View view = ((Activity) mcontext).getLayoutInflater().inflate(R.layout.secondscore_dlg, null);
        initDlg(view);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dlg_round_shape);
    }

    public void initDlg(View v){
        textView_name=v.findViewById(R.id.second_name);
        textView_part=v.findViewById(R.id.second_part);
        textView_time=v.findViewById(R.id.second_time);
        textView_score=v.findViewById(R.id.second_score);
        // Any exception while filling the fields, such as a null record, sets all four views to
        // the text "null". If a later getter throws, values already written are overwritten too.
        try{
            textView_name.setText(secondScore.getName());
            textView_part.setText(secondScore.getPart());
            textView_time.setText(secondScore.getTime());
            textView_score.setText(secondScore.getScore());
        }catch (Exception e){
            textView_name.setText("null");
            textView_part.setText("null");
            textView_time.setText("null");
            textView_score.setText("null");
        }


    }


}
