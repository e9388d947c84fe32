/*
 * Draws a scrollable, zoomable line chart of prices with moving-average overlays in the main area
 * and volume bars in the sub area, for a visible window of element indices. The inclusive window
 * mStartIndex..mEndIndex and the per-element pixel step mLineStep are shared by every draw and
 * coordinate method, and each change to them is followed by calcMaxAndMin so the Y scaling matches
 * the visible range. Touch gestures (long press, scale, scroll, fling) move the window or the
 * selected index, and reaching the oldest element asks a listener for more history. Older data is
 * merged in with appendHistoryData, and live updates arrive through addLastElement.
 */
package com.sylarix.mobile.cnfin.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Scroller;

import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.chart.data.KXianElement;
import com.sylarix.mobile.cnfin.chart.data.KXianEntity;
import com.sylarix.mobile.cnfin.chart.data.XianTuEntity;
import com.sylarix.mobile.cnfin.utils.DrawUtils;
import com.sylarix.mobile.cnfin.utils.DrawUtils.TextAlign;

public class XianTuChart extends Chart<XianTuEntity> {
    private static final float DEFAULT_LINE_WIDTH = 1;
    private static final float DEFAULT_LINE_STEP = 8;

    private int colorLine1 = 0xFFF57C00;
    private int colorLine2 = 0xFF303F9F;
    private int colorLine3 = 0xFFC2185B;

    private KXianEntity.INDICATOR_TYPE mMainIndicatorType = KXianEntity.INDICATOR_TYPE.MA;
    private KXianEntity.INDICATOR_TYPE mSubIndicatorType = KXianEntity.INDICATOR_TYPE.VOL;

    /**
     * First and last visible element indices, both inclusive; every loop in the draw methods runs
     * from mStartIndex to mEndIndex.
     */
    private int mStartIndex;
    private int mEndIndex;

    private boolean mHasMoreHistoryData = true;

    /**
     * How many elements fit across the main chart at the current step, computed as the chart width
     * divided by mLineStep and truncated.
     */
    private int mLineNumDrawMax;

    private float mLineWidth;

    /**
     * Horizontal distance in pixels between neighbouring elements; pinch zoom keeps it between
     * mLineStepMin and mLineStepMax.
     */
    private float mLineStep;
    private float mLineStepMin;
    private float mLineStepMax;

    private Paint mPriceLinePaint;
    private Paint mVolumeLinePaint;

    private Scroller mScroller;
    /**
     * Scroller X position already turned into scroll steps, so computeScroll only replays the
     * distance not yet used.
     */
    private float mLastFlingX;

    private String mXdrString;

    private OnMoreHistoryDataRequestListener mMoreHistoryDataRequestListener;

    public XianTuChart(Context context) {
        super(context);
    }

    public XianTuChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void init() {
        super.init();

        mLineWidth = DrawUtils.dp2px(DEFAULT_LINE_WIDTH);
        mLineStep = DrawUtils.dp2px(DEFAULT_LINE_STEP);
        mLineStepMin = DrawUtils.dp2px(2);
        mLineStepMax = DrawUtils.dp2px(32);


        mPriceLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPriceLinePaint.setStyle(Paint.Style.STROKE);
        mPriceLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mPriceLinePaint.setColor(0xFF212121);
        mPriceLinePaint.setStrokeWidth(mLineWidth);

        mVolumeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mVolumeLinePaint.setStyle(Paint.Style.STROKE);
        mVolumeLinePaint.setColor(0xFF212121);
        mVolumeLinePaint.setStrokeWidth(mLineWidth);

        mScroller = new Scroller(getContext());
    }

    public void setXdrString(String xdrString) {
        mXdrString = xdrString;
    }

    public void setHasMoreHistoryData(boolean hasMoreHistoryData) {
        mHasMoreHistoryData = hasMoreHistoryData;
    }

    public void setMoreHistoryDataRequestListener(OnMoreHistoryDataRequestListener moreHistoryDataRequestListener) {
        mMoreHistoryDataRequestListener = moreHistoryDataRequestListener;
    }

