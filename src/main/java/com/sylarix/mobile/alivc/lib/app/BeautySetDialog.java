/*
 * The caller builds the dialog with newInstance and then hands it the pusher and the listener
 * through the setters before showing it. onCreate reads the saved state from the arguments, and
 * onCreateView wires both labels to the one click listener and paints the current choice. onResume
 * places and sizes the window. Only the click handler changes mIsBeautyOn, and it always ends by
 * dismissing.
 */
package com.sylarix.mobile.alivc.lib.app;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alivc.live.pusher.AlivcLivePusher;
import com.sylarix.mobile.alivc.lib.R;
import com.sylarix.mobile.alivc.lib.SharedPreferenceUtils;
import com.sylarix.mobile.alivc.lib.controller.LivePushController;

/**
 * Right-side panel for turning beauty on or off. A new choice is applied to the pusher, saved as
 * the default for later pushes, reported to the listener, and then the panel dismisses.
 */
public class BeautySetDialog extends DialogFragment {

    private static final String BEAUTY_ON = "beauty_on";

    private TextView mBeautyOnTv;
    private TextView mBeautyOffTv;
    private AlivcLivePusher mAlivcLivePusher;
    private boolean mIsBeautyOn;
    private LivePushController.BeautyListener mBeautyListener;

    /**
     * The state travels in the arguments and survives recreation. The pusher and listener are
     * plain fields, so a recreated dialog only updates its own views and the saved setting.
     */
    public static BeautySetDialog newInstance(boolean isBeautyOn) {
        BeautySetDialog fragment = new BeautySetDialog();
        Bundle args = new Bundle();
        args.putBoolean(BEAUTY_ON, isBeautyOn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog has no frame and uses VidDialogStyle; the slide animation is added later in
        // onActivityCreated.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.VidDialogStyle);
        if (getArguments() != null) {
            // Without arguments mIsBeautyOn stays false, so the off option shows as selected.
            mIsBeautyOn = getArguments().getBoolean(BEAUTY_ON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.beauty_set_dialog, container);
        mBeautyOnTv = rootView.findViewById(R.id.beauty_on_tv);
        // Both labels share mClickListener, which tells them apart by comparing the clicked view
        // with mBeautyOnTv.
        mBeautyOnTv.setOnClickListener(mClickListener);
        mBeautyOffTv = rootView.findViewById(R.id.beauty_off_tv);
        mBeautyOffTv.setOnClickListener(mClickListener);
        updateTvs();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.vid_dialog_animation;
        // A tap outside the panel closes it with no change, because only the click handler saves a
        // choice.
        getDialog().setCanceledOnTouchOutside(true);
    }

    private void updateTvs() {
        // The chosen label gets the accent color and the selected state, and the other label is
        // set to white. The click handler reads the selected state to ignore repeat taps, so the
        // two must stay in step.
        mBeautyOnTv.setTextColor(mIsBeautyOn ? 0xffe94033 : 0xffffffff);
        mBeautyOnTv.setSelected(mIsBeautyOn);
        mBeautyOffTv.setTextColor(mIsBeautyOn ? 0xffffffff : 0xffe94033);
        mBeautyOffTv.setSelected(!mIsBeautyOn);
    }

    @Override
    public void onResume() {
        // Gravity is set before super.onResume so the panel is already on the right when it
        // appears.
        getDialog().getWindow().setGravity(Gravity.RIGHT);
        super.onResume();
        final WindowManager wm = getActivity().getWindow().getWindowManager();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        final WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Half the screen width and full height, like the quality panel.
        params.width = outMetrics.widthPixels / 2;
        params.height = outMetrics.heightPixels;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onDestroy() {
        // Dropping these references keeps a destroyed dialog from holding on to the pusher and its
        // controller's listener.
        mAlivcLivePusher = null;
        mBeautyListener = null;
        super.onDestroy();
    }

    public void setAlivcLivePusher(AlivcLivePusher alivcLivePusher) {
        mAlivcLivePusher = alivcLivePusher;
    }

    public void setBeautyListener(LivePushController.BeautyListener beautyListener) {
        mBeautyListener = beautyListener;
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the already selected option does nothing and leaves the dialog open.
            if (v.isSelected()) {
                return;
            }
            // Any clicked view other than mBeautyOnTv means off; only the two labels are wired to
            // this listener.
            mIsBeautyOn = v == mBeautyOnTv;
            updateTvs();
            if (mAlivcLivePusher != null) {
                // Errors thrown by the pusher are caught and printed, so the choice is still
                // saved, reported and the panel still closes.
                try {
                    mAlivcLivePusher.setBeautyOn(mIsBeautyOn);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            // Saving comes after the pusher call and before the listener, so the stored default
            // matches the choice even when no pusher was set.
            SharedPreferenceUtils.setBeautyOn(v.getContext(), mIsBeautyOn);
            if (mBeautyListener != null) {
                mBeautyListener.onBeautySwitch(mIsBeautyOn);
            }
            dismiss();
        }
    };

}
