/*
 * Observer-style callback that receives each item, an error, or completion.
 */
package com.soldelix.www.handwyu.Utils.CallBack;

public interface SubscribeCallBack<T> {
    void OnNext(T t);

    void OnError(Throwable e);

    void OnComplete();
}
