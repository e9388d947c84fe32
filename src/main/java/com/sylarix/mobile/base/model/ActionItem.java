/*
 * A single popup menu entry holding an icon and a title. Both constructors load their resources
 * when the item is built, so the item keeps no resource ids.
 */
package com.sylarix.mobile.base.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * 弹窗菜单项: 图标和标题.
 */
public class ActionItem {

    /** 菜单项图标 */
    public Drawable mDrawable;

    /** 菜单项标题 */
    public CharSequence mTitle;

    public ActionItem(Context context, int titleId, int drawableId) {
        // getText is used for the title resource so any styled text is kept, and then the
        // CharSequence constructor does the rest.
        this(context, context.getResources().getText(titleId), drawableId);
    }

    public ActionItem(Context context, CharSequence title, int drawableId) {
        this.mTitle = title;
        this.mDrawable = ContextCompat.getDrawable(context, drawableId);
    }
}