    public void appendHistoryData(XianTuEntity data) {
        if (data == null || data.isEmpty()) return;

        int moreDataNum = data.size();

        // Both indices move by moreDataNum - 1, because the merged entity puts the incoming
        // entries ahead of mData. For example, 50 new entries with a window of 0..59 give a window
        // of 49..108.
        int newStartIndex = mStartIndex + moreDataNum - 1;
        int newEndIndex = mEndIndex + moreDataNum - 1;

        // The indicators and extremes are recomputed on the merged entity before it replaces
        // mData, so the next draw never sees a half-prepared dataset.
        data.addEntity(mData);
        data.setMainIndicator(mMainIndicatorType);
        data.setSubIndicator(mSubIndicatorType);
        data.calcMaxAndMin(newStartIndex, newEndIndex);

        mStartIndex = newStartIndex;
        mEndIndex = newEndIndex;
        mData = data;

        postInvalidate();
    }

    public void addLastElement(KXianElement element) {
        if (element == null || element.isInValid() || mData == null) return;

        int originSize = mData.size();
        mData.addElement(element);
        int newSize = mData.size();
        // If the size did not grow, the indices stay as they are and only the indicators and
        // extremes are recomputed.
        if (newSize > originSize) {
            // The window follows new data only while it already ends at the last element; a user
            // who has scrolled back keeps their view.
            if (mEndIndex == originSize - 1) mEndIndex++;

            // Moving the start as well keeps the window width at or below mLineNumDrawMax once it
            // has grown by one.
            if (mEndIndex - mStartIndex + 1 > mLineNumDrawMax) mStartIndex++;
        }

        mData.setMainIndicator(mMainIndicatorType);
        mData.setSubIndicator(mSubIndicatorType);
        mData.calcMaxAndMin(mStartIndex, mEndIndex);
        postInvalidate();
    }

    @Override public void notifyDataSetChanged() {
        // Requires a laid-out mMainChartRect. For example, a width of 800 px at a 16 px step gives
        // 50 elements, so 120 elements produce the window 70..119 and 30 elements produce 0..29.
        mLineNumDrawMax = (int) (mMainChartRect.width() / mLineStep);

        mStartIndex = Math.max(mData.size() - mLineNumDrawMax, 0);
        mEndIndex = Math.min(mStartIndex + mLineNumDrawMax - 1, mData.size() - 1);

        mData.setMainIndicator(mMainIndicatorType);
        mData.setSubIndicator(mSubIndicatorType);
        mData.calcMaxAndMin(mStartIndex, mEndIndex);
    }

    @Override public float calcTopLabelMaxHeight() {
        return DrawUtils.calcTextHeight(mTopLabelPaint) + labelPaddingVertical() * 2;
    }

    @Override public void drawTimeLabel(Canvas canvas) {
        if (mDataNotSet) return;
        if (mData.isEmpty()) return;

        int len = mData.size();

        // The start time is drawn at the left edge. A single element has nothing to pair with, so
        // the return below leaves out the right label.
        KXianElement element1 = mData.getElement(mStartIndex);
        DrawUtils.drawText(canvas, element1.timestamp(), mTimeLabelRect, mTimeLabelPaint, TextAlign.LEFT);

        if(len==1) return;

        KXianElement element2 = mData.getElement(mEndIndex);
        DrawUtils.drawText(canvas, element2.timestamp(), mTimeLabelRect, mTimeLabelPaint, TextAlign.RIGHT);

        int timeLabelCount = xAxisLabelCount();
        if (timeLabelCount <= 2) return;
    }

    @Override public void drawMainChat(Canvas canvas) {
        // Builds one connected path through each visible price; the first point starts the path
        // and the rest extend it.
        Path priceLine = new Path();
        mAnimator.getPhaseY();
        for (int i = mStartIndex; i <= mEndIndex; i++) {
            KXianElement element = mData.getElement(i);
            float x = index2PosX(i);
            float y = mainValue2PosY(element.price(), mMainChartRect);
            if (priceLine.isEmpty()) priceLine.moveTo(x, y);
            else priceLine.lineTo(x, y);
        }

        if (!priceLine.isEmpty()) {
            // The color is set again here because drawMAIndicator leaves the shared paint in an MA
            // color from the previous frame.
            mPriceLinePaint.setColor(0xFF212121);
            canvas.drawPath(priceLine, mPriceLinePaint);
        }

        drawMainIndicator(canvas, mMainChartRect);
    }

    private void drawMainIndicator(Canvas canvas, RectF mMainChartRect) {
        if (mMainIndicatorType == KXianEntity.INDICATOR_TYPE.MA) {
            drawMAIndicator(canvas, mMainChartRect);
        }
    }

