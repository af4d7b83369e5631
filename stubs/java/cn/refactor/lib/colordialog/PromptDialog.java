// Stand-in for the color dialog library: a message dialog whose colour follows its type, with one button.
package cn.refactor.lib.colordialog;

import android.content.Context;
import android.view.View;

public class PromptDialog extends TextDialog {
    // 0 信息, 1 帮助, 2 错误, 3 成功, 4 警告
    private static final int[] TYPE_COLORS = {0xFF2196F3, 0xFF7E57C2, 0xFFE53935, 0xFF43A047, 0xFFFB8C00};
    private int mColor = TYPE_COLORS[0];

    public interface OnPositiveListener {
        void onClick(PromptDialog dialog);
    }

    public PromptDialog(Context context) {
        super(context);
    }

    public PromptDialog setDialogType(int type) {
        mColor = TYPE_COLORS[type];
        mTitleView.setTextColor(mColor);
        return this;
    }

    public PromptDialog setAnimationEnable(boolean enable) {
        getWindow().setWindowAnimations(enable ? android.R.style.Animation_Dialog : 0);
        return this;
    }

    public PromptDialog setTitleText(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public PromptDialog setContentText(CharSequence content) {
        mContentView.setText(content);
        return this;
    }

    public PromptDialog setPositiveListener(CharSequence text, final OnPositiveListener listener) {
        mButtons.removeAllViews();
        addButton(text, mColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(PromptDialog.this);
            }
        });
        return this;
    }
}
