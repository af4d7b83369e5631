/*
 * Starts other activities from short pipe-separated command strings sent by the web bridge.
 * StartIntent turns "action|uri" into an implicit Intent. openPackage takes a package name with an
 * optional key/value extra, confirms the package is installed, finds its launcher activity and
 * starts it through that package's Context. Bad input is only logged, and launch failures show an
 * error toast.
 */
package com.soldelix.www.handwyu.Utils.JsBridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.soldelix.www.handwyu.Utils.Toasty.Toasty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntentHelp {
    private Context mContext;

    public IntentHelp(Context context) {
        mContext = context;
    }

    /**
     * 启动Intent模版
     *
     * @param data
     */
    public void StartIntent(String data) {
        // The split is on a literal bar, and trailing empty parts are dropped. So "ACTION|" has
        // one part and is rejected, as is any input with three or more parts.
        String[] temp = data.split("\\|");
        if (temp.length == 2) {
            String action = temp[0];
            String uri = temp[1];
            StartIntent(action, uri);
        } else {
            Log.d("IntentHelp", "参数错误");
        }

    }

    /**
     * Any exception from startActivity, such as no activity matching the action and URI, is logged
     * and turned into a toast.
     */
    private void StartIntent(String action, String uri) {
        try {
            Intent intent = new Intent(action, Uri.parse(uri));
            mContext.startActivity(intent);
        } catch (Exception e) {
            Log.d("IntentHelp", e.toString());
            Toasty.error(mContext, "启动软件失败").show();
        }
    }

    /**
     * 根据包名启动应用 + 包含参数
     * packageName
     * packageName|key|value
     *
     * @param params
     */
    public void openPackage(String params) {
        String[] temp = params.split("\\|");
        String target = "";
        Map<String, String> data = new HashMap<>();
        // "pkg" starts pkg with no extras, and "pkg|k|v" starts pkg with extra k=v. Two parts, or
        // four or more, are only logged, without a toast. The one-part case uses the whole input
        // string as the package name.
        switch (temp.length) {
            case 1:
                target = params;
                break;
            case 3:
                target = temp[0];
                data.put(temp[1], temp[2]);
                break;
            default:
                Log.d("IntentHelp", "参数错误");
                return;
        }

        if (!openPackage(target, data)) {
            Toasty.error(mContext, "启动软件失败").show();
        }
    }

    /**
     * Returns false, so the caller shows a toast, when the package is not installed, its Context
     * cannot be created or it has no launcher activity.
     */
    private boolean openPackage(String packageName, Map<String, String> data) {
        if (checkPackInfo(packageName)) {
            Context context = getPackageContext(mContext, packageName);
            Intent intent = getAppOpenIntentByPackageName(mContext, packageName);
            if (context != null && intent != null) {
                if (data != null && data.size() != 0) {
                    for (String key : data.keySet()) {
                        intent.putExtra(key, data.get(key));
                    }
                }
                // The intent carries NEW_TASK from getAppOpenIntentByPackageName, which lets it
                // start from a package Context that is not an Activity.
                context.startActivity(intent);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private Intent getAppOpenIntentByPackageName(Context context, String packageName) {
        //Activity完整名
        String mainAct = null;
        //根据包名寻找
        PackageManager pkgMag = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Lists every launcher activity on the device. The first one in the requested package is
        // used, and no match returns null.
        List<ResolveInfo> list = pkgMag.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            if (info.activityInfo.packageName.equals(packageName)) {
                mainAct = info.activityInfo.name;
                break;
            }
        }
        if (TextUtils.isEmpty(mainAct)) {
            return null;
        }
        //设置ComponentName参数1:packagename参数2:MainActivity路径
        ComponentName cn = new ComponentName(packageName, mainAct);
        intent.setComponent(cn);
        return intent;
    }

    /**
     * The app's own package reuses the given Context. Other packages get a newly created one, or
     * null when the name is not found.
     */
    private Context getPackageContext(Context cx, String packageName) {
        Context pkgContext = null;
        if (cx.getPackageName().equals(packageName)) {
            pkgContext = cx;
        } else {
            // 创建第三方应用的上下文环境
            try {
                pkgContext = cx.createPackageContext(packageName,
                        Context.CONTEXT_IGNORE_SECURITY
                                | Context.CONTEXT_INCLUDE_CODE);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return pkgContext;
    }

    private boolean checkPackInfo(String packname) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }
}
