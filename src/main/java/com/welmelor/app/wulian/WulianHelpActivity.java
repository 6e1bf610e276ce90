package com.welmelor.app.wulian;

import com.welmelor.app.family.SmartHelpActivity;

/**
 * 帮助页面, the same static page as {@link SmartHelpActivity}.
 */
public class WulianHelpActivity extends SmartHelpActivity {
}
