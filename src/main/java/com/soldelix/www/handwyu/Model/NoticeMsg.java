/*
 * Holds one notice: integer id, type and flag, icon and target URLs, title, content and time text.
 * Serializable, so it can be passed whole wherever Java serialization is used.
 */
package com.soldelix.www.handwyu.Model;

import java.io.Serializable;

public class NoticeMsg implements Serializable

{
    private int iId;
    private int iType;
    private String iconUrl;
    private String url;
    private String strTitle;
    private String strContent;
    private String strTime;
    private int iFlag;

    /**
     * Leaves the ints at 0 and the strings null, for callers that fill the fields through the
     * setters.
     */
    public NoticeMsg(){}

    /**
     * The order is id, type, icon URL, target URL, title, content, time, flag; id and type map to
     * iId and iType.
     */
    public NoticeMsg(int id, int type,String iconUrl, String url, String strTitle, String strContent, String strTime, int iFlag)
    {
        this.iId = id;
        this.iType = type;
        this.iconUrl=iconUrl;
        this.url=url;
        this.strTitle = strTitle;
        this.strContent=strContent;
        this.strTime = strTime;
        this.iFlag = iFlag;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStrContent() {
        return strContent;
    }

    public void setStrContent(String strContent) {
        this.strContent = strContent;
    }

    public int getiId() {

        return iId;
    }

    public void setiId(int iId) {
        this.iId = iId;
    }

    public int getiType() {

        return iType;
    }

    public void setiType(int iType) {
        this.iType = iType;
    }

    public String getStrTitle() {

        return strTitle;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public String getStrTime() {

        return strTime;
    }

    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }

    public int getiFlag() {
        return iFlag;
    }

    public void setiFlag(int iFlag) {
        this.iFlag = iFlag;
    }
}
