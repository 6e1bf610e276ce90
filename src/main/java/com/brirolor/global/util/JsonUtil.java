/*
 * Converts server response text into the project's result wrappers, including the paged
 * ResultList. Each converter reads the envelope fields with org.json, then passes the data field,
 * as JSON text, to one shared Gson to build the target class. When the target is String, it keeps
 * the text as it is. Errors are caught and logged with the raw text. The result is null only when
 * the text is not a JSON object, because the wrapper is created right after that first parse.
 */
package com.brirolor.global.util;

import android.util.Log;

import com.google.gson.Gson;
import com.brirolor.global.bean.result.MQTTResultData;
import com.brirolor.global.bean.result.ResultData;
import com.brirolor.global.bean.result.ResultData2;
import com.brirolor.global.bean.result.ResultList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 解析 工具类
 *
 */
public class JsonUtil {

    private static final String TAG = "JsonUtil";

    /**
     * Returns the lazily created Gson shared by every converter here.
     */
    public static Gson getGson() {

        return GsonHolder.INSTANCE;
    }


    /**
     * 对模板进行云端转换
     */
    public static <T> MQTTResultData<T> toMQTTResultData(String result, Class<T> cls) {
        MQTTResultData<T> resultData = null;
        try {
            JSONObject jo = new JSONObject(result);
            resultData = new MQTTResultData<T>();
            resultData.setCode(jo.getInt("code"));
            resultData.setMsg(jo.getString("msg"));
            // get throws for an absent key, so a reply without data ends in the catch with the
            // data field unset.
            if (jo.get("data") != null) {
                // getString returns a nested object as its JSON text, so {"a":1} becomes the
                // string {"a":1}, which Gson then reads into cls.
                String data = jo.getString("data");
                if (cls == String.class) {
                    resultData.setData((T) data);
                } else {
                    T t = getGson().fromJson(data, cls);
                    resultData.setData(t);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, result);
        }
        return resultData;
    }


    /**
     * 对模板进行云端转换
     *
     * @param result //数据
     * @param cls    //类型
     */
    public static <T> ResultData<T> toResultData(String result, Class<T> cls) {
        ResultData<T> resultData = null;
        try {
            JSONObject jo = new JSONObject(result);
            resultData = new ResultData<T>();
            resultData.setResultCode(jo.getString("resultCode"));
            resultData.setMsg(jo.getString("msg"));
            // opt returns null for a missing key, so token and idnName are optional. resultCode
            // and msg are required, because getString throws when they are absent.
            if (jo.opt("token") != null) {
                resultData.setToken(jo.getString("token"));
            }
            if (jo.opt("idnName") != null) {
                resultData.setIdnName(jo.getString("idnName"));
            }
            if (jo.get("data") != null) {
                String data = jo.getString("data");
                if (cls == String.class) {
                    resultData.setData((T) data);
                } else {
                    T t = getGson().fromJson(data, cls);
                    resultData.setData(t);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, result);
        }
        return resultData;
    }


    public static <T> ResultData2<T> toResultData2(String result, Class<T> cls) {
        ResultData2<T> resultData = null;
        try {
            JSONObject jo = new JSONObject(result);
            resultData = new ResultData2<T>();
            // This format uses capitalized keys State, Msg and Data, unlike the lower-case keys
            // read by the other converters.
            resultData.setState(jo.getBoolean("State"));
            resultData.setMsg(jo.getString("Msg"));
            if (jo.get("Data") != null) {
                String data = jo.getString("Data");
                if (cls == String.class) {
                    resultData.setData((T) data);
                } else {
                    T t = JsonUtil.getGson().fromJson(data, cls);
                    resultData.setData(t);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, result);
        }
        return resultData;
    }

    //=================分页对象=============

    public static <T> ResultList<T> toResultList(String result, Class<T> cls) {
        ResultList<T> resultList = null;
        try {
            JSONObject jo = new JSONObject(result);
            resultList = new ResultList<T>();
            resultList.setCode(jo.getString("resultCode"));
            resultList.setMsg(jo.getString("msg"));
            if (jo.opt("token") != null) {
                resultList.setToken(jo.getString("token"));
            }
            if (jo.opt("idnName") != null) {
                resultList.setIdnName(jo.getString("idnName"));
            }
            if (jo.get("data") != null) {
                String data = jo.getString("data");
                // The data text must be a JSON array; jsonToArray throws otherwise, and the
                // exception is caught below.
                resultList.setData(jsonToArray(data, cls));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, result);
        }
        return resultList;
    }


    /**
     * Builds a new list in array order, one entry per element. Every element must be a JSON
     * object, or getJSONObject throws. A String target gets each object's JSON text instead of a
     * Gson mapping, and an empty array yields an empty list.
     */
    public static <T> List<T> jsonToArray(String jsonString, Class<T> cls) throws JSONException {
        JSONArray jsonArr = new JSONArray(jsonString);
        int length = jsonArr.length();
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < length; i++) {
            JSONObject jo = jsonArr.getJSONObject(i);
            if (cls == String.class) {
                list.add((T) jo.toString());
            } else {
                T t = getGson().fromJson(jo.toString(), cls);
                list.add(t);
            }

        }

        return list;
    }

    /**
     * Holder class, so the Gson is created on the first getGson call and class initialization
     * makes that creation happen once across threads.
     */
    private static class GsonHolder {

        private static final Gson INSTANCE = new Gson();
    }
}
