/*
 * Binds the notice widget's list to its data: each adapter request gets a new factory that loads
 * today's courses.
 */
package com.soldelix.www.handwyu.Widget.Notice;

import android.content.Intent;
import android.widget.RemoteViewsService;

//接通小部件和小部件列表
public class CourseNoticeRemoteViewsService extends RemoteViewsService {
    /**
     * 小部件适配器 展示今天的课程
     * @param intent
     * @return
     */
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new CourseNoticeRemoteViewsFactory(this.getApplicationContext());
    }
}
