/*
 * Shows the discover page: four entries that either open the score or exam plan screens or run
 * WyuEduNetDao queries for study status and innovation credits, showing the answers in dialogs.
 * onInitView finds the views and onInitData builds the shared click listener. onInit attaches that
 * listener and creates the loading dialog, so onInit needs both of the others to have run first.
 * Each query shows the loading dialog, calls the DAO with a null argument and closes the dialog
 * from OnError or OnComplete. A reply that is not in the expected form is treated as an expired
 * login, and the user is offered the login screen.
 */
package com.soldelix.www.handwyu.MainTab.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.refactor.lib.colordialog.PromptDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldelix.www.handwyu.Activity.ExamPlanActivity;
import com.soldelix.www.handwyu.Activity.LoginActivity;
import com.soldelix.www.handwyu.Activity.ScoreActivity;
import com.soldelix.www.handwyu.Base.BaseFragment;
import com.soldelix.www.handwyu.Dao.WyuEduNetDao;
import com.soldelix.www.handwyu.Model.GsonStudyInfo;
import com.soldelix.www.handwyu.NetUtil.JsonUtils;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;
import com.soldelix.www.handwyu.View.Custom.ClickItemView;
import com.soldelix.www.handwyu.View.Load.MyLoadDlg;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发现
 */
public class FindFragment extends BaseFragment {
    private ClickItemView click_item_exam;
    private ClickItemView click_item_score;
    private ClickItemView click_item_secondScore;
    private ClickItemView click_item_studyInf;
    private MyClickListener myClickListener;
    /**
     * Loading indicator created in onInit. It is shown when a query starts and dismissed only in
     * the callbacks' OnError and OnComplete, not in OnNext.
     */
    private MyLoadDlg myLoadDlg = null;

    @Override
    protected int setView() {
        return R.layout.fragment_find;
    }

    @Override
    protected void onInit(Bundle onSavedInstanceState) {
        setTitle("发现");
        click_item_exam.setOnClickListener(myClickListener);
        click_item_secondScore.setOnClickListener(myClickListener);
        click_item_score.setOnClickListener(myClickListener);
        click_item_studyInf.setOnClickListener(myClickListener);
        myLoadDlg = new MyLoadDlg(mContext);
    }

    @Override
    protected void onInitView(View v) {
        click_item_exam=v.findViewById(R.id.click_item_exam);
        click_item_secondScore=v.findViewById(R.id.click_item_secondScore);
        click_item_score=v.findViewById(R.id.click_item_score);
        click_item_studyInf=v.findViewById(R.id.click_item_studyInf);

    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Created here rather than in onInit, so it already exists when onInit hands it to the
        // four items.
        myClickListener=new MyClickListener();
    }

    class MyClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Intent intent;
            // Dispatches on the clicked view's id. The score and exam items open a screen
            // directly, and the other two start network queries. Ids not listed are ignored.
            switch (v.getId()){
                case R.id.click_item_score:
                    intent=new Intent(mContext, ScoreActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.click_item_exam:
                    intent=new Intent(mContext, ExamPlanActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.click_item_secondScore:
                    InnovationCredits();
                    break;
                case R.id.click_item_studyInf:
                    StudyInfo();
                    break;
            }
        }
    }

