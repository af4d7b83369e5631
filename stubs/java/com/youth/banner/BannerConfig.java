// Stand-in for the banner library: its style and gravity settings.
package com.youth.banner;

import android.view.Gravity;

public class BannerConfig {
    /** Titles at the bottom with the page indicator. */
    public static final int CIRCLE_INDICATOR_TITLE = 1;
    public static final int RIGHT = Gravity.RIGHT;
}
