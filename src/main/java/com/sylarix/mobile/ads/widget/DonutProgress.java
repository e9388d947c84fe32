/*
 * Draws a square ring indicator with optional centered text. The constructor sets up the four
 * paints once. Each setter changes one value and calls invalidate, and onDraw then rebuilds the
 * whole picture from mProgress, mMax, mText and those paints. Measuring asks for a 40dp square,
 * and drawing fits the ring inside the smaller of the view's two sides.
 */
package com.sylarix.mobile.ads.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sylarix.mobile.ads.util.AdsUtils;

/**
 * desc  : 环形进度, with a text in the middle (the launch ad's skip button). The finished arc starts
 * at 12 o'clock and runs clockwise over progress / max of the ring.
 */
public class DonutProgress extends View {

    private static final int DEFAULT_SIZE_DP = 40;
    private static final int DEFAULT_STROKE_DP = 3;
    private static final int DEFAULT_TEXT_SIZE_DP = 12;

    private final Paint mFinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRingRect = new RectF();

    private int mMax = 100;
    private float mProgress = 0;
    private String mText;
    private float mStrokeWidth;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke width is fixed at 3dp; no setter changes it, and both ring paints and the
        // ring inset in onDraw use it.
        mStrokeWidth = AdsUtils.dp2px(DEFAULT_STROKE_DP);

        mFinishedPaint.setStyle(Paint.Style.STROKE);
        mFinishedPaint.setStrokeWidth(mStrokeWidth);
        mFinishedPaint.setColor(Color.rgb(66, 145, 241));

        mUnfinishedPaint.setStyle(Paint.Style.STROKE);
        mUnfinishedPaint.setStrokeWidth(mStrokeWidth);
        mUnfinishedPaint.setColor(Color.rgb(204, 204, 204));

        mInnerPaint.setStyle(Paint.Style.FILL);
        // The inner fill starts transparent, so only the ring shows until setInnerBackgroundColor
        // is called.
        mInnerPaint.setColor(Color.TRANSPARENT);

        mTextPaint.setColor(Color.rgb(66, 145, 241));
        mTextPaint.setTextSize(AdsUtils.dp2px(DEFAULT_TEXT_SIZE_DP));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getMax() {
        return mMax;
    }

    /**
     * Values of 0 or below are ignored.
     */
    public void setMax(int max) {
        if (max > 0) {
            mMax = max;
            invalidate();
        }
    }

    public float getProgress() {
        return mProgress;
    }

    /**
     * Kept within 0..max.
     */
    public void setProgress(float progress) {
        // Clamped against the max at the time of the call, so with max 100 a value of 150 becomes
        // 100 and -5 becomes 0; a later setMax does not re-clamp it.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public String getText() {
        return mText;
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        mFinishedPaint.setColor(color);
        invalidate();
    }

    public void setInnerBackgroundColor(int color) {
        mInnerPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 40dp default under an unspecified spec, caps it at the parent's
        // size under an at-most spec, and takes the given size under an exact spec.
        int size = AdsUtils.dp2px(DEFAULT_SIZE_DP);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float diameter = Math.min(getWidth(), getHeight());
        float half = mStrokeWidth / 2f;
        float left = (getWidth() - diameter) / 2f;
        float top = (getHeight() - diameter) / 2f;
        // The stroke is centered on the path, so the rect is inset by half a stroke to keep the
        // ring inside the square; a 120x100 view with a 9px stroke gives diameter 100, left 10,
        // top 0 and rect (14.5, 4.5, 105.5, 95.5).
        mRingRect.set(left + half, top + half, left + diameter - half, top + diameter - half);

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius diameter/2 - stroke is where the ring's inner edge lies, so the fill meets
        // the ring without overlapping it.
        canvas.drawCircle(cx, cy, diameter / 2f - mStrokeWidth, mInnerPaint);

        // mMax is never zero, because it starts at 100 and setMax rejects values of 0 or below.
        // Progress 25 of 100 gives a 90 degree finished arc from 12 o'clock, and the grey arc
        // covers the other 270 degrees, starting where the finished arc ends.
        float sweep = mProgress / mMax * 360f;
        canvas.drawArc(mRingRect, -90 + sweep, 360f - sweep, false, mUnfinishedPaint);
        canvas.drawArc(mRingRect, -90, sweep, false, mFinishedPaint);

        if (mText != null && mText.length() > 0) {
            // Centers the text vertically on its ascent and descent.
            float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
            canvas.drawText(mText, cx, baseline, mTextPaint);
        }
    }
}
