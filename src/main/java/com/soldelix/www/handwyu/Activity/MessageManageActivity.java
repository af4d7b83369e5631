/*
 * Shows the student's own comment messages in a pull-to-refresh list that loads them page by page
 * from the server. The list and adapter are created in onInitData and the list view is found in
 * onInitView. onInit then fetches page 1, sets up the help dialog and wires the two pull gestures.
 * A pull down runs refreshData and a pull up runs getNextPage. Both, like the first load, go
 * through getComment, which appends each page it parses to the shared list and ends the refresh
 * indicator through a DoCallBack.
 */
package com.soldelix.www.handwyu.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soldelix.www.handwyu.Adapter.ManageCommentAdapter;
import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Dao.HandWyuDao;
import com.soldelix.www.handwyu.Dao.StudentInfoDao;
import com.soldelix.www.handwyu.Model.ContentMessageData;
import com.soldelix.www.handwyu.NetUtil.JsonUtils;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.CallBack.DoCallBack;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息管理
 */
public class MessageManageActivity extends BaseTopBarActivity {
    private PullToRefreshListView mListView;
    private List<ContentMessageData> messageDataList;
    private ManageCommentAdapter manageCommentAdapter;
    /**
     * The page is 1-based. getNextPage moves it forward, refreshData resets it to 1, and
     * getComment sends its current value with each request.
     */
    private int mPage = 1;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setTitle("我的消息");
        showMenuImage();
        setImageRight(R.drawable.top_help);
        setTopRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PromptDialog pd = new PromptDialog(mContext);
                pd.setDialogType(1)
                        .setAnimationEnable(true)
                        .setTitleText("帮助")
                        .setContentText("1、侧滑可以删除。")
                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        // The first load uses page 1. Both doAfter and doError end the refresh indicator, so it
        // never stays spinning after the request returns.
        getComment(new DoCallBack() {
            @Override
            public void doBefore() {

            }

            @Override
            public void doAfter() {
                mListView.onRefreshComplete();
            }

            @Override
            public void doError() {
                mListView.onRefreshComplete();
            }
        });
        // BOTH turns on pull down to reload and pull up to fetch more.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(manageCommentAdapter);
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
    }

    @Override
    protected void onInitView() {
        mListView = (PullToRefreshListView) findViewById(R.id.list_post);
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_message_manage;
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // The adapter keeps a reference to this exact list. Later code clears it and adds to it in
        // place, because assigning a new list would leave the adapter showing the old one.
        messageDataList = new LinkedList<>();
        manageCommentAdapter = new ManageCommentAdapter(this.mContext, messageDataList);
    }

    /**
     * Sends the current page and the student id to the server. doAfter runs for both a success and
     * a failure response, and doError runs only when the request itself raises an error.
     */
    private void getComment(final DoCallBack doCallBack) {
        doCallBack.doBefore();
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + mPage);
        map.put("stuid", new StudentInfoDao().getStudentId());
        new HandWyuDao().HandWyuMyComment(map, new SubscribeCallBack<String>() {
            @Override
            public void OnNext(String Response) {
                if (JsonUtils.isSuccess(Response)) {
                    // Items are added to the end of the list, so pages pile up in request order.
                    // Fetching page 2 after page 1 shows both pages.
                    messageDataList.addAll(parseJSONWithJSONObject(Response));
                    manageCommentAdapter.notifyDataSetChanged();
                } else {
                    Toasty.error(mContext, JsonUtils.getErrorMsg(Response)).show();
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
     * Expects JSON with a "message" array inside "data". Each item in the array needs the fields
     * id, name, time, floor, content and avatar.
     */
    private List<ContentMessageData> parseJSONWithJSONObject(String JsonData) {
        List<ContentMessageData> contentMessageDataList = new LinkedList<>();
        try {
            JSONObject jsonObject = new JSONObject(JsonData);
            JSONObject dataJson = jsonObject.getJSONObject("data");
            JSONArray data = dataJson.getJSONArray("message");
            for (int i = 0; i < data.length(); i++) {
                JSONObject itemJson = data.getJSONObject(i);
                String id = itemJson.getString("id");
                String name = itemJson.getString("name");
                String time = itemJson.getString("time");
                String floor = itemJson.getString("floor");
                String content = itemJson.getString("content");
                String avatar = itemJson.getString("avatar");
                // The constructor takes avatar third and time fourth, which is a different order
                // from the one the fields are read in.
                contentMessageDataList.add(new ContentMessageData(id, name, avatar, time, floor, content));
            }
        } catch (Throwable e) {
            // Bad JSON, or a missing key, stops parsing at that point but keeps what was already
            // read. If item 2 of 5 lacks "avatar", only items 0 and 1 come back.
            return contentMessageDataList;
        }
        return contentMessageDataList;

    }

    /**
     * The list is cleared and the adapter notified before the request is sent, so the old rows
     * disappear at once, even if the reload then fails.
     */
    private void refreshData() {
        mPage = 1;
        messageDataList.clear();
        manageCommentAdapter.notifyDataSetChanged();
        getComment(new DoCallBack() {
            @Override
            public void doBefore() {

            }

            @Override
            public void doAfter() {
                mListView.onRefreshComplete();
            }

            @Override
            public void doError() {
                mListView.onRefreshComplete();
            }
        });
    }

    private void getNextPage() {
        // The page is increased before the request, so getComment asks for the new page. For
        // example, 2 becomes 3, and an error sets it back to 2.
        mPage++;
        getComment(new DoCallBack() {
            @Override
            public void doBefore() {

            }

            @Override
            public void doAfter() {
                mListView.onRefreshComplete();
            }

            @Override
            public void doError() {
                mPage--; // 失败的页下次再取
                mListView.onRefreshComplete();
            }
        });
    }
}
