/*
 * Draws an intraday price chart. The main area holds a price line and an optional average-price
 * line, and the sub area holds vertical volume bars. Left labels show prices and volumes, right
 * labels show percentages against the last close, and a fixed list of trading times labels the
 * time axis. Every x position maps an element index onto 240 equal slots across the main chart.
 * The data, rects, paints and animator come from the Chart base class. A long press stores the
 * nearest index in mIndexPos, redraws and notifies the listener, and drawIndex then paints a
 * crosshair with value boxes at that index.
 */
package com.sylarix.mobile.cnfin.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.chart.data.FenShiElement;
import com.sylarix.mobile.cnfin.chart.data.FenShiEntity;
import com.sylarix.mobile.cnfin.utils.ColorUtils;
import com.sylarix.mobile.cnfin.utils.DrawUtils;
import com.sylarix.mobile.cnfin.utils.DrawUtils.TextAlign;

public class FenShiChart extends Chart<FenShiEntity> {
    private static final float DEFAULT_LINE_WIDTH = 1.0f;
    private static final boolean DEFAULT_DRAW_AVEPRICE_LINE = true;
    /**
     * Five labels spread evenly along the time axis; drawMainChartBackground uses length minus
     * one, 4, as the number of vertical grid divisions.
     */
    private static final String[] TRADE_TIMES = new String[]{"09:30", "10:30", "11:30", "14:00", "15:00"};

    private Paint mPriceLinePaint;
    private Paint mAvePriceLinePaint;
    private Paint mVolumeLinePaint;
    /**
     * Read on every drawMainChat call, so a change shows at the next redraw.
     */
    private boolean isDrawAvePriceLine = DEFAULT_DRAW_AVEPRICE_LINE;

    /**
     * Both paths are reused on every frame and rewound at the start of drawMainChat instead of
     * being allocated again.
     */
    private Path mPriceLinePath;
    private Path mAvePriceLinePath;

    public FenShiChart(Context context) {
        super(context);
    }

    public FenShiChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        // One dp converted to pixels, shared as the stroke width of all three paints.
        float lineWidth = DrawUtils.dp2px(DEFAULT_LINE_WIDTH);
        mPriceLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPriceLinePaint.setStyle(Paint.Style.STROKE);
        mPriceLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mPriceLinePaint.setColor(0xff212121);
        mPriceLinePaint.setStrokeWidth(lineWidth);
        mAvePriceLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAvePriceLinePaint.setStyle(Paint.Style.STROKE);
        mAvePriceLinePaint.setColor(0xfff57c00);
        mAvePriceLinePaint.setStrokeWidth(lineWidth);
        mVolumeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mVolumeLinePaint.setStyle(Paint.Style.STROKE);
        mVolumeLinePaint.setColor(0xfff57c00);
        mVolumeLinePaint.setStrokeWidth(lineWidth);

