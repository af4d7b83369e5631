/*
 * Small red TextView badge that hides itself whenever its text is empty. setTargetView puts a
 * FrameLayout where the target was, with the target's old layout params, and lays the badge over
 * the target's top-right corner. setBadgeCount turns a count into text, and the setText override
 * keeps visibility in step with that text.
 */
package com.soldelix.www.handwyu.View.Custom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soldelix.www.handwyu.R;

/**
 * 角标：贴在目标控件右上角，数字为 0 或文字为空时隐藏
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setPadding(8, 0, 8, 0);
        setBackgroundResource(R.drawable.bg_red);
        // Starts hidden and becomes visible only when setText receives text that is not empty.
        setVisibility(View.GONE);
    }

    /**
     * 把目标控件换成一个 FrameLayout，里面放目标控件和角标
     */
    public void setTargetView(View target) {
        // The target must already have a parent. Call this once per target, since a second call
        // would wrap it in another container.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        // The container takes the target's index and layout params, so the siblings' layout does
        // not change.
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
    }

    public void setBadgeCount(int count) {
        // Zero and negative counts clear the text, which hides the badge.
        setText(count > 0 ? String.valueOf(count) : "");
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // TextView's other setText overloads pass through this one, so every text change updates
        // visibility.
        setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
