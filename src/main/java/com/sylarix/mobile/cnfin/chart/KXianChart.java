/*
 * Draws a candlestick chart, with moving-average lines in the main area and volume bars plus two
 * volume average lines in the sub area, on top of the Chart base class. The window
 * mStartIndex..mEndIndex picks which entries of mData are drawn. Its length comes from the main
 * rect width divided by the bar width. Every draw method maps indexes to x through index2PosX, and
 * maps values to y through value2PosY against the max and min that calcMaxAndMin computed for that
 * window. Data updates (notifyDataSetChanged, appendHistoryData, addLastElement) and gestures
 * (scale, scroll, and fling driven by the Scroller and computeScroll) move the window and
 * recompute its range. Scrolling to the oldest bar asks the listener for more history, which comes
 * back through appendHistoryData.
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
import com.sylarix.mobile.cnfin.utils.ColorUtils;
import com.sylarix.mobile.cnfin.utils.DrawUtils;
import com.sylarix.mobile.cnfin.utils.DrawUtils.TextAlign;

/**
 * K线图
 */

public class KXianChart extends Chart<KXianEntity> {

    /** K线柱的宽 */
    private static final float DEFAULT_KLINE_RECT_WIDTH = 8F;
    /** 绘制线条的默认宽度 */
    private static final float DEFAULT_LINE_WIDTH = 1F;

    //region ----------------- 数据相关 ---------------------------------------------------------------------------------
    /** 当前显示数据集合的开始下标 */
    private int mStartIndex = -1;
    /** 当前显示数据集合的结束下标 */
    private int mEndIndex;
    //endregion ------------ 数据相关 ---------------------------------------------------------------------------------

    //region ----------------- 基础尺寸参数 -----------------------------------------------------------------------------
    /** 当前K线柱的宽度 */
    private float mKLineRectWidth;
    /** K线柱最小宽度 */
    private float mKLineRectWidthMin;
    /** K线柱最大宽度 */
    private float mKLineRectWidthMax;
    /** 一屏最多显示的子线的数量 */
    private int mKLineNumDrawMax;
    /** 线的宽度 */
    private float mLineWidth;
    //endregion -------------- 基础尺寸参数 -----------------------------------------------------------------------------

    //region ----------------- 颜色参数 ---------------------------------------------------------------------------------
    private int colorRise;
    /**
     * The rise and fall colours stay unset until init copies them from ColorUtils. They colour
     * candle bodies and volume bars, and a bar whose open equals its close is coloured by
     * comparing its close with the previous close.
     */
    private int colorFall;
    /**
     * The three line colours are shared by the MA lines and their top labels, in the same order.
     * The second and third also colour the two volume average lines.
     */
    private int colorLine1 = 0xFFF57C00;
    private int colorLine2 = 0xFF303F9F;
    private int colorLine3 = 0xFFC2185B;
    //endregion -------------- 颜色参数 ---------------------------------------------------------------------------------

    //region ----------------- 基础绘图工具 -----------------------------------------------------------------------------
    /** 绘制K线的纸 */
    private Paint mPriceLinePaint;
    /** 绘制成交量的纸 */
    private Paint mVolumeLinePaint;
    //endregion -------------- 基础绘图工具 -----------------------------------------------------------------------------

    //region ----------------- 配置参数 ---------------------------------------------------------------------------------
    /** 标题文言 */
    private String mXdrString;
    /** 主图指标 */
    private KXianEntity.INDICATOR_TYPE mMainIndicatorType = KXianEntity.INDICATOR_TYPE.MA;
    /** 副图指标 */
    private KXianEntity.INDICATOR_TYPE mSubIndicatorType = KXianEntity.INDICATOR_TYPE.VOL;
    //endregion -------------- 配置参数 ---------------------------------------------------------------------------------

    //region ----------------- 交互 -------------------------------------------------------------------------------------
    /** K线拖拽滚动类 */
    private Scroller mScroller;
    /** 上次已处理的滚动位置 */
    private float mLastFlingX;
    /** 是否有更多历史数据 */
    private boolean mHasMoreHistoryData = true;
    /**
     * When this is null, scrolling to the oldest bar makes no history request and no "no more
     * data" callback.
     */
    private OnMoreHistoryDataRequestListener mMoreHistoryDataRequestListener;
    //endregion -------------- 交互 -------------------------------------------------------------------------------------

    public KXianChart(Context context) {
        super(context);
    }

    public KXianChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();

        // All sizes are converted from dp to pixels. Bars start 8 dp wide, and onScale keeps the
        // width between the 2 dp and 32 dp bounds set here.
        mKLineRectWidth = DrawUtils.dp2px(DEFAULT_KLINE_RECT_WIDTH);
        mKLineRectWidthMin = DrawUtils.dp2px(2);
        mKLineRectWidthMax = DrawUtils.dp2px(32);
        mLineWidth = DrawUtils.dp2px(DEFAULT_LINE_WIDTH);

        // Candles and volume bars use separate paints, so each pass can switch style and colour
        // per bar without affecting the other. Both stroke at the same line width.
        mPriceLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPriceLinePaint.setStyle(Paint.Style.STROKE);
        mPriceLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mPriceLinePaint.setStrokeWidth(mLineWidth);

        mVolumeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mVolumeLinePaint.setStyle(Paint.Style.STROKE);
        mVolumeLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mVolumeLinePaint.setStrokeWidth(mLineWidth);

