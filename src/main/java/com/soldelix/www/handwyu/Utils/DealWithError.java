/*
 * Routes an error message from requests to the academic system: the session-expired message starts
 * a re-login dialog, and any other message is shown as an error toast.
 */
package com.soldelix.www.handwyu.Utils;

import android.content.Context;

import com.soldelix.www.handwyu.Dao.WyuEduNetDao;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;
import com.soldelix.www.handwyu.View.VerifyLoginDlg;

/**
 * 教务系统请求出错的处理: 会话过期则验证码重新登录, 否则提示错误
 */
public class DealWithError {
    private Context mContext;
    private String mMessage;

    public DealWithError(Context mContext, String message) {
        this.mContext = mContext;
        this.mMessage = message;
    }

    public void gotoWhat() {
        // equals is called on the constant, so a null message falls to the else branch instead of
        // throwing.
        if (WyuEduNetDao.SESSION_EXPIRED.equals(mMessage)) {
            Toasty.info(mContext, mMessage).show();
            new VerifyLoginDlg(mContext).show();
        } else {
            // String.valueOf turns a null message into the text "null" instead of failing.
            Toasty.error(mContext, String.valueOf(mMessage)).show();
        }
    }
}
