/*
 * Side-panel dialog that switches the pusher between resolution-first and fluency-first quality.
 * The caller creates it with newInstance, then supplies the pusher and a listener through the
 * setters before showing it. A tap on the unselected option applies the mode, updates the
 * highlight, reports the mode and label to the listener and dismisses. Tapping the already
 * selected option does nothing.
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
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.sylarix.mobile.alivc.lib.R;
import com.sylarix.mobile.alivc.lib.controller.LivePushController;

public class QualitySetDialog extends DialogFragment {

    private static final String QUALITY_MODE = "quality_mode";

    private TextView mResolutionTv;
    private TextView mFluencyTv;
    private AlivcLivePusher mAlivcLivePusher;
    private int mMode;
    private LivePushController.QualityListener mQualityListener;

    /**
     * The mode travels in the fragment arguments, which the framework keeps when it recreates the
     * fragment; the pusher and listener set later are plain fields and are not restored.
     */
    public static QualitySetDialog newInstance(int mode) {
        QualitySetDialog fragment = new QualitySetDialog();
        Bundle args = new Bundle();
        args.putInt(QUALITY_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.VidDialogStyle);
        if (getArguments() != null) {
            // Defaults to resolution-first if the argument is missing.
            mMode = getArguments().getInt(QUALITY_MODE, AlivcQualityModeEnum.QM_RESOLUTION_FIRST.getQualityMode());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.quality_set_dialog, container);
        mResolutionTv = rootView.findViewById(R.id.qm_resolution_tv);
        mResolutionTv.setOnClickListener(mClickListener);
        mFluencyTv = rootView.findViewById(R.id.qm_fluency_tv);
        mFluencyTv.setOnClickListener(mClickListener);
        updateTvs();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.vid_dialog_animation;
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * Highlights the option matching mMode in red and marks it selected, and the other in white. A
     * mode matching neither leaves the views unchanged.
     */
    private void updateTvs() {
        if (AlivcQualityModeEnum.QM_RESOLUTION_FIRST.getQualityMode() == mMode) {
            mResolutionTv.setTextColor(0xffe94033);
            mResolutionTv.setSelected(true);
            mFluencyTv.setTextColor(0xffffffff);
            mFluencyTv.setSelected(false);
        } else if (AlivcQualityModeEnum.QM_FLUENCY_FIRST.getQualityMode() == mMode) {
            mResolutionTv.setTextColor(0xffffffff);
            mResolutionTv.setSelected(false);
            mFluencyTv.setTextColor(0xffe94033);
            mFluencyTv.setSelected(true);
        }
    }

    @Override
    public void onResume() {
        // Gravity is set before super.onResume; the window is then sized to half the screen width
        // and full height, e.g. 960 by 1080 on a 1920 by 1080 landscape display.
        getDialog().getWindow().setGravity(Gravity.RIGHT);
        super.onResume();
        final WindowManager wm = getActivity().getWindow().getWindowManager();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        final WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = outMetrics.widthPixels / 2;
        params.height = outMetrics.heightPixels;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onDestroy() {
        // Drops both references so the dialog holds neither the pusher nor the controller's
        // listener once destroyed.
        mAlivcLivePusher = null;
        mQualityListener = null;
        super.onDestroy();
    }

    public void setAlivcLivePusher(AlivcLivePusher alivcLivePusher) {
        mAlivcLivePusher = alivcLivePusher;
    }

    public void setQualityListener(LivePushController.QualityListener qualityListener) {
        mQualityListener = qualityListener;
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The selected flag comes from updateTvs, so tapping the current mode is a no-op and
            // the dialog stays open.
            if (v.isSelected()) {
                return;
            }
            AlivcQualityModeEnum mode = null;
            if (v == mResolutionTv) {
                mode = AlivcQualityModeEnum.QM_RESOLUTION_FIRST;
            } else if (v == mFluencyTv) {
                mode = AlivcQualityModeEnum.QM_FLUENCY_FIRST;
            }
            if (mode != null) {
                // With no pusher set, the mode is still recorded and reported. If setQualityMode
                // throws, the method returns before updating, notifying or dismissing.
                if (mAlivcLivePusher != null) {
                    try {
                        mAlivcLivePusher.setQualityMode(mode);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        return;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                mMode = mode.getQualityMode();
                updateTvs();
                if (mQualityListener != null) {
                    // The listener gets the mode's int value and the tapped view's text as its
                    // label.
                    mQualityListener.onQualitySet(mMode, ((TextView) v).getText().toString());
                }
                dismiss();
            }
        }
    };

}
