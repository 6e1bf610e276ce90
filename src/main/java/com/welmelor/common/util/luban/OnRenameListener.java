/*
 * Callback that takes a file path and returns a replacement name string.
 */
package com.welmelor.common.util.luban;

public interface OnRenameListener {

    String rename(String filePath);
}
