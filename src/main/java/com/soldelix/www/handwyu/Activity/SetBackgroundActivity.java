/*
 * Lets the user pick a background picture from the camera or gallery, crop it, and preview it
 * behind a sample timetable. Three seek bars tune transparency levels, and a save step stores the
 * picture and those levels together. Views are bound in onInitView, and the cropper, alpha store
 * and sample courses are prepared in onInitData; onInit reads all of those fields, so it depends
 * on both having run first. Picking goes through the shared CropperManager, which gets activity
 * results from onActivityResult and answers through the CropperHandler callbacks, where onCropped
 * records the chosen Uri. A successful save writes the image and alphas, then broadcasts code
 * 2001.
 */
package com.soldelix.www.handwyu.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Dao.AlphaDao;
import com.soldelix.www.handwyu.Dao.SendBroadCastDao;
import com.soldelix.www.handwyu.Model.Course;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.BitmapUtil;
import com.soldelix.www.handwyu.Utils.CommonUtil;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;
import com.jeanboy.cropview.cropper.CropperHandler;
import com.jeanboy.cropview.cropper.CropperManager;
import com.jeanboy.cropview.cropper.CropperParams;
import com.zhuangfei.timetable.TimetableView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class SetBackgroundActivity extends BaseTopBarActivity implements CropperHandler {

    /**
     * Uri of the last cropped image; null until onCropped runs, and the save button refuses to
     * continue while it is null.
     */
    private Uri mUri;
    private TimetableView timetableView;
    private SeekBar seekBarDate, seekBarItem, seekBarSlide;
    private Button btn_camera, btn_photo, btn_save;
    /**
     * Working alpha values from 0 to 1, mirrored from the seek bars; they reach AlphaDao only
     * after a successful save, so dragging without saving leaves the stored values unchanged.
     */
    private float miDate = 1;
    private float miItem = 1;
    private float miSlide = 1;
    private List<Course> mCourseList;
    private AlphaDao alphaDao;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setTitle("设置课表背景");

        //初始化seek值
        seekBarDate.setProgress((int) (alphaDao.getAlphaDate()*100));
        seekBarItem.setProgress((int) (alphaDao.getAlphaItem()*100));
        seekBarSlide.setProgress((int) (alphaDao.getAlphaSlide()*100));
        // The seek bar listeners are attached later in this method, so the setProgress calls above
        // trigger none of them and the working values have to be copied here by hand.
        miDate = alphaDao.getAlphaDate();
        miItem = alphaDao.getAlphaItem();
        miSlide = alphaDao.getAlphaSlide();

        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromCamera();
            }
        });

        btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromGallery();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mUri == null){
                    Toasty.error(mContext,"请先选择图片").show();
                    return;
                }
                try {
                    // The image is written first; the alphas and the broadcast follow only when
                    // BitmapUtil reports success, and any exception shows the same failure toast.
                    if(BitmapUtil.saveBitmapData(mContext,mUri,720,1280)){
                        Toasty.success(mContext,"设置成功").show();
                        //存储alpha
                        alphaDao.setAlphaDate(miDate);
                        alphaDao.setAlphaItem(miItem);
                        alphaDao.setAlphaSlide(miSlide);
                        //修改课表背景
                        SendBroadCastDao sendBroadCastDao = new SendBroadCastDao();
                        sendBroadCastDao.sendBroadcast(2001, new Bundle());
                    }else{
                        Toasty.error(mContext,"设置失败").show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toasty.error(mContext,"设置失败").show();
                }
            }
        });

        //显示课表
        timetableView.source(mCourseList).curWeek(1).showView();

        seekBarDate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
                // Progress 0 to 100 maps back to alpha, e.g. 40 gives 0.4; the preview is redrawn
                // only in onStopTrackingTouch, once per drag rather than on every step.
                miDate = progress/100f;
                Log.d("seek",miDate +"" );
                Log.d("seek","progress"+progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // TimetableView.alpha takes date, slide and item in that order, which differs from
                // the field order; all three listeners pass the same triple.
                timetableView.alpha(miDate,miSlide,miItem).showView();
            }
        });

        seekBarItem.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
                miItem = progress/100f;
                Log.d("seek",miItem +"" );
                Log.d("seek","progress"+progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                timetableView.alpha(miDate,miSlide,miItem).showView();
            }
        });

        seekBarSlide.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
                miSlide = progress/100f;
                Log.d("seek",miSlide +"" );
                Log.d("seek","progress"+progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                timetableView.alpha(miDate,miSlide,miItem).showView();
            }
        });

    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_set_background;
    }

    @Override
    protected void onInitView() {
        btn_camera = findViewById(R.id.btn_camera);
        btn_photo = findViewById(R.id.btn_photo);
        btn_save = findViewById(R.id.btn_save);
        timetableView = findViewById(R.id.timetableView);
        seekBarDate = findViewById(R.id.seekbar_date);
        seekBarItem = findViewById(R.id.seekbar_item);
        seekBarSlide = findViewById(R.id.seekbar_slide);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Registers this activity as the handler of the shared CropperManager; onDestroy releases
        // it again with destroy().
        CropperManager.getInstance().build(this);
        mUri = null;
        alphaDao = new AlphaDao();
        initTableData();
    }

    private void initTableData() {
        // Two placeholder courses fill the preview; only the first gets an explicit week list,
        // containing week 1 to match curWeek(1) in onInit.
        mCourseList = new LinkedList<>();
        Course course = new Course("测试课程","测试","测试",
                1,1,1,2,3,"测试","测试");
        Course course2 = new Course("测试课程","测试","测试",
                2,3,2,2,3,"测试","测试");


        List<Integer> weekList = new LinkedList<>();
        weekList.add(1);
        course.setWeekList(weekList);

        mCourseList.add(course);

        mCourseList.add(course2);
    }

    @Override
    public CropperParams getParams_2() {
        return new CropperParams(0,0);
    }

    @Override
    public void onCropped(Uri uri) {
        try {
            // The cropped image is decoded into a Drawable only for the preview; saving later
            // passes mUri to BitmapUtil instead of reusing this Drawable.
            InputStream in = getContentResolver().openInputStream(uri);
            timetableView.setBackground(Drawable.createFromStream(in, ""));
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // mUri is assigned even when opening or decoding the stream throws, so the save button can
        // still try to write the image.
        mUri = uri;
    }

    @Override
    public void onCropFailed(String message) {
        Toasty.error(mContext, message).show();
    }

    @Override
    public void onCropCancel() {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public void fromCamera() {
        // When CommonUtil reports the camera as usable, the picker opens at once; otherwise the
        // camera permission is requested, and requestPermission opens the camera itself after a
        // full grant.
        if (CommonUtil.isCameraCanUse()) {
            CropperManager.getInstance().pickFromCamera();
        } else {
            requestPermission();
        }
    }

    public void fromGallery() {
        CropperManager.getInstance().pickFromGallery();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CropperManager.getInstance().destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the camera and gallery pickers are handed to CropperManager so it can
        // process them for this activity.
        CropperManager.getInstance().handlerResult(requestCode, resultCode, data);
    }

    public void requestPermission(){
        XXPermissions.with(this)
                // 申请相机权限
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // isAll is true only when every requested permission, here just CAMERA,
                        // was granted; a partial grant shows a notice and opens nothing.
                        if (isAll) {
                            CropperManager.getInstance().pickFromCamera();
                        }else{
                            Toasty.info(mContext, "获取权限成功，部分权限未正常授予", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // Any denial that is not permanent only shows a toast, so the user can
                        // press the camera button again to retry.
                        if(quick){
                            Toasty.info(mContext, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(mContext);
                        }else{
                            Toasty.info(mContext, "获取权限失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