    /**
     * Indicators 1, 2 and 3 are used as the MA5, MA10 and MA20 series, the same pairing that
     * drawTopLabel uses. Each array is indexed by element index, like mData.
     */
    private void drawMAIndicator(Canvas canvas, RectF mMainChartRect) {
        double[] ma5 = mData.getIndicator(1);
        double[] ma10 = mData.getIndicator(2);
        double[] ma20 = mData.getIndicator(3);

        Path ma5Path = new Path();
        Path ma10Path = new Path();
        Path ma20Path = new Path();

        for (int i = mStartIndex; i <= mEndIndex; i++) {
            float x = index2PosX(i);

            // NaN values are left out, so each path starts at its first defined average inside the
            // window rather than at mStartIndex.
            if (!Double.isNaN(ma5[i])) {
                float y = mainValue2PosY(ma5[i], mMainChartRect);
                if (ma5Path.isEmpty()) ma5Path.moveTo(x, y);
                else ma5Path.lineTo(x, y);
            }

            if (!Double.isNaN(ma10[i])) {
                float y = mainValue2PosY(ma10[i], mMainChartRect);
                if (ma10Path.isEmpty()) ma10Path.moveTo(x, y);
                else ma10Path.lineTo(x, y);
            }

            if (!Double.isNaN(ma20[i])) {
                float y = mainValue2PosY(ma20[i], mMainChartRect);
                if (ma20Path.isEmpty()) ma20Path.moveTo(x, y);
                else ma20Path.lineTo(x, y);
            }
        }

        mPriceLinePaint.setStyle(Paint.Style.STROKE);

        if (!ma5Path.isEmpty()) {
            mPriceLinePaint.setColor(colorLine1);
            canvas.drawPath(ma5Path, mPriceLinePaint);
        }

        if (!ma10Path.isEmpty()) {
            mPriceLinePaint.setColor(colorLine2);
            canvas.drawPath(ma10Path, mPriceLinePaint);
        }

        if (!ma20Path.isEmpty()) {
            mPriceLinePaint.setColor(colorLine3);
            canvas.drawPath(ma20Path, mPriceLinePaint);
        }

    }

    @Override public void drawSubChart(Canvas canvas) {
        if (mSubIndicatorType == KXianEntity.INDICATOR_TYPE.VOL) {
            drawVol(canvas, mSubChartRect);
        }
    }

    private void drawVol(Canvas canvas, RectF mSubChartRect) {
        mAnimator.getPhaseY();
        for (int i = mStartIndex; i <= mEndIndex; i++) {
            KXianElement element = mData.getElement(i);
            float x = index2PosX(i);
            // Each volume is a vertical line that runs from its scaled height down to just inside
            // the bottom of the sub chart.
            float y = volValue2PosY(element.volume(), mSubChartRect);
            canvas.drawLine(x, y, x, mSubChartRect.bottom - 1, mVolumeLinePaint);
        }
    }

