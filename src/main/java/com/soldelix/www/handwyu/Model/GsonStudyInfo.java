/*
 * Holds ten paired name and value strings, tjmc1 to tjmc10 and tjz1 to tjz10, filled by field name
 * from parsed data.
 */
package com.soldelix.www.handwyu.Model;

public class GsonStudyInfo {
    public String tjmc1;
    public String tjmc10;
    public String tjmc2;
    public String tjmc3;
    public String tjmc4;
    public String tjmc5;
    public String tjmc6;
    public String tjmc7;
    public String tjmc8;
    public String tjmc9;
    public String tjz1;
    public String tjz10;
    public String tjz2;
    public String tjz3;
    public String tjz4;
    public String tjz5;
    public String tjz6;
    public String tjz7;
    public String tjz8;
    public String tjz9;

    @Override
    public String toString() {
        // Joins the ten pairs as "name:value" in numeric order 1 to 10, separated by CRLF with
        // none after the last; a missing field prints as "null". For example, tjmc1 "A" and tjz1
        // "3" give a first line of "A:3".
        return  tjmc1 + ":" + tjz1 + "\r\n"
                + tjmc2 + ":" + tjz2 + "\r\n"
                + tjmc3 + ":" + tjz3 + "\r\n"
                + tjmc4 + ":" + tjz4 + "\r\n"
                + tjmc5 + ":" + tjz5 + "\r\n"
                + tjmc6 + ":" + tjz6 + "\r\n"
                + tjmc7 + ":" + tjz7 + "\r\n"
                + tjmc8 + ":" + tjz8 + "\r\n"
                + tjmc9 + ":" + tjz9 + "\r\n"
                + tjmc10 + ":" + tjz10;
    }
}
