/* Stand-in for the Umeng share SDK (com.umeng.socialize, not served by the registry): share and sign-in platforms. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA,
    QQ,
    QZONE
}
