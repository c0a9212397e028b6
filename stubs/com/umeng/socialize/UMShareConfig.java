// Stand-in for Umeng's com.umeng.socialize.UMShareConfig (sign-in is not rebuilt here): the one
// setting the app makes.
package com.umeng.socialize;

public class UMShareConfig {

    boolean needAuthOnGetUserInfo;

    /** Authorise again on every getPlatformInfo instead of reusing an earlier authorisation. */
    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }
}
