/*
 * Draws four intraday amount lines and their labels on top of the Chart base class, reading its
 * series from the inherited mData. init prepares one stroke paint, one fill paint and four
 * reusable paths, and turns off the sub chart. On every draw, drawMainChat rebuilds each path by
 * mapping the element index to x and the amount to y. The label methods then add the time axis,
 * the left value scale and a two-row bottom area: a legend row and a row showing the last
 * element's four values. colorLine1 to colorLine4 tie each line to its legend square.
 */
package com.sylarix.mobile.cnfin.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.chart.data.ZjlxElement;
import com.sylarix.mobile.cnfin.chart.data.ZjlxEntity;
import com.sylarix.mobile.cnfin.utils.ColorUtils;
import com.sylarix.mobile.cnfin.utils.DrawUtils;
import com.sylarix.mobile.cnfin.utils.DrawUtils.TextAlign;

public class ZjlxChart extends Chart<ZjlxEntity> {
    private Paint mAmountPaint;
    private Paint mRectPaint;

    /**
     * Each colour is shared by one path in drawMainChat and the matching legend square in
     * drawBottomLabel, so changing one changes both.
     */
    private int colorLine1 = 0xFFFF4041;
    private int colorLine2 = 0xFFF7D701;
    private int colorLine3 = 0xFF2678BD;
    private int colorLine4 = 0xFF0E4903;

    /**
     * These paths are rewound and refilled on every drawMainChat call rather than reallocated.
     */
    private Path mAmount1Path;
    private Path mAmount2Path;
    private Path mAmount3Path;
    private Path mAmount4Path;

    private static final float DEFAULT_LINE_WIDTH = 1f;
    /**
     * Only the first and last entries are edge-aligned; the rest are spaced evenly across the
     * label width.
     */
    private static final String[] TRADE_TIMES = new String[]{"09:30", "10:30", "11:30", "14:00", "15:00"};

    public ZjlxChart(Context context) {
        super(context);
    }

    public ZjlxChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The paints and paths must exist before any draw method runs, since every draw reuses them.
     */
    @Override
    protected void init() {
        super.init();

        float lineWidth = DrawUtils.dp2px(DEFAULT_LINE_WIDTH);
        mAmountPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAmountPaint.setStyle(Paint.Style.STROKE);
        mAmountPaint.setStrokeJoin(Paint.Join.ROUND);
        mAmountPaint.setStrokeWidth(lineWidth);

        mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectPaint.setStyle(Paint.Style.FILL);

        mAmount1Path = new Path();
        mAmount2Path = new Path();
        mAmount3Path = new Path();
        mAmount4Path = new Path();

        setDrawSubChart(false);
        setDrawLeftLabelInside(true);
        setDrawRightLabelInside(true);
    }

    /**
     * The bottom area holds two text rows, the legend and the values, so one row's height plus
     * padding is scaled up to leave room for both.
     */
    @Override
    public float calcBottomLabelMaxHeight() {
        float textHeight = DrawUtils.calcTextHeight(mBottomLabelPaint) + labelPaddingVertical();
        textHeight = textHeight * 2.5f;// 放大底部标签高度
        return textHeight;
    }

    /**
     * With five times and a 400px wide rect, x is 100, so 10:30, 11:30 and 14:00 are centred at
     * left+100, left+200 and left+300.
     */
    @Override
    public void drawTimeLabel(Canvas canvas) {
        int timeCount = TRADE_TIMES.length;
        DrawUtils.drawText(canvas, TRADE_TIMES[0], mTimeLabelRect,
                mTimeLabelPaint, TextAlign.LEFT);
        DrawUtils.drawText(canvas, TRADE_TIMES[timeCount - 1], mTimeLabelRect,
                mTimeLabelPaint, TextAlign.RIGHT);
        // With two or fewer times the edge labels already cover every entry, and this also avoids
        // dividing the width by zero.
        if (timeCount <= 2)
            return;
        int timeUnit = timeCount - 1;
        float x = mTimeLabelRect.width() / timeUnit;
        float x2;
        for (int i = 1; i < timeUnit; i++) {
            x2 = mTimeLabelRect.left + i * x;
            DrawUtils.drawText(canvas, TRADE_TIMES[i], x2, mTimeLabelRect.centerY(),
                    mTimeLabelPaint, TextAlign.CENTER);
        }
    }

