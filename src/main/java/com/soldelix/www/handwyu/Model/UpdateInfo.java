/*
 * Holds the result of an update check; all fields default to false or empty strings, never null.
 */
package com.soldelix.www.handwyu.Model;

/**
 * Version检查更新实体类
 */

public class UpdateInfo {
    //控制更新Toast消息(如已是最新版本等消息)
    public boolean bToast = false;
    //update返回状态
    public boolean status = false;
    //更新apk路径
    public String appUrl = "";
    //消息
    public class Msg{
        //标题
        public String strTitle="";
        //内容
        public String strContent="";
        //其他
        public String strOther="";
    }
    /**
     * Created eagerly so callers can read msg fields without a null check.
     */
    public Msg msg=new Msg();
}
