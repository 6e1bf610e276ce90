/*
 * Adds the idnName string and a typed list of data items to the base reply's code and message.
 */
package com.welmelor.common.entity;

import java.util.List;

/**
 * 接口返回：{"resultCode", "msg", "idnName": 图片地址前缀, "data": 列表}
 */
public class ResultList<T> extends Result {
    private String idnName;
    private List<T> data;

    public String getIdnName() {
        return idnName;
    }

    public List<T> getData() {
        return data;
    }
}
