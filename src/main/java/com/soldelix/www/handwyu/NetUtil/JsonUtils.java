/*
 * Reads JSON reply strings. It checks that text parses at all, reads a boolean "status" field and
 * reads the "msg" text. Each method catches failures and returns false or an empty string instead
 * of throwing.
 */
package com.soldelix.www.handwyu.NetUtil;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.json.JSONObject;

/**
 *  json数据格式相关Utils
 *
 */

public class JsonUtils {

    /**
     * 判断字符串是否为json字符串
     *
     * @param json
     * @return boolean
     */
    public static boolean isGoodJson(String json) {
        try {
            // Any text Gson's parser accepts counts as JSON here; only JsonParseException is
            // caught.
            new JsonParser().parse(json);
            return true;
        } catch (JsonParseException e) {

            return false;
        }
    }

    /**
     * 判断返回状态是否成功
     *
     * @param json
     * @return boolean
     */
    public static boolean isSuccess(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing key, a value that is not a boolean or a null or invalid string all throw,
            // and the catch turns that into false.
            return jsonObject.getBoolean("status");
        } catch (Throwable tx) {
            return false;
        }
    }

    /**
     * 获取错误消息内容
     * @param json
     * @return String
     */
    public static String getErrorMsg(String json){
        try{
            JSONObject jsonObject=new JSONObject(json);
            String msg=jsonObject.getString("msg");
            return msg;
        }catch (Throwable tr){
            // Returned when the text is not a JSON object or has no "msg" key.
            return "";
        }
    }

    /**
     * 获取成功消息内容
     * @param json
     * @return String
     */
    public static String getSuccessMsg(String json){
        // Success and error replies both carry their text in "msg", so the same lookup serves
        // both.
        return JsonUtils.getErrorMsg(json);
    }
}
