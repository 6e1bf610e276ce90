// Stand-in for UMeng Share's com.umeng.socialize.bean.SHARE_MEDIA: the platforms the app shares to
// (see ShareAction).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
