/*
 * Hands the big widget's timetable grid a new factory built on the application context, which
 * fills the week's 7×7 course cells.
 */
package com.soldelix.www.handwyu.Widget.WidgetBig;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class MyRemoteViewsServiceBig extends RemoteViewsService {
    /**
     * 小部件适配器 展示课表
     * @param intent
     * @return
     */
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new MyRemoteViewsFactoryBig(this.getApplicationContext(),intent);
    }
}
