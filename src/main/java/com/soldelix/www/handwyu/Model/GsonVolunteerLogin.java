/*
 * Holds the result, message, session string and ids returned by a login request.
 */
package com.soldelix.www.handwyu.Model;

public class GsonVolunteerLogin {
    public String result;
    public String msg;
    public String sessionStr;
    public String avatar;
    public String chatId;
    public String mid;
}
