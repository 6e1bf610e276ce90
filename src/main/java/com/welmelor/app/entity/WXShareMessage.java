/*
 * Holds the content the web page asks to share to WeChat: texts, a link, icon and large image
 * addresses, the share type, the popup options and a mini-program object. Every field is
 * read-only, since the object is only filled from JSON.
 */
package com.welmelor.app.entity;

import com.welmelor.common.entity.WXMiniProgramObj;

/**
 * 网页要分享到微信的内容 (JavaScriptInterface.callShare 的 JSON).
 */
public class WXShareMessage {
    private String title;
    private String description;
    private String url;
    private String iconImgUrl;
    private String bigImgUrl;
    /** text, img, music, video 或 webpage */
    private String shareType;
    /** 分享弹窗显示的选项, 见 SharePopup.showType */
    private int showType;
    /**
     * Kept as its own object, so mini-program data comes in separately from the page link.
     */
    private WXMiniProgramObj miniProgramObj;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getIconImgUrl() {
        return iconImgUrl;
    }

    public String getBigImgUrl() {
        return bigImgUrl;
    }

    public String getShareType() {
        return shareType;
    }

    public int getShowType() {
        return showType;
    }

    public WXMiniProgramObj getMiniProgramObj() {
        return miniProgramObj;
    }
}
