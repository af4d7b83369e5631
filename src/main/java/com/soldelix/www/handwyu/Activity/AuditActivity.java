/*
 * Lists courses fetched through WyuEduNetDao.auditTable, with paging, a search dialog, a detail
 * dialog on tap and an add dialog on long press. A single AuditPostData object holds the term,
 * filters and current page. The search dialog receives it, the pull-up gesture advances its page,
 * and searchCourse turns it into request parameters. Replies are parsed from the JSON "rows" array
 * and turned into Schedule items by CourseDao. Those items go into mCourseList, which
 * CourseListAdapter shares, and the list view refreshes when the request completes.
 */
package com.soldelix.www.handwyu.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soldelix.www.handwyu.Adapter.CourseListAdapter;
import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Dao.CourseDao;
import com.soldelix.www.handwyu.Dao.TermDao;
import com.soldelix.www.handwyu.Dao.WyuEduNetDao;
import com.soldelix.www.handwyu.Model.AuditPostData;
import com.soldelix.www.handwyu.Model.GsonCourse;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.soldelix.www.handwyu.Utils.DealWithError;
import com.soldelix.www.handwyu.View.Course.AuditAddDlg;
import com.soldelix.www.handwyu.View.Course.AuditSearchDlg;
import com.soldelix.www.handwyu.View.Course.CourseDetailDlg;
import com.zhuangfei.timetable.model.Schedule;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AuditActivity extends BaseTopBarActivity {
    private PullToRefreshListView mListView;
    private CourseListAdapter courseListAdapter;
    private FloatingActionButton floatingActionButton;
    /**
     * Shared by reference with courseListAdapter, so changes to this list appear only after
     * notifyDataSetChanged is called.
     */
    private List<Schedule> mCourseList = null;
    /**
     * Holds the term, filter values and page number as strings; the same object is handed to both
     * the search and the add dialogs.
     */
    private AuditPostData mAuditPostData;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuditSearchDlg dlg = new AuditSearchDlg(AuditActivity.this, mAuditPostData);
                dlg.show();
                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A new search runs only when isClickYes is set on the shared object at
                        // the moment the dialog closes.
                        if (mAuditPostData.isClickYes) {
                            searchCourse();
                        }
                    }
                });
            }
        });
        searchCourse();
        mListView.setAdapter(courseListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one because the pull-to-refresh list counts a header
                // view at position 0. For example, the first course arrives as position 1 and maps
                // to index 0.
                CourseDetailDlg courseDetailDlg = new CourseDetailDlg(mContext, mCourseList.get(position - 1));
                courseDetailDlg.show();
            }
        });
        mListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AuditAddDlg auditAddDlg = new AuditAddDlg(mContext, mCourseList.get(position - 1), mAuditPostData);
                auditAddDlg.show();
                return true;
            }
        });

        // Only pulling from the end is enabled, which is why the pull-down callback below is left
        // empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is stored as a string, so it is parsed, incremented and written back.
                // For example, "1" becomes "2", and since the page is no longer "1" searchCourse
                // appends the new rows instead of clearing the list.
                int page = Integer.parseInt(mAuditPostData.getPage()) + 1;
                mAuditPostData.setPage("" + page);
                searchCourse();
            }
        });
    }

    @Override
    protected void onInitView() {
        floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        mListView = (PullToRefreshListView) findViewById(R.id.audit_class);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        mCourseList = new LinkedList<>();
        courseListAdapter = new CourseListAdapter(mContext, R.layout.list_course_item, mCourseList);
        // Starts with the current term, every filter empty and page "1", so the first searchCourse
        // call in onInit clears the list and loads page one.
        mAuditPostData = new AuditPostData(new TermDao().getTerm(), "", "", "", "", "", "", "", "1");
    }

    private void searchCourse() {
        // 新的查询从第一页重来，上拉的下一页接在后面
        if (mAuditPostData.getPage().equals("1")) {
            mCourseList.clear();
            // Notifying right after clearing stops the adapter from drawing rows that are no
            // longer in the list while the request is in flight.
            courseListAdapter.notifyDataSetChanged();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("xnxqdm", mAuditPostData.getXnxqdm());
        map.put("teaxm", mAuditPostData.getTeaxm());
        map.put("kcdm", mAuditPostData.getKcdm());
        map.put("kkyxdm", mAuditPostData.getKkyxdm());
        map.put("jhlxdm", mAuditPostData.getJhlxdm());
        map.put("page", mAuditPostData.getPage());
        // The jcdm parameter is filled from getJs(); there is no separate jcdm value on the shared
        // object.
        map.put("jcdm", mAuditPostData.getJs());
        map.put("rq", mAuditPostData.getRq());
        // The remaining fixed keys ask for 60 rows per page sorted ascending and send empty
        // strings for the filters this screen does not set.
        map.put("rows", "60");
        map.put("sort", "kxh");
        map.put("order", "asc");
        map.put("queryParams[primarySort]", " dgksdm asc");
        map.put("xqdm", "");
        map.put("kkjysdm", "");
        map.put("gnqdm", "");
        map.put("xq", "");
        map.put("zc", "");
        map.put("kcrwdm", "");
        map.put("jzwdm", "");
        new WyuEduNetDao().auditTable(map, new SubscribeCallBack<String>() {
            @Override
            public void OnNext(String s) {
                Gson gson = new Gson();
                //通过GSON直接转换出来
                JsonObject jsonObject = (JsonObject) new JsonParser().parse(s);
                Type courseListType = new TypeToken<List<GsonCourse>>() {
                }.getType();
                // Only the "rows" member is converted. gsonCourseToSchedule then appends the
                // resulting Schedule items to mCourseList, and the view refresh waits for
                // OnComplete.
                List<GsonCourse> gsonCourseList = gson.fromJson(jsonObject.get("rows"), courseListType);
                Log.d("蹭课", "" + gsonCourseList.size());
                new CourseDao().gsonCourseToSchedule(gsonCourseList, mCourseList);
            }

            @Override
            public void OnError(Throwable e) {
                // Ends the pull-up spinner before handing the error message to DealWithError,
                // which decides what to show or open.
                mListView.onRefreshComplete();
                new DealWithError(mContext, e.getMessage()).gotoWhat();
            }

            @Override
            public void OnComplete() {
                // The adapter is notified only here, after OnNext has filled mCourseList, and the
                // refresh spinner is stopped.
                mListView.onRefreshComplete();
                courseListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_audit;
    }
}
