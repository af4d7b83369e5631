/*
 * Carries a status code, a message and an extras map; the constructor creates an empty HashMap so
 * extras is never null after construction.
 */
package com.soldelix.www.handwyu.Model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MsgType implements Serializable {

    public Map<String, Object> extras;     //额外信息

    public int iCode;

    public int iMsg;

    public String strMsg;

    public boolean isTrue;

    public MsgType()
    {
        extras = new HashMap<>();
    }
}
