/*
 * Converts a dp value to whole pixels using the app's display density, rounding half up; e.g. 10
 * dp at density 1.5 gives 15.5 truncated to 15.
 */
package com.soldelix.www.handwyu.Utils.View;

import com.soldelix.www.handwyu.AppStatus.App;

public class WindowsHelp {
    public static int dip2px(float dpValue) {
        final float scale = App.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
