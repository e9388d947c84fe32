/*
 * An action item that also records which share target it stands for, passing the title and icon to
 * ActionItem's constructors.
 */
package com.sylarix.mobile.base.model;

import android.content.Context;

public class ShareActionItem extends ActionItem {

    /**
     * Read directly by callers to pick the share target; it is null if the item was built with
     * null.
     */
    public ShareEnum shareEnum;

    public ShareActionItem(Context context, int titleId, int drawableId, ShareEnum shareEnum) {
        super(context, titleId, drawableId);
        this.shareEnum = shareEnum;
    }

    public ShareActionItem(Context context, CharSequence title, int drawableId, ShareEnum shareEnum) {
        super(context, title, drawableId);
        this.shareEnum = shareEnum;
    }

    public enum ShareEnum{
        WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE, COPY_URL, TIP_OFF,POSTER,SAVE_ALBUM
    }

}
