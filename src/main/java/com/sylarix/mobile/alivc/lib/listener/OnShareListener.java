/*
 * Hands the playing view to the app, which performs the actual share.
 */
package com.sylarix.mobile.alivc.lib.listener;

import android.view.View;

public interface OnShareListener {
    /**
     * 直播分享时被调用。这个接口没法直接写分享的逻辑，需要调用者自己实现进行具体的分享操作。
     * @param view 当前直播的播放View。
     */
    void onShare(View view);
}
