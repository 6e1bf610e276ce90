/*
 * UHome reply carrying a list; unlike ResultList it does not extend Result, and it names its
 * fields code and message.
 */
package com.welmelor.common.entity.uhome;

import java.util.List;

/**
 * UHome 接口返回：{"code": 数字, "message", "data": 列表}
 */
public class ResultListNew<T> {
    private String code;
    private String message;
    private List<T> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getData() {
        return data;
    }
}
