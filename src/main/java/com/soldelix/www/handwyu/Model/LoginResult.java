/*
 * Holds an integer code plus data and message strings for a login reply.
 */
package com.soldelix.www.handwyu.Model;

public class LoginResult {
    public int code;
    public String data;
    public String message;
}