    @Override public void drawTopLabel(Canvas canvas) {
        if (mMainIndicatorType == KXianEntity.INDICATOR_TYPE.MA) {
            // The values shown belong to the long-press selection when there is one, and to the
            // newest element otherwise.
            int idx = mIndexPos != -1 ? mIndexPos : mData.size() - 1;

            double[] ma5 = mData.getIndicator(1);
            double[] ma10 = mData.getIndicator(2);
            double[] ma20 = mData.getIndicator(3);

            String topLabel1 =
                    "MA5:" + (Double.isNaN(ma5[idx]) ? "--" : mValueFormatter.format(ma5[idx]));
            String topLabel2 =
                    "MA10:" + (Double.isNaN(ma10[idx]) ? "--" : mValueFormatter.format(ma10[idx]));
            String topLabel3 =
                    "MA20:" + (Double.isNaN(ma20[idx]) ? "--" : mValueFormatter.format(ma20[idx]));

            float startX = mTopLabelRect.left;
            float startY = mTopLabelRect.centerY();

            // In landscape, a selection in the left half of the window moves the labels to the
            // right edge. For example, with 60 visible elements and the selection 20 after the
            // start, 40 < 60, so the labels are drawn from the right.
            boolean drawFromRight = mIsLandscapeMode && (idx - mStartIndex) * 2 < mLineNumDrawMax;

            if (drawFromRight) {
                // The starting X is the total width of the three labels plus the same two 4x
                // paddings used when drawing them, so the last label ends at mTopLabelRect.right.
                startX = mTopLabelRect.right
                        - DrawUtils.calcTextWidth(mTopLabelPaint, topLabel1)
                        - labelPaddingHorizontal() * 4
                        - DrawUtils.calcTextWidth(mTopLabelPaint, topLabel2)
                        - labelPaddingHorizontal() * 4
                        - DrawUtils.calcTextWidth(mTopLabelPaint, topLabel3);
            }

            // The extra string is drawn only in portrait, and drawFromRight needs landscape, so
            // the right-aligned width above never has to account for it.
            if (!mIsLandscapeMode && !TextUtils.isEmpty(mXdrString)) {
                mTopLabelPaint.setColor(Color.BLACK);
                startX = DrawUtils
                        .drawText(canvas, mXdrString, startX, startY, mTopLabelPaint, TextAlign.LEFT);
                startX += labelPaddingHorizontal() * 4;
            }

            mTopLabelPaint.setColor(colorLine1);
            startX = DrawUtils.drawText(canvas, topLabel1, startX, startY, mTopLabelPaint, TextAlign.LEFT);
            startX += labelPaddingHorizontal() * 4;

            mTopLabelPaint.setColor(colorLine2);
            startX = DrawUtils.drawText(canvas, topLabel2, startX, startY, mTopLabelPaint, TextAlign.LEFT);
            startX += labelPaddingHorizontal() * 4;

            mTopLabelPaint.setColor(colorLine3);
            DrawUtils.drawText(canvas, topLabel3, startX, startY, mTopLabelPaint, TextAlign.LEFT);
        }
    }

    @Override public float calcRightLabelMaxWidth() {
        return 0;
    }

    @Override public void drawLeftLabel(Canvas canvas) {
        mLeftLabelPaint.setColor(0xFF969696);

        float startX = isDrawLeftLabelInside()
                       ? mMainLeftLabelRect.left + labelPaddingHorizontal()
                       : mMainLeftLabelRect.right - labelPaddingHorizontal();

        DrawUtils.drawText(canvas, mValueFormatter.format(mData.priceMax()), startX,
                           mMainChartRect.top, mLeftLabelPaint,
                           isDrawLeftLabelInside() ? TextAlign.TOP : TextAlign.TOP | TextAlign.RIGHT);

        DrawUtils.drawText(canvas, mValueFormatter.format(mData.priceMin()), startX,
                           mMainChartRect.bottom, mLeftLabelPaint,
                           isDrawLeftLabelInside() ? TextAlign.BOTTOM : TextAlign.BOTTOM | TextAlign.RIGHT);

        // labelCount is the number of intervals between the top and bottom labels. With
        // mainLabelCount() of 5 there are 4 intervals, so i = 1..3 draws max - i * (max - min) / 4
        // at evenly spaced heights.
        int labelCount = mainLabelCount() - 1;
        for (int i = 1; i < labelCount; i++) {
            DrawUtils.drawText(canvas,
                               mValueFormatter.format(mData.priceMax() - i * mData.priceMaxSubMin() / labelCount),
                               startX,
                               mMainChartRect.top + i * mMainLeftLabelRect.height() / labelCount,
                               mLeftLabelPaint, isDrawLeftLabelInside() ? TextAlign.BOTTOM : TextAlign.RIGHT);
        }

        // The volume scale is drawn only when the sub chart shows volume, matching drawSubChart.
        if (mSubIndicatorType == KXianEntity.INDICATOR_TYPE.VOL) drawVolLeft(canvas, mSubLeftLabelRect);
    }

