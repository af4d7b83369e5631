/*
 * Holds the student id, app version and timestamp that getToken serializes to JSON.
 */
package com.soldelix.www.handwyu.Model;

public class TokenData {

    public String stuid;

    public String version;

    public String time;

    public TokenData(String stuid,String version,String time){
        this.stuid=stuid;
        this.version=version;
        this.time=time;
    }
}
