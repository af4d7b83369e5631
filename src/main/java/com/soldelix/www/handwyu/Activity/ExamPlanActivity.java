/*
 * Lets the user pick a term from a spinner, fetch that term's exam arrangements, list them, and
 * open a detail screen for a tapped entry. onInitView binds the views and onInitData builds the
 * lists, adapters and loading dialog. onInit then wires these together, so it relies on both
 * having run first. A button click clears the list and sends the selected term through
 * WyuEduNetDao.examPlan. The callback parses the JSON reply's "rows" array into ExamInf objects
 * and appends them to the same list the ExamAdapter displays.
 */
package com.soldelix.www.handwyu.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.soldelix.www.handwyu.Adapter.ExamAdapter;
import com.soldelix.www.handwyu.Adapter.SpinnerAdapter;
import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Dao.TermDao;
import com.soldelix.www.handwyu.Dao.WyuEduNetDao;
import com.soldelix.www.handwyu.Model.ExamInf;
import com.soldelix.www.handwyu.Model.GsonExamInf;
import com.soldelix.www.handwyu.NetUtil.TransFormUtils;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.soldelix.www.handwyu.Utils.DealWithError;
import com.soldelix.www.handwyu.View.Load.MyLoadDlg;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ExamPlanActivity extends BaseTopBarActivity {
    private Spinner spinner = null;
    private Button btn_exam = null;
    private ListView list_exam = null;
    private SpinnerAdapter spinnerAdapter = null;
    private ExamAdapter examAdapter = null;
    private MyLoadDlg myLoadDlg = null;
    /**
     * Shared by reference with examAdapter and the item click handler, so every change to it must
     * be followed by notifyDataSetChanged before the ListView shows it.
     */
    private List<ExamInf> examInfList = null;
    /**
     * Term strings filled by TermDao and shown by the spinner; the selected one becomes the
     * request's xnxqdm value.
     */
    private List<String> dataTermList = null;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        spinner.setAdapter(spinnerAdapter);
        list_exam.setAdapter(examAdapter);

        btn_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myLoadDlg.show();
                // Clearing and notifying before the request means a new query never shows rows
                // left from the previous term, and the list stays empty if the request fails.
                examInfList.clear();
                examAdapter.notifyDataSetChanged();
                final WyuEduNetDao wyuEduNetDao = new WyuEduNetDao();
                Map<String, String> params = new HashMap<>();
                params.put("xnxqdm",spinner.getSelectedItem().toString());
                params.put("ksaplxdm","");
                params.put("page","1");
                // Only page 1 with at most 40 rows is requested, so entries past the 40th are not
                // fetched.
                params.put("rows","40");
                params.put("sort","zc,xq,jcdm2");
                params.put("order","asc");
                wyuEduNetDao.examPlan(params, new SubscribeCallBack<String>() {
                    @Override
                    public void OnNext(String data) {
                        // The reply must be a JSON object whose "rows" member is an array matching
                        // GsonExamInf; a reply of any other shape throws here, inside the
                        // callback.
                        JsonObject objectAll = (JsonObject) new JsonParser().parse(data);
                        JsonElement array = objectAll.get("rows");
                        Gson gson = new Gson();
                        List<GsonExamInf> gsonExamInfList = gson.fromJson(array, new TypeToken<List<GsonExamInf>>() {
                        }.getType());
                        Log.d("GsonExamInf", gsonExamInfList.size() + "");
                        List<ExamInf> curExamInf = TransFormUtils.gsonExamInfToExamInf(gsonExamInfList);
                        // Rows are only appended here; the adapter is told once, in OnComplete,
                        // after the data has arrived.
                        examInfList.addAll(curExamInf);
                    }

                    @Override
                    public void OnError(Throwable e) {
                        // The dialog is dismissed here as well as in OnComplete, so it also closes
                        // on the error path before DealWithError handles the message.
                        myLoadDlg.dismiss();
                        DealWithError dealWithError = new DealWithError(mContext, e.getMessage());
                        dealWithError.gotoWhat();
                    }

                    @Override
                    public void OnComplete() {
                        examAdapter.notifyDataSetChanged();
                        myLoadDlg.dismiss();
                    }
                });
            }
        });

        list_exam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mContext, ExamDetailActivity.class);
                // Position indexes examInfList directly, which works because the adapter shows
                // that same list; ExamInf must be Serializable for this extra.
                intent.putExtra("ExamInf", examInfList.get(position));
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    protected void onInitView() {
        list_exam = (ListView) findViewById(R.id.exam_list);
        btn_exam = (Button) findViewById(R.id.btn_exam);
        spinner = (Spinner) findViewById(R.id.spinner_exam_date);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        examInfList = new LinkedList<>();
        dataTermList = new LinkedList<>();
        // TermDao fills dataTermList in place before the spinner adapter is created around it.
        TermDao.fillTermDataList(dataTermList);
        spinnerAdapter = new SpinnerAdapter(mContext, R.layout.spinner_item, dataTermList);
        examAdapter = new ExamAdapter(mContext, R.layout.list_exam_item, examInfList);
        myLoadDlg = new MyLoadDlg(mContext);
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_exam_plan;
    }

}
