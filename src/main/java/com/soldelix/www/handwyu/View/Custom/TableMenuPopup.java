/*
 * Builds a drop-down popup menu from the table_top_menu layout, sized from the caller's width and
 * height. Eight menu items all report to one caller-supplied click listener. Two switches are
 * handled inside the popup and announce their changes by broadcast. The term label and both switch
 * states are loaded from TermDao and TableDao when the popup is built. A touch listener on the
 * root view dismisses the popup when a tap is released outside the inner menu layout.
 */
package com.soldelix.www.handwyu.View.Custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.soldelix.www.handwyu.AppStatus.App;
import com.soldelix.www.handwyu.Dao.SendBroadCastDao;
import com.soldelix.www.handwyu.Dao.TableDao;
import com.soldelix.www.handwyu.Dao.TermDao;
import com.soldelix.www.handwyu.Model.MsgType;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;

public class TableMenuPopup extends PopupWindow {

    private Context mContext;
    private LayoutInflater inflater = null;
    private View myMenuView;
    private LinearLayout linearLayout;
    private int myHeight;
    private int myWidth;
    private View.OnClickListener onClickListener;

    public TableMenuPopup(Context context) {
    }

    /**
     * Every field is filled before init() and setPopup() run, since both use the inflated view,
     * the inner layout and the sizes. The height is reduced by 75 dp in pixels: a height of 1920
     * at density 2.0 becomes 1920 - 150 = 1770.
     */
    public TableMenuPopup(Context context, View.OnClickListener onClickListener, int width, int height) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.myMenuView = inflater.inflate(R.layout.table_top_menu, null);
        this.linearLayout = (LinearLayout) myMenuView.findViewById(R.id.linearview);
        this.mContext = context;
        this.myWidth = width;
        this.myHeight = height - dip2px(75);
        this.onClickListener = onClickListener;
        init();
        setPopup();
    }

    /**
     * All eight items share the caller's listener, so the caller must tell them apart by view id.
     */
    private void init() {
        myMenuView.findViewById(R.id.top_menu_load).setOnClickListener(onClickListener);
        myMenuView.findViewById(R.id.top_menu_add).setOnClickListener(onClickListener);

        myMenuView.findViewById(R.id.top_menu_adult).setOnClickListener(onClickListener);
        myMenuView.findViewById(R.id.top_menu_share).setOnClickListener(onClickListener);

        myMenuView.findViewById(R.id.top_menu_line_term).setOnClickListener(onClickListener);
        myMenuView.findViewById(R.id.top_menu_line_del).setOnClickListener(onClickListener);

        myMenuView.findViewById(R.id.top_menu_line_setclasstime).setOnClickListener(onClickListener);
        myMenuView.findViewById(R.id.top_menu_line_backgroud).setOnClickListener(onClickListener);

        TextView mTextView = (TextView) myMenuView.findViewById(R.id.top_menu_text_term);
        // The term label is read once, here, when the popup is built.
        mTextView.setText(new TermDao().getTerm());

        Switch mSwitch = (Switch) myMenuView.findViewById(R.id.top_menu_switch_table);
        // The saved state is applied before the listener is attached, so setting the initial value
        // does not send a broadcast.
        mSwitch.setChecked(new TableDao().getShowCourse());
        ((Switch) myMenuView.findViewById(R.id.top_menu_switch_table)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The table switch only broadcasts. A MsgType with code 1001 and isTrue set to the
                // new state goes out under "msg" on this action.
                Intent broadCastIntent = new Intent("com.handwyu.www.FRAGMENT_BROADCAST");
                Bundle broadCastBundle = new Bundle();
                MsgType msgType = new MsgType();
                msgType.iCode = 1001;
                msgType.isTrue = isChecked;
                broadCastBundle.putSerializable("msg", msgType);
                broadCastIntent.putExtras(broadCastBundle);
                mContext.sendBroadcast(broadCastIntent);
            }
        });
        Switch mSwitch_p = (Switch) myMenuView.findViewById(R.id.top_menu_switch_slide);
        mSwitch_p.setChecked(new TableDao().getShowSlide());
        ((Switch) myMenuView.findViewById(R.id.top_menu_switch_slide)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The slide switch stores its state first, then sends code 1020 with an empty
                // Bundle, then shows a success toast.
                new TableDao().setShowSlide(isChecked);
                new SendBroadCastDao().sendBroadcast(1020,new Bundle());
                Toasty.success(mContext,"修改成功").show();
            }
        });
    }

    //设置窗口属性
    private void setPopup() {
        //设置PopupWindow的View
        this.setContentView(myMenuView);
        //设置PopupWindow弹出窗体的宽度
        this.setWidth(myWidth);
        //设置PopupWindow弹出窗体的高度
        this.setHeight(myHeight);
        //设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        //设置PopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.DialogAnimation);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        //设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //myMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        myMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // On release, a point below linearLayout's bottom edge or left or right of it
                // dismisses the popup. The area above its top is not tested. Returning true
                // consumes every touch on the root view.
                int height = linearLayout.getBottom();
                int left = linearLayout.getLeft();
                int right = linearLayout.getRight();

                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height || x < left || x > right) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    public void show(View view) {
        // Anchors the popup directly below the given view with no offset.
        this.showAsDropDown(view, 0, 0);
    }

    /**
     * Converts dp to pixels with the app-wide display density and truncates: 75 dp at density 1.5
     * gives 112.5, returned as 112.
     */
    public int dip2px(final float dpValue) {
        final float scale = App.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }
}
