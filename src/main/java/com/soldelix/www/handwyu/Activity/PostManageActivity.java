/*
 * Lists the current student's own lost and found posts in a pull-to-refresh list, one page per
 * network request. onInitData creates the shared list and its adapter. onInit binds them, wires
 * pull-down to reload from page 1 and pull-up to fetch the next page, then loads page 1 behind a
 * loading dialog. All three loads go through getInfoFromNet, which runs the caller's DoCallBack
 * hooks around a HandWyuDao call and appends the parsed items to the shared list. iPage holds the
 * last page requested.
 */
package com.soldelix.www.handwyu.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soldelix.www.handwyu.Adapter.ManagePostAdapter;
import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Dao.HandWyuDao;
import com.soldelix.www.handwyu.Dao.StudentInfoDao;
import com.soldelix.www.handwyu.Model.LostAndFoundData;
import com.soldelix.www.handwyu.NetUtil.JsonUtils;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.CallBack.DoCallBack;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;
import com.soldelix.www.handwyu.View.Load.MyLoadDlg;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostManageActivity extends BaseTopBarActivity {
    private PullToRefreshListView mListView;
    private List<LostAndFoundData> lostAndFoundDataList;
    private ManagePostAdapter lostAndFoundAdapter;

    /**
     * Starts at 1. refreshData resets it, and getNextPage advances it before its request and steps
     * it back on a network error.
     */
    private int iPage=1;
    private MyLoadDlg myLoadDlg;

    @Override
    protected int setActivityView() {
        return R.layout.activity_post_manage;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setTitle("我的发布");
        showMenuImage();
        setImageRight(R.drawable.top_help);
        setTopRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PromptDialog(mContext)
                        .setDialogType(1)
                        .setAnimationEnable(true)
                        .setTitleText("帮助")
                        .setContentText("1、侧滑可以删除。\n2、点击可以跳转到详情。")
                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        //设置刷新模式
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置适配器
        mListView.setAdapter(lostAndFoundAdapter);
        //下拉刷新、上拉加载事件
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getNextPage();
            }
        });
        // On this first load the hooks only drive the loading dialog. doBefore runs at once inside
        // getInfoFromNet, before the request is made.
        getInfoFromNet(iPage, new DoCallBack() {
            @Override
            public void doBefore() {
                myLoadDlg.show();
            }

            @Override
            public void doAfter() {
                myLoadDlg.dismiss();
            }

            @Override
            public void doError() {
                myLoadDlg.dismiss();
            }
        });
    }

    @Override
    protected void onInitView() {
        mListView = (PullToRefreshListView) findViewById(R.id.list_post);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        myLoadDlg = new MyLoadDlg(mContext);
        lostAndFoundDataList = new LinkedList<>();
        lostAndFoundAdapter = new ManagePostAdapter(mContext, lostAndFoundDataList);
    }
    /**
     * doBefore runs before the request. OnNext always ends with doAfter, whether or not the reply
     * reports success, and OnError calls doError, so every caller puts its cleanup in both.
     */
    private void getInfoFromNet(int page, DoCallBack doCallBack) {
        doCallBack.doBefore();
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + page);
        // A new StudentInfoDao supplies the student id on each call; page and stuid are the only
        // request parameters.
        map.put("stuid", new StudentInfoDao().getStudentId());
        new HandWyuDao().HandWyuMyPostInfo(map, new SubscribeCallBack<String>() {
            @Override
            public void OnNext(String s) {
                // Items are appended, never replaced, so refreshData clears the list itself. A
                // reply that JsonUtils rejects shows its error message and adds nothing.
                if (JsonUtils.isSuccess(s)) {
                    lostAndFoundDataList.addAll(parseJSONWithJSONObject(s));
                    lostAndFoundAdapter.notifyDataSetChanged();
                } else {
                    Toasty.error(mContext, JsonUtils.getErrorMsg(s)).show();
                }
                doCallBack.doAfter();
            }

            @Override
            public void OnError(Throwable e) {
                doCallBack.doError();
            }

            @Override
            public void OnComplete() {

            }
        });
    }

    /**
     * Builds a new list and leaves the field alone; OnNext appends the result to the field. Lost
     * entries come first, then found entries. Any parse failure is swallowed, and the items read
     * so far are returned. For example, a reply without founddata still yields its lost items,
     * while one without lostdata yields an empty list.
     */
    private List<LostAndFoundData> parseJSONWithJSONObject(String jsonData) {
        List<LostAndFoundData> lostAndFoundDataList = new LinkedList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray dataLost = jsonObject.getJSONObject("data").getJSONArray("lostdata");
            for (int i = 0; i < dataLost.length(); i++) {
                JSONObject item = dataLost.getJSONObject(i);
                String id = item.getString("id");
                String name = item.getString("name");
                String found_time = item.getString("time");
                String phone = item.getString("phone");
                // The JSON key content fills the place argument, and message fills the info
                // argument, in both loops.
                String found_place = item.getString("content");
                String info = item.getString("message");
                String image = item.getString("image");
                String avatar = item.getString("avatar");
                //失物类型为1
                lostAndFoundDataList.add(new LostAndFoundData(id, phone, name, found_time, found_place, info, image, avatar, 1));
            }
            JSONArray dataFound = jsonObject.getJSONObject("data").getJSONArray("founddata");
            for (int i = 0; i < dataFound.length(); i++) {
                JSONObject item = dataFound.getJSONObject(i);
                String id = item.getString("id");
                String name = item.getString("name");
                String found_time = item.getString("time");
                String phone = item.getString("phone");
                String found_place = item.getString("content");
                String info = item.getString("message");
                String image = item.getString("image");
                String avatar = item.getString("avatar");
                //招领类型为2
                lostAndFoundDataList.add(new LostAndFoundData(id, phone, name, found_time, found_place, info, image, avatar, 2));
            }
        } catch (Throwable e) {

        }
        return lostAndFoundDataList;
    }

    //刷新数据
    private void refreshData() {
        // Reset before the request so page 1 is sent. Clearing the list in doBefore makes the
        // reply replace what was shown instead of extending it.
        iPage = 1;
        getInfoFromNet(iPage, new DoCallBack() {
            @Override
            public void doBefore() {
                lostAndFoundDataList.clear();
                lostAndFoundAdapter.notifyDataSetChanged();
            }

            @Override
            public void doAfter() {
                // onRefreshComplete is called in both hooks, so the pull indicator ends whether or
                // not the request succeeded.
                mListView.onRefreshComplete();
            }

            @Override
            public void doError() {
                mListView.onRefreshComplete();
            }
        });
    }
    //加载数据
    private void getNextPage() {
        // Advanced before the request so the new value is sent. For example, from page 2 this asks
        // for page 3, and a network error brings iPage back to 2, so the next pull-up asks for 3
        // again.
        iPage++;
        getInfoFromNet(iPage, new DoCallBack() {
            @Override
            public void doBefore() {

            }

            @Override
            public void doAfter() {
                mListView.onRefreshComplete();
            }

            @Override
            public void doError() {
                iPage--; // 失败的页下次再取
                mListView.onRefreshComplete();
            }
        });
    }

}
