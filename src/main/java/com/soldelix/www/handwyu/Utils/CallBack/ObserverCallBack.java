/*
 * Supplies items to an RxJava ObservableEmitter and receives any error raised.
 */
package com.soldelix.www.handwyu.Utils.CallBack;

import io.reactivex.ObservableEmitter;

public interface ObserverCallBack<T> {
    void doOnError(Throwable e);

    void doSubscribe(ObservableEmitter<T> e) throws Exception;

}
