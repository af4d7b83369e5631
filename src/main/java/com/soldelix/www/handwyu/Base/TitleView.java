/*
 * Custom title bar built from the title_view layout: a title text, a back image used as the left
 * button and a menu image used as the right button. The base screens call its show, hide, listener
 * and image methods; beyond ignoring empty titles it holds no logic of its own.
 */
package com.soldelix.www.handwyu.Base;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldelix.www.handwyu.R;

public class TitleView extends FrameLayout {
    private TextView titleText;
    private ImageView back, menu;

    /**
     * Only the attribute-set constructor exists, so the view can be declared in a layout file but
     * has no code-only constructor. The inflated children are attached to this frame.
     */
    public TitleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.title_view, this);
        titleText = findViewById(R.id.title_text);
        back = findViewById(R.id.title_back);
        menu = findViewById(R.id.title_menu);
    }

    public void setTitleText(String title) {
        // Null or empty titles are ignored, so the earlier text stays rather than being cleared.
        if (!TextUtils.isEmpty(title))
            titleText.setText(title);
    }
    public void setTitleText(SpannableString title){
        if (!TextUtils.isEmpty(title))
            titleText.setText(title);
    }
    public void hideBackImage() {
        // GONE also frees the space the image took up, unlike INVISIBLE.
        back.setVisibility(GONE);
    }

    public void hideMenuImage() {
        menu.setVisibility(GONE);
    }

    public void showBackImage() {
        back.setVisibility(VISIBLE);
    }

    public void showMenuImage() {
        menu.setVisibility(VISIBLE);
    }

    public void setTopLeftButtonListener(View.OnClickListener onClickListener) {
        back.setOnClickListener(onClickListener);
    }

    public void setTopRightButtonListener(View.OnClickListener onClickListener) {
        menu.setOnClickListener(onClickListener);
    }
    public void setTitleTextOnClickListener(View.OnClickListener onClickListener) {
        titleText.setOnClickListener(onClickListener);
    }
    /**
     * The right button is the menu image. Setting a resource changes its icon but not its
     * visibility, so it stays hidden after hideMenuImage.
     */
    public void setImageRight(int imgResource){
        menu.setImageResource(imgResource);
    }
    /**
     * Returns the live view, so callers can change it directly.
     */
    public ImageView getImageRight(){
        return menu;
    }
}
