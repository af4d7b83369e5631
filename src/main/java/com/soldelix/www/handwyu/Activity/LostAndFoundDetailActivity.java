/*
 * Detail screen for one lost-and-found post, which is passed in as a serializable LostAndFoundData
 * extra. It shows the post, lets the user copy the contact phone and keeps a paged comment list
 * backed by messageDataList. getComment fetches page mPage through HandWyuDao and merges the
 * parsed entries with distinctList, so repeated or overlapping pages add only comments not already
 * shown. Pulling down resets mPage to 1, pulling up advances it, and posting a comment reloads the
 * current page. Each caller passes a DoCallBack that ends the pull-to-refresh indicator.
 */
package com.soldelix.www.handwyu.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soldelix.www.handwyu.Adapter.ContentMessageAdapter;
import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Dao.HandWyuDao;
import com.soldelix.www.handwyu.Dao.StudentInfoDao;
import com.soldelix.www.handwyu.Model.ContentMessageData;
import com.soldelix.www.handwyu.Model.LostAndFoundData;
import com.soldelix.www.handwyu.NetUtil.JsonUtils;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.CallBack.DoCallBack;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//寻物帖子详细信息界面
public class LostAndFoundDetailActivity extends BaseTopBarActivity {

    private TextView item_name,item_time,item_content;
    private TextView item_type;
    private ImageView item_image;
    private Button item_btn;
    /**
     * Post shown on this screen. It is read from the intent in onInitData and used by every later
     * step, so the extra must be present.
     */
    private LostAndFoundData lostAndFoundData;
    private PullToRefreshListView mListView;
    private ContentMessageAdapter contentMessageAdapter;
    /**
     * Comments on screen, shared with the adapter. Only distinctList adds to it and nothing
     * removes entries, so a refresh keeps the earlier pages.
     */
    private List<ContentMessageData> messageDataList;
    private Button btn_message_send;
    private EditText edit_message;
    /**
     * Comment page to request, starting at 1. refreshData resets it, and getNextPage raises it and
     * lowers it again on a transport error.
     */
    private int mPage = 1;
    private RoundedImageView roundedImageView;


    @Override
    protected int setActivityView() {
        return R.layout.activity_lost_and_found_detail;
    }