    /**
     * Max goes at the top, the midpoint at the centre and min at the bottom; each label is
     * coloured from its own formatted text.
     */
    @Override
    public void drawLeftLabel(Canvas canvas) {
        float paddingHorizontal = labelPaddingHorizontal();
        String value = toChinaValue(mData.amountMax());
        mLeftLabelPaint.setColor(getTextColor(value));
        DrawUtils.drawText(canvas, value,
                mMainLeftLabelRect.left + paddingHorizontal, mMainLeftLabelRect.top,
                mLeftLabelPaint, TextAlign.TOP);
        value = toChinaValue((mData.amountMax() + mData.amountMin()) / 2d);
        mLeftLabelPaint.setColor(getTextColor(value));
        DrawUtils.drawText(canvas, value,
                mMainLeftLabelRect.left + paddingHorizontal, mMainLeftLabelRect.centerY(),
                mLeftLabelPaint, TextAlign.BOTTOM);

        value = toChinaValue(mData.amountMin());
        mLeftLabelPaint.setColor(getTextColor(value));
        DrawUtils.drawText(canvas, value,
                mMainLeftLabelRect.left + paddingHorizontal, mMainLeftLabelRect.bottom,
                mLeftLabelPaint, TextAlign.BOTTOM);

        // The loops fill the steps between the edges and the centre symmetrically. For example,
        // with 5 labels n is 4 and half_n is 2, so only i=1 runs: max-range/4 at top+h/4 and
        // min+range/4 at bottom-h/4.
        int mainLabelCount = mainLabelCount();
        int n = mainLabelCount - 1;
        int half_n = n / 2;
        for (int i = 1; i < half_n; i++) {
            value = toChinaValue(mData.amountMax() - (mData.amountMaxSubMin() * i) / (double) n);
            mLeftLabelPaint.setColor(getTextColor(value));
            DrawUtils.drawText(canvas, value,
                    mMainLeftLabelRect.left + paddingHorizontal,
                    mMainLeftLabelRect.top + mMainLeftLabelRect.height() * i / n,
                    mLeftLabelPaint, TextAlign.BOTTOM);
        }

        for (int i = 1; i < half_n; i++) {
            value = toChinaValue(mData.amountMin() + (mData.amountMaxSubMin() * i) / (double) n);
            mLeftLabelPaint.setColor(getTextColor(value));
            DrawUtils.drawText(canvas,
                    value, mMainLeftLabelRect.left + paddingHorizontal,
                    mMainLeftLabelRect.bottom - mMainLeftLabelRect.height() * i / n,
                    mLeftLabelPaint, TextAlign.BOTTOM);
        }
    }

    /**
     * Values with magnitude below 10000 become rounded integers, for example -5000.6 gives
     * "-5001". Values between 10000 and 100000000 exclusive are divided by 10000 and rounded
     * before the suffix, for example 123456 gives "12万". Anything else, including exactly 10000,
     * goes to StringUtils.toChinaValue.
     */
    static String toChinaValue(double value) {
        double toPosValue = Math.abs(value);
        if (toPosValue < 10000) {
            return String.valueOf(Math.round(value));
        } else if (toPosValue > 10000 && toPosValue < 100000000) {
            return String.valueOf(Math.round(value / 10000)) + "万";
        }
        return StringUtils.toChinaValue(value);
    }

    /**
     * The text is compared as formatted, so only a value that formats to exactly "0" gets
     * COLOR_CODE.
     */
    static int getTextColor(String value) {
        if ("0".equals(value)) {
            return ColorUtils.COLOR_CODE;
        } else {
            return ColorUtils.getTextColor(value);
        }
    }

