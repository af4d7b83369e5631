/*
 * Holds one lost-and-found entry as private strings with getters and setters, plus an int type and
 * an untyped extra slot. None of the setters validate, so nulls are stored as given. Because the
 * class is Serializable, every field, including whatever object is put in extra, must itself be
 * serializable for Java serialization of an entry to succeed.
 */
package com.soldelix.www.handwyu.Model;

import java.io.Serializable;

public class LostAndFoundData implements Serializable{

    //私有变量
    private Object extra;
    private String strId;
    private String strPhone;
    private String strName;
    private String strTime;
    private String strContent;
    private String strMessage;
    private String strImage;
    private String strAvatar;
    private int iType;

    /**
     * Sets every field except extra, which stays null until SetExtra is called. The argument order
     * is id, phone, name, time, content, message, image, avatar, then the int type.
     */
    public LostAndFoundData(String strId,String strPhone, String strName, String strTime, String strContent, String strMessage, String strImage,String strAvatar,int iType) {
        this.strId=strId;
        this.strPhone=strPhone;
        this.strName = strName;
        this.strTime = strTime;
        this.strContent = strContent;
        this.strMessage = strMessage;
        this.strImage = strImage;
        this.strAvatar = strAvatar;
        this.iType = iType;
    }

    //获取额外数据
    public Object getExtra()
    {
        return extra;
    }
    //设置额外数据
    public void SetExtra(Object extra)
    {
        // Stores any object without a copy; if it is not Serializable, serializing this entry
        // throws NotSerializableException.
        this.extra = extra;
    }

    public String getStrAvatar() {
        return strAvatar;
    }

    public void setStrAvatar(String strAvatar) {
        this.strAvatar = strAvatar;
    }

    public String getStrPhone() {
        return strPhone;
    }

    public void setStrPhone(String strPhone) {
        this.strPhone = strPhone;
    }

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public int getiType() {
        return iType;
    }

    public void setiType(int iType) {
        this.iType = iType;
    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrTime()
    {
        return strTime;
    }

    public void setStrTime(String strTime)
    {
        this.strTime = strTime;
    }

    public String getStrContent()
    {
        return strContent;
    }

    public void setStrContent(String strContent)
    {
        this.strContent = strContent;
    }

    public String getStrMessage() {
        return strMessage;
    }

    public void setStrMessage(String strMessage) {
        this.strMessage = strMessage;
    }

    public String getStrImage() {
        return strImage;
    }

    public void setStrImage(String strImage) {
        this.strImage = strImage;
    }

}
