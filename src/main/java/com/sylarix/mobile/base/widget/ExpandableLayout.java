package com.sylarix.mobile.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可展开布局: a vertical layout whose first child is the header and whose other children are the
 * content. The content starts hidden; a tap on the header shows or hides it.
 */
public class ExpandableLayout extends LinearLayout {

    /**
     * 展开状态变化监听
     */
    public interface ExpandStateListener {
        void onStateChange(boolean isExpanded);
    }

    private boolean isOpened;
    private ExpandStateListener mExpandStateListener;

    public ExpandableLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() == 0) {
            return;
        }
        getChildAt(0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpened) {
                    hide();
                } else {
                    show();
                }
            }
        });
        applyContentVisibility();
    }

    public boolean isOpened() {
        return isOpened;
    }

    /**
     * 展开内容. Does nothing when already open.
     */
    public void show() {
        if (isOpened) {
            return;
        }
        isOpened = true;
        applyContentVisibility();
        notifyStateChange();
    }

    /**
     * 收起内容. Does nothing when already closed.
     */
    public void hide() {
        if (!isOpened) {
            return;
        }
        isOpened = false;
        applyContentVisibility();
        notifyStateChange();
    }

    public void setExpandStateListener(ExpandStateListener listener) {
        mExpandStateListener = listener;
    }

    private void applyContentVisibility() {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(isOpened ? VISIBLE : GONE);
        }
    }

    private void notifyStateChange() {
        if (mExpandStateListener != null) {
            mExpandStateListener.onStateChange(isOpened);
        }
    }
}
