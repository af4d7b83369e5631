/*
 * Replaces the user's avatar. It shows the current image from the "url" extra and picks a new one
 * from the camera or the gallery through the CropperManager singleton, which calls back through
 * the CropperHandler methods. CropperManager is built with this activity in onInitData, receives
 * every activity result in onActivityResult, and is destroyed in onDestroy. onCropped previews the
 * cropped image and keeps its file in mFile, and upLoad sends that file with the student id
 * through HandWyuDao. On success the returned avatar address is saved with StudentInfoDao and
 * broadcast code 1006 is sent.
 */
package com.soldelix.www.handwyu.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Dao.HandWyuDao;
import com.soldelix.www.handwyu.Dao.SendBroadCastDao;
import com.soldelix.www.handwyu.Dao.StudentInfoDao;
import com.soldelix.www.handwyu.NetUtil.JsonUtils;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.soldelix.www.handwyu.Utils.CommonUtil;
import com.soldelix.www.handwyu.Utils.FileUtils;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;
import com.jeanboy.cropview.cropper.CropperHandler;
import com.jeanboy.cropview.cropper.CropperManager;
import com.jeanboy.cropview.cropper.CropperParams;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelectAvatarActivity extends BaseTopBarActivity implements CropperHandler {

    private RoundedImageView roundedImageView;

    /**
     * Address of the current avatar, taken from the intent's "url" extra and loaded in onInit.
     */
    private String url;

    /**
     * File of the last cropped image; null until a crop succeeds, or when its path cannot be
     * resolved. upLoad refuses to send while it is null.
     */
    private File mFile = null;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        Glide.with(mContext)
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.no_head)
                        .fitCenter())
                .into(roundedImageView);
    }

    @Override
    protected void onInitView() {
        roundedImageView = (RoundedImageView) findViewById(R.id.imageRound);
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_select_avatar;
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Registers this activity as the cropper's handler; this must happen before any pick call
        // or result forwarding.
        CropperManager.getInstance().build(this);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
    }

    @Override
    public CropperParams getParams_2() {
        return new CropperParams(0, 0);
    }

    @Override
    public void onCropped(Uri uri) {

        // The preview loads straight from the Uri, so it appears even if resolving the path below
        // fails.
        Glide.with(mContext)
                .load(uri)
                .into(roundedImageView);

        // The local url hides the field of the same name. If the path lookup throws, or it returns
        // null and the File constructor throws, mFile is reset to null.
        try {
            String url = FileUtils.getRealPathFromUri(mContext, uri);
            mFile = new File(url);
        }catch (Exception e){
            mFile = null;
        }
    }

    @Override
    public void onCropFailed(String message) {
        Toasty.error(mContext, message).show();
    }

    @Override
    public void onCropCancel() {

    }

    /**
     * 从相机加载图片信息
     */
    public void fromCamera(View view) {
        // The camera is opened directly when CommonUtil reports it usable; otherwise it is opened
        // only after requestPermission gets every permission granted.
        if (CommonUtil.isCameraCanUse()) {
            CropperManager.getInstance().pickFromCamera();
        }
        else{
            requestPermission();
        }
    }

    /**
     * 从相册加载图片信息
     */
    public void fromGallery(View view) {
        // The gallery path makes no permission check here.
        CropperManager.getInstance().pickFromGallery();
    }

    /**
     * 上传图片信息来更换头像
     */
    public void upLoad(View view){

        // A tap before any successful crop shows an error and sends nothing.
        if(mFile == null)
            Toasty.error(mContext, "请选择图片").show();
        else{
            Map<String,String> map = new HashMap<>();
            StudentInfoDao mStudentInfoDao = new StudentInfoDao();
            map.put("stuid", mStudentInfoDao.getStudentId());

            HandWyuDao mHandWyuDao = new HandWyuDao();
            mHandWyuDao.HandWyuUpLoadAvatar(map, mFile, new SubscribeCallBack<String>() {
                @Override
                public void OnNext(String o) {
                    // JsonUtils decides success and supplies the success and error messages.
                    if(JsonUtils.isSuccess(o)){
                        parseJson(o);
                        // The broadcast goes out with code 1006 and an empty bundle after the new
                        // address is stored.
                        new SendBroadCastDao().sendBroadcast(1006,new Bundle());
                        Toasty.success(mContext, JsonUtils.getSuccessMsg(o)).show();
                    }
                    else
                        Toasty.error(mContext, JsonUtils.getErrorMsg(o)).show();
                }

                // Failed uploads and completion are ignored, so the user sees no message for a
                // network error.
                @Override
                public void OnError(Throwable e) {

                }

                @Override
                public void OnComplete() {

                }
            });

        }
    }

    /**
     * Stores the reply's "avatar" address. If that field is missing, nothing is stored, but the
     * caller still shows its success toast.
     */
    private void parseJson(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            String url = jsonObject.getString("avatar");
            new StudentInfoDao().setAvatar(url);
        }catch (Exception e){

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the singleton's hold on this activity after the base class cleanup.
        CropperManager.getInstance().destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, so the cropper can handle its camera, gallery and crop
        // results by their request codes.
        CropperManager.getInstance().handlerResult(requestCode, resultCode, data);
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * 检测是否授予了权限
     */
    public void requestPermission() {
        // Asks only for CAMERA. When only part of what was asked is granted, a toast is shown and
        // the camera does not open.
        XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (all) {
                            CropperManager.getInstance().pickFromCamera();
                        } else {
                            Toasty.info(mContext, "获取权限成功，部分权限未正常授予", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        // A permanent refusal sends the user to the app's permission settings
                        // page; a plain refusal only shows a toast.
                        if (never) {
                            Toasty.info(mContext, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(mContext);
                        } else {
                            Toasty.info(mContext, "获取权限失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
