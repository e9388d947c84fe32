/*
 * Shows the popups used while a gesture controls playback: a speed hint, brightness and volume
 * sliders, and a position readout. Each popup is built on its first show from the given view's
 * context and reused afterwards; it is placed at the same top offset that AlivcLiveUtils uses for
 * toasts, and any visible toast is cancelled first. Brightness and volume use GestureDialog, which
 * holds a starting percent and redraws its icon level and progress bar as the drag changes. The
 * update methods need the matching show method first, because the popup field stays null until
 * then. dismiss hides whichever popups are showing.
 */
package com.sylarix.mobile.alivc.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import razerdp.basepopup.BasePopupWindow;
import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

public class GestureDialogUtils {
    /**
     * Each popup is bound to the context of the first view passed for it; later views only supply
     * the offset.
     */
    QuickPopup mSpeedDialog;
    GestureDialog mBrightnessDialog;
    GestureDialog mVolumeDialog;
    QuickPopup mPositionDialog;

    public void showSpeedDialog(View view) {
        if (mSpeedDialog == null) {
            mSpeedDialog = QuickPopupBuilder.with(view.getContext())
                    .contentView(R.layout.popup_gesture_speed)
                    .config(new QuickPopupConfig()
                            .backgroundColor(Color.TRANSPARENT)
                            .gravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP)
                            .outSideTouchable(true)
                            .outSideDismiss(false)
                    )
                    .build();
        }
        // An already visible popup is left alone, so repeated calls during one gesture neither
        // move it nor cancel toasts again.
        if(!mSpeedDialog.isShowing()){
            AlivcLiveUtils.cancelToast();
            mSpeedDialog.setOffsetY(AlivcLiveUtils.calcOffsetY(view));
            mSpeedDialog.showPopupWindow();
        }
    }

    public void showBrightnessDialog(View view, float percent) {
        if (mBrightnessDialog == null) {
            mBrightnessDialog = new GestureDialog(view.getContext(), R.drawable.iv_brightness_on);
        }
        if(!mBrightnessDialog.isShowing()){
            AlivcLiveUtils.cancelToast();
            mBrightnessDialog.setCurrentPercent(percent);
            mBrightnessDialog.setOffsetY(AlivcLiveUtils.calcOffsetY(view));
            mBrightnessDialog.showPopupWindow();
        }
    }

    public float updateBrightnessDialog(float moveYPercent) {
        // Returns the clamped 0 to 100 percent now displayed.
        return mBrightnessDialog.updatePercent(moveYPercent);
    }

    public void showVolumeDialog(View view, float percent) {
        if (mVolumeDialog == null) {
            mVolumeDialog = new GestureDialog(view.getContext(), R.drawable.ic_volume);
        }
        if(!mVolumeDialog.isShowing()){
            AlivcLiveUtils.cancelToast();
            mVolumeDialog.setCurrentPercent(percent);
            mVolumeDialog.setOffsetY(AlivcLiveUtils.calcOffsetY(view));
            mVolumeDialog.showPopupWindow();
        }
    }

    public float updateVolumeDialog(int moveYPercent) {
        // The int drag value is widened to float for updatePercent.
        return mVolumeDialog.updatePercent(moveYPercent);
    }

    public void showPositionDialog(View view, int position, int duration) {
        if (mPositionDialog == null) {
            mPositionDialog = QuickPopupBuilder.with(view.getContext())
                    .contentView(R.layout.popup_gesture_position)
                    .config(new QuickPopupConfig()
                            .backgroundColor(Color.TRANSPARENT)
                            .gravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP)
                            .outSideTouchable(true)
                            .outSideDismiss(false)
                    )
                    .build();
        }

        // Only the first call of a gesture positions and shows the popup; every call refreshes the
        // text below.
        if(!mPositionDialog.isShowing()){
            AlivcLiveUtils.cancelToast();
            mPositionDialog.setOffsetY(AlivcLiveUtils.calcOffsetY(view));
            mPositionDialog.showPopupWindow();
        }

        // E.g. position 65000 and duration 3725000 give "01:05/01:02:05".
        String result = AlivcLiveUtils.stringForTime(position) + "/" + AlivcLiveUtils.stringForTime(duration);
        TextView gesture_tv = mPositionDialog.findViewById(R.id.gesture_tv);
        gesture_tv.setText(result);
    }

    public void dismiss() {
        if (mSpeedDialog != null && mSpeedDialog.isShowing()) {
            mSpeedDialog.dismiss(false);
        }
        if (mBrightnessDialog != null && mBrightnessDialog.isShowing()) {
            mBrightnessDialog.dismiss(false);
        }
        if (mVolumeDialog != null && mVolumeDialog.isShowing()) {
            mVolumeDialog.dismiss(false);
        }
        if (mPositionDialog != null && mPositionDialog.isShowing()) {
            mPositionDialog.dismiss(false);
        }
    }


    /**
     * Transparent top-centred popup built from the slide layout, showing the given icon above a
     * progress bar.
     */
    public static class GestureDialog extends BasePopupWindow {
        ImageView mIv;
        ProgressBar mPb;
        float mInitPercent;

        public GestureDialog(Context context, int icon) {
            super(context);
            setContentView(createPopupById(R.layout.popup_gesture_slide));
            mIv = (ImageView) findViewById(R.id.gesture_image);
            mIv.setImageResource(icon);
            mPb = (ProgressBar) findViewById(R.id.gesture_progress);
            setBackgroundColor(Color.TRANSPARENT);
            setPopupGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
            // The popup itself takes no touches, and touching outside does not close it.
            setTouchable(false);
            setOutSideDismiss(false);
            setOutSideTouchable(true);
        }

        /**
         * Stores the baseline, then draws it at once by applying a zero drag.
         */
        public void setCurrentPercent(float percent) {
            mInitPercent = percent;
            updatePercent(0);
        }

        float updatePercent(float moveYPercent) {
            // Subtracts the drag from the baseline and clamps to 0 to 100; e.g. start 60 with drag
            // 25 gives 35, and drag -50 gives 110, clamped to 100. The same truncated value drives
            // both the image level and the progress bar.
            float percent = Math.max(0, Math.min(100, mInitPercent - moveYPercent));
            mIv.setImageLevel((int) percent);
            mPb.setProgress((int) percent);
            return percent;
        }
    }

}
