/*
 * The constructor builds a grid of share targets with a cancel button and sizes the popup to full
 * width at the bottom. show() dims the host window and sets a dismiss listener that restores it.
 * Tapping a grid item passes the whole ShareActionItem to the listener and then dismisses the
 * popup. Cancel only dismisses.
 */
package com.sylarix.mobile.cnfin.live;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.sylarix.mobile.base.adapter.ActionItemAdapter;
import com.sylarix.mobile.base.model.ShareActionItem;
import com.sylarix.mobile.base.utils.UmengShareUtils;
import com.sylarix.mobile.cnfin.R;

/**
 * 直播分享弹窗：底部的分享目标宫格和取消按钮。Unlike SharePopupWindow it hands the whole
 * ShareActionItem to the listener.
 */
public class LiveSharePopup extends PopupWindow {

    public interface OnShareItemClickListener {
        void onShareItemClick(ShareActionItem item);
    }

    /**
     * Read when an item is tapped, so it can be set after the popup is built, even while it is
     * showing.
     */
    private OnShareItemClickListener mShareItemClickListener;

    public LiveSharePopup(Activity activity) {
        super(activity);
        setContentView(buildView(activity));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup receive the back key.
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background lets outside touches and back dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private View buildView(Activity activity) {
        View rootView = View.inflate(activity, R.layout.live_share_popup, null);
        GridView gridView = (GridView) rootView.findViewById(R.id.gridview);
        // The targets come from UmengShareUtils.getShareItems; the adapter is final so the click
        // lambda can read items from it.
        final ActionItemAdapter adapter = new ActionItemAdapter(activity, UmengShareUtils.getShareItems(activity));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // With no listener set, tapping an item does nothing and the popup stays open.
            if (mShareItemClickListener != null) {
                mShareItemClickListener.onShareItemClick(adapter.getItem(position));
                // Dismissing after the callback also triggers the dismiss listener set in show(),
                // which restores the window.
                dismiss();
            }
        });
        rootView.findViewById(R.id.cancelBtn).setOnClickListener(v -> dismiss());
        return rootView;
    }

    public void setShareItemClickListener(OnShareItemClickListener listener) {
        mShareItemClickListener = listener;
    }

    /**
     * Shows the popup at the bottom of activityWindow and dims that window to 40% until it is
     * dismissed.
     */
    public void show(final Window activityWindow) {
        WindowManager.LayoutParams params = activityWindow.getAttributes();
        // An alpha of 0.4 on the activity's window dims the whole page behind the popup.
        params.alpha = 0.4f;
        activityWindow.setAttributes(params);

        // Replaced on each show. Every way of closing the popup (outside tap, back, cancel or an
        // item) sets the alpha back to 1.
        setOnDismissListener(() -> {
            WindowManager.LayoutParams lp = activityWindow.getAttributes();
            lp.alpha = 1f;
            activityWindow.setAttributes(lp);
        });

        // Anchored to the decor view with no offset, so the popup sits flush with the bottom of
        // the window.
        showAtLocation(activityWindow.getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
