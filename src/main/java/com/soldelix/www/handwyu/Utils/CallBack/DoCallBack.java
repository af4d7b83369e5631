/*
 * Hooks a download runs before it starts, on success and on failure.
 */
package com.soldelix.www.handwyu.Utils.CallBack;

/**
 * description 文件下载回调接口
 **/
public interface DoCallBack {
    void doBefore();

    void doAfter();

    void doError();

}
