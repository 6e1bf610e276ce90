package com.welmelor.app.wulian.util;

import com.welmelor.app.family.util.DeviceTool;

/**
 * 设备控制和状态解析, the same as {@link DeviceTool}.
 */
public class WulianDeviceTool extends DeviceTool {
}
