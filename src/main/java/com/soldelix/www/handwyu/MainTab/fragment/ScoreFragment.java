/*
 * Queries minor-degree scores with the second account stored by PassWordDao, shows them in a list
 * and opens a SecondScoreDlg for a tapped row. onInitData creates the list and adapter, onInitView
 * finds the widgets, and onInit wires them up and runs a first query at once; the query button
 * repeats it. Replies from HandWyuDao.HandWyuSecondScore are checked with JsonUtils and parsed
 * into SecondScore items that replace the list contents.
 */
package com.soldelix.www.handwyu.MainTab.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.soldelix.www.handwyu.Adapter.SecondScoreAdapter;
import com.soldelix.www.handwyu.Base.BaseFragment;
import com.soldelix.www.handwyu.Dao.HandWyuDao;
import com.soldelix.www.handwyu.Dao.PassWordDao;
import com.soldelix.www.handwyu.Model.SecondScore;
import com.soldelix.www.handwyu.NetUtil.JsonUtils;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;
import com.soldelix.www.handwyu.View.Custom.SecondScoreDlg;
import com.soldelix.www.handwyu.View.Load.MyLoadDlg;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 辅修成绩：用 设置-账号密码 里的辅修账号查询
 */
public class ScoreFragment extends BaseFragment {
    private ListView list_score;
    private Button btn_query;
    /**
     * The adapter is built over this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<SecondScore> secondScoreList;
    private SecondScoreAdapter secondScoreAdapter;
    private MyLoadDlg myLoadDlg;

    @Override
    protected int setView() {
        return R.layout.fragment_score;
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        secondScoreList = new LinkedList<>();
        secondScoreAdapter = new SecondScoreAdapter(mContext, R.layout.second_score_item, secondScoreList);
    }

    @Override
    protected void onInitView(View view) {
        list_score = view.findViewById(R.id.second_score_list);
        btn_query = view.findViewById(R.id.btn_query);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setTitle("辅修成绩");
        myLoadDlg = new MyLoadDlg(mContext);
        list_score.setAdapter(secondScoreAdapter);
        list_score.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes into the backing list, which matches the adapter's rows because both
                // share it.
                new SecondScoreDlg(mContext, secondScoreList.get(position)).show();
            }
        });
        btn_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                querySecondScore();
            }
        });
        querySecondScore();
    }

    private void querySecondScore() {
        PassWordDao passWordDao = new PassWordDao();
        String name = passWordDao.getCountTwo();
        String password = passWordDao.getPassWordTwo();
        // With either value empty no request is made and the loading dialog is not shown.
        if (name.isEmpty() || password.isEmpty()) {
            Toasty.info(mContext, "请先在 设置-账号密码 中填写辅修账号").show();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("password", password);
        // The dialog is closed in OnError or OnComplete, whichever the request ends with.
        myLoadDlg.show();
        new HandWyuDao().HandWyuSecondScore(map, new SubscribeCallBack<String>() {
            @Override
            public void OnNext(String s) {
                // 回复 {"status":true,"msg":"","data":[{"name","part","time","score"}]}，status 为 false 时 msg 是原因
                if (!JsonUtils.isSuccess(s)) {
                    Toasty.error(mContext, JsonUtils.getErrorMsg(s)).show();
                    return;
                }
                // Clearing first makes a new query replace the old rows instead of appending; an
                // empty data array leaves the list empty and shows the info toast below.
                secondScoreList.clear();
                secondScoreList.addAll(parseJson(s));
                secondScoreAdapter.notifyDataSetChanged();
                if (secondScoreList.isEmpty()) {
                    Toasty.info(mContext, "未查询到辅修成绩").show();
                } else {
                    Toasty.success(mContext, "查询成功").show();
                }
            }

            @Override
            public void OnError(Throwable e) {
                myLoadDlg.dismiss();
                Toasty.error(mContext, "查询失败:" + e.getMessage()).show();
            }

            @Override
            public void OnComplete() {
                myLoadDlg.dismiss();
            }
        });
    }

    /**
     * Each entry needs name, part, time and score; the first missing field or malformed entry
     * stops parsing, and the entries read before it are still returned. A reply without a data
     * array gives an empty list.
     */
    private List<SecondScore> parseJson(String json) {
        List<SecondScore> list = new LinkedList<>();
        try {
            JSONArray jsonData = new JSONObject(json).getJSONArray("data");
            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject data = jsonData.getJSONObject(i);
                list.add(new SecondScore(data.getString("name"), data.getString("part"),
                        data.getString("time"), data.getString("score")));
            }
        } catch (Throwable ignored) {

        }
        return list;
    }
}
