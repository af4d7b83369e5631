/*
 * Holds code, msg and callback strings; the constructor takes them in the order code, msg,
 * callback.
 */
package com.soldelix.www.handwyu.Model;

public class GsonJsData {
    public String msg;

    public String code;

    public String callback;

    public GsonJsData(String code,String msg,String callback){
        this.msg=msg;
        this.code=code;
        this.callback=callback;
    }
}