    /**
     * The rect is split into four equal columns, one per series, in the same order as colorLine1
     * to colorLine4.
     */
    @Override
    public void drawBottomLabel(Canvas canvas) {
        float left = mBottomLabelRect.left;
        float top = mBottomLabelRect.top + labelPaddingVertical();
        float itemWidth = mBottomLabelRect.width() / 4f;
        // Each legend square is as tall as the label text, so it lines up with its caption.
        float recSize = DrawUtils.calcTextHeight(mBottomLabelPaint);

        mBottomLabelPaint.setColor(0xFF333333);

        mRectPaint.setColor(colorLine1);
        canvas.drawRect(left, top, left + recSize, top + recSize, mRectPaint);
        // The caption is centred in the space right of the square. With itemWidth 100 and recSize
        // 12, its centre is at left+56.
        DrawUtils.drawText(canvas, "主力净流入",
                left + (itemWidth + recSize) / 2f, top + recSize, mBottomLabelPaint,
                TextAlign.BOTTOM | TextAlign.CENTER_HORIZONTAL);

        mRectPaint.setColor(colorLine2);
        canvas.drawRect(left + itemWidth, top, left + itemWidth + recSize, top + recSize, mRectPaint);
        DrawUtils.drawText(canvas, "大单净流入",
                left + itemWidth + (itemWidth + recSize) / 2f, top + recSize, mBottomLabelPaint,
                TextAlign.BOTTOM | TextAlign.CENTER_HORIZONTAL);

        mRectPaint.setColor(colorLine3);
        canvas.drawRect(left + 2 * itemWidth, top, left + 2 * itemWidth + recSize, top + recSize, mRectPaint);
        DrawUtils.drawText(canvas, "中单净流入",
                left + 2 * itemWidth + (itemWidth + recSize) / 2f, top + recSize, mBottomLabelPaint,
                TextAlign.BOTTOM | TextAlign.CENTER_HORIZONTAL);

        mRectPaint.setColor(colorLine4);
        canvas.drawRect(left + 3 * itemWidth, top, left + 3 * itemWidth + recSize, top + recSize, mRectPaint);
        DrawUtils.drawText(canvas, "小单净流入",
                left + 3 * itemWidth + (itemWidth + recSize) / 2f, top + recSize, mBottomLabelPaint,
                TextAlign.BOTTOM | TextAlign.CENTER_HORIZONTAL);

        // The value row is anchored to the bottom edge minus padding and centred at each column's
        // middle, not shifted by the square like the captions.
        left = mBottomLabelRect.left;
        top = mBottomLabelRect.bottom - labelPaddingVertical();
        // Without data, every column shows "--" in the colour ColorUtils gives for zero.
        if (mDataNotSet) {
            mBottomLabelPaint.setColor(ColorUtils.getColor(0d));
            DrawUtils.drawText(canvas, "--", left + itemWidth / 2f, top,
                    mBottomLabelPaint, TextAlign.BOTTOM | TextAlign.CENTER_HORIZONTAL);
            DrawUtils.drawText(canvas, "--", left + itemWidth + itemWidth / 2f, top,
                    mBottomLabelPaint, TextAlign.BOTTOM | TextAlign.CENTER_HORIZONTAL);
            DrawUtils.drawText(canvas, "--", left + 2f * itemWidth + itemWidth / 2f, top,
                    mBottomLabelPaint, TextAlign.BOTTOM | TextAlign.CENTER_HORIZONTAL);
            DrawUtils.drawText(canvas, "--", left + 3f * itemWidth + itemWidth / 2f, top,
                    mBottomLabelPaint, TextAlign.BOTTOM | TextAlign.CENTER_HORIZONTAL);
        } else {
            // Only the last element is shown, so the value row reflects the latest point of each
            // series.
            ZjlxElement item = mData.getLastElement();
            mBottomLabelPaint.setColor(ColorUtils.getColor(item.amount1_d()));
            DrawUtils.drawText(canvas, toChinaValue(item.amount1_d()), left + itemWidth / 2f, top,
                    mBottomLabelPaint, TextAlign.BOTTOM | TextAlign.CENTER_HORIZONTAL);

            mBottomLabelPaint.setColor(ColorUtils.getColor(item.amount2_d()));
            DrawUtils.drawText(canvas, toChinaValue(item.amount2_d()), left + itemWidth + itemWidth / 2f, top,
                    mBottomLabelPaint, TextAlign.BOTTOM | TextAlign.CENTER_HORIZONTAL);

            mBottomLabelPaint.setColor(ColorUtils.getColor(item.amount3_d()));
            DrawUtils.drawText(canvas, toChinaValue(item.amount3_d()), left + 2f * itemWidth + itemWidth / 2f, top,
                    mBottomLabelPaint, TextAlign.BOTTOM | TextAlign.CENTER_HORIZONTAL);

            mBottomLabelPaint.setColor(ColorUtils.getColor(item.amount4_d()));
            DrawUtils.drawText(canvas, toChinaValue(item.amount4_d()), left + 3f * itemWidth + itemWidth / 2f, top,
                    mBottomLabelPaint, TextAlign.BOTTOM | TextAlign.CENTER_HORIZONTAL);
        }
    }

