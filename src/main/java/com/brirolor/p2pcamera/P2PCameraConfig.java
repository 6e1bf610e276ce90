/*
 * Holds the folder path, under FileUtil.SDCARD_DIR, used for cached camera pictures.
 */
package com.brirolor.p2pcamera;

import com.brirolor.code.utils.FileUtil;

public class P2PCameraConfig {
    /**
     * SD卡中app缓存文件夹路径
     */
    public static final String dirPath = FileUtil.SDCARD_DIR + "/brirolor/uhome/camera/pic/";
}