    /**
     * 学习情况
     */
    private void StudyInfo(){
        myLoadDlg.show();
        WyuEduNetDao dao=new WyuEduNetDao();
        dao.StudyInfo(null, new SubscribeCallBack<String>() {
            @Override
            public void OnNext(String finalJsonDate) {
                // Valid JSON is read as a list of study records. Any other reply is taken to mean
                // the login has expired, and the user is offered the login screen.
                if(JsonUtils.isGoodJson(finalJsonDate)) {
                    try {
                        List<GsonStudyInfo> studyInfoList = new Gson().fromJson(finalJsonDate,
                                new TypeToken<List<GsonStudyInfo>>() {
                                }.getType());
                        // One dialog opens per record, so a reply with two records stacks two
                        // dialogs, each showing that record's toString text. An empty list shows
                        // an error toast instead.
                        if (studyInfoList.size() >= 1) {
                            for(int i=0;i<studyInfoList.size();i++) {
                                GsonStudyInfo studyInfo=studyInfoList.get(i);
                                PromptDialog promptDialog = new PromptDialog(mContext);
                                promptDialog.setDialogType(3)
                                        .setAnimationEnable(true)
                                        .setTitleText("学习情况")
                                        .setContentText(studyInfo.toString())
                                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        } else {
                            Toasty.error(mContext, "未查询到学习情况!").show();
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or building the dialogs, such as array items
                        // that do not fit GsonStudyInfo, is shown to the user as the raw exception
                        // text.
                        Toasty.error(mContext, e.toString()).show();
                    }
                }else {
                    PromptDialog promptDialog = new PromptDialog(mContext);
                    promptDialog.setDialogType(4)
                            .setAnimationEnable(true)
                            .setTitleText("学习情况")
                            .setContentText("可能是登录信息过期了,登录一次试试。")
                            .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                @Override
                                public void onClick(PromptDialog dialog) {
                                    // OK opens the login screen and then closes the dialog. The
                                    // query itself is not repeated after logging in.
                                    Intent intent=new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }

            @Override
            public void OnError(Throwable e) {
                // The loading dialog is closed here as well as in OnComplete, so a failed request
                // does not depend on OnComplete to remove it.
                Toasty.error(mContext,e.toString()).show();
                myLoadDlg.dismiss();
            }

            @Override
            public void OnComplete() {
                myLoadDlg.dismiss();
            }
        });
    }

    /**
     * 创新学分
     */
    private void InnovationCredits(){
        myLoadDlg.show();
        WyuEduNetDao dao=new WyuEduNetDao();
        dao.InnovationCredits(null, new SubscribeCallBack<String>() {
            @Override
            public void OnNext(String finalJsonDate) {
                // The reply is handled as a plain number, not JSON. "12", "-3" and "2.5" are
                // accepted and shown as the credit value, while non-numeric text leads to the
                // login prompt.
                String result=finalJsonDate;
                if (isDouble(result) || isInteger(result)) {
                    PromptDialog promptDialog = new PromptDialog(mContext);
                    promptDialog.setDialogType(3)
                            .setAnimationEnable(true)
                            .setTitleText("创新学分")
                            .setContentText("创新学分: " + result)
                            .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                @Override
                                public void onClick(PromptDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    PromptDialog promptDialog = new PromptDialog(mContext);
                    promptDialog.setDialogType(4)
                            .setAnimationEnable(true)
                            .setTitleText("创新学分")
                            .setContentText("可能是登录信息过期了,登录一次试试。")
                            .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                @Override
                                public void onClick(PromptDialog dialog) {
                                    Intent intent=new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }

            @Override
            public void OnError(Throwable e) {
                Toasty.error(mContext,e.toString()).show();
                myLoadDlg.dismiss();
            }

            @Override
            public void OnComplete() {
                myLoadDlg.dismiss();
            }
        });
    }

        //判断一个字符串是否为整数
        private boolean isInteger(String str) {
            // Null and empty strings are rejected first, because the pattern's \d* would otherwise
            // let the empty string match.
            if (null == str || "".equals(str)) {
                return false;
            }
            // An optional leading sign followed only by digits, so "+7" matches but "7.0" does
            // not. Decimals are left to isDouble.
            Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
            return pattern.matcher(str).matches();
        }

        private boolean isDouble(String str) {
            // Same null and empty guard as isInteger.
            if (null == str || "".equals(str)) {
                return false;
            }
            // Requires a dot followed by at least one digit, with digits before the dot optional:
            // "2.5" and ".5" match, while "3." and "2" do not.
            Pattern pattern = Pattern.compile("^[-\\+]?\\d*[.]\\d+$"); // 判断是否为小数的正则表达式
            Matcher match = pattern.matcher(str);

            return match.matches();
        }



}
