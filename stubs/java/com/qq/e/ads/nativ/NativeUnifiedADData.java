// Stand-in for the ad service: one native ad (this stand-in never makes one).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/**
 * Only part of the ad SDK's interface is declared here; the real one also has getTitle.
 */
public interface NativeUnifiedADData {
    String getDesc();

    String getImgUrl();

    String getCTAText();

    void bindCTAViews(List<View> views);

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                      List<View> clickableViews, List<View> customClickableViews);

    void setNativeAdEventListener(NativeADEventListener listener);

    void resume();

    void destroy();
}
