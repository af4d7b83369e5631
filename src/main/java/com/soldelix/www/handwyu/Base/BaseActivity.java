/*
 * Base for screens that checks, on creation, whether the app status is STATUS_RECYCLE and, if so,
 * restarts from the splash screen in a fresh task.
 */
package com.soldelix.www.handwyu.Base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.soldelix.www.handwyu.Activity.SplashActivity;
import com.soldelix.www.handwyu.AppStatus.AppStatus;
import com.soldelix.www.handwyu.AppStatus.AppStatusManager;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int status =AppStatusManager.getInstance().getAppStatus();
        if (status == AppStatus.STATUS_RECYCLE) {
            Log.w("BaseActivity:","被回收了!");
            Intent intent = new Intent(this, SplashActivity.class);
            // With these two flags the splash screen starts a new task with no older activities
            // left on its back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            // finish() does not return from onCreate, so a subclass's code after super.onCreate
            // still runs for this closing instance.
            finish();
        }

    }

}
