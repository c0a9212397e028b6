// Stand-in for Umeng's com.umeng.socialize.UMShareAPI (WeChat sign-in through Umeng is not rebuilt
// here). getPlatformInfo answers onStart, then onComplete on the main thread with the stand-in's
// WeChat account. A run picks the account through the system properties umeng.wechat.uid,
// umeng.wechat.name, umeng.wechat.gender ("男", "女" or a number) and umeng.wechat.icon.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** The action reported with a user-info answer. */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private UMShareConfig config = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /** Authorises with the platform (anew on every call) and answers the account's profile. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, String> data = new HashMap<>();
        data.put("uid", System.getProperty("umeng.wechat.uid", "oStandInWeChatUser0001"));
        data.put("screen_name", System.getProperty("umeng.wechat.name", "微信用户"));
        data.put("gender", System.getProperty("umeng.wechat.gender", "男"));
        data.put("profile_image_url", System.getProperty("umeng.wechat.icon",
                "https://wx.qlogo.example/standin/avatar.png"));
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onComplete(platform, ACTION_GET_PROFILE, data));
    }

    /** The stand-in answers without another app, so there is no result to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