    /**
     * Each series needs its own path because the paths are drawn separately, each in its own
     * colour.
     */
    @Override
    public void drawMainChat(Canvas canvas) {
        // Rewinding clears the previous frame's points; without it, each draw would append onto
        // the old lines.
        mAmount1Path.rewind();
        mAmount2Path.rewind();
        mAmount3Path.rewind();
        mAmount4Path.rewind();
        float x;
        float y;
        for (int i = 0; i < mData.size(); i++) {
            ZjlxElement item = mData.getElement(i);
            //分时
            x = index2PosX(i);
            y = mainValue2PosY(item.amount1_d());
            // The first point of a path must be a moveTo; isEmpty tells whether this is the first
            // point.
            if (mAmount1Path.isEmpty()) {
                mAmount1Path.moveTo(x, y);
            } else {
                mAmount1Path.lineTo(x, y);
            }

            y = mainValue2PosY(item.amount2_d());
            if (mAmount2Path.isEmpty()) {
                mAmount2Path.moveTo(x, y);
            } else {
                mAmount2Path.lineTo(x, y);
            }

            y = mainValue2PosY(item.amount3_d());
            if (mAmount3Path.isEmpty()) {
                mAmount3Path.moveTo(x, y);
            } else {
                mAmount3Path.lineTo(x, y);
            }

            y = mainValue2PosY(item.amount4_d());
            if (mAmount4Path.isEmpty()) {
                mAmount4Path.moveTo(x, y);
            } else {
                mAmount4Path.lineTo(x, y);
            }
        }
        // With empty data no path gains points, so nothing is drawn; the single stroke paint is
        // recoloured before each path.
        if (!mAmount1Path.isEmpty()) {
            mAmountPaint.setColor(colorLine1);
            canvas.drawPath(mAmount1Path, mAmountPaint);
        }
        if (!mAmount2Path.isEmpty()) {
            mAmountPaint.setColor(colorLine2);
            canvas.drawPath(mAmount2Path, mAmountPaint);
        }
        if (!mAmount3Path.isEmpty()) {
            mAmountPaint.setColor(colorLine3);
            canvas.drawPath(mAmount3Path, mAmountPaint);
        }
        if (!mAmount4Path.isEmpty()) {
            mAmountPaint.setColor(colorLine4);
            canvas.drawPath(mAmount4Path, mAmountPaint);
        }
    }

    /**
     * The x scale is fixed at 240 slots, so a partial day fills only the left part of the chart.
     * For example, with a width of 480 px, index 60 lands at left+120. Clamping to width-1 keeps
     * any index of 240 or more inside the rect.
     */
    private float index2PosX(int index) {
        //分时 将横坐标的240作为固定范围
        float itemWidth = Math.min(mMainChartRect.width() * index / 240f, mMainChartRect.width() - 1);
        return mMainChartRect.left + itemWidth;
    }

    /**
     * This is a linear map with amountMin at the bottom edge, clamped one pixel inside the top and
     * bottom. For example, with height 200, min -100 and range 400, a value of 100 gives posY 100,
     * so y is bottom-100.
     */
    private float mainValue2PosY(double value) {
        float posY = (float) (mMainChartRect.height() * (value - mData.amountMin()) / mData.amountMaxSubMin());
        return Math.max(Math.min(mMainChartRect.bottom - posY, mMainChartRect.bottom - 1), (mMainChartRect.top + 1));
    }
}
