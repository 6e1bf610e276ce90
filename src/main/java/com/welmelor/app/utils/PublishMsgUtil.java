/*
 * Builds the pass-through message as a compact JSON string: houseId 12 and content open give
 * {"houseId":"12","content":"open"}.
 */
package com.welmelor.app.utils;

import com.google.gson.JsonObject;

/**
 * 发给门口机的透传消息
 */
public class PublishMsgUtil {

    /** {"houseId": 房屋 id, "content": 内容} */
    public static String getTranslateMsg(String houseId, String content) {
        JsonObject msg = new JsonObject();
        msg.addProperty("houseId", houseId);
        msg.addProperty("content", content);
        return msg.toString();
    }
}
