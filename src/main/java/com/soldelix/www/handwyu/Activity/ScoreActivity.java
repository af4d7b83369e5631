/*
 * Queries course scores for a range of terms chosen in TermSelectView, lists them through
 * ScoreAdapter, and sends the selected subjects to GradePointActivity. subJectList is shared with
 * the adapter. A query clears it, each OnNext reply appends its converted rows, and OnComplete
 * tells the adapter to redraw. getTermArray expands the two picked term codes into the list of
 * codes that WyuEduNetDao.scoreHigh receives. The select-all button flips between two modes by its
 * own label text.
 */
package com.soldelix.www.handwyu.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.soldelix.www.handwyu.Adapter.ScoreAdapter;
import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Dao.TermDao;
import com.soldelix.www.handwyu.Dao.WyuEduNetDao;
import com.soldelix.www.handwyu.Model.GsonSubJect;
import com.soldelix.www.handwyu.Model.SubJect;
import com.soldelix.www.handwyu.NetUtil.TransFormUtils;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.soldelix.www.handwyu.Utils.DealWithError;
import com.soldelix.www.handwyu.View.Custom.TermSelectView;
import com.soldelix.www.handwyu.View.Load.MyLoadDlg;
import com.soldelix.www.handwyu.View.Score.ScoreDetailDlg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ScoreActivity extends BaseTopBarActivity {

    private ListView listView = null;
    private ScoreAdapter scoreAdapter = null;
    /**
     * Same list object the adapter displays, so every change here must be followed by
     * notifyDataSetChanged.
     */
    List<SubJect> subJectList = null;
    private Button btn_selectall = null;
    private Button btn_calculat = null;
    private MyLoadDlg myLoadDlg = null;

    private MyClickListener myClickListener;

    private Button btn_score;

    private TermSelectView selectView;

    /**
     * Term choices for the two ends of the range, filled by TermDao.fillDoubleDataList and handed
     * to selectView in onInit.
     */
    private ArrayList<String> arrayListFrom;
    private ArrayList<String> arrayListTo;

    @Override
    protected void onInitView() {
        listView = (ListView) findViewById(R.id.score_list);
        selectView = (TermSelectView) findViewById(R.id.selectView);
        btn_score = (Button) findViewById(R.id.btn_score);
        btn_selectall = (Button) findViewById(R.id.btn_select_all);
        btn_calculat = (Button) findViewById(R.id.calculate_score);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {

        myClickListener = new MyClickListener();
        myLoadDlg = new MyLoadDlg(mContext);

        arrayListFrom = new ArrayList<>();
        arrayListTo = new ArrayList<>();

        subJectList = new LinkedList<>();
        scoreAdapter = new ScoreAdapter(this, R.layout.score_item, subJectList);


        // The two lists must be filled before onInit passes them to selectView.setFromData and
        // setToData.
        TermDao.fillDoubleDataList(arrayListFrom, arrayListTo);

    }

    /**
     * Expects at least two six-digit codes shaped as a four-digit year followed by "01" or "02",
     * and returns every code from the earlier to the later in order. For example, "201902" and
     * "201801" give 201801, 201802, 201901, 201902. Integer.parseInt throws on codes that are not
     * numeric.
     */
    private ArrayList<String> getTermArray(String[] arrays){
        ArrayList<String> arrayList = new ArrayList<>();

        String s1 = arrays[0];
        String s2 = arrays[1];

        // Equal codes end the method at once with a single entry.
        if (s2.endsWith(s1)) {
            arrayList.add(s2);
            return arrayList;
        }
        // s1 becomes the later term, s2 the earlier one
        if (Integer.parseInt(s1) <= Integer.parseInt(s2)) {
            String temp = s1;
            s1 = s2;
            s2 = temp;
        }
        // The walk starts from the year of the earlier code.
        int year = Integer.parseInt(s2.substring(0, 4));
        String term = s2;
        while (!term.equals(s1)) {
            for (int i = 0; i < 2; i++) {
                // A "02" term is added, then the walk moves to "01" of the next year and breaks
                // out of the for loop, so the while test sees the new term.
                if (!term.endsWith("1")) {
                    String tempTerm = year + "02";
                    arrayList.add(tempTerm);
                    // Reaching the later code while adding a "02" term ends the walk with that
                    // code included.
                    if (tempTerm.equals(s1) && Integer.parseInt(tempTerm) <= Integer.parseInt(s1))
                        return arrayList;
                    year++;
                    term = year + "01";
                    break;
                } else {
                    // A "01" term is added and the walk moves to "02" of the same year; the next
                    // for pass then takes the branch above.
                    String tempTerm = year + "01";
                    arrayList.add(tempTerm);
                    if (tempTerm.equals(s1))
                        return arrayList;
                    term = year + "02";
                }
            }
        }
        // When the walk reaches a later code ending in "01" by stepping to it, the while loop
        // exits before adding it. For example, "201901" and "201802" leave only 201802 in the list
        // at this point, so 201901 is added here.
        if (s1.endsWith("1"))
            arrayList.add(s1);
        return arrayList;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {

        setTitle("成绩查询");

        listView.setAdapter(scoreAdapter);

        selectView.setFromData(arrayListFrom);
        selectView.setToData(arrayListTo);
        selectView.initWithDouble();

        btn_calculat.setOnClickListener(myClickListener);
        btn_score.setOnClickListener(myClickListener);
        btn_selectall.setOnClickListener(myClickListener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // position indexes subJectList directly, the list the adapter shows.
                ScoreDetailDlg detailDlg = new ScoreDetailDlg(ScoreActivity.this, subJectList.get(position));
                detailDlg.show();
            }
        });
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_score;
    }


    class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_score:
                    myLoadDlg.show();
                    WyuEduNetDao wyuEduNetDao = new WyuEduNetDao();
                    // The raw list of term codes built from the two selected ends of the range.
                    ArrayList arrayList = getTermArray(selectView.getTermTextArray());
                    Map<String, String> map = new HashMap<>();
                    // Form fields sent with the query: page 1, rows 40, and an ascending sort on
                    // xnxqdm.
                    map.put("jhlxdm", "");
                    map.put("page", "1");
                    map.put("rows", "40");
                    map.put("sort", "xnxqdm");
                    map.put("order", "asc");
                    // Old rows are removed and the adapter is told at once, so a new query never
                    // shows stale results.
                    subJectList.clear();
                    scoreAdapter.notifyDataSetChanged();
                    wyuEduNetDao.scoreHigh(map,arrayList, new SubscribeCallBack<String>() {
                        @Override
                        public void OnNext(String o) {
                            Gson gson = new Gson();
                            JsonParser parser = new JsonParser();
                            // The cast throws if the reply is not a JSON object; "rows" is parsed
                            // into GsonSubJect items and converted to SubJect.
                            JsonObject obj = (JsonObject) parser.parse(o);
                            List<GsonSubJect> gsonSubjects = gson.fromJson(obj.get("rows"), new TypeToken<List<GsonSubJect>>() {
                            }.getType());

                            Log.d("成绩",o);
                            Log.d("GsonSubJect", "" + gsonSubjects.size());
                            List<SubJect> subjects = TransFormUtils.gsonSubjectToSubJect(gsonSubjects);
                            // Each term's rows are appended; the list is cleared when a query starts.
                            for (int i = 0; i < subjects.size(); i++) {
                                subJectList.add(subjects.get(i));
                            }
                        }

                        @Override
                        public void OnError(Throwable e) {
                            myLoadDlg.dismiss();
                            // DealWithError decides what to do from the error message.
                            new DealWithError(mContext, e.getMessage()).gotoWhat();
                        }

                        @Override
                        public void OnComplete() {
                            // The adapter is redrawn once here, after all term replies have been
                            // appended.
                            myLoadDlg.dismiss();
                            scoreAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
                case R.id.btn_select_all:
                    // The label shows the next action: "全选" means this tap selects all, and the
                    // label then switches to "全不选".
                    boolean is_select = btn_selectall.getText().toString().equals("全选");
                    try {
                        if(is_select) {
                            scoreAdapter.selectAll();
                            btn_selectall.setText("全不选");
                        }
                        else {
                            scoreAdapter.notSelectAll();
                            btn_selectall.setText("全选");
                        }
                    }catch (Exception e){

                    }
                    break;
                case R.id.calculate_score:
                    Intent intent = new Intent(mContext, GradePointActivity.class);
                    // The selected subjects go out as the "SubJect" extra; the cast requires the
                    // list returned by getSelectSubject to implement Serializable.
                    intent.putExtra("SubJect", (Serializable) scoreAdapter.getSelectSubject());
                    mContext.startActivity(intent);
                    break;
            }
        }
    }
}
