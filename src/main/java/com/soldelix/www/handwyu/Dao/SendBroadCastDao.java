package com.soldelix.www.handwyu.Dao;

import android.content.Intent;
import android.os.Bundle;

import com.soldelix.www.handwyu.AppStatus.App;
import com.soldelix.www.handwyu.Model.MsgType;

public class SendBroadCastDao {

    /**
     * Wraps a bare code in a new MsgType whose other fields keep their constructed values.
     */
    public void sendBroadcast(int code,Bundle bundle)
    {
        Intent intent = new Intent("com.handwyu.www.FRAGMENT_BROADCAST");
        MsgType msgType = new MsgType();
        msgType.iCode = code;
        // Writes into the caller's bundle itself, replacing any earlier "msg" value; a null bundle
        // throws here.
        bundle.putSerializable("msg",msgType);
        intent.putExtras(bundle);
        App.getContext().sendBroadcast(intent);
    }
    public void sendBroadcast(MsgType msgType,Bundle bundle)
    {
        Intent intent = new Intent("com.handwyu.www.FRAGMENT_BROADCAST");
        bundle.putSerializable("msg",msgType);
        intent.putExtras(bundle);
        App.getContext().sendBroadcast(intent);
    }


}
