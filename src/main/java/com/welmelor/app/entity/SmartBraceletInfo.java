package com.welmelor.app.entity;

/**
 * 智能手环（SmartBraceletAdapter 的列表项；列表尚未读取其字段）
 */
public class SmartBraceletInfo {
}
