// Stand-in for Umeng's com.umeng.socialize.UMShareListener (sharing is not rebuilt here). Java, so the
// app's listeners may override with nullable or non-null parameters.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