    @Override
    protected void onInitView() {
        item_name = (TextView) findViewById(R.id.item_name);
        item_time = (TextView) findViewById(R.id.item_time);
        item_btn = (Button) findViewById(R.id.item_btn);
        item_content = (TextView) findViewById(R.id.item_content);
        item_image = (ImageView) findViewById(R.id.item_image);
        item_type = (TextView) findViewById(R.id.item_type);
        mListView = (PullToRefreshListView) findViewById(R.id.list_message);
        btn_message_send = (Button)findViewById(R.id.btn_message_send);
        edit_message = (EditText)findViewById(R.id.edit_message);
        roundedImageView = (RoundedImageView)findViewById(R.id.image_avatar);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        lostAndFoundData = (LostAndFoundData)getIntent().getSerializableExtra("LostAndFoundData");
        messageDataList = new LinkedList<>();
        contentMessageAdapter = new ContentMessageAdapter(mContext, messageDataList);
        // The first page is requested here, before onInit attaches the adapter to the list view.
        // Results still land in messageDataList and appear once the adapter is set.
        getComment(lostAndFoundData.getStrId(), new DoCallBack() {
            @Override
            public void doAfter() {
                mListView.onRefreshComplete();
            }

            @Override
            public void doError() {
                mListView.onRefreshComplete();
            }

            @Override
            public void doBefore() {

            }
        });
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        //设置标题
        setTitle("失物招领详情");
        hideKeyboard();
        item_name.setText(lostAndFoundData.getStrName());
        item_time.setText(lostAndFoundData.getStrTime());
        item_content.setText(lostAndFoundData.getStrContent());
        Glide.with(mContext).load(lostAndFoundData.getStrAvatar())
                .apply(new RequestOptions().placeholder(R.drawable.no_pic).fitCenter())
                .into(roundedImageView);
        // Type 1 is labelled lost and type 2 found; any other value leaves the label as the layout
        // set it.
        if(lostAndFoundData.getiType() == 1)
            item_type.setText("#丢失#");
        else if(lostAndFoundData.getiType() == 2)
            item_type.setText("#捡到#");
        item_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog shows the phone number and its button copies it; the toast reports
                // whether copy returned true.
                new PromptDialog(view.getContext())
                        .setDialogType(0)
                        .setAnimationEnable(true)
                        .setTitleText("联系方式")
                        .setContentText(lostAndFoundData.getStrPhone())
                        .setPositiveListener("复制", new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                if(copy(lostAndFoundData.getStrPhone())) {
                                    Toasty.success(mContext,"复制成功").show();
                                }
                                else
                                {
                                    Toasty.error(mContext,"复制失败").show();
                                }
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        // A post with an empty image string hides the image view, which also removes the tap
        // target that opens ImageActivity.
        if(!lostAndFoundData.getStrImage().isEmpty())
        Glide.with(mContext).load(lostAndFoundData.getStrImage())
                .apply(new RequestOptions().placeholder(R.drawable.no_pic)).into(item_image);
        else
            item_image.setVisibility(View.GONE);
        // Both pull directions are enabled: pulling down reloads from page 1 and pulling up
        // fetches the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(contentMessageAdapter);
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
        btn_message_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sendComment copies the text into its request map before the field is cleared on
                // the next line, so clearing the field does not change the sent content.
                sendComment(lostAndFoundData.getStrId());
                edit_message.setText("");
                hideKeyboard();
            }
        });
        item_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ImageActivity.class);
                intent.putExtra("url",lostAndFoundData.getStrImage());
                startActivity(intent);
            }
        });
    }

    /**
     * Puts the number on the clipboard under the label PhoneNumber; any exception, such as a
     * missing clipboard service, gives false.
     */
    private boolean copy(String strNumber){
        try {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData cd = ClipData.newPlainText("PhoneNumber",strNumber);
            clipboardManager.setPrimaryClip(cd);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Requests page mPage of the post's comments; for example, mPage 2 sends page "2". A success
     * reply is parsed and merged, and a failure reply shows the server's message; both then call
     * doAfter. Only a transport error calls doError.
     */
    private void getComment(String strId, final DoCallBack callBack){
        callBack.doBefore();
        Map<String,String> map = new HashMap<>();
        map.put("page",""+mPage);
        map.put("id",strId);
        HandWyuDao handWyuDao = new HandWyuDao();
        handWyuDao.HandWyuGetComment(map, new SubscribeCallBack<String>() {
            @Override
            public void OnNext(String data) {
                if(JsonUtils.isSuccess(data)) {
                    distinctList(messageDataList,parseJSONWithJSONObject(data));
                    contentMessageAdapter.notifyDataSetChanged();
                } else {
                    Toasty.error(mContext,JsonUtils.getErrorMsg(data)).show();
                }
                callBack.doAfter();
            }
            @Override
            public void OnError(Throwable e) {
                callBack.doError();
            }
            @Override
            public void OnComplete() {

            }
        });
    }

    /**
     * Expects an object whose data.message array holds entries with id, name, time, floor, content
     * and avatar strings. Entries are added as they are read, so a bad entry stops the loop and
     * the entries before it are returned. For example, if the third entry lacks avatar, two are
     * returned. An unparsable reply gives an empty list.
     */
    private List<ContentMessageData> parseJSONWithJSONObject(String strJsonData) {
        List<ContentMessageData> list = new LinkedList<>();
        try {
            JSONObject jsonObject = new JSONObject(strJsonData);
            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("message");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String id = object.getString("id");
                String name = object.getString("name");
                String time = object.getString("time");
                String floor = object.getString("floor");
                String content = object.getString("content");
                String avatar = object.getString("avatar");
                ContentMessageData contentMessageData = new ContentMessageData(id, name,avatar, time, floor,content);
                list.add(contentMessageData);
            }
        } catch (Throwable e) {

        }
        return list;
    }

    /**
     * Posts the comment text with the student id and name from StudentInfoDao. A failure reply
     * shows the server's message, and a transport error puts the text back into the field from the
     * request map.
     */
    private void sendComment(String strId) {
        Map<String, String> map = new HashMap<>();
        StudentInfoDao studentInfoDao = new StudentInfoDao();
        map.put("id", strId);
        map.put("stuid", studentInfoDao.getStudentId());
        map.put("name", studentInfoDao.getStudentName());
        map.put("content", edit_message.getText().toString());
        HandWyuDao handWyuDao = new HandWyuDao();
        handWyuDao.HandWyuPostComment(map, new SubscribeCallBack<String>() {
            @Override
            public void OnNext(String data) {
                if (!JsonUtils.isSuccess(data)) {
                    Toasty.error(mContext, JsonUtils.getErrorMsg(data)).show();
                }
            }
            @Override
            public void OnError(Throwable e) {
                edit_message.setText(map.get("content"));
                Toasty.error(mContext,e.toString()).show();
            }
            @Override
            public void OnComplete() {
                // When the post request completes, the current page is fetched again so the new
                // comment shows; distinctList keeps comments already shown from repeating.
                getComment(lostAndFoundData.getStrId(), new DoCallBack() {
                    @Override
                    public void doAfter() {
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void doError() {
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void doBefore() {

                    }
                });
            }
        });
    }

    /**
     * Appends each new comment that is not equal to one already in la. The check runs against a
     * copy of la taken before any adds, so two equal entries in newla that are both absent from la
     * are both appended.
     */
    private void distinctList(List<ContentMessageData> la, List<ContentMessageData> newla){
        List<ContentMessageData> testla = new LinkedList<>();
        testla.addAll(la);
        for(int i = 0; i < newla.size(); i++){
            if(!isIn(newla.get(i),testla))
            {
                la.add(newla.get(i));
            }
        }
    }

    /**
     * Linear search that uses ContentMessageData.equals.
     */
    private boolean isIn(ContentMessageData contentMessageData, List<ContentMessageData> laIn){
        for(int i = 0; i < laIn.size(); i++) {
            if (contentMessageData.equals(laIn.get(i)))
                return true;
        }
        return false;
    }

    /**
     * Hides the soft keyboard using the window token of the decor view.
     */
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    private void refreshData(){
        // Resets to page 1. Because the list is only ever merged into, this picks up new comments
        // on the first page without dropping later pages already loaded.
        mPage = 1;
        getComment(lostAndFoundData.getStrId(), new DoCallBack() {
            @Override
            public void doAfter() {
                mListView.onRefreshComplete();
            }
            @Override
            public void doError() {
                mListView.onRefreshComplete();
            }
            @Override
            public void doBefore() {

            }
        });
    }

    private void getNextPage() {
        // The page is raised before the request so getComment sends the new number; for example, 1
        // becomes 2. A failure reply from the server goes through doAfter, so only a transport
        // error rolls the page back.
        mPage++;
        getComment(lostAndFoundData.getStrId(), new DoCallBack() {
            @Override
            public void doAfter() {
                mListView.onRefreshComplete();
            }

            @Override
            public void doError() {
                mPage--; // 失败的页下次再取
                mListView.onRefreshComplete();
            }

            @Override
            public void doBefore() {

            }
        });
    }
}
