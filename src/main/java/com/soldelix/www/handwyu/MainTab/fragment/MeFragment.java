/*
 * Builds the "me" tab: it shows the stored student's name, id and avatar, and sends taps on its
 * rows to the settings, posts, messages, avatar, login or profile screens. Student data comes from
 * StudentInfoDao and is cached in studentInfo, and the avatar URL is kept in strAvatar. onInit
 * relies on onInitView having found the views and on onInitData having built the listener and read
 * the avatar. doReceiver reacts to message codes 1005, 1006 and 1007 to reload the info, refresh
 * the avatar, or reset the header after logout.
 */
package com.soldelix.www.handwyu.MainTab.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soldelix.www.handwyu.Activity.AvatarActivity;
import com.soldelix.www.handwyu.Activity.LoginActivity;
import com.soldelix.www.handwyu.Activity.MessageManageActivity;
import com.soldelix.www.handwyu.Activity.PostManageActivity;
import com.soldelix.www.handwyu.Activity.SetActivity;
import com.soldelix.www.handwyu.Activity.UserInfoActivity;
import com.soldelix.www.handwyu.Base.BaseFragment;
import com.soldelix.www.handwyu.Dao.StudentInfoDao;
import com.soldelix.www.handwyu.Model.MsgType;
import com.soldelix.www.handwyu.Model.StudentInfo;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.View.Custom.ClickItemView;
import com.makeramen.roundedimageview.RoundedImageView;

public class MeFragment extends BaseFragment {

    private ClickItemView clickItemSet;
    private ClickItemView clickItemPost;
    private ClickItemView clickItemMessage;
    private LinearLayout layout_student;
    private TextView textViewName;
    private TextView textViewId;
    private RoundedImageView roundedImageView;
    /**
     * Cached student record, where null means not loaded. loadStudentInfo only queries the
     * database while this is null.
     */
    private StudentInfo studentInfo = null;
    private MyClickListener myClickListener;
    /**
     * Avatar URL shared by every Glide load and passed to AvatarActivity. It is set in onInitData
     * and re-read on codes 1006 and 1007.
     */
    private String strAvatar;


    @Override
    protected int setView() {
        return R.layout.fragment_me;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setTitle("我的");
        loadStudentInfo();

        // myClickListener must already exist here. If onInitData had not run, these calls would
        // pass null and the views would ignore taps.
        clickItemSet.setOnClickListener(myClickListener);
        clickItemMessage.setOnClickListener(myClickListener);
        layout_student.setOnClickListener(myClickListener);
        clickItemPost.setOnClickListener(myClickListener);
        roundedImageView.setOnClickListener(myClickListener);
        //加载头像
        Glide.with(mContext).load(strAvatar).apply(new RequestOptions()
                .placeholder(R.drawable.no_head)
                .fitCenter()).into(roundedImageView);
    }

    @Override
    protected void onInitView(View view) {
        clickItemSet = view.findViewById(R.id.click_item_set);
        clickItemMessage = view.findViewById(R.id.click_item_message);
        clickItemPost = view.findViewById(R.id.click_item_post);
        layout_student = view.findViewById(R.id.layout_student);
        textViewName = view.findViewById(R.id.textView_name);
        textViewId = view.findViewById(R.id.textView_id);
        //头像
        roundedImageView = view.findViewById(R.id.stu_image);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        myClickListener = new MyClickListener();
        StudentInfoDao studentInfoDao = new StudentInfoDao();
        strAvatar = studentInfoDao.getAvatar();
        Log.d("头像", strAvatar);

    }

    /**
     * 加载学生信息
     */
    private void loadStudentInfo() {
        // Keeps an already loaded record. Callers that want fresh data set studentInfo to null
        // first.
        if (studentInfo != null)
            return;
        StudentInfoDao studentInfoDao = new StudentInfoDao();
        studentInfo = studentInfoDao.getStudentInfoFromDb();
        // With no stored record, the name and id labels keep whatever text they already show.
        if (studentInfo == null)
            return;
        //设置个人信息
        textViewName.setText(studentInfo.getName());
        textViewId.setText(studentInfo.getId());

    }

    @Override
    protected void doReceiver(Bundle bundle) {
        super.doReceiver(bundle);
        // Expects the bundle to carry a MsgType under "msg". If it is absent, msgType is null and
        // the switch fails.
        MsgType msgType = (MsgType) bundle.getSerializable("msg");
        switch (msgType.iCode){
            //重新加载学生信息
            case 1005:
                // Clearing the cache is required, because otherwise loadStudentInfo would return
                // early and the labels would stay stale.
                studentInfo = null;
                loadStudentInfo();
                break;
            //更换头像
            case 1006:
                // Reads the avatar URL again from the database so the new picture replaces the old
                // one. no_head is shown while it loads.
                StudentInfoDao studentInfoDao1 = new StudentInfoDao();
                strAvatar = studentInfoDao1.getAvatar();
                Glide.with(mContext).load(strAvatar).apply(new RequestOptions()
                        .placeholder(R.drawable.no_head)
                        .fitCenter()).into(roundedImageView);
                break;

            //退出登录
            case 1007:
                StudentInfoDao studentInfoDao = new StudentInfoDao();
                strAvatar = studentInfoDao.getAvatar();
                Glide.with(mContext).load(strAvatar).apply(new RequestOptions()
                        .placeholder(R.drawable.no_head)
                        .fitCenter()).into(roundedImageView);
                // Reloads after logout. The labels are overwritten with "登录" and an empty id only
                // after the reload, so the login prompt wins over any record still found.
                studentInfo = null;
                loadStudentInfo();
                textViewName.setText("登录");
                textViewId.setText("");

                break;
            default:
                break;

        }

    }

    class MyClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // One listener serves five views and picks the action by view id. Ids not listed fall
            // to default and do nothing.
            switch (view.getId()){
                case R.id.click_item_set:
                    Intent intent1 = new Intent(mContext, SetActivity.class);
                    mContext.startActivity(intent1);
                    break;
                case R.id.click_item_post:
                    Intent intent2 = new Intent(mContext, PostManageActivity.class);
                    mContext.startActivity(intent2);
                    break;
                //打开头像界面
                case R.id.stu_image:
                    Intent intent5 = new Intent(mContext, AvatarActivity.class);
                    intent5.putExtra("url", strAvatar);
                    // Uses the fragment's own startActivity, whereas the other branches start
                    // activities through mContext.
                    startActivity(intent5);
                    break;
                case R.id.layout_student:
                    StudentInfoDao studentInfoDao2 = new StudentInfoDao();
                    // An empty stored student id is treated as logged out and opens the login
                    // screen. Otherwise the profile screen opens.
                    if (studentInfoDao2.getStudentId().isEmpty()) {
                        Intent intent3 = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent3);
                        break;
                    }
                    Intent intent4 = new Intent(mContext, UserInfoActivity.class);
                    // Passes the cached record, which can still be null if loadStudentInfo found
                    // nothing. StudentInfo must be Serializable or Parcelable for putExtra to
                    // accept it.
                    intent4.putExtra("studentinfo", studentInfo);
                    mContext.startActivity(intent4);
                    break;
                case R.id.click_item_message:
                    Intent intent6 = new Intent(mContext, MessageManageActivity.class);
                    mContext.startActivity(intent6);
                    break;
                    default:
                    break;

            }
        }
    }
}
