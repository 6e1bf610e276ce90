package com.welmelor.app.entity;

/**
 * Wi-Fi 模块配网成功后报告的模块信息。
 */
public class ModuleInfo {
}
