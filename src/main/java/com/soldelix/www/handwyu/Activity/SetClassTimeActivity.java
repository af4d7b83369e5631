/*
 * Fetches class period times from the server when the button is pressed and stores them in
 * TableDao, showing a loading dialog while the request runs. HandWyuDao delivers the response
 * through SubscribeCallBack. OnNext accepts the response only if JsonUtils judges it successful
 * and parsonJsonToClassTime parses it. OnError just closes the dialog and logs.
 */
package com.soldelix.www.handwyu.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Dao.HandWyuDao;
import com.soldelix.www.handwyu.Dao.TableDao;
import com.soldelix.www.handwyu.NetUtil.JsonUtils;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;
import com.soldelix.www.handwyu.View.Load.MyLoadDlg;

import org.json.JSONObject;

public class SetClassTimeActivity extends BaseTopBarActivity {
    private Button btn_update_time;
    private MyLoadDlg myLoadDlg;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setTitle("更新上课时间");
        btn_update_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加载对话框
                myLoadDlg.show();
                //更新时间
                new HandWyuDao().HandWyuGetClassTime(new SubscribeCallBack<String>() {
                    @Override
                    public void OnNext(String t) {
                        //保存上课时间
                        if(JsonUtils.isSuccess(t) && parsonJsonToClassTime(t)){
                            Toasty.success(mContext,"更新成功，下次打开软件会更新界面").show();
                        }else{
                            Toasty.error(mContext,"更新失败").show();
                        }
                        // The dialog is closed here on both the accepted and rejected paths and
                        // also in OnError, so it closes whichever way the request ends.
                        myLoadDlg.dismiss();
                    }

                    @Override
                    public void OnError(Throwable e) {
                        // Errors produce no toast, only a log line.
                        myLoadDlg.dismiss();
                        Log.d("SetClassTime",e.toString());
                    }

                    @Override
                    public void OnComplete() {
                    }
                });
            }
        });
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_set_class_time;
    }

    @Override
    protected void onInitView() {
        btn_update_time = findViewById(R.id.btn_update_time);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        myLoadDlg = new MyLoadDlg(mContext);
    }

    /**
     * Returns true only when the JSON holds a string under time and an integer under count; a
     * malformed string or a missing or mistyped key returns false. Both values are read before
     * anything is stored, so a failed parse leaves TableDao unchanged. For example count 12 sets
     * the maximum item to 12.
     */
    private boolean parsonJsonToClassTime(String t){
        try {
            JSONObject jsonObject = new JSONObject(t);
            String time = jsonObject.getString("time");
            int count = jsonObject.getInt("count");

           //获取TableDao
            TableDao tableDao = new TableDao();
            tableDao.setMaxItem(count);
            tableDao.setClassTime(time);
            return true;
        }catch (Exception e){
            return false;
        }
    }
}
