/*
 * Lets the user pick the article body text size from four steps, with a seek bar and four tappable
 * labels kept in step with each other. Both inputs lead to updateFontIndex, which stores the
 * chosen step in fontIndex, resizes the sample text and highlights the matching label. The step is
 * read from NewsUtil when the views are built and is written back to it only when the screen is
 * finishing.
 */
package com.sylarix.mobile.cnfin.me.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylarix.mobile.cnfin.arouter.PathDef;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

@Route(path = PathDef.ME_FONT)
public class FontSizeActivity extends GXBaseToolbarActivity {

    TextView tvFontText;
    TextView[] tvFonts;
    /**
     * Current step from 0 to 3, which indexes tvFonts and picks the values from getFontSize and
     * getProgress.
     */
    int fontIndex;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitle("正文字号");
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_font_size;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        fontIndex = NewsUtil.getNewsFontSize(this);

        tvFontText = $(R.id.tvFontText);

        tvFonts = new TextView[]{
                findViewById(R.id.tvSmall), findViewById(R.id.tvNormal),
                findViewById(R.id.tvLarge), findViewById(R.id.tvLargeX)
        };
        IndicatorSeekBar iSeekBar = $(R.id.isb);
        iSeekBar.setProgress(getProgress(fontIndex));
        iSeekBar.setOnSeekChangeListener(new SimpleOnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {
                // The fromUser check stops bar moves made by code, such as setProgress after a
                // label tap, from being handled as a user choice.
                if (seekParams.fromUser) {
                    updateFontIndex(seekParams.thumbPosition);
                }
            }
        });
        View.OnClickListener lis = v -> {
            // Starts at the normal step, and each label id maps to its position in tvFonts, so
            // tvLarge gives 2 and moves the bar to 66.
            int index = 1;
            switch (v.getId()) {
                case R.id.tvSmall:
                    index = 0;
                    break;
                case R.id.tvNormal:
                    index = 1;
                    break;
                case R.id.tvLarge:
                    index = 2;
                    break;
                case R.id.tvLargeX:
                    index = 3;
                    break;
            }
            // Tapping the label that is already selected does nothing.
            if (fontIndex != index) {
                iSeekBar.setProgress(getProgress(index));
                updateFontIndex(index);
            }
        };
        findViewById(R.id.tvSmall).setOnClickListener(lis);
        findViewById(R.id.tvNormal).setOnClickListener(lis);
        findViewById(R.id.tvLarge).setOnClickListener(lis);
        findViewById(R.id.tvLargeX).setOnClickListener(lis);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the stored step so the sample size and label colours match it whenever the
        // screen shows.
        updateFontIndex(fontIndex);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves only when the screen is leaving for good, so a pause that does not finish leaves
        // the stored setting untouched.
        if (isFinishing()) {
            NewsUtil.newsFont = fontIndex;
            NewsUtil.setNewsFont(this);
        }
    }

    void updateFontIndex(int index) {
        fontIndex = index;
        tvFontText.setTextSize(getFontSize(index));
        for (int i = 0; i < tvFonts.length; i++) {
            // The chosen label turns dark grey and the others lighter grey.
            tvFonts[i].setTextColor(i == fontIndex ? 0xFF333333 : 0xFF969696);
        }
    }

    /**
     * Maps a step to a text size in sp, which is what setTextSize takes: 0 gives 16, 1 gives 18, 2
     * gives 21 and 3 gives 24, and any other value falls to the default and gives 16.
     */
    public static int getFontSize(int fontSizeIndex) {
        switch (fontSizeIndex) {
            case 0:
            default:
                return 16;
            case 1:
                return 18;
            case 2:
                return 21;
            case 3:
                return 24;
        }
    }

    /**
     * Maps a step to bar progress, spread over 0 to 100 as 0, 33, 66 and 100, and out-of-range
     * values give 0.
     */
    public static int getProgress(int fontSizeIndex) {
        switch (fontSizeIndex) {
            case 0:
            default:
                return 0;
            case 1:
                return 33;
            case 2:
                return 66;
            case 3:
                return 100;
        }
    }

    /**
     * Implements every callback as a no-op so a caller can override just the one it needs.
     */
    public static class SimpleOnSeekChangeListener implements OnSeekChangeListener {

        @Override
        public void onSeeking(SeekParams seekParams) {
        }

        @Override
        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        }
    }

}
