package com.welmelor.common.entity;

/**
 * 分享到微信的小程序: 小程序原始id userName, 页面 path, 低版本微信打开的 webpageUrl, 封面图 imgUrl.
 */
public class WXMiniProgramObj {
    public String webpageUrl;
    public String path;
    public String userName;
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
