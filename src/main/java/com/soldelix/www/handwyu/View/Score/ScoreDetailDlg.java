/*
 * Shows one course's score record in a cancelable dialog. The constructor keeps the context and
 * the SubJect, and show() does the rest: it inflates score_detail_dlg, fills it through initDlg,
 * builds and shows the dialog, and then sets the rounded background on the dialog's window. The
 * context must be an Activity, because show() casts it to get the layout inflater.
 */
package com.soldelix.www.handwyu.View.Score;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.soldelix.www.handwyu.Model.SubJect;
import com.soldelix.www.handwyu.R;

/**
 * 一门课的成绩详情
 */
public class ScoreDetailDlg {
    private Context mContext;
    private SubJect subJect;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    /**
     * Only stores its arguments, so nothing is inflated or checked until show() is called.
     */
    public ScoreDetailDlg(Context context, SubJect subJect) {
        this.mContext = context;
        this.subJect = subJect;
    }

    public void show() {
        builder = new AlertDialog.Builder(mContext);
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.score_detail_dlg, null);
        initDlg(view);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dlg_round_shape);
    }

    /**
     * Writes seven SubJect getter values into the TextViews with the matching score_ ids in the
     * given view. show() calls it before the view is handed to the builder, so the dialog opens
     * already filled.
     */
    public void initDlg(View view) {
        ((TextView) view.findViewById(R.id.score_kcmc)).setText(subJect.getKcmc());
        ((TextView) view.findViewById(R.id.score_zcj)).setText(subJect.getZcj());
        ((TextView) view.findViewById(R.id.score_cjjd)).setText(subJect.getCjjd());
        ((TextView) view.findViewById(R.id.score_xf)).setText(subJect.getXf());
        ((TextView) view.findViewById(R.id.score_xdfsmc)).setText(subJect.getXdfsmc());
        ((TextView) view.findViewById(R.id.score_xsxm)).setText(subJect.getXsxm());
        ((TextView) view.findViewById(R.id.score_xsbh)).setText(subJect.getXsbh());
    }
}