    private void drawVolLeft(Canvas canvas, RectF mSubLeftLabelRect) {
        mLeftLabelPaint.setColor(0xFF969696);

        float startX = isDrawLeftLabelInside() ? mSubLeftLabelRect.left + labelPaddingHorizontal()
                                               : mSubLeftLabelRect.right - labelPaddingHorizontal();

        // Volume labels divide the raw value by 100 before formatting. The middle label is the
        // mean of max and min, which gives the division by 200.
        DrawUtils.drawText(canvas,
                           StringUtils.toChinaValue(
                                   mIntegerFormatter.format(mData.volumeMax() / 100.0)), startX,
                           mSubLeftLabelRect.top, mLeftLabelPaint,
                           isDrawLeftLabelInside() ? TextAlign.TOP : TextAlign.TOP | TextAlign.RIGHT);

        DrawUtils.drawText(canvas,
                           StringUtils.toChinaValue(mIntegerFormatter
                                   .format((mData.volumeMax() + mData.volumeMin()) / 200.0)),
                           startX, mSubLeftLabelRect.centerY(), mLeftLabelPaint,
                           isDrawLeftLabelInside() ? TextAlign.LEFT : TextAlign.RIGHT);

        // The unit text at the bottom of the volume scale is shown only in landscape.
        if (mIsLandscapeMode) {
            DrawUtils.drawText(canvas, "手", startX, mSubLeftLabelRect.bottom, mLeftLabelPaint,
                               isDrawLeftLabelInside() ? TextAlign.BOTTOM : TextAlign.BOTTOM | TextAlign.RIGHT);
        }
    }

    @Override public void drawIndex(Canvas canvas) {
        if (mIndexPos == -1) return;

        KXianElement element = mData.getElement(mIndexPos);

        float x = index2PosX(mIndexPos);
        float y = mainValue2PosY(element.price(), mMainChartRect);

        mIndexLinePaint.setColor(Color.BLACK);
        // The crosshair's vertical line spans both the main and sub charts, and the horizontal
        // line marks the selected price.
        canvas.drawLine(x, mMainChartRect.top + 1, x, mSubChartRect.bottom - 1, mIndexLinePaint);
        canvas.drawLine(mMainChartRect.left + 1, y, mMainChartRect.right - 1, y, mIndexLinePaint);

        RectF rect1;
        RectF rect2;

        if (!isDrawLeftLabelInside()) {
            String topLabel = mValueFormatter.format(element.price());
            Rect rect = new Rect();
            mLeftLabelPaint.getTextBounds(topLabel, 0, topLabel.length(), rect);
            rect1 = new RectF(rect);
            rect1.inset(-labelPaddingHorizontal(), -labelPaddingVertical());
            // The price box is right-aligned to the left label area and centred on the price line,
            // but is never placed above the top of the main chart.
            rect1.offsetTo(mLeftLabelRect.right - rect1.width(),
                           Math.max(y - rect1.height() / 2, mMainChartRect.top));

            topLabel = StringUtils.toChinaValue(mIntegerFormatter.format(element.volume() / 100.0));
            rect = new Rect();
            mLeftLabelPaint.getTextBounds(topLabel, 0, topLabel.length(), rect);
            rect2 = new RectF(rect);
            rect2.inset(-labelPaddingHorizontal(), -labelPaddingVertical());
            // The volume box is pinned to the top-left corner of the sub chart rather than
            // following the volume line.
            rect2.offsetTo(mSubChartRect.left + 1, mSubChartRect.top + 1);

            // The color constant has no alpha byte, so setAlpha must come after setColor to give
            // the box a visible, semi-transparent fill.
            mIndexLinePaint.setColor(0x43556D);
            mIndexLinePaint.setAlpha(200);

            canvas.drawRect(rect1, mIndexLinePaint);
            canvas.drawRect(rect2, mIndexLinePaint);
            // Full opacity is restored because the paint is shared and later drawing expects it
            // opaque.
            mIndexLinePaint.setAlpha(0xFF);

            mLeftLabelPaint.setColor(Color.WHITE);
            DrawUtils.drawText(canvas, mValueFormatter.format(element.price()), rect1,
                               mLeftLabelPaint, TextAlign.CENTER);

            DrawUtils.drawText(canvas,
                               StringUtils.toChinaValue(
                                       mIntegerFormatter.format(element.volume() / 100.0)), rect2,
                               mLeftLabelPaint, TextAlign.CENTER);

        } else {
            String topLabel = mValueFormatter.format(element.price());
            Rect rect = new Rect();
            mLeftLabelPaint.getTextBounds(topLabel, 0, topLabel.length(), rect);

            // Inside-label mode puts the price box on the side away from the selection, on the
            // right when the selection is in the left half of the window.
            boolean drawRight = (mIndexPos - mStartIndex) * 2 < mLineNumDrawMax;
            rect1 = new RectF(rect);
            rect1.inset(-labelPaddingHorizontal(), -labelPaddingVertical());
            rect1.offsetTo(
                    drawRight ? mMainChartRect.right - rect1.width() : mMainChartRect.left,
                    Math.max(y - rect1.height() / 2, mMainChartRect.top));

            mIndexLinePaint.setColor(0x43556D);
            mIndexLinePaint.setAlpha(200);
            canvas.drawRect(rect1, mIndexLinePaint);
            mIndexLinePaint.setAlpha(0xFF);

            mLeftLabelPaint.setColor(Color.WHITE);
            DrawUtils.drawText(canvas, mValueFormatter.format(element.price()), rect1,
                               mLeftLabelPaint, TextAlign.CENTER);
        }
    }

