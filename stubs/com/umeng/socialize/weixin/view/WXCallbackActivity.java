// Stand-in for Umeng's com.umeng.socialize.weixin.view.WXCallbackActivity (WeChat through Umeng is
// not rebuilt here): a plain open Activity; the app's WXEntryActivity handles WeChat's answers itself.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
