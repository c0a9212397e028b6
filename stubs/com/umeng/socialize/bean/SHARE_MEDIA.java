// Stand-in for Umeng's com.umeng.socialize.bean.SHARE_MEDIA (sign-in and sharing are not rebuilt
// here): the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