        colorRise = ColorUtils.COLOR_RISE;
        colorFall = ColorUtils.COLOR_FALL;

        // The Scroller only drives fling animation. Its current x is read in onFling and in
        // computeScroll.
        mScroller = new Scroller(getContext());
    }

    /**
     * 设置标题文言
     *
     * @param xdrString 标题文言
     */
    public void setXdrString(String xdrString) {
        this.mXdrString = xdrString;

        // A new title also drops the current data, marks offsets for recomputation and data as not
        // set, and assumes history is available again for the new series.
        this.mData = null;
        this.mOffsetsCalculated = false;
        this.mDataNotSet = true;
        this.mHasMoreHistoryData = true;

        postInvalidate();
    }

    /**
     * 设置后续是否存在历史数据
     */
    public void setHasMoreHistoryData(boolean hasMoreHistoryData) {
        // onScroll reads this flag to choose between requesting history and reporting that there
        // is none.
        this.mHasMoreHistoryData = hasMoreHistoryData;
    }

    /**
     * 设置请求更多历史数据回调
     */
    public void setMoreHistoryDataRequestListener(OnMoreHistoryDataRequestListener listener) {
        this.mMoreHistoryDataRequestListener = listener;
    }

    /**
     * 请求更多历史数据
     */
    public interface OnMoreHistoryDataRequestListener {

        /**
         * endDate receives the timestamp of the oldest loaded bar. onScroll sends it only when a
         * drag toward older data ends while the window starts at index 0.
         */
        void onMoreHistoryDataRequest(String endDate);

        /**
         * Called on every scroll event toward older data at index 0 once the history flag is
         * false, so it can repeat many times in one gesture.
         */
        void onNoMoreHistoryData();

    }

    /**
     * 添加历史数据。此处添加不做数据验证，保证传入的历史数据时间轴连续
     */
    public void appendHistoryData(KXianEntity data) {
        // Null or empty history is ignored and leaves the window unchanged.
        if (data != null && !data.isEmpty()) {
            final int count = data.size();

            // The new bars come before the current ones, so both window ends shift by count minus
            // one. For example, 20 older bars turn a window of 40..99 into 59..118.
            int newStartIndex = mStartIndex + count - 1;
            int newEndIndex = mEndIndex + count - 1;

            // The current data is added to the incoming entity, and that entity then becomes
            // mData. The indicator types are set on it again before the range for the shifted
            // window is computed.
            data.addEntity(mData);

            data.setMainIndicator(mMainIndicatorType);
            data.setSubIndicator(mSubIndicatorType);
            data.calcMaxAndMin(newStartIndex, newEndIndex);

            mStartIndex = newStartIndex;
            mEndIndex = newEndIndex;

            mData = data;

            postInvalidate();
        }
    }

    public void addLastElement(KXianElement element) {
        // A null or invalid element does nothing, and so does any element that arrives before data
        // exists.
        if (element != null && !element.isInValid() && mData != null) {
            final int originSize = mData.size();
            // fixPoint either changes the last bar or adds one. Comparing the size before and
            // after tells which happened.
            mData.fixPoint(element);
            final int currentSize = mData.size();

            if (currentSize > originSize) { // 动态更新需要特殊处理
                // The window end follows a new bar only when the window was showing the newest
                // bar. If the user has scrolled back, the window stays where it is.
                if (mEndIndex == originSize - 1) {
                    mEndIndex = mEndIndex + 1;
                }
                // The start moves by one when the window grows past a full screen. With 60 bars
                // per screen, start 40 and end 99 on 100 bars, an appended bar
                // gives end 100 and start 41.
                if (mEndIndex - mStartIndex + 1 > mKLineNumDrawMax) {
                    mStartIndex = mStartIndex + 1;
                }
            }

            // Indicators and the range are recomputed on every update, including one that only
            // changes the existing last bar, because its values feed the window's max and min.
            mData.setMainIndicator(mMainIndicatorType);
            mData.setSubIndicator(mSubIndicatorType);

            mData.calcMaxAndMin(mStartIndex, mEndIndex);

            postInvalidate();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Data that comes before the first draw finds no regions laid out yet; calcOffsets sets
        // the window then.
        if (mMainChartRect == null) {
            return;
        }
        // Number of bars that fit in the main rect, rounded down: a 300 px wide rect with 24 px
        // bars gives 12. The window then shows the newest bars, and starts at 0 when there are
        // fewer bars than that.
        mKLineNumDrawMax = (int) (mMainChartRect.width() / mKLineRectWidth);
        mStartIndex = Math.max(mData.size() - mKLineNumDrawMax, 0);
        mEndIndex = Math.min(mStartIndex + mKLineNumDrawMax - 1, mData.size() - 1);

        // This path, unlike the other data paths, does not request a redraw itself.
        mData.setMainIndicator(mMainIndicatorType);
        mData.setSubIndicator(mSubIndicatorType);

        mData.calcMaxAndMin(mStartIndex, mEndIndex);
    }

    @Override
    protected void calcOffsets() {
        // The base offsets must run first, because the check below and notifyDataSetChanged both
        // read mMainChartRect.
        super.calcOffsets();
        // The window of data set before the first draw (the start index is still -1).
        if (mData != null && mStartIndex < 0 && mMainChartRect != null) {
            notifyDataSetChanged();
        }
    }

    @Override
    public float calcTopLabelMaxHeight() {
        // The top label row is one line of text with vertical padding above and below.
        return DrawUtils.calcTextHeight(mTopLabelPaint) + labelPaddingVertical() * 2;
    }

    @Override
    public float calcRightLabelMaxWidth() {
        // No right label column is reserved.
        return 0;
    }

    @Override
    public boolean isShowFirstAnimation() {
        // The chart skips the first-draw animation.
        return false;
    }

    @Override
    public void drawTimeLabel(Canvas canvas) {
        // Nothing is drawn before data is set or while the data is empty.
        if (mDataNotSet) return;

        if (mData.isEmpty()) return;

        // The oldest visible timestamp is drawn left-aligned and the newest right-aligned. A
        // window of one bar draws only the left label.
        DrawUtils.drawText(
            canvas,
            mData.getElement(mStartIndex).timestamp(),
            mTimeLabelRect,
            mTimeLabelPaint,
            TextAlign.LEFT);

        if (mEndIndex == mStartIndex) return;

        DrawUtils.drawText(
            canvas,
            mData.getElement(mEndIndex).timestamp(),
            mTimeLabelRect,
            mTimeLabelPaint,
            TextAlign.RIGHT);

        // Middle labels appear only when the window is full. Three labels sit at quarter steps and
        // are centred under their bars. For example, 60 bars per screen with start 40 gives a
        // distance of 15 and labels at 55, 70 and 85. Fewer than 4 bars per screen gives a
        // distance of 0 and no middle labels.
        if (mEndIndex - mStartIndex + 1 == mKLineNumDrawMax) {
            int distance = mKLineNumDrawMax / 4;
            if (distance > 0) {
                for (int i = 1; i < 4; i++) {
                    final int index = mStartIndex + i * distance;
                    DrawUtils.drawText(
                        canvas,
                        mData.getElement(index).timestamp(),
                        index2PosX(index) + mKLineRectWidth / 2,
                        mTimeLabelRect.centerY(),
                        mTimeLabelPaint,
                        TextAlign.CENTER);
                }
            }
        }
    }

    @Override
    public void drawMainChat(Canvas canvas) {
        for (int i = mStartIndex; i <= mEndIndex; i++) {
            KXianElement element = mData.getElement(i);

            // All four prices are mapped against the price range of the visible window, so a
            // smaller y means a higher price.
            float xPos = index2PosX(i);
            float openYPos = mainValue2PosY(element.open(), mMainChartRect);
            float highYPos = mainValue2PosY(element.high(), mMainChartRect);
            float lowYPos = mainValue2PosY(element.low(), mMainChartRect);
            float closeYPos = mainValue2PosY(element.close(), mMainChartRect);

            // For a rising bar, close is above open, so closeYPos is the top of the body. The body
            // runs from half a line width past the bar's left x to one line width short of its
            // right edge, which leaves a gap between neighbours. With 24 px bars and a 1 px line,
            // it spans 0.5 to 23 px.
            if (element.close() > element.open()) { // 涨
                mPriceLinePaint.setColor(colorRise);
                mPriceLinePaint.setStyle(Paint.Style.FILL);

                canvas.drawRect(
                    xPos + mLineWidth / 2,
                    closeYPos,
                    xPos + mKLineRectWidth - mLineWidth,
                    openYPos,
                    mPriceLinePaint);

                // Wicks are drawn at the bar's centre x: from high to the body top, then from the
                // body bottom to low.
                canvas.drawLine(
                    xPos + mKLineRectWidth / 2,
                    highYPos,
                    xPos + mKLineRectWidth / 2,
                    closeYPos,
                    mPriceLinePaint);

                canvas.drawLine(
                    xPos + mKLineRectWidth / 2,
                    openYPos,
                    xPos + mKLineRectWidth / 2,
                    lowYPos,
                    mPriceLinePaint);
            } else if (element.close() < element.open()) { // 跌
                // For a falling bar, open is the top of the body. The wicks attach to open above
                // the body and to close below it.
                mPriceLinePaint.setColor(colorFall);
                mPriceLinePaint.setStyle(Paint.Style.FILL);

                canvas.drawRect(
                    xPos + mLineWidth / 2,
                    openYPos,
                    xPos + mKLineRectWidth - mLineWidth,
                    closeYPos,
                    mPriceLinePaint);

                canvas.drawLine(
                    xPos + mKLineRectWidth / 2,
                    highYPos,
                    xPos + mKLineRectWidth / 2,
                    openYPos,
                    mPriceLinePaint);

                canvas.drawLine(
                    xPos + mKLineRectWidth / 2,
                    closeYPos,
                    xPos + mKLineRectWidth / 2,
                    lowYPos,
                    mPriceLinePaint);
            } else { // 平
                // When open equals close, the colour comes from comparing close with the previous
                // close, and an equal value counts as rising.
                if (element.close() >= element.lastClose()) {
                    mPriceLinePaint.setColor(colorRise);
                } else {
                    mPriceLinePaint.setColor(colorFall);
                }

                // Stroke style draws the flat body as a line at the shared open and close y, plus
                // one wick from high to low.
                mPriceLinePaint.setStyle(Paint.Style.STROKE);

                canvas.drawLine(
                    xPos + mLineWidth / 2,
                    openYPos,
                    xPos + mKLineRectWidth - mLineWidth,
                    closeYPos,
                    mPriceLinePaint);

                canvas.drawLine(
                    xPos + mKLineRectWidth / 2,
                    highYPos,
                    xPos + mKLineRectWidth / 2,
                    lowYPos,
                    mPriceLinePaint);
            }
        }

        // The moving averages are drawn after all candles, so they lie on top of them.
        drawMainIndicator(canvas, mMainChartRect);
    }

    private void drawMainIndicator(Canvas canvas, RectF contentRect) {
        // Only the MA type draws anything. Any other main indicator leaves the main area with
        // candles only.
        if (mMainIndicatorType == KXianEntity.INDICATOR_TYPE.MA) {
            drawMAIndicator(canvas, contentRect);
        }
    }

    private void drawMAIndicator(Canvas canvas, RectF contentRect) {
        // The indicator arrays are indexed like mData, so the window indexes read them directly.
        double[] ma5 = mData.getIndicator(KXianEntity.IndicatorKey.MA1);
        double[] ma10 = mData.getIndicator(KXianEntity.IndicatorKey.MA2);
        double[] ma20 = mData.getIndicator(KXianEntity.IndicatorKey.MA3);

        Path mPricePath1 = new Path();
        Path mPricePath2 = new Path();
        Path mPricePath3 = new Path();

        // NaN entries, such as averages without enough earlier bars, are skipped. A path starts at
        // the first bar that has a value. After a NaN gap, the next point joins the previous one
        // with a straight segment.
        for (int i = mStartIndex; i <= mEndIndex; i++) {
            final float xPos = index2PosX(i) + mKLineRectWidth / 2;

            if (!Double.isNaN(ma5[i])) {
                float yPos = mainValue2PosY(ma5[i], contentRect);
                // An empty path means no point has been added yet, so the first valid point uses
                // moveTo and the rest use lineTo.
                if (mPricePath1.isEmpty()) {
                    mPricePath1.moveTo(xPos, yPos);
                } else {
                    mPricePath1.lineTo(xPos, yPos);
                }
            }

            if (!Double.isNaN(ma10[i])) {
                float yPos = mainValue2PosY(ma10[i], contentRect);
                if (mPricePath2.isEmpty()) {
                    mPricePath2.moveTo(xPos, yPos);
                } else {
                    mPricePath2.lineTo(xPos, yPos);
                }
            }

            if (!Double.isNaN(ma20[i])) {
                float yPos = mainValue2PosY(ma20[i], mMainChartRect);
                if (mPricePath3.isEmpty()) {
                    mPricePath3.moveTo(xPos, yPos);
                } else {
                    mPricePath3.lineTo(xPos, yPos);
                }
            }
        }

        // The paint goes back to stroke because the candle loop may have left it set to fill.
        mPriceLinePaint.setStyle(Paint.Style.STROKE);

        if (!mPricePath1.isEmpty()) {
            mPriceLinePaint.setColor(colorLine1);
            canvas.drawPath(mPricePath1, mPriceLinePaint);
        }
        if (!mPricePath2.isEmpty()) {
            mPriceLinePaint.setColor(colorLine2);
            canvas.drawPath(mPricePath2, mPriceLinePaint);
        }
        if (!mPricePath3.isEmpty()) {
            mPriceLinePaint.setColor(colorLine3);
            canvas.drawPath(mPricePath3, mPriceLinePaint);
        }
    }

    @Override
    public void drawSubChart(Canvas canvas) {
        // Only the VOL type draws here. Bars come first, so the average lines lie on top of them.
        if (mSubIndicatorType == KXianEntity.INDICATOR_TYPE.VOL) {
            drawVol(canvas, mSubChartRect);
            drawVolIndicator(canvas, mSubChartRect);
        }
    }

    private void drawVol(Canvas canvas, RectF contentRect) {
        for (int i = mStartIndex; i <= mEndIndex; i++) {
            KXianElement element = mData.getElement(i);

            float xPos = index2PosX(i);
            // Volume is mapped against the window's volume range. The window minimum maps to the
            // bottom minus one line width in value2PosY, so that bar still shows as a thin strip
            // above the bottom - 1 edge.
            float volYPos = volValue2PosY(element.volume(), contentRect);

            // The colour rule matches the candles: close against open first, then close against
            // the previous close when they are equal.
            if (element.close() > element.open()) { // 涨
                mVolumeLinePaint.setColor(colorRise);
                mVolumeLinePaint.setStyle(Paint.Style.FILL);
            } else if (element.close() < element.open()) { // 跌
                mVolumeLinePaint.setColor(colorFall);
                mVolumeLinePaint.setStyle(Paint.Style.FILL);
            } else { // 平
                if (element.close() >= element.lastClose()) {
                    mVolumeLinePaint.setColor(colorRise);
                } else {
                    mVolumeLinePaint.setColor(colorFall);
                }
                mVolumeLinePaint.setStyle(Paint.Style.FILL);
            }

            canvas.drawRect(
                xPos + mLineWidth / 2,
                volYPos,
                xPos + mKLineRectWidth - mLineWidth,
                contentRect.bottom - 1,
                mVolumeLinePaint);
        }
    }

    private void drawVolIndicator(Canvas canvas, RectF contentRect) {
        double[] vol_ma5 = mData.getIndicator(KXianEntity.IndicatorKey.VOL1);
        double[] vol_ma10 = mData.getIndicator(KXianEntity.IndicatorKey.VOL2);

        Path mVolPath1 = new Path();
        Path mVolPath2 = new Path();

        // These points sit at each bar's left x, while the price averages use the bar centre.
        for (int i = mStartIndex; i <= mEndIndex; i++) {
            float xPos = index2PosX(i);

            float yPos = volValue2PosY(vol_ma5[i], contentRect);
            if (mVolPath1.isEmpty()) {
                mVolPath1.moveTo(xPos, yPos);
            } else {
                mVolPath1.lineTo(xPos, yPos);
            }

            yPos = volValue2PosY(vol_ma10[i], contentRect);
            if (mVolPath2.isEmpty()) {
                mVolPath2.moveTo(xPos, yPos);
            } else {
                mVolPath2.lineTo(xPos, yPos);
            }
        }

        // The paint goes back to stroke because drawVol left it set to fill.
        mVolumeLinePaint.setStyle(Paint.Style.STROKE);

        if (!mVolPath1.isEmpty()) {
            mVolumeLinePaint.setColor(colorLine2);
            canvas.drawPath(mVolPath1, mVolumeLinePaint);
        }
        if (!mVolPath2.isEmpty()) {
            mVolumeLinePaint.setColor(colorLine3);
            canvas.drawPath(mVolPath2, mVolumeLinePaint);
        }
    }

    @Override
    public void drawLeftLabel(Canvas canvas) {
        mLeftLabelPaint.setColor(0xFF969696);

        // Inside mode starts text at the left edge plus padding. Outside mode right-aligns text at
        // the right edge minus padding.
        float xPos = isDrawLeftLabelInside() ?
            mMainLeftLabelRect.left + labelPaddingHorizontal() :
            mMainLeftLabelRect.right - labelPaddingHorizontal();

        // The window's price max is placed at the top of the label rect and its min at the bottom.
        DrawUtils.drawText(
            canvas,
            mValueFormatter.format(mData.priceMax()),
            xPos,
            mMainLeftLabelRect.top,
            mLeftLabelPaint,
            isDrawLeftLabelInside() ?
                TextAlign.TOP :
                TextAlign.TOP | TextAlign.RIGHT);

        DrawUtils.drawText(
            canvas,
            mValueFormatter.format(mData.priceMin()),
            xPos,
            mMainLeftLabelRect.bottom,
            mLeftLabelPaint,
            isDrawLeftLabelInside() ?
                TextAlign.BOTTOM :
                TextAlign.BOTTOM | TextAlign.RIGHT);

        // labelCount is the number of intervals. With mainLabelCount() of 5, labelCount is 4 and i
        // runs from 1 to 3. That places labels at a quarter, half and three quarters of the rect
        // height, each value stepping down from priceMax by a quarter of priceMaxSubMin().
        final int labelCount = mainLabelCount() - 1;

        for (int i = 1; i < labelCount; i++) {
            DrawUtils.drawText(
                canvas,
                mValueFormatter.format(mData.priceMax() - i * mData.priceMaxSubMin() / labelCount),
                xPos,
                mMainLeftLabelRect.top + i * mMainLeftLabelRect.height() / labelCount,
                mLeftLabelPaint,
                isDrawLeftLabelInside() ?
                    TextAlign.BOTTOM :
                    TextAlign.RIGHT);
        }

        // Volume labels are drawn only when the sub chart shows volume.
        if (mSubIndicatorType == KXianEntity.INDICATOR_TYPE.VOL) {
            drawVolLeft(canvas, mSubLeftLabelRect);
        }
    }

    private void drawVolLeft(Canvas canvas, RectF contentRect) {
        mLeftLabelPaint.setColor(0xFF969696);

        float xPos = isDrawLeftLabelInside() ?
            contentRect.left + labelPaddingHorizontal() :
            contentRect.right - labelPaddingHorizontal();

        // Volumes are divided by 100 before formatting. With a window max of 50000 and a min of
        // 10000, the top label reads 500 and the middle label, the midpoint, reads 300.
        DrawUtils.drawText(
            canvas,
            StringUtils.toChinaValue(mIntegerFormatter.format(mData.volumeMax() / 100.0)),
            xPos,
            contentRect.top,
            mLeftLabelPaint,
            isDrawLeftLabelInside() ?
                TextAlign.TOP :
                TextAlign.TOP | TextAlign.RIGHT);

        DrawUtils.drawText(
            canvas,
            StringUtils.toChinaValue(mIntegerFormatter.format((mData.volumeMax() + mData.volumeMin()) / (100.0 * 2))),
            xPos,
            contentRect.centerY(),
            mLeftLabelPaint,
            isDrawLeftLabelInside() ?
                TextAlign.LEFT :
                TextAlign.RIGHT);

        // The unit text is added at the bottom only in landscape.
        if (mIsLandscapeMode) {
            DrawUtils.drawText(
                canvas,
                "手",
                xPos,
                contentRect.bottom,
                mLeftLabelPaint,
                isDrawLeftLabelInside() ?
                    TextAlign.BOTTOM :
                    TextAlign.BOTTOM | TextAlign.RIGHT);
        }
    }

    @Override
    public void drawTopLabel(Canvas canvas) {
        if (mMainIndicatorType == KXianEntity.INDICATOR_TYPE.MA) {
            // The selected bar is used when one exists, otherwise the newest bar in the data. With
            // no selection, the labels show the latest values even after scrolling back.
            final int index = (mIndexPos != -1) ? mIndexPos : mData.size() - 1;

            double[] ma5 = mData.getIndicator(KXianEntity.IndicatorKey.MA1);
            double[] ma10 = mData.getIndicator(KXianEntity.IndicatorKey.MA2);
            double[] ma20 = mData.getIndicator(KXianEntity.IndicatorKey.MA3);

            // A NaN average is shown as "--".
            String label1 = "MA5:" + (Double.isNaN(ma5[index]) ? "--" : mValueFormatter.format(ma5[index]));
            String label2 = "MA10:" + (Double.isNaN(ma10[index]) ? "--" : mValueFormatter.format(ma10[index]));
            String label3 = "MA20:" + (Double.isNaN(ma20[index]) ? "--" : mValueFormatter.format(ma20[index]));

            float maXStart = mTopLabelRect.left;
            float centerY = mTopLabelRect.centerY();
            // In landscape, the labels move to the right edge when the bar is in the left half of
            // the window. For example, with 60 bars per screen, start 40 and index 55, 15 * 2 = 30
            // is below 60, so they go right.
            final boolean drawRight = mIsLandscapeMode && (index - mStartIndex) * 2 < mKLineNumDrawMax;

            if (drawRight) {
                // The right-edge start is found by subtracting the widths of all three labels and
                // the two 4x padding gaps between them.
                maXStart = mTopLabelRect.right
                    - DrawUtils.calcTextWidth(mTopLabelPaint, label1)
                    - labelPaddingHorizontal() * 4
                    - DrawUtils.calcTextWidth(mTopLabelPaint, label2)
                    - labelPaddingHorizontal() * 4
                    - DrawUtils.calcTextWidth(mTopLabelPaint, label3);
            }

            // The title is drawn only in portrait, before the MA labels.
            if (!mIsLandscapeMode && !TextUtils.isEmpty(mXdrString)) {
                mTopLabelPaint.setColor(Color.BLACK);
                maXStart = DrawUtils.drawText(
                    canvas,
                    mXdrString,
                    maXStart,
                    centerY,
                    mTopLabelPaint,
                    TextAlign.LEFT) + labelPaddingHorizontal() * 4;
            }

            mTopLabelPaint.setColor(colorLine1);
            // The x returned by drawText, plus a 4x padding gap, becomes the start of the next
            // label, so the labels follow one another on the same baseline.
            maXStart = DrawUtils.drawText(
                canvas,
                label1,
                maXStart,
                centerY,
                mTopLabelPaint,
                TextAlign.LEFT) + labelPaddingHorizontal() * 4;

            mTopLabelPaint.setColor(colorLine2);
            maXStart = DrawUtils.drawText(
                canvas,
                label2,
                maXStart,
                centerY,
                mTopLabelPaint,
                TextAlign.LEFT) + labelPaddingHorizontal() * 4;

            mTopLabelPaint.setColor(colorLine3);
            DrawUtils.drawText(
                canvas,
                label3,
                maXStart,
                centerY,
                mTopLabelPaint,
                TextAlign.LEFT);
        }
    }

    @Override
    public void drawIndex(Canvas canvas) {
        // The crosshair is drawn only while long press has selected a bar.
        if (mIndexPos == -1) return;

        KXianElement element = mData.getElement(mIndexPos);

        // The vertical line goes through the bar centre and spans both the main and sub rects. The
        // horizontal line sits at the bar's close price.
        float xPos = index2PosX(mIndexPos) + mKLineRectWidth / 2;
        float closeYPos = mainValue2PosY(element.close(), mMainChartRect);

        mIndexLinePaint.setColor(0xFF000000);

        canvas.drawLine(
            xPos,
            mMainChartRect.top + 1,
            xPos,
            mSubChartRect.bottom - 1,
            mIndexLinePaint);

        canvas.drawLine(
            mMainChartRect.left + 1,
            closeYPos,
            mMainChartRect.right - 1,
            closeYPos,
            mIndexLinePaint);

        // Outside mode puts the close in a box at the right end of the left label rect, centred on
        // the close y but kept below the main top. It puts the volume box at the top-left corner
        // of the sub rect.
        if (!isDrawLeftLabelInside()) {
            String closeStr = mValueFormatter.format(element.close());
            Rect rect = new Rect();
            mLeftLabelPaint.getTextBounds(closeStr, 0, closeStr.length(), rect);

            RectF closeRect = new RectF(rect);
            // A negative inset grows the text bounds by the padding on each side.
            closeRect.inset(-labelPaddingHorizontal(), -labelPaddingVertical());
            closeRect.offsetTo(
                mLeftLabelRect.right - closeRect.width(),
                Math.max(closeYPos - closeRect.height() / 2F, mMainChartRect.top));

            String volStr = StringUtils.toChinaValue(mIntegerFormatter.format(element.volume() / 100.0));
            rect = new Rect();
            mLeftLabelPaint.getTextBounds(volStr, 0, volStr.length(), rect);

            RectF volRect = new RectF(rect);
            volRect.inset(-labelPaddingHorizontal(), -labelPaddingVertical());
            volRect.offsetTo(
                mSubChartRect.left + 1,
                mSubChartRect.top + 1);

            // setColor takes an ARGB int, and this value has a zero alpha byte, so setAlpha(200)
            // is what makes the boxes visible.
            mIndexLinePaint.setColor(0x43556D);
            mIndexLinePaint.setAlpha(200);

            canvas.drawRect(closeRect, mIndexLinePaint);
            canvas.drawRect(volRect, mIndexLinePaint);

            // Alpha is restored to full for later uses of this paint.
            mIndexLinePaint.setAlpha(255);

            mLeftLabelPaint.setColor(Color.WHITE);
            DrawUtils.drawText(canvas, closeStr, closeRect, mLeftLabelPaint, TextAlign.CENTER);
            DrawUtils.drawText(canvas, volStr, volRect, mLeftLabelPaint, TextAlign.CENTER);
        } else {
            String closeStr = mValueFormatter.format(element.close());
            Rect rect = new Rect();
            mLeftLabelPaint.getTextBounds(closeStr, 0, closeStr.length(), rect);

            // Inside mode puts the close box at the right edge when the bar is in the left half of
            // the window, and at the main left edge otherwise.
            final boolean drawRight = (mIndexPos - mStartIndex) * 2 < mKLineNumDrawMax;

            RectF closeRect = new RectF(rect);
            closeRect.inset(-labelPaddingHorizontal(), -labelPaddingVertical());
            closeRect.offsetTo(
                drawRight ?
                    mMainChartRect.right - closeRect.width() :
                    mMainChartRect.left,
                Math.max(closeYPos - closeRect.height() / 2F, mMainChartRect.top));

            mIndexLinePaint.setColor(0x43556D);
            mIndexLinePaint.setAlpha(200);

            canvas.drawRect(closeRect, mIndexLinePaint);

            mIndexLinePaint.setAlpha(255);

            mLeftLabelPaint.setColor(Color.WHITE);
            DrawUtils.drawText(canvas, closeStr, closeRect, mLeftLabelPaint, TextAlign.CENTER);
        }
    }

    /**
     * 根据下标计算X轴上的位置
     *
     * @param index 下标
     * @return 返回X轴上的像素值
     */
    private float index2PosX(int index) {
        // Each bar takes one bar width from the main rect's left edge. For example, with left 10,
        // a width of 24, start 40 and index 45, x is 10 + 5 * 24 = 130. Indexes outside the window
        // are clamped to the rect edges.
        float xPos = mMainChartRect.left + (index - mStartIndex) * mKLineRectWidth;

        if (xPos < mMainChartRect.left) {
            xPos = mMainChartRect.left;
        }

        if (xPos > mMainChartRect.right) {
            xPos = mMainChartRect.right;
        }

        return xPos;
    }

    /**
     * 根据X轴上的点转换成K线 keys 的下标
     *
     * @param x x轴上的点
     * @return 返回 keys 的下标
     */
    private int posX2Index(float x) {
        float xWithoutOffset = (x - mMainChartRect.left);
        // Subtracting half a bar before rounding turns this into the bar whose span contains x.
        // With a width of 24, offsets 24 to just under 48 give start + 1, and offset 30 gives
        // round(0.75) = 1. The result is then clamped to the window.
        int index = Math.round((xWithoutOffset - mKLineRectWidth / 2F) / mKLineRectWidth) + mStartIndex;
        index = (index >= mStartIndex) ? index : mStartIndex;
        index = (index > mEndIndex) ? mEndIndex : index;
        return index;
    }

    private float mainValue2PosY(double value, RectF contentRect) {
        // Prices are mapped against the visible window's price range.
        return value2PosY(value, mData.priceMax(), mData.priceMin(), contentRect);
    }

    private float volValue2PosY(double value, RectF contentRect) {
        // Volumes are mapped against the visible window's volume range.
        return value2PosY(value, mData.volumeMax(), mData.volumeMin(), contentRect);
    }

    private float value2PosY(double value, double max, double min, RectF contentRect) {
        float yPos;

        // A flat range puts every value on the centre line, which also avoids dividing by zero
        // below.
        if (max == min) { // 如果最大值等于最小值 将其放置到中轴
            yPos = contentRect.centerY() + mLineWidth / 2;
        } else if (value == max) { // 如果最大值等于当前值 将其放置到顶线
            yPos = contentRect.top + mLineWidth;
        } else if (value == min) { // 如果最小值等于当前值 将其放置到底线
            yPos = contentRect.bottom - mLineWidth;
        } else { // 根据当前值在最大最小值范围内计算Y轴上的位置
            // The height is proportional within the range. For example, with a rect from 0 to 200,
            // min 10 and max 20, the value 15 gives h = 100 and y = 100. The clamps below keep
            // every point at least one line width inside the rect.
            float h = (float) (contentRect.height() * (value - min) / (max - min));

            h = Math.min(h, contentRect.height() - mLineWidth);
            h = Math.max(h, mLineWidth);

            yPos = contentRect.bottom - h;
        }
        return yPos;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        super.onLongPress(event);

        // Selection is ignored when there is no data.
        if (mData == null || mData.isEmpty()) return;

        if (event != null) {
            float x = event.getX();
            float y = event.getY();

            // Only presses inside mRect select a bar.
            if (mRect.contains(x, y)) {
                int index = posX2Index(x);

                // The redraw and the listener call happen only when the press moves onto a
                // different bar.
                if (mIndexPos != index) {
                    mIsDrawIndex = true;
                    mIndexPos = posX2Index(x);

                    postInvalidate();

                    if (mValueSelectedListener != null) {
                        mValueSelectedListener.onValueSelected(this, mData.getElement(mIndexPos));
                    }
                }
            }
        } else { // event 为 null 时取消十字线显示
            // A null event clears the selection and reports null to the listener.
            mIsDrawIndex = false;
            mIndexPos = -1;
            postInvalidate();

            if (mValueSelectedListener != null) {
                mValueSelectedListener.onValueSelected(this, null);
            }
        }
    }

    @Override
    public void onScale(ScaleGestureDetector detector) {
        super.onScale(detector);

        if (mData == null || mData.isEmpty()) return;

        float mInFocusX = detector.getFocusX();
        float mScaleFactor = detector.getScaleFactor();

        // The gesture acts only when the width can still change in its direction. Growing stops at
        // the max and shrinking stops at the min.
        if ((mKLineRectWidth < mKLineRectWidthMax && mScaleFactor > 1)
            || (mKLineRectWidth > mKLineRectWidthMin && mScaleFactor < 1)) {

            // The new width is rounded to whole pixels and then clamped. For example, 24 * 1.1 =
            // 26.4 becomes 26.
            float scaleRectWidth = Math.round(mKLineRectWidth * mScaleFactor);

            scaleRectWidth = Math.max(mKLineRectWidthMin, scaleRectWidth);
            scaleRectWidth = Math.min(mKLineRectWidthMax, scaleRectWidth);

            // The bar under the focus is taken before and after the width change, and the
            // difference shifts the start so that bar stays under the finger. For example, a focus
            // 100 px in gives 100 / 24 → start + 4 and then 100 / 26 → start + 3. The start moves
            // by 1, which puts the old bar back under the focus.
            int offset = posX2Index(mInFocusX);

            if (mKLineRectWidth != scaleRectWidth) {
                mKLineRectWidth = scaleRectWidth;
                offset -= posX2Index(mInFocusX);

                int newStartIndex = mStartIndex + offset;

                // Bars per screen follow the new width. The start is clamped so the window neither
                // passes the newest bar nor drops below 0.
                mKLineNumDrawMax = (int) (mMainChartRect.width() / mKLineRectWidth);
                newStartIndex = Math.min(newStartIndex, mData.size() - mKLineNumDrawMax);
                newStartIndex = Math.max(newStartIndex, 0);

                mStartIndex = newStartIndex;
                mEndIndex = Math.min(mStartIndex + mKLineNumDrawMax - 1, mData.size() - 1);
                mData.calcMaxAndMin(mStartIndex, mEndIndex);

                invalidate();
            }
        }
    }

    @Override
    public void onScroll(float distanceX, float distanceY, boolean isTouchUp) {
        super.onScroll(distanceX, distanceY, isTouchUp);

        if (mData == null || mData.isEmpty()) return;

        // A positive distance moves the window toward newer bars, one bar per bar width, rounded.
        // For example, with a width of 24, a distance of 30 moves one bar and a distance of 11
        // moves none. Small drags are not accumulated here.
        int offset = Math.round(distanceX / mKLineRectWidth);
        int newStartIndex = mStartIndex + offset;
        // The same clamps as in onScale keep the window between index 0 and the newest bar.
        newStartIndex = Math.min(newStartIndex, mData.size() - mKLineNumDrawMax);
        newStartIndex = Math.max(newStartIndex, 0);

        if (mStartIndex != newStartIndex) {
            mStartIndex = newStartIndex;
            mEndIndex = Math.min(mStartIndex + mKLineNumDrawMax - 1, mData.size() - 1);
            mData.calcMaxAndMin(mStartIndex, mEndIndex);

            postInvalidate();
        }

        // A drag toward older data at index 0 either asks for history, once the touch ends and
        // using the oldest timestamp, or reports that there is none.
        if (mMoreHistoryDataRequestListener != null && distanceX < 0 && mStartIndex == 0) {
            if (mHasMoreHistoryData) {
                if (isTouchUp) {
                    mMoreHistoryDataRequestListener.onMoreHistoryDataRequest(mData.getElement(0).timestamp());
                }
            } else {
                mMoreHistoryDataRequestListener.onNoMoreHistoryData();
            }
        }
    }

    @Override
    public void onFling(float startX, float velocityX, boolean isTouchUp) {
        super.onFling(startX, velocityX, isTouchUp);
        if (mData == null || mData.isEmpty()) return;
        // There is no fling when all bars already fit on screen.
        if (mData.size() <= mKLineNumDrawMax) return;

        // The scroll bounds span the full width of all bars, ending at the main rect's right edge.
        // For example, with right at 300 and 100 bars of 24 px, the minimum is -2100.
        int minScrollX = (int) mMainChartRect.right - Math.round(mData.size() * mKLineRectWidth);
        int maxScrollX = (int) mMainChartRect.right;

        // The fling starts from the scroller's current x, and mLastFlingX is reset to that x so
        // computeScroll measures from it.
        mLastFlingX = mScroller.getCurrX();
        mScroller.fling(
            mScroller.getCurrX(),
            0,
            (int) velocityX,
            0,
            minScrollX,
            maxScrollX,
            0,
            0);

        postInvalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            // The distance is measured from the last position already applied, and each frame
            // passes it to onScroll as a touch-up scroll.
            float distanceX = mScroller.getCurrX() - mLastFlingX;
            // Only whole-bar steps are applied. mLastFlingX advances by whole bars so the
            // remainder carries over. For example, with a width of 24, a move of 30 applies one
            // bar and carries 6 px into the next frame.
            int offset = Math.round(distanceX / mKLineRectWidth);
            if (offset != 0) {
                mLastFlingX += offset * mKLineRectWidth;
                onScroll(distanceX, 0, true);
                // Reaching the oldest bar while moving toward older data stops the fling, after
                // onScroll has already sent its history callback for this frame.
                if (distanceX < 0 && mStartIndex == 0) {
                    mScroller.forceFinished(true);
                }
            }
            // Redrawing on every frame while the scroller runs keeps computeScroll being called
            // until the fling ends.
            postInvalidate();
        }
    }

}
