/*
 * Runs a chat-style feedback screen. Earlier messages are loaded from FeedbackDao into personChats
 * and shown by ChatAdapter. New text is sent with the student id through
 * HandWyuDao.HandWyuFeedback. On a successful reply the user's message and the replies parsed from
 * the "data" array are appended to the list and stored, and the Handler scrolls the list to its
 * end. On a request error the typed text goes back into the input box.
 */
package com.soldelix.www.handwyu.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.soldelix.www.handwyu.Adapter.ChatAdapter;
import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Dao.FeedbackDao;
import com.soldelix.www.handwyu.Dao.HandWyuDao;
import com.soldelix.www.handwyu.Dao.StudentInfoDao;
import com.soldelix.www.handwyu.Model.PersonChat;
import com.soldelix.www.handwyu.NetUtil.JsonUtils;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BugReportActivity extends BaseTopBarActivity {
    private List<PersonChat> personChats;
    private FeedbackDao mFeedbackDao;
    private ChatAdapter chatAdapter;
    private ListView lv_chat_dialog;
    private Button btn_chat_message_send;
    private EditText et_chat_message;
    /**
     * A message with what equal to 1 scrolls the list to its last row. Posting it queues the
     * scroll so it runs after the work currently running on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                lv_chat_dialog.setSelection(personChats.size());
            }
        }
    };

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Sent before the adapter is attached on the next line, but the Handler runs it later, so
        // the first scroll sees the stored history.
        handler.sendEmptyMessage(1);
        lv_chat_dialog.setAdapter(chatAdapter);
        btn_chat_message_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(et_chat_message.getText().toString())) {
                    Toasty.error(mContext, "发送内容不能为空").show();
                    return;
                }
                // The chat object is built before the input box is cleared, so the text survives
                // for the error path. It joins the list only after the server accepts it.
                final PersonChat personChat = new PersonChat("", et_chat_message.getText().toString(), "", 1, true);
                Map<String, String> map = new HashMap<>();
                map.put("stuid", new StudentInfoDao().getStudentId());
                map.put("description", et_chat_message.getText().toString());
                //立即清空发送框里的内容
                et_chat_message.setText("");
                new HandWyuDao().HandWyuFeedback(map, new SubscribeCallBack<String>() {
                    @Override
                    public void OnNext(String s) {
                        //放入数据库并通知接收到数据
                        if (JsonUtils.isSuccess(s)) {
                            // The user's own message is added first and the replies after it,
                            // keeping the list in send order. For example, one sent message with
                            // two replies adds three rows.
                            personChats.add(personChat);
                            mFeedbackDao.insertIntoDb(personChat);
                            personChats.addAll(parseJson(s));
                            chatAdapter.notifyDataSetChanged();
                            handler.sendEmptyMessage(1);
                            Toasty.success(mContext, "收到反馈").show();
                        } else {
                            Toasty.error(mContext, JsonUtils.getErrorMsg(s)).show();
                        }
                    }

                    @Override
                    public void OnError(Throwable e) {
                        // Puts the cleared text back so the user can resend; nothing was added to
                        // the list or the database.
                        et_chat_message.setText(personChat.getChatMessage());
                        Toasty.error(mContext,e.toString()).show();
                    }

                    @Override
                    public void OnComplete() {

                    }
                });
            }
        });
    }

    @Override
    protected void onInitView() {
        lv_chat_dialog = (ListView) findViewById(R.id.lv_chat_dialog);
        btn_chat_message_send = (Button) findViewById(R.id.btn_chat_message_send);
        et_chat_message = (EditText) findViewById(R.id.et_chat_message);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        personChats = new LinkedList<>();
        mFeedbackDao = new FeedbackDao();
        personChats.addAll(mFeedbackDao.getDataFromDb());
        chatAdapter = new ChatAdapter(this, personChats);
    }

    /**
     * 解析json
     */
    private List<PersonChat> parseJson(String json) {
        // Each element of "data" becomes a PersonChat marked as coming from the developer, with
        // its type, content and image. The whole batch is stored with a single insertIntoDb call
        // after the loop.
        List<PersonChat> list = new LinkedList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonData = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject data = jsonData.getJSONObject(i);
                int type = data.getInt("type");
                String content = data.getString("content");
                String image = data.getString("image");
                list.add(new PersonChat("开发者", content, image, type, false));
            }
            mFeedbackDao.insertIntoDb(list);
        } catch (Throwable ignored) {

        }
        return list;
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_bug_report;
    }
}
