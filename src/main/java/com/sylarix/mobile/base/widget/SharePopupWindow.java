/*
 * Bottom-anchored popup showing share targets in a grid with a cancel button. The grid's adapter
 * is built from the list passed to the constructor; tapping a cell reports that item's ShareEnum
 * to the registered listener and closes the popup. show(Window) dims the whole activity window
 * while the popup is open and restores full opacity when it is dismissed by any path.
 */
package com.sylarix.mobile.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.sylarix.mobile.base.adapter.ActionItemAdapter;
import com.sylarix.mobile.base.model.ShareActionItem;
import com.sylarix.mobile.library.R;

import java.util.ArrayList;

public class SharePopupWindow extends PopupWindow {

    public interface OnShareItemClickListener {
        void onShareItemClick(ShareActionItem.ShareEnum shareEnum);
    }

    private GridView gridView;
    private ActionItemAdapter actionItemAdapter;

    private OnShareItemClickListener shareItemClickListener;

    public SharePopupWindow(Context mContext, ArrayList<ShareActionItem> actionItemList) {
        super(mContext);
        View view = buildView(mContext, actionItemList);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable with a non-null transparent background lets a tap
        // outside or the back key dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.share_PopupAnimation);

    }

    public void setShareItems(ArrayList<ShareActionItem> actionItemList) {
        // A null list, or a popup whose adapter was never built, leaves the grid unchanged.
        if (actionItemList != null && actionItemAdapter != null) {
            actionItemAdapter.addAll(actionItemList, true);
        }
    }

    private View buildView(Context mContext, ArrayList<ShareActionItem> actionItemList) {
        View rootView =  View.inflate(mContext, R.layout.share_popwindow_lib, null);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        actionItemAdapter = new ActionItemAdapter(mContext, actionItemList);
        gridView.setAdapter(actionItemAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Without a listener a tap does nothing and the popup stays open.
                if (shareItemClickListener != null) {
                    ShareActionItem actionItem = actionItemAdapter.getItem(position);
                    ShareActionItem.ShareEnum shareEnum = actionItem.shareEnum;
                    shareItemClickListener.onShareItemClick(shareEnum);
                    dismiss();
                }
            }
        });
        rootView.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return rootView;
    }

    public void setShareItemClickListener(OnShareItemClickListener shareItemClickListener) {
        this.shareItemClickListener = shareItemClickListener;
    }

    public void show(final Window activityWindow) {

        WindowManager.LayoutParams params = activityWindow.getAttributes();
        // Window alpha makes the entire activity window 40% opaque, not just a dim layer.
        params.alpha = 0.4f;
        activityWindow.setAttributes(params);

        // Registered on each show, replacing any earlier dismiss listener; it undoes the dimming
        // whether the popup closes from an item tap, cancel or an outside touch.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activityWindow.getAttributes();
                params.alpha = 1f;
                activityWindow.setAttributes(params);

            }
        });

        // Anchored to the decor view with bottom gravity and no offset; with MATCH_PARENT width it
        // spans the bottom of the window.
        showAtLocation(activityWindow.getDecorView(), Gravity.BOTTOM, 0, 0);

    }

}