    /**
     * Gives the left edge of the element's slot; points outside the window are clamped onto the
     * chart's edges.
     */
    private float index2PosX(int index) {
        float x = mMainChartRect.left + (index - mStartIndex) * mLineStep;

        if (x < mMainChartRect.left) x = mMainChartRect.left;
        if (x > mMainChartRect.right) x = mMainChartRect.right;

        return x;
    }

    private int posX2Index(float x) {
        // Removing half a step before rounding maps any X inside a slot to that slot's index. With
        // a step of 8, offsets of 2.2 and 2.9 steps both resolve to index start + 2. The result is
        // then clamped to the window.
        int offset = Math.round((x - mMainChartRect.left - mLineStep / 2) / mLineStep);

        int bias = offset + mStartIndex;
        if (bias < mStartIndex) bias = mStartIndex;
        if (bias > mEndIndex) bias = mEndIndex;

        return bias;
    }


    private float mainValue2PosY(double value, RectF rect) {
        return value2PosY(value, mData.priceMax(), mData.priceMin(), rect);
    }

    private float volValue2PosY(double value, RectF subChartRect) {
        return value2PosY(value, mData.volumeMax(), mData.volumeMin(), subChartRect);
    }

    private float value2PosY(double value, double max, double min, RectF rect) {
        // A flat range (max equal to min) would divide by zero, so the line is drawn through the
        // middle instead.
        if (max == min) return rect.centerY() + mLineWidth / 2;

        // h is clamped to lineWidth..height - lineWidth so strokes are not cut off at the edges.
        // For example, with bottom 400, height 200 and range 10..20, the value 15 gives h = 100
        // and y = 300.
        float h = (float) ((value - min) * rect.height() / (max - min));
        h = Math.min(h, rect.height() - mLineWidth);
        h = Math.max(h, mLineWidth);

        return rect.bottom - h;
    }

    @Override public boolean isShowFirstAnimation() {
        return false;
    }

    @Override public void onLongPress(MotionEvent e) {
        super.onLongPress(e);

        if (mData == null || mData.isEmpty()) return;
        // A null event clears the selection and notifies the listener with null; a real event
        // inside the chart selects the index under the finger.
        if (e != null) {
            float x = e.getX();
            float y = e.getY();
            if (mRect.contains(x, y)) {
                int newIndex = posX2Index(x);
                if (newIndex < 0 || newIndex > mData.size() - 1) return;

                // The listener fires only when the selected index actually changes, not on each
                // repeated long-press callback.
                if (mIndexPos != newIndex) {
                    mIsDrawIndex = true;
                    mIndexPos = newIndex;
                    postInvalidate();

                    if (mValueSelectedListener != null) mValueSelectedListener
                            .onValueSelected(this, mData.getElement(mIndexPos));
                }
            }
        } else {
            mIsDrawIndex = false;
            mIndexPos = -1;
            postInvalidate();

            if (mValueSelectedListener != null) mValueSelectedListener
                    .onValueSelected(this, null);
        }
    }

