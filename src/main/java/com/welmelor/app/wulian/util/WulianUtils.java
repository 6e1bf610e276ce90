package com.welmelor.app.wulian.util;

import com.welmelor.app.family.util.SmartUtils;

/**
 * 网关登录工具, the same as {@link SmartUtils}.
 */
public class WulianUtils extends SmartUtils {
}
