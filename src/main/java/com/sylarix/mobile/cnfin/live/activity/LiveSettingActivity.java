/*
 * Screen with two switches for live playback settings: one toggles a PlaybackManager playback
 * option, the other whether play records are saved through LiveUtils. The listeners write each
 * change, and onResume reads the stored values back into the switches.
 */
package com.sylarix.mobile.cnfin.live.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylarix.mobile.cnfin.arouter.PathDef;
import androidx.appcompat.widget.SwitchCompat;

import com.sylarix.mobile.alivc.lib.service.PlaybackManager;
import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.live.LiveUtils;

@Route(path = PathDef.LIVE_SETTING)
public class LiveSettingActivity extends GXBaseToolbarActivity {
    private SwitchCompat swPlayback;
    private SwitchCompat swPlayRecord;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitle("直播播放设置");
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        PlaybackManager pm = PlaybackManager.getInstance(this);
        swPlayback = $(R.id.swPlayback);
        swPlayback.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only user taps are stored; the setChecked calls in onResume also fire this listener,
            // but the switch is not pressed then, so those calls are ignored.
            if (!buttonView.isPressed()) {
                return;
            }
            pm.setEnablePlayback(this, isChecked);
        });


        swPlayRecord = $(R.id.swPlay);
        swPlayRecord.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) {
                return;
            }
            LiveUtils.setIsSavePlayRecord(this, isChecked);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads both switches from storage each time the screen comes back to the foreground.
        swPlayback.setChecked(PlaybackManager.readIsEnablePlaybackFromCache(this));
        swPlayRecord.setChecked(LiveUtils.isSavePlayRecord(this));
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_live_setting;
    }
}
