/*
 * Shows a volunteer's name, department, card number and photo from VolunteerDao, then refreshes
 * them with HandWyuDao.HandWyuVolunteerInfo. onInit first shows the cached values; a successful
 * response is parsed into VolunteerDao and shown again. A failed response shows the server message
 * and sends the user to the login page. The time and service items open web pages whose URLs are
 * prefixes from UrlManager with the stored session appended, and the exit item clears that
 * session.
 */
package com.soldelix.www.handwyu.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Dao.HandWyuDao;
import com.soldelix.www.handwyu.Dao.VolunteerDao;
import com.soldelix.www.handwyu.NetUtil.UrlManager;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;
import com.soldelix.www.handwyu.View.Custom.ClickItemView;
import com.makeramen.roundedimageview.RoundedImageView;

import org.json.JSONObject;

/**
 * 义工信息界面
 */

public class VolunteerActivity extends BaseTopBarActivity {
    private VolunteerDao volunteerDao;//储存sp中的数据
    private ClickItemView click_item_time,click_item_service,click_item_exit;

    /**
     * Looked up by name in onInitData, so they are set before any click handler uses them.
     */
    private String voluteerInfUrl,volunteerHistoryUrl,volunteerTimeUrl;
    private TextView v_realname,v_cardno,v_deptname;
    private RoundedImageView roundImageView;//义工照片
    @Override
    protected void onInit(Bundle savedInstanceState) {
        setTitle("义工");
        // Shows the cached values at once, before the network response arrives.
        initTextView();
        initInfo();
        click_item_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "时长", Toast.LENGTH_SHORT).show();
                // The session is appended to the prefix with nothing in between, so the prefix
                // itself must end where the session value belongs.
                goToDetail(volunteerTimeUrl+volunteerDao.getSession());
            }
        });
        click_item_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "服务", Toast.LENGTH_SHORT).show();
                goToDetail(volunteerHistoryUrl+volunteerDao.getSession());
            }
        });
        click_item_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is cleared before leaving, so the detail URLs built later carry an
                // empty session.
                volunteerDao.setSession("");
                intentToLogin();
            }
        });
        Glide.with(mContext).load(volunteerDao.getPhotoUrl())
                .apply(new RequestOptions().placeholder(R.drawable.no_pic))
                .into(roundImageView);
    }
    @Override
    protected void onInitView() {
        click_item_time= (ClickItemView) findViewById(R.id.click_item_time);
        click_item_service = (ClickItemView) findViewById(R.id.click_item_service);
        click_item_exit = (ClickItemView) findViewById(R.id.click_item_exit);
        roundImageView = (RoundedImageView) findViewById(R.id.v_photo);
        v_realname = (TextView) findViewById(R.id.v_realname);
        v_cardno = (TextView) findViewById(R.id.v_cardno);
        v_deptname = (TextView) findViewById(R.id.v_deptname);
    }
    @Override
    protected void onInitData(Bundle savedInstanceState) {
        volunteerDao = new VolunteerDao();
        initUrl();
    }
    private void initUrl(){
        UrlManager urlManager = new UrlManager(mContext);
        voluteerInfUrl = urlManager.getUrlByName("voluteerInfUrl");
        volunteerHistoryUrl = urlManager.getUrlByName("volunteerHistoryUrl");
        volunteerTimeUrl = urlManager.getUrlByName("volunteerTimeUrl");
    }
    private void goToDetail(String url){
        Intent intent = new Intent(mContext,WebViewActivity.class);
        intent.putExtra("url",url);
        startActivity(intent);
    }
    @Override
    protected int setActivityView() {
        return R.layout.activity_volunteer;
    }
    private void initInfo(){
        HandWyuDao handWyuDao = new HandWyuDao();
        handWyuDao.HandWyuVolunteerInfo(null, new SubscribeCallBack<String>() {
            @Override
            public void OnNext(String response) {
                // On failure the server's message is shown and the user is sent to login, which
                // also closes this page.
                if (isSuccess(response)){
                    // If parsing fails, VolunteerDao keeps its old values, and the refresh shows
                    // those again.
                    parseJson(response);
                    initTextView();
                }else {
                    Toasty.info(mContext,getMsg(response)).show();
                    intentToLogin();
                }

            }

            @Override
            public void OnComplete() {

            }

            @Override
            public void OnError(Throwable e) {

            }
        });
    }
    /**
     * 数据是否有效
     */
    private boolean isSuccess(String jsonResponse){
        boolean isSuccess = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            // Success only when "result" is the integer 0. Malformed JSON, a missing key or a
            // non-integer value all give false, which sends the user to login.
            if (jsonObject.getInt("result")==0)
                isSuccess = true;
        }catch (Throwable e){

        }
        return isSuccess;
    }
    private String getMsg(String jsonResponse){
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            return jsonObject.getString("msg");
        }catch (Throwable e){
            // A missing "msg" gives an empty string, so the toast is blank.
            return "";
        }
    }
    /**
     * 解析string包装的json数据
     */
    private void parseJson(String jsonResponse){
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            // Only the first element of "data" is used. An empty array throws and is swallowed.
            jsonObject = jsonObject.getJSONArray("data").getJSONObject(0);
            String realname = jsonObject.getString("RealName");
            String deptname = jsonObject.getString("DeptName");
            String cardno = jsonObject.getString("GyCardNo");
            // All three fields are read before anything is saved, so a single missing key leaves
            // every stored value untouched.
            volunteerDao.setRealName(realname);
            volunteerDao.setDeptName(deptname);
            volunteerDao.setCardNo(cardno);
        }catch (Exception e){

        }
    }

    /**
     * 初始化文本
     */
    private void initTextView(){
        v_realname.setText(volunteerDao.getRealName());
        // Labels are prefixed here; VolunteerDao stores only the raw values.
        v_deptname.setText("所属机构:"+volunteerDao.getDeptName());
        v_cardno.setText("义工编号:"+volunteerDao.getCardNo());
    }
    private void intentToLogin(){
        Intent intent = new Intent(mContext,VolunteerLoginActivity.class);
        startActivity(intent);
        // Finishing this page means pressing back on the login page does not return here.
        finish();
    }
}
