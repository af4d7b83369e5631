/*
 * Shows the current term in a TermSelectView, lets the user choose another, and saves it through
 * TermDao before broadcasting code 1002. The choice lists are filled by TermDao.fillSingleDataList
 * in onInitData and must exist before onInit hands them to the view.
 */
package com.soldelix.www.handwyu.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Dao.SendBroadCastDao;
import com.soldelix.www.handwyu.Dao.TermDao;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.View.Custom.TermSelectView;

import java.util.ArrayList;

public class SetTermActivity extends BaseTopBarActivity {

    private TermSelectView selectView;
    private Button btn_term;
    private ArrayList<String> arrayListFrom,arrayListTo;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setTitle("设置学期");
        String term = new TermDao().getTerm();
        // The stored term is split after its fourth character with a dash, e.g. 20181 becomes
        // 2018-1, so the term must have at least four characters.
        selectView.initWithSingle(term.substring(0,4)+"-"+term.substring(4,term.length()));
        selectView.setFromData(arrayListFrom);
        selectView.setToData(arrayListTo);

        btn_term.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存term
                new TermDao().setTerm(selectView.getTermText());
                // 各页重新读取该学期的课程
                new SendBroadCastDao().sendBroadcast(1002, new Bundle());
            }
        });
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_set_term;
    }

    @Override
    protected void onInitView() {
        selectView = findViewById(R.id.selectView);
        btn_term = findViewById(R.id.btn_term);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        arrayListFrom = new ArrayList<>();
        arrayListTo = new ArrayList<>();
        TermDao.fillSingleDataList(arrayListFrom,arrayListTo);
    }

}