    @Override public void onScale(ScaleGestureDetector detector) {
        super.onScale(detector);

        if (mData == null || mData.isEmpty()) return;

        float focusX = detector.getFocusX();
        float scaleFactor = detector.getScaleFactor();
        int focusIdx;

        //放大
        if ((mLineStep < mLineStepMax) && (scaleFactor > 1)) {

        } else if ((mLineStep > mLineStepMin) && (scaleFactor < 1)) {

        } else {
            return;
        }

        // The new step is rounded to whole pixels and kept within the min and max range; if it
        // ends up unchanged, nothing else happens.
        float newLineStep = mLineStep * scaleFactor;
        newLineStep = Math.round(newLineStep);
        newLineStep = Math.max(mLineStepMin, newLineStep);
        newLineStep = Math.min(mLineStepMax, newLineStep);

        // The index under the focus is read before the step changes, so it can be compared with
        // the index read afterwards.
        focusIdx = posX2Index(focusX);

        if (mLineStep == newLineStep) return;

        mLineStep = newLineStep;

        // Shifting the start by this difference keeps the element under the fingers in place. With
        // a step going from 8 to 16 at focus offset 80, the index offset drops from 10 to 5, so
        // the start moves ahead by 5.
        int delta = focusIdx - posX2Index(focusX);
        int newStartIndex = mStartIndex + delta;

        mLineNumDrawMax = (int) (mMainChartRect.width() / mLineStep);

        // The start is kept from passing size - mLineNumDrawMax, so the window stays full at the
        // newest end, and never drops below 0.
        mStartIndex = Math.max(0,
                               Math.min(mData.size() - mLineNumDrawMax, newStartIndex));
        mEndIndex = Math.min(mStartIndex + mLineNumDrawMax - 1, mData.size() - 1);

        mData.calcMaxAndMin(mStartIndex, mEndIndex);

        invalidate();
    }

    @Override public void onScroll(float distanceX, float distanceY, boolean isTouchUp) {
        super.onScroll(distanceX, distanceY, isTouchUp);

        if (mData == null || mData.isEmpty()) return;

        // Positive distances move the window toward newer elements. With a step of 8, a distance
        // of 20 rounds to 3 elements.
        int newStartIndex = mStartIndex + Math.round(distanceX / mLineStep);

        // When fewer elements exist than fit on screen, this bound is negative, and the max with 0
        // below pins the start at 0.
        newStartIndex = Math.min(newStartIndex, mData.size() - mLineNumDrawMax);
        newStartIndex = Math.max(newStartIndex, 0);

        if (mStartIndex != newStartIndex) {
            mStartIndex = newStartIndex;
            mEndIndex = Math.min(mStartIndex + mLineNumDrawMax - 1, mData.size() - 1);
            mData.calcMaxAndMin(mStartIndex, mEndIndex);
            postInvalidate();
        }

        if (mMoreHistoryDataRequestListener == null) return;

        // A drag toward older data while the oldest element is shown asks for history with its
        // timestamp only when the touch ends; with no more history, each such scroll reports that.
        boolean loadMoreData = distanceX < 0 && mStartIndex == 0;
        if (loadMoreData) {
            if (mHasMoreHistoryData) {
                if (isTouchUp) {
                    mMoreHistoryDataRequestListener
                            .onMoreHistoryDataRequest(mData.getElement(0).timestamp());
                }
            } else {
                mMoreHistoryDataRequestListener.onNoMoreHistoryData();
            }
        }
    }

    @Override public void onFling(float startX, float velocityX, boolean isTouchUp) {
        super.onFling(startX, velocityX, isTouchUp);

        if (mData == null || mData.isEmpty()) return;

        //当前的数据太少，不足绘制区域，则fling没有意思
        if (mData.size() <= mLineNumDrawMax) return;

        int maxX = (int) (mMainChartRect.right);
        // The fling range spans the full data width in pixels, ending at the chart's right edge.
        int minX = maxX - Math.round(mData.size() * mLineStep);
        mScroller.fling(mScroller.getCurrX(), 0, (int) velocityX, 0, minX, maxX, 0, 0);
        mLastFlingX = mScroller.getStartX();

        postInvalidate();
    }

    @Override public void computeScroll() {
        super.computeScroll();

        // Each frame of the fling is replayed as a scroll with isTouchUp true, using the distance
        // not yet consumed since the previous frame. So a fling that reaches the oldest element
        // can also trigger the history request.
        if (mScroller.computeScrollOffset()) {
            float currX = mScroller.getCurrX();
            float deltaX = currX - mLastFlingX;
            if (Math.abs(deltaX) > 0) {
                onScroll(deltaX, 0, true);
                // The fling position moves forward by the whole steps onScroll used, rounded the
                // same way, so the rest carries to the next frame. For example, 13 px at a step of
                // 8 rounds to 2 steps, moves 16 and leaves -3.
                mLastFlingX += Math.round(deltaX / mLineStep) * mLineStep;
            }
            postInvalidate();
        }
    }

    /**
     * Receives history requests carrying the oldest loaded timestamp, and notices that no more
     * history exists.
     */
    public interface OnMoreHistoryDataRequestListener {
        void onMoreHistoryDataRequest(String startTime);

        void onNoMoreHistoryData();
    }
}
