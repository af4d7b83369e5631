/*
 * Lists the stored notice messages and, as the screen is torn down, broadcasts a refresh request.
 * onInitData loads the messages from NoticeMsgDao and wraps them in a MessageAdapter, onInitView
 * finds the ListView, and onInit binds the adapter to it, so onInit needs both of the others to
 * have run first.
 */
package com.soldelix.www.handwyu.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.soldelix.www.handwyu.Adapter.MessageAdapter;
import com.soldelix.www.handwyu.AppStatus.App;
import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Dao.NoticeMsgDao;
import com.soldelix.www.handwyu.Model.MsgType;
import com.soldelix.www.handwyu.Model.NoticeMsg;
import com.soldelix.www.handwyu.R;

import java.util.List;

public class MessageActivity extends BaseTopBarActivity {
    private ListView mListView;
    private MessageAdapter messageAdapter;
    private NoticeMsgDao msgDao;
    private List<NoticeMsg> msgList;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setTitle("通知");
        mListView.setAdapter(messageAdapter);
    }

    @Override
    protected void onInitView() {
        mListView = (ListView) findViewById(R.id.list_view);
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_message;
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        msgDao = new NoticeMsgDao();
        // The adapter gets this same list object, so the list is read once here and is not
        // reloaded while the screen stays open.
        msgList = msgDao.getNoticeMsgList();
        messageAdapter = new MessageAdapter(this.mContext, msgList);
    }

    public void reFresh() {
        // Receivers pick this up by the exact action string and read the MsgType stored under the
        // key "msg", with iCode set to 1004.
        Intent intent = new Intent("com.handwyu.www.FRAGMENT_BROADCAST");
        Bundle bundle = new Bundle();
        MsgType mMsgType = new MsgType();
        mMsgType.iCode = 1004;
        bundle.putSerializable("msg", mMsgType);
        intent.putExtras(bundle);
        App.getContext().sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        /*
        发送刷新数据广播
         */
        reFresh();
        // reFresh runs before the base teardown, so the broadcast goes out while the activity is
        // still fully set up.
        super.onDestroy();
    }
}
