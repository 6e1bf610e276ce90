package com.welmelor.app.entity;

/**
 * sendSms 的结果
 */
public class SmsInfo {
}
