/*
 * Holds one comment's id, author name, avatar, time, floor and text as strings fixed at
 * construction.
 */
package com.soldelix.www.handwyu.Model;

import java.util.Objects;

/**
 * 一条评论
 */
public class ContentMessageData {
    private String strId;
    private String strName;
    private String strAvatar;
    private String strTime;
    private String strFloor;
    private String strContent;

    public ContentMessageData(String id, String name, String avatar, String time, String floor, String content) {
        this.strId = id;
        this.strName = name;
        this.strAvatar = avatar;
        this.strTime = time;
        this.strFloor = floor;
        this.strContent = content;
    }

    public String getStrId() {
        return strId;
    }

    public String getStrName() {
        return strName;
    }

    public String getStrAvatar() {
        return strAvatar;
    }

    public String getStrTime() {
        return strTime;
    }

    public String getStrFloor() {
        return strFloor;
    }

    public String getStrContent() {
        return strContent;
    }

    //各项都相同即为同一条评论（翻页去重用）
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContentMessageData)) return false;
        ContentMessageData d = (ContentMessageData) o;
        // Uses Objects.equals so a null field matches only another null, and all six fields must
        // match; two comments with the same id but different text count as different.
        return Objects.equals(strId, d.strId) && Objects.equals(strName, d.strName)
                && Objects.equals(strAvatar, d.strAvatar) && Objects.equals(strTime, d.strTime)
                && Objects.equals(strFloor, d.strFloor) && Objects.equals(strContent, d.strContent);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal comments land in the same
        // HashSet or HashMap bucket.
        return Objects.hash(strId, strName, strAvatar, strTime, strFloor, strContent);
    }
}