        mPriceLinePath = new Path();
        mAvePriceLinePath = new Path();
    }

    /**
     * Does not invalidate; the new setting applies on the next draw.
     */
    public void setDrawAvePriceLine(boolean avePriceLine) {
        this.isDrawAvePriceLine = avePriceLine;
    }

    @Override
    public float calcLeftLabelMaxWidth() {
        // Before any data is set there are no values to measure, so the base width is used.
        if (mDataNotSet)
            return super.calcLeftLabelMaxWidth();
        // Widest of the formatted top and bottom prices and the two volume strings drawLeftLabel
        // draws on the sub chart, plus padding on both sides.
        return Math.max(Math.max(Math.max(
                DrawUtils.calcTextWidth(mLeftLabelPaint, mValueFormatter.format(mData.priceMax())),
                DrawUtils.calcTextWidth(mLeftLabelPaint, mValueFormatter.format(mData.priceMin()))),
                DrawUtils.calcTextWidth(mLeftLabelPaint, StringUtils.toChinaValue(mData.volumeMax()))),
                DrawUtils.calcTextWidth(mLeftLabelPaint, StringUtils.toChinaValue(mData.volumeMax() / 2.0)))
                + labelPaddingHorizontal() * 2;
    }

    @Override
    public float calcRightLabelMaxWidth() {
        if (mDataNotSet)
            return super.calcRightLabelMaxWidth();
        // Widest of the three percentage strings for max, midpoint and min price against the last
        // close, plus padding on both sides.
        return Math.max(Math.max(
                DrawUtils.calcTextWidth(mLeftLabelPaint, percentOf(mData.priceMax(), mData.lastClose())),
                DrawUtils.calcTextWidth(mLeftLabelPaint, percentOf((mData.priceMax() + mData.priceMin()) / 2, mData.lastClose()))),
                DrawUtils.calcTextWidth(mLeftLabelPaint, percentOf(mData.priceMin(), mData.lastClose())))
                + labelPaddingHorizontal() * 2;
    }

    @Override
    public void drawMainChartBackground(Canvas canvas) {
        super.drawMainChartBackground(canvas);
        // With 5 trading times this gives 4 columns, so grid lines fall under the time labels.
        int count = TRADE_TIMES.length - 1;
        if (isDrawGridLinesVertical())
            DrawUtils.drawGridLinesVertical(canvas, mMainChartRect, count, mGridLinesPaint, DEFAULT_DASH_EFFECT, !isDrawBorder());
    }

    @Override
    public void drawTimeLabel(Canvas canvas) {
        int xAxisCount = TRADE_TIMES.length;
        // The first and last labels are aligned to the rect's edges so they stay inside it; only
        // the inner ones are centered.
        DrawUtils.drawText(canvas, TRADE_TIMES[0], mTimeLabelRect, mTimeLabelPaint, TextAlign.LEFT);
        DrawUtils.drawText(canvas, TRADE_TIMES[xAxisCount - 1], mTimeLabelRect, mTimeLabelPaint, TextAlign.RIGHT);
        if (xAxisCount <= 2)
            return;
        // Example: width 400 and 5 labels give a spacing of 100, so "10:30", "11:30" and "14:00"
        // are centered at left+100, left+200 and left+300.
        float space = mTimeLabelRect.width() / (xAxisCount - 1f);
        for (int i = 1; i < xAxisCount - 1; i++) {
            DrawUtils.drawText(canvas, TRADE_TIMES[i], mTimeLabelRect.left + space * i, mTimeLabelRect.centerY(), mTimeLabelPaint, TextAlign.CENTER);
        }
    }

    @Override
    public void drawLeftLabel(Canvas canvas) {
        // Inside labels start at the left edge plus padding; outside labels end at the right edge
        // minus padding, which is why the outside cases add RIGHT alignment.
        float x = isDrawLeftLabelInside() ? mMainLeftLabelRect.left + labelPaddingHorizontal() : mMainLeftLabelRect.right - labelPaddingHorizontal();
        // Number of intervals between main labels. Example: mainLabelCount 5 gives count 4,
        // count/2 is 2, so each loop below runs once for i=1.
        int count = mainLabelCount() - 1;
        double maxValue = mData.priceMax();
        // Each price label is colored by its difference from the last close.
        mLeftLabelPaint.setColor(ColorUtils.getColor(maxValue - mData.lastClose()));
        DrawUtils.drawText(canvas, mValueFormatter.format(maxValue), x, mMainLeftLabelRect.top, mLeftLabelPaint, isDrawLeftLabelInside() ? TextAlign.TOP : TextAlign.TOP | TextAlign.RIGHT);

        maxValue = (mData.priceMax() + mData.priceMin()) / 2;
        // The midpoint label always uses a fixed gray, whatever its value.
        mLeftLabelPaint.setColor(0xff969696);
        DrawUtils.drawText(canvas, mValueFormatter.format(maxValue), x, mMainLeftLabelRect.centerY(), mLeftLabelPaint, isDrawLeftLabelInside() ? TextAlign.BOTTOM : TextAlign.RIGHT);

        double minValue = mData.priceMin();
        mLeftLabelPaint.setColor(ColorUtils.getColor(minValue - mData.lastClose()));
        DrawUtils.drawText(canvas, mValueFormatter.format(minValue), x, mMainLeftLabelRect.bottom, mLeftLabelPaint, isDrawLeftLabelInside() ? TextAlign.BOTTOM : TextAlign.BOTTOM | TextAlign.RIGHT);

        for (int i = 1; i < count / 2; i++) {
            // Example: with priceMax 10.5, priceMaxSubMin 1.0 and count 4, i=1 gives 10.25, drawn
            // a quarter of the height down from the top.
            maxValue = mData.priceMax() - mData.priceMaxSubMin() * i / (double) count;
            mLeftLabelPaint.setColor(ColorUtils.getColor(maxValue - mData.lastClose()));
            DrawUtils.drawText(canvas, mValueFormatter.format(maxValue), x, mMainLeftLabelRect.top + mMainLeftLabelRect.height() * i / count, mLeftLabelPaint, isDrawLeftLabelInside() ? TextAlign.BOTTOM : TextAlign.RIGHT);
        }
        for (int i = 1; i < count / 2; i++) {
            minValue = mData.priceMin() + mData.priceMaxSubMin() * i / (double) count;
            mLeftLabelPaint.setColor(ColorUtils.getColor(minValue - mData.lastClose()));
            DrawUtils.drawText(canvas, mValueFormatter.format(minValue), x, mMainLeftLabelRect.bottom - mMainLeftLabelRect.height() * i / count, mLeftLabelPaint, isDrawLeftLabelInside() ? TextAlign.BOTTOM : TextAlign.RIGHT);
        }

        // The sub chart gets only two volume labels, the max at its top and half the max at its
        // center, both in the neutral color.
        double max = mData.volumeMax();
        mLeftLabelPaint.setColor(ColorUtils.COLOR_UNCHANGE);
        DrawUtils.drawText(canvas, StringUtils.toChinaValue(max), x, mSubLeftLabelRect.top, mLeftLabelPaint, isDrawLeftLabelInside() ? TextAlign.TOP : TextAlign.TOP | TextAlign.RIGHT);
        max = mData.volumeMax() / 2;
        DrawUtils.drawText(canvas, StringUtils.toChinaValue(max), x, mSubLeftLabelRect.centerY(), mLeftLabelPaint, isDrawLeftLabelInside() ? TextAlign.LEFT : TextAlign.RIGHT);
    }

    @Override
    public void drawRightLabel(Canvas canvas) {
        float x = isDrawRightLabelInside() ? mMainRightLabelRect.right - labelPaddingHorizontal() : mMainRightLabelRect.left + labelPaddingHorizontal();
        int count = mainLabelCount() - 1;
        double maxValue = mData.priceMax();
        mRightLabelPaint.setColor(ColorUtils.getColor(maxValue - mData.lastClose()));
        DrawUtils.drawText(canvas, percentOf(maxValue, mData.lastClose()), x, mMainRightLabelRect.top, mRightLabelPaint, isDrawRightLabelInside() ? TextAlign.TOP | TextAlign.RIGHT : TextAlign.TOP);

        maxValue = (mData.priceMax() + mData.priceMin()) / 2;
        mRightLabelPaint.setColor(0xff969696);
        DrawUtils.drawText(canvas, percentOf(maxValue, mData.lastClose()), x, mMainRightLabelRect.centerY(), mRightLabelPaint, isDrawRightLabelInside() ? TextAlign.BOTTOM | TextAlign.RIGHT : TextAlign.LEFT);

        double minValue = mData.priceMin();
        mRightLabelPaint.setColor(ColorUtils.getColor(minValue - mData.lastClose()));
        DrawUtils.drawText(canvas, percentOf(minValue, mData.lastClose()), x, mMainRightLabelRect.bottom, mRightLabelPaint, isDrawRightLabelInside() ? TextAlign.BOTTOM | TextAlign.RIGHT : TextAlign.BOTTOM);

        for (int i = 1; i < count / 2; i++) {
            maxValue = mData.priceMax() - mData.priceMaxSubMin() * i / (double) count;
            mRightLabelPaint.setColor(ColorUtils.getColor(maxValue - mData.lastClose()));
            DrawUtils.drawText(canvas, percentOf(maxValue, mData.lastClose()), x, mMainRightLabelRect.top + mMainRightLabelRect.height() * i / count, mRightLabelPaint, isDrawRightLabelInside() ? TextAlign.BOTTOM | TextAlign.RIGHT : TextAlign.LEFT);
        }
        for (int i = 1; i < count / 2; i++) {
            minValue = mData.priceMin() + mData.priceMaxSubMin() * i / (double) count;
            mRightLabelPaint.setColor(ColorUtils.getColor(minValue - mData.lastClose()));
            DrawUtils.drawText(canvas, percentOf(minValue, mData.lastClose()), x, mMainRightLabelRect.bottom - mMainRightLabelRect.height() * i / count, mRightLabelPaint, isDrawRightLabelInside() ? TextAlign.BOTTOM | TextAlign.RIGHT : TextAlign.LEFT);
        }
    }

    @Override
    public void drawMainChat(Canvas canvas) {
        mPriceLinePath.rewind();
        mAvePriceLinePath.rewind();
        // phaseY scales each point's distance above the bottom edge, so at 0 every point sits on
        // the bottom and at 1 points reach their full height.
        float phaseY = mAnimator.getPhaseY();
        for (int i = 0; i < mData.size(); i++) {
            FenShiElement element = mData.getElement(i);
            float x = index2PosX(i);
            float y = mMainChartRect.bottom - phaseY * mainValue2PosY(element.price());
            // The path was rewound above, so the first point starts the path with moveTo and each
            // later point extends it.
            if (mPriceLinePath.isEmpty())
                mPriceLinePath.moveTo(x, y);
            else
                mPriceLinePath.lineTo(x, y);

            if (isDrawAvePriceLine) {
                y = mMainChartRect.bottom - phaseY * mainValue2PosY(element.avePrice());
                if (mAvePriceLinePath.isEmpty())
                    mAvePriceLinePath.moveTo(x, y);
                else
                    mAvePriceLinePath.lineTo(x, y);
            }
        }

        // The average line is drawn first so the price line is painted over it.
        if (isDrawAvePriceLine && !mAvePriceLinePath.isEmpty())
            canvas.drawPath(mAvePriceLinePath, mAvePriceLinePaint);
        if (!mPriceLinePath.isEmpty())
            canvas.drawPath(mPriceLinePath, mPriceLinePaint);
    }

    @Override
    public void drawSubChart(Canvas canvas) {
        // The first bar is colored against the last close, and each later bar against the price of
        // the element before it.
        double price = mData.lastClose();
        float phaseY = mAnimator.getPhaseY();
        for (int i = 0; i < mData.size(); i++) {
            FenShiElement element = mData.getElement(i);
            float x = index2PosX(i);
            // Bar height comes from volume relative to volumeMax, scaled by the same animation
            // phase as the main lines.
            float y = mSubChartRect.bottom - phaseY * subValue2PosY(element.volume());
            mVolumeLinePaint.setColor(ColorUtils.getColor(element.price(), price));
            // Each bar runs from its height down to one pixel above the sub chart's bottom.
            canvas.drawLine(x, y, x, mSubChartRect.bottom - 1, mVolumeLinePaint);
            price = element.price();
        }
    }

    @Override
    public void drawIndex(Canvas canvas) {
        // -1 means nothing is selected.
        if (mIndexPos == -1)
            return;
        FenShiElement element = this.mData.getElement(mIndexPos);
        float x = index2PosX(mIndexPos);
        // Unlike the lines, this y is not scaled by phaseY.
        float y = mMainChartRect.bottom - mainValue2PosY(element.price());

        mIndexLinePaint.setColor(Color.BLACK);
        // The vertical line crosses both the main and sub charts, while the horizontal line spans
        // only the main chart.
        canvas.drawLine(x, mMainChartRect.top + 1, x, mSubChartRect.bottom - 1, mIndexLinePaint);
        canvas.drawLine(mMainChartRect.left + 1, y, mMainChartRect.right - 1, y, mIndexLinePaint);
        if (!isDrawLeftLabelInside()) {
            //左右标签不是内部
            String label = mValueFormatter.format(element.price());
            Rect rect = new Rect();
            mLeftLabelPaint.getTextBounds(label, 0, label.length(), rect);
            RectF labelRect = new RectF(rect);
            labelRect.inset(-labelPaddingHorizontal(), -labelPaddingVertical());
            // The box hugs the right edge of the left label area and is centered on y, clamped so
            // its top never rises above the main chart.
            labelRect.offsetTo(mLeftLabelRect.right - labelRect.width(), Math.max(y - labelRect.height() / 2, mMainChartRect.top));

            label = getElementZdf(element);
            rect = new Rect();

            mRightLabelPaint.getTextBounds(label, 0, label.length(), rect);
            RectF labelRect2 = new RectF(rect);
            labelRect2.inset(-labelPaddingHorizontal(), -labelPaddingVertical());
            // The second box starts at the left edge of the right label area, at the same clamped
            // height.
            labelRect2.offsetTo(mRightLabelRect.left, Math.max(y - labelRect2.height() / 2, mMainChartRect.top));

            mIndexLinePaint.setColor(0x0043556d);
            // The fill color's alpha is replaced with 200 for a translucent box, then restored to
            // 255 so later strokes with this paint are opaque.
            mIndexLinePaint.setAlpha(200);
            canvas.drawRect(labelRect, mIndexLinePaint);
            canvas.drawRect(labelRect2, mIndexLinePaint);
            mIndexLinePaint.setAlpha(255);
            mLeftLabelPaint.setColor(Color.WHITE);
            DrawUtils.drawText(canvas, mValueFormatter.format(element.price()), labelRect, mLeftLabelPaint, TextAlign.CENTER);
            mRightLabelPaint.setColor(Color.WHITE);
            DrawUtils.drawText(canvas, getElementZdf(element), labelRect2, mLeftLabelPaint, TextAlign.CENTER);
        } else {
            String label = mValueFormatter.format(element.price());
            Rect rect = new Rect();
            mLeftLabelPaint.getTextBounds(label, 0, label.length(), rect);
            // With 240 slots this is true for indexes below 120. Example: index 50 gives 100 <
            // 240, so the box goes to the right edge of the main chart; otherwise it goes to the
            // left edge.
            boolean drawLeft = mIndexPos * 2 < 240;
            RectF labelRect = new RectF(rect);
            labelRect.inset(-labelPaddingHorizontal(), -labelPaddingVertical());
            labelRect.offsetTo(drawLeft ? mMainChartRect.right - labelRect.width() : mMainChartRect.left, Math.max(y - labelRect.height() / 2, mMainChartRect.top));
            mIndexLinePaint.setColor(0x0043556d);
            mIndexLinePaint.setAlpha(200);
            canvas.drawRect(labelRect, mIndexLinePaint);
            mIndexLinePaint.setAlpha(255);
            mLeftLabelPaint.setColor(Color.WHITE);
            DrawUtils.drawText(canvas, label, labelRect, mLeftLabelPaint, TextAlign.CENTER);
        }
    }

    private float index2PosX(int index) {
        // Example: index 120 maps to the horizontal middle of the main chart, and index 240 would
        // map to its right edge.
        return mMainChartRect.left + mMainChartRect.width() * index / 240f;
    }

    private int posX2Index(float x) {
        // Inverse of index2PosX, rounded to the nearest slot. Example: width 480 and x 100 pixels
        // right of left give 100*240/480 = 50.
        return Math.round((x - mMainChartRect.left) * 240f / mMainChartRect.width());
    }

    private float mainValue2PosY(double value) {
        // Returns a distance above the bottom, proportional to value minus priceMin over
        // priceMaxSubMin, clamped to 1..height-1. Example: height 200, priceMin 9.5,
        // priceMaxSubMin 1.0 and value 10.0 give 100; a larger value clamps to 199.
        return Math.max(Math.min((float) (mMainChartRect.height() * (value - mData.priceMin()) / mData.priceMaxSubMin()), mMainChartRect.height() - 1), 1);
    }

    private float subValue2PosY(double value) {
        // Same clamping as mainValue2PosY, so a zero volume still yields a 1-pixel bar and
        // volumeMax yields height-1.
        return Math.max(Math.min((float) (mSubChartRect.height() * value / mData.volumeMax()), mSubChartRect.height() - 1), 1);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        // Without data there is nothing to select, so the event is ignored.
        if (mData != null && !mData.isEmpty()) {
            // A null event clears the selection, redraws and reports null to the listener.
            if (e == null) {
                mIsDrawIndex = false;
                mIndexPos = -1;
                postInvalidate();
                if (mValueSelectedListener != null)
                    mValueSelectedListener.onValueSelected(this, null);
            } else {
                float x = e.getX();
                float y = e.getY();
                // Touches outside mRect leave the current selection as it is.
                if (mRect.contains(x, y)) {
                    int index = posX2Index(x);
                    // Any out-of-range index snaps to the nearest element: a negative one to the
                    // first, one past the data to the last.
                    if (index < 0)
                        index = 0;
                    else if (index > mData.size() - 1)
                        index = mData.size() - 1;
                    // Only a change of slot redraws and notifies, so moving within one slot does
                    // not repeat the callback.
                    if (mIndexPos != index) {
                        mIsDrawIndex = true;
                        mIndexPos = index;
                        postInvalidate();
                        if (mValueSelectedListener != null)
                            mValueSelectedListener.onValueSelected(this, mData.getElement(mIndexPos));
                    }
                }
            }
        }
    }

    /**
     * Formats the element's price with the chart's value formatter, or returns null for a null
     * element.
     */
    public String getElementPrice(FenShiElement element) {
        if (element == null)
            return null;
        return mValueFormatter.format(element.price());
    }

    public int getElementPriceColor(FenShiElement element) {
        // A null element gets the same color as an element priced exactly at the last close.
        if (element == null)
            return ColorUtils.getColor(0.0);
        return ColorUtils.getColor(element.price() - mData.lastClose());
    }

    /**
     * Percentage of the element's price against the last close, used by drawIndex for the
     * right-hand box.
     */
    public String getElementZdf(FenShiElement element) {
        if (element == null)
            return null;
        return percentOf(element.price(), mData.lastClose());
    }

    /**
     * Volume formatted with the same helper as the sub chart labels.
     */
    public String getElementVolume(FenShiElement element) {
        if (element == null)
            return null;
        return StringUtils.toChinaValue(element.volume());
    }

    public String getElementAvePrice(FenShiElement element) {
        if (element == null)
            return null;
        return mValueFormatter.format(element.avePrice());
    }

    public int getElementAvePriceColor(FenShiElement element) {
        // Null handling matches getElementPriceColor; otherwise colors the average price by its
        // difference from the last close.
        if (element == null)
            return ColorUtils.getColor(0.0);
        return ColorUtils.getColor(element.avePrice() - mData.lastClose());
    }

    public void clearData() {
        // Setting mDataNotSet makes the label-width methods fall back to the base class until new
        // data arrives.
        mData = null;
        mDataNotSet = true;
        // invalidate, unlike the postInvalidate used in onLongPress, is meant to be called on the
        // UI thread.
        invalidate();
    }
}
