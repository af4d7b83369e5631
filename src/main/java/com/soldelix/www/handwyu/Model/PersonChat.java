/*
 * Immutable record of one feedback chat message: sender name, text, image address, a type code,
 * and whether the local user sent it.
 */
package com.soldelix.www.handwyu.Model;

/**
 * 反馈对话中的一条消息
 */
public class PersonChat {
    private String name;
    private String chatMessage;
    private String imgUrl;
    //消息类型，2为图片
    private int chatType;
    //是否自己发送
    private boolean isMeSend;

    public PersonChat(String name, String chatMessage, String imgUrl, int chatType, boolean isMeSend) {
        this.name = name;
        this.chatMessage = chatMessage;
        this.imgUrl = imgUrl;
        // Only the field comment gives meaning to a code (2 for an image); nothing in this class
        // interprets the value.
        this.chatType = chatType;
        this.isMeSend = isMeSend;
    }

    public String getName() {
        return name;
    }

    public String getChatMessage() {
        return chatMessage;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getChatType() {
        return chatType;
    }

    public boolean isMeSend() {
        return isMeSend;
    }
}
