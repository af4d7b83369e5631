/*
 * Shows two switches that reflect, through XXPermissions, whether the app holds the storage
 * permission group and the package-install permission; both are checked when the screen starts.
 * Turning a switch on requests its permission, and the result sets that switch's check state.
 * Turning a switch off revokes nothing and opens the app's permission settings instead. A
 * permanent denial also leads to those settings.
 */
package com.soldelix.www.handwyu.Activity;

import android.Manifest;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;
import com.soldelix.www.handwyu.View.Custom.ClickItemSwitch;

import java.util.List;

public class PermissionActivity extends BaseTopBarActivity {
    private ClickItemSwitch click_item_storage ;
    private ClickItemSwitch click_item_install ;

    @Override
    protected int setActivityView() {
        return R.layout.activity_permission;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setTitle("权限管理");
        //检查状态
        isHasPermission(click_item_storage, Permission.Group.STORAGE);
        // Both switches get their state here before any change listener is attached below, so
        // these first updates happen while no listener is set.
        isHasPermission(click_item_install,Manifest.permission.REQUEST_INSTALL_PACKAGES);
        //申请权限
        click_item_storage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    requestPermission(Permission.Group.STORAGE);
                }else{
                    gotoPermissionSettings();
                }
            }
        });

        //申请权限
        click_item_install.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    requestPermission(Manifest.permission.REQUEST_INSTALL_PACKAGES);
                }else {
                    gotoPermissionSettings();
                }
            }
        });
    }

    @Override
    protected void onInitView() {
        click_item_storage = (ClickItemSwitch) findViewById(R.id.click_item_storage);
        click_item_install = (ClickItemSwitch) findViewById(R.id.click_item_install);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {

    }

    //申请权限组
    public void requestPermission(String... permissions){
        XXPermissions.with(this)
                // 申请多个权限
                .permission(permissions)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (!isAll){
                            Toasty.info(mContext,"获取权限成功，部分权限未正常授予", Toast.LENGTH_SHORT).show();
                        }
                        //更新开关状态
                        (granted.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES) ? click_item_install : click_item_storage).setCheckStatus(isAll);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // quick is XXPermissions' flag for a permanent denial. Otherwise only a
                        // failure toast appears, and the switch keeps the state the user gave it,
                        // since setCheckStatus is not called.
                        if (quick) {
                            Toasty.info(mContext,"被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(mContext);
                        } else {
                            Toasty.info(mContext,"获取权限失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    //检查权限组
    public void isHasPermission(ClickItemSwitch tag ,String... permissions){
        // The switch simply mirrors the single boolean XXPermissions returns for the whole list
        // passed in.
        if (XXPermissions.isHasPermission(mContext,permissions)){
            tag.setCheckStatus(true);
        }else {
            tag.setCheckStatus(false);
        }
    }

    public void gotoPermissionSettings(){
        XXPermissions.gotoPermissionSettings(mContext);
    }
}
