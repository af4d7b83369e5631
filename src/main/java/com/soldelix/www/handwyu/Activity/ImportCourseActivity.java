/*
 * Imports a term's course timetable from the school system for a term picked in a TermSelectView.
 * onInitData fills the term lists through TermDao, and onInit passes them to the view and wires
 * the button. A click sends the chosen term through WyuEduNetDao.importTable. On success the reply
 * text is shown as the week set as current, and a broadcast tells listeners the import is done; on
 * failure WeekDao.g_iWeek is reset to 1.
 */
package com.soldelix.www.handwyu.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Dao.TermDao;
import com.soldelix.www.handwyu.Dao.WeekDao;
import com.soldelix.www.handwyu.Dao.WyuEduNetDao;
import com.soldelix.www.handwyu.Model.MsgType;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.soldelix.www.handwyu.Utils.DealWithError;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;
import com.soldelix.www.handwyu.View.Custom.TermSelectView;
import com.soldelix.www.handwyu.View.Load.MyLoadDlg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImportCourseActivity extends BaseTopBarActivity {
    private Button btn_add_course = null;
    private MyLoadDlg myLoadDlg = null;
    private TermSelectView selectView;
    private ArrayList<String> arrayListFrom;
    private ArrayList<String> arrayListTo;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        selectView.initWithSingle();
        selectView.setFromData(arrayListFrom);
        selectView.setToData(arrayListTo);
        btn_add_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myLoadDlg.show();
                final WyuEduNetDao wyuEduNetDao = new WyuEduNetDao();
                Map<String, String> params = new HashMap<>();
                // The single term chosen in selectView becomes the request's xnxqdm value.
                String strBegin = selectView.getTermText();
                params.put("zc", "");
                params.put("xnxqdm", strBegin);
                params.put("page", "1");
                // One page of up to 2000 rows is requested, sorted by kxh ascending, with zc sent
                // empty.
                params.put("rows", "2000");
                params.put("sort", "kxh");
                params.put("order", "asc");
                wyuEduNetDao.importTable(params, new SubscribeCallBack<String>() {
                    @Override
                    public void OnNext(String data) {
                        Log.d("DATA", data);
                        // OnComplete is called directly here so the loading dialog closes before
                        // the toast and broadcast.
                        OnComplete();
                        // The reply text itself is inserted as the week number in the message.
                        Toasty.info(ImportCourseActivity.this, "导入成功，并设置第" + data + "周为当前周", Toast.LENGTH_SHORT, true).show();

                        // 广播通知导入完成
                        Intent intent = new Intent("com.handwyu.www.FRAGMENT_BROADCAST");
                        Bundle bundle = new Bundle();
                        MsgType msgType = new MsgType();
                        msgType.iCode = 1002;
                        bundle.putSerializable("msg", msgType);
                        intent.putExtras(bundle);
                        sendBroadcast(intent);
                    }

                    @Override
                    public void OnError(Throwable e) {
                        Toasty.info(ImportCourseActivity.this, "导入失败", Toast.LENGTH_SHORT, true).show();
                        // The shared static week is set back to 1 on failure, a value every reader
                        // of WeekDao.g_iWeek then sees.
                        WeekDao.g_iWeek = 1;
                        OnComplete();
                        DealWithError dealWithError = new DealWithError(mContext, e.getMessage());
                        dealWithError.gotoWhat();
                    }

                    @Override
                    public void OnComplete() {
                        myLoadDlg.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void onInitView() {
        selectView = (TermSelectView) findViewById(R.id.selectView);
        btn_add_course = (Button) findViewById(R.id.btn_add_course);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        myLoadDlg = new MyLoadDlg(mContext);
        arrayListFrom = new ArrayList<>();
        arrayListTo = new ArrayList<>();
        // TermDao fills both lists before onInit hands them to selectView.
        TermDao.fillSingleDataList(arrayListFrom, arrayListTo);
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_add_course;
    }
}
