/*
 * Shows one exam's details from the ExamInf passed as the "ExamInf" extra. onInitView looks up the
 * text views and onInit fills them from that object, one field each.
 */
package com.soldelix.www.handwyu.Activity;

import android.os.Bundle;
import android.widget.TextView;

import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Model.ExamInf;
import com.soldelix.www.handwyu.R;

public class ExamDetailActivity extends BaseTopBarActivity {
    private ExamInf examInf;
    private TextView textView_kcmc;
    private TextView textView_room;
    private TextView textView_jcdm;
    private TextView textView_time;
    private TextView textView_teacher;
    private TextView textView_class;
    private TextView textView_type;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        textView_kcmc.setText(examInf.getKcmc());
        textView_room.setText(examInf.getKscdmc());
        textView_jcdm.setText(examInf.getJcdm());
        // Date and time share one view, joined by two spaces; for example, date D and time T show
        // as "D  T".
        textView_time.setText(examInf.getKsrq() + "  " + examInf.getKssj());
        textView_teacher.setText(examInf.getJkteaxms());
        textView_type.setText(examInf.getKsaplxmc());
    }

    @Override
    protected void onInitView() {
        textView_kcmc = (TextView) findViewById(R.id.exam_kcmc);
        textView_room = (TextView) findViewById(R.id.exam_room);
        textView_jcdm = (TextView) findViewById(R.id.exam_jcdm);
        textView_time = (TextView) findViewById(R.id.exam_time);
        textView_teacher = (TextView) findViewById(R.id.exam_teaxms);
        textView_class = (TextView) findViewById(R.id.exam_class);
        textView_type = (TextView) findViewById(R.id.exam_type);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Cast from the serializable extra. onInit reads it without a null check, so every caller
        // must send this extra.
        examInf = (ExamInf) getIntent().getSerializableExtra("ExamInf");
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_exam_detail;
    }
}
