/*
 * A speed picker overlay. A horizontal row holds empty space on its left two thirds and a vertical
 * RadioGroup of six speed buttons on its right third. Tapping a button with a new index recolours
 * the buttons and reports its title, rate and message to the OnSpeedChangeListener. Every button
 * tap then hides the menu. show and hide animate the group, and a touch elsewhere on the view
 * hides it once no animation is running.
 */
package com.sylarix.mobile.alivc.lib.controller;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;

import com.aliyun.player.alivcplayerexpand.R;
import com.sylarix.mobile.alivc.lib.listener.OnSpeedChangeListener;

public class SpeedViewController extends LinearLayout {

    /**
     * The three arrays are indexed together by each button's tag and must keep the same length;
     * index 3 is the default 1x.
     */
    private static final String[] TITLES = {"2x", "1.5x", "1.25x", "1x(默认)", "0.75x", "0.5x"};
    private static final float[] VALUES = {2F, 1.5F, 1.25F, 1F, 0.75F, 0.5F};
    private static final String[] MESSAGES = {"2倍速", "1.5倍速", "1.25倍速", "1倍速", "0.75倍速", "0.5倍速"};
    private static final int DEFAULT_SPEED_INDEX = 3;

    /**
     * The selected speed is drawn in red and the rest in white; the radio drawable is removed, so
     * colour is the only mark of selection.
     */
    private final int speedTextNormalColor = 0xffffffff;
    private final int speedTextSelectColor = 0xffcc3131;

    private OnSpeedChangeListener onSpeedChangeListener;
    private RadioGroup group;
    private Animation showAnim, hideAnim;
    /**
     * False while the show or hide animation runs; onTouchEvent ignores outside taps until it
     * ends.
     */
    private boolean animEnd = true;

    private int lastSpeedIndex = DEFAULT_SPEED_INDEX;

    public SpeedViewController(Context context) {
        super(context);
        init(context);
    }

    public SpeedViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpeedViewController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {
        setOrientation(HORIZONTAL);
        // The space has weight 2 and the group weight 1 out of 3, so the group takes the right
        // third of the width.
        setWeightSum(3);
        View space = new Space(context);
        addView(space, new LayoutParams(0, LayoutParams.MATCH_PARENT, 2));
        group = new RadioGroup(context);
        group.setBackgroundColor(0xcc000000);
        group.setOrientation(VERTICAL);
        addView(group, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        for (int i = 0; i < TITLES.length; i++) {
            RadioButton button = new RadioButton(context);
            // The tag stores the array index that the click listener reads back.
            button.setTag(i);
            button.setText(TITLES[i]);
            button.setTextSize(14);
            button.setTextAlignment(TEXT_ALIGNMENT_CENTER);
            button.setButtonDrawable(null);
            button.setTextColor(i == lastSpeedIndex ? speedTextSelectColor : speedTextNormalColor);
            button.setOnClickListener(mListener);
            group.addView(button, i, params);
        }
        showAnim = AnimationUtils.loadAnimation(getContext(), R.anim.view_speed_show);
        hideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.view_speed_hide);
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animEnd = false;
                // The group becomes visible when showing starts; hiding sets it INVISIBLE only at
                // the end, so it stays visible while it animates out.
                group.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animEnd = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animEnd = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                group.setVisibility(INVISIBLE);
                animEnd = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Recolours each button so that only lastSpeedIndex shows the selected colour.
     */
    void updateSpeedCheck() {
        for (int i = 0; i < TITLES.length; i++) {
            View view = group.getChildAt(i);
            if (view instanceof RadioButton) {
                ((RadioButton) view).setTextColor(i == lastSpeedIndex ? speedTextSelectColor : speedTextNormalColor);
            }
        }
    }

    public void show() {
        setBackgroundColor(0x4D000000);
        group.startAnimation(showAnim);
    }

    /**
     * The backdrop clears at once; the hide animation runs only if the group is visible, so
     * repeated calls do not replay it.
     */
    public void hide() {
        setBackgroundColor(Color.TRANSPARENT);
        if (group.getVisibility() == VISIBLE) {
            group.startAnimation(hideAnim);
        }
    }

    public void setOnSpeedChangeListener(OnSpeedChangeListener listener) {
        this.onSpeedChangeListener = listener;
    }

    private final OnClickListener mListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            if (lastSpeedIndex != index) {
                lastSpeedIndex = index;
                updateSpeedCheck();
                if (onSpeedChangeListener != null) {
                    // The default index reports the generic title "倍速" instead of its button
                    // label. For example, tapping 1.5x sends "1.5x", 1.5F and MESSAGES[1].
                    onSpeedChangeListener.onSpeedChanged(lastSpeedIndex == DEFAULT_SPEED_INDEX ? "倍速" :
                                    TITLES[lastSpeedIndex], VALUES[lastSpeedIndex],
                            MESSAGES[lastSpeedIndex]);
                }
            }
            hide();
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch is consumed, so it only closes the menu and goes no further.
        if (group.getVisibility() == VISIBLE && animEnd) {
            hide();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
