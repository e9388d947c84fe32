/*
 * Abstract base view for financial charts that draws each frame into an off-screen ARGB bitmap and
 * then copies it onto the view canvas. setData stores the data, recomputes its extremes and clears
 * the layout flag. The next onDraw then runs calcOffsets, which splits the bitmap into main chart,
 * sub chart and label rectangles using the overridable size hooks. onDraw then calls the drawing
 * hooks in a fixed order, and most of them are empty here for subclasses to fill in. Flags set by
 * setLandscapeMode decide whether labels sit inside the chart area or take space of their own.
 * onDraw needs a bitmap, which onSizeChanged creates once the view has a positive size.
 */
package com.sylarix.mobile.cnfin.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.sylarix.mobile.base.utils.DefaultPercentFormatter;
import com.sylarix.mobile.base.utils.DefaultValueFormatter;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.base.utils.ValueFormatter;
import com.sylarix.mobile.cnfin.chart.data.ChartElement;
import com.sylarix.mobile.cnfin.chart.data.ChartEntity;
import com.sylarix.mobile.cnfin.utils.DrawUtils;
import com.sylarix.mobile.cnfin.utils.DrawUtils.TextAlign;

/**
 * 图表基类
 */

public abstract class Chart<T extends ChartEntity<? extends ChartElement>> extends ViewGroup implements
        ChartLayoutInterface {
    /**
     * Built from the runtime class, so log lines from subclasses carry the subclass name.
     */
    public final String TAG = this.getClass().getSimpleName();

    protected static final int DEFAULT_LABEL_TEXT_COLOR = 0xFF969696;
    protected static final float DEFAULT_LABEL_TEXT_SIZE = 12f;
    protected static final float DEFAULT_TIME_LABEL_TEXT_SIZE = 10f;
    protected static final float DEFAULT_LABEL_PADDING = 2f;
    protected static final float DEFAULT_OFFSET = 1f;
    protected static final float DEFAULT_SCALE_MAX = 4f;
    protected static final float DEFAULT_SCALE_MIN = 0.25f;
    protected static final int DEFAULT_GRID_LINES_COLOR = 0xFFC5C5C5;
    protected static final int DEFAULT_BORDER_COLOR = 0xFFC5C5C5;
    protected static final int DEFAULT_XAXIS_LABEL_COUNT = 5;
    protected static final int DEFAULT_MAIN_LABEL_COUNT = 5;
    protected static final int DEFAULT_SUB_LABEL_COUNT = 3;
    /**
     * Marks that no element is selected; mIndexPos starts at this value.
     */
    protected static final int INVALID_INDEX_POS = -1;
    /**
     * On API 11 and higher every animation frame posts an invalidate, so onDraw repaints with the
     * current animation phase.
     */
    protected ChartAnimator mAnimator;
    /** 边框画笔 */
    protected Paint mBorderPaint;
    protected static final float DEFAULT_BORDER_WIDTH = 2f;
    /** 网格线画笔 */
    protected Paint mGridLinesPaint;
    protected static final float DEFAULT_GRID_LINES_WIDTH = 1f;
    /**
     * Repeats 9 units drawn and 3 units skipped, starting at phase 0. This one static instance is
     * shared by every chart and is applied only when dashed grid lines are on.
     */
    protected static final DashPathEffect DEFAULT_DASH_EFFECT = new DashPathEffect(new float[]{9.0F, 3.0F, 9.0F, 3.0F},
            0.0F);
    /**
     * Share of the free height that goes to the main chart when a sub chart is drawn; the sub
     * chart gets the remaining 0.32.
     */
    protected static final float DEFAULT_MAIN_CHAT_RECT_WEIGHT = 0.68f;
    /** 顶部标签画笔 */
    protected Paint mTopLabelPaint;
    /** 左侧标签画笔 */
    protected Paint mLeftLabelPaint;
    /** 右侧标签画笔 */
    protected Paint mRightLabelPaint;
    /** 底部标签画笔 */
    protected Paint mBottomLabelPaint;
    /** 信息标签画笔 */
    protected Paint mInfoLabelPaint;
    /** 时间标签画笔 */
    protected Paint mTimeLabelPaint;
    protected Paint mIndexLinePaint;
    protected Paint mDataNullPaint;
    /**
     * Outer margins and label padding in pixels, set in init from dp values.
     */
    private float mOffsetY;
    private float mOffsetX;
    private float mLabelPaddingH;
    private float mLabelPaddingV;
    protected T mData;
    /**
     * Set from data.isEmpty() in setData; while true, onDraw skips all data-dependent drawing but
     * still draws the backgrounds and the time and bottom labels.
     */
    protected boolean mDataNotSet = true;// data是否已设置
    /**
     * True only when setData replaced a null mData. isShowFirstAnimation returns it, so the Y
     * animation plays on the first data set and not on later updates.
     */
    protected boolean mFirstDataSet = false;// 是否首次设置值
    /**
     * When false, the next onDraw recomputes every region rectangle. setData and a new bitmap size
     * both reset it.
     */
    protected boolean mOffsetsCalculated = false;
    protected Paint mBitmapPaint;
    protected Bitmap mBitmap;
    /**
     * A single canvas that is rebound to each new bitmap in onSizeChanged, so the draw hooks
     * always paint into the current buffer.
     */
    protected Canvas mBitmapCanvas = new Canvas();
    /** 图表区域 */
    protected RectF mRect;
    /** 主图区域 */
    protected RectF mMainChartRect;
    /** 指标图区域 */
    protected RectF mSubChartRect;
    /** 左侧标签区域 */
    protected RectF mLeftLabelRect;
    /** 主图左侧标签区域 */
    protected RectF mMainLeftLabelRect;
    /** 指标图左侧标签区域 */
    protected RectF mSubLeftLabelRect;
    /** 右侧标签区域 */
    protected RectF mRightLabelRect;
    /** 主图右侧标签区域 */
    protected RectF mMainRightLabelRect;
    /** 指标图右侧标签区域 */
    protected RectF mSubRightLabelRect;
    /** 顶部标签区域 */
    protected RectF mTopLabelRect;
    /** 信息标签区域 */
    protected RectF mInfoLabelRect;
    /** 底部标签区域 */
    protected RectF mBottomLabelRect;
    /** 时间标签区域 */
    protected RectF mTimeLabelRect;
    /**
     * Formatters for two decimals, no decimals and a percent with two decimals; valueFormat and
     * percentOf use the first and third.
     */
    protected ValueFormatter mValueFormatter = new DefaultValueFormatter(2);
    protected ValueFormatter mIntegerFormatter = new DefaultValueFormatter(0);
    protected ValueFormatter mPercentFormatter = new DefaultPercentFormatter(2);
    protected OnValueSelectedListener mValueSelectedListener;
    protected OnDoubleTapListener mDoubleTapListener;
    /**
     * Crosshair switch; drawIndex runs only when this is true and the data is not empty.
     */
    protected boolean mIsDrawIndex = false;// 是否绘制指标 十字线
    protected boolean mIsLandscapeMode = false;// 横屏模式
    protected int mIndexPos = INVALID_INDEX_POS;

    /**
     * DrawUtils is initialised before init because init converts dp values through
     * DrawUtils.dp2px.
     */
    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        DrawUtils.init(context);// 初始化
        init();
    }

    public Chart(Context context) {
        this(context, null);
    }

    // region 初始化
    protected void init() {
        // A ViewGroup skips onDraw by default; this turns it back on so the chart actually paints.
        setWillNotDraw(false);
        mOffsetX = mOffsetY = DrawUtils.dp2px(DEFAULT_OFFSET);
        mLabelPaddingH = mLabelPaddingV = DrawUtils.dp2px(DEFAULT_LABEL_PADDING);
        // 创建画笔 边框画笔 网格线画笔
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(DEFAULT_BORDER_COLOR);
        mBorderPaint.setStrokeWidth(DEFAULT_BORDER_WIDTH);
        // 网格线画笔
        mGridLinesPaint = new Paint();
        mGridLinesPaint.setStyle(Paint.Style.STROKE);
        mGridLinesPaint.setColor(DEFAULT_GRID_LINES_COLOR);
        mGridLinesPaint.setStrokeWidth(DEFAULT_GRID_LINES_WIDTH);
        // 标签画笔
        final float labelTextSize = DrawUtils.dp2px(DEFAULT_LABEL_TEXT_SIZE);
        // 左侧标签画笔
        mLeftLabelPaint = new Paint(1);
        mLeftLabelPaint.setColor(DEFAULT_LABEL_TEXT_COLOR);
        mLeftLabelPaint.setTextSize(labelTextSize);
        // 顶部标签画笔
        mTopLabelPaint = new Paint(1);
        mTopLabelPaint.setColor(DEFAULT_LABEL_TEXT_COLOR);
        mTopLabelPaint.setTextSize(labelTextSize);
        // 右侧标签画笔
        mRightLabelPaint = new Paint(1);
        mRightLabelPaint.setColor(DEFAULT_LABEL_TEXT_COLOR);
        mRightLabelPaint.setTextSize(labelTextSize);
        // 底部标签画笔
        mBottomLabelPaint = new Paint(1);
        mBottomLabelPaint.setColor(DEFAULT_LABEL_TEXT_COLOR);
        mBottomLabelPaint.setTextSize(labelTextSize);
        // 信息标签画笔
        mInfoLabelPaint = new Paint(1);
        mInfoLabelPaint.setColor(DEFAULT_LABEL_TEXT_COLOR);
        mInfoLabelPaint.setTextSize(labelTextSize);
        // 时间标签画笔
        mTimeLabelPaint = new Paint(1);
        mTimeLabelPaint.setColor(DEFAULT_LABEL_TEXT_COLOR);
        mTimeLabelPaint.setTextSize(DrawUtils.dp2px(DEFAULT_TIME_LABEL_TEXT_SIZE));
        // 十字线画笔
        mIndexLinePaint = new Paint(1);
        mIndexLinePaint.setColor(Color.BLACK);
        mIndexLinePaint.setStrokeWidth(DrawUtils.dp2px(1.0F));
        // 数据为空的画笔
        mDataNullPaint = new Paint(1);
        mDataNullPaint.setColor(DEFAULT_BORDER_COLOR);
        mDataNullPaint.setTextSize(DrawUtils.dp2px(20.0F));
        // bitmap画笔
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        // ValueAnimator is missing below API 11, so the animator is created without an update
        // listener there.
        if (Build.VERSION.SDK_INT < 11) {
            mAnimator = new ChartAnimator();
        } else {
            mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    postInvalidate();
                }
            });
        }
    }

    /**
     * Both modes switch the border off, switch horizontal dashed grid lines and the sub chart on,
     * and switch vertical grid lines off. Landscape draws the top and info labels inside the chart
     * and gives the left and right labels their own columns; portrait does the opposite. The new
     * placement is used the next time calcOffsets runs.
     */
    public void setLandscapeMode(boolean isLandscapeMode) {
        mIsLandscapeMode = isLandscapeMode;
        if (isLandscapeMode) {
            setDrawBorder(false);
            setDrawGridLinesHorizontal(true);
            setDrawGridLinesVertical(false);
            setDrawDashGridLines(true);
            setDrawSubChart(true);
            setDrawTopLabelInside(true);
            setDrawInfoLabelInside(true);
            setDrawLeftLabelInside(false);
            setDrawRightLabelInside(false);
        } else {
            setDrawBorder(false);
            setDrawGridLinesHorizontal(true);
            setDrawGridLinesVertical(false);
            setDrawDashGridLines(true);
            setDrawSubChart(true);
            setDrawTopLabelInside(false);
            setDrawInfoLabelInside(false);
            setDrawLeftLabelInside(true);
            setDrawRightLabelInside(true);
        }
    }

    public void setDrawBorder(boolean drawBorder) {
        mIsDrawBorder = drawBorder;
    }

    public void setDrawGridLinesHorizontal(boolean drawGridLinesHorizontal) {
        mIsDrawGridLinesHorizontal = drawGridLinesHorizontal;
    }

    public void setDrawGridLinesVertical(boolean drawGridLinesVertical) {
        mIsDrawGridLinesVertical = drawGridLinesVertical;
    }

    public void setDrawDashGridLines(boolean drawDashGridLines) {
        mIsDrawDashGridLines = drawDashGridLines;
    }

    public void setDrawSubChart(boolean drawSubChart) {
        mIsDrawSubChart = drawSubChart;
    }

    public void setDrawLeftLabelInside(boolean drawLeftLabelInside) {
        mIsDrawLeftLabelInside = drawLeftLabelInside;
    }

    public void setDrawRightLabelInside(boolean drawRightLabelInside) {
        mIsDrawRightLabelInside = drawRightLabelInside;
    }

    public void setDrawTopLabelInside(boolean drawTopLabelInside) {
        mIsDrawTopLabelInside = drawTopLabelInside;
    }

    public void setDrawInfoLabelInside(boolean drawInfoLabelInside) {
        mIsDrawInfoLabelInside = drawInfoLabelInside;
    }

    // endregion
    public void setOnValueSelectedListener(OnValueSelectedListener listener) {
        mValueSelectedListener = listener;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        mDoubleTapListener = listener;
    }

    public boolean isDataNotSet() {
        return mDataNotSet;
    }

    /**
     * A null argument is ignored, and the previous data and flags stay as they were.
     */
    public void setData(T data) {
        if (data == null) {
            return;
        }
        // For example, the first call with non-null data makes this true; a later call that
        // replaces that data makes it false, so no animation plays.
        this.mFirstDataSet = mData == null;// 更新数据 首次标识 false，设置数据 首次标识 true
        // Empty data is still stored; only the drawing of its content is skipped.
        this.mDataNotSet = data.isEmpty();
        // Forces the regions to be recomputed on the next draw.
        this.mOffsetsCalculated = false;
        this.mData = data;
        notifyDataSetChanged();
        if (isShowFirstAnimation()) {
            showAnimation();
        }
        invalidate();
    }

    /**
     * Recomputes the data's maximum and minimum. mData must already be non-null, which setData
     * ensures by assigning it first.
     */
    public void notifyDataSetChanged() {
        this.mData.calcMaxAndMin();
    }

    public void showAnimation() {
        // Animates the Y phase over 400 ms, and each frame triggers a redraw through the listener
        // set in init.
        this.mAnimator.animateY(400);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child is laid out over the whole view, so children overlap the chart.
        int count = this.getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            child.layout(0, 0, r - l, b - t);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        L.i(TAG, "onSizeChanged");
        // Zero or negative sizes keep the old bitmap. A bitmap of the same size is kept and the
        // method returns early; any other size recycles the old bitmap before a new one is
        // created.
        if (w > 0 && h > 0) {
            if (mBitmap != null) {
                if (mBitmap.getWidth() == w && mBitmap.getHeight() == h) {
                    return;
                }
                mBitmap.recycle();
            }
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mBitmapCanvas.setBitmap(mBitmap);
            // A new size changes every region, so the layout is rebuilt on the next draw.
            mOffsetsCalculated = false;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layout is computed here rather than in onSizeChanged, so that changes from both
        // setData and resizing are picked up at the moment of drawing.
        if (!mOffsetsCalculated) {
            calcOffsets();// 计算偏移
            this.mOffsetsCalculated = true;
        }
        // Clears the buffer to transparent so the previous frame does not show through.
        mBitmap.eraseColor(0);// 清空
        // 绘制主图背景
        drawMainChartBackground(mBitmapCanvas);
        if (isDrawSubChat()) {
            // region 副图
            // 绘制副图背景
            drawSubChatBackground(mBitmapCanvas);
        }
        // region 时间标签
        drawTimeLabel(mBitmapCanvas);
        // Backgrounds and time labels above are drawn even without data; the chart content, the
        // labels and the crosshair below only appear when the data is non-empty.
        if (!this.mDataNotSet) {
            // 数据: True为无数据 False 为有数据
            // region 主图
            // 绘制主图K线
            drawMainChat(mBitmapCanvas);
            if (isDrawSubChat()) {
                // 绘制副图指标
                drawSubChart(mBitmapCanvas);
            }
            // region 顶部标签
            drawTopLabel(mBitmapCanvas);
            // region 左侧标签
            drawLeftLabel(mBitmapCanvas);
            // region 右侧标签
            drawRightLabel(mBitmapCanvas);
            // region 信息标签
            drawInfoLabel(mBitmapCanvas);
            if (mIsDrawIndex) {
                drawIndex(mBitmapCanvas);
            }
        }
        // endregion
        // 绘制底部标签
        drawBottomLabel(mBitmapCanvas);
        // mData is null only before the first setData. Non-null empty data shows no loading text,
        // only the empty grid.
        if (mData == null) {
            DrawUtils.drawText(mBitmapCanvas, "数据加载中...", mMainChartRect, mDataNullPaint, TextAlign.CENTER);
        }
        canvas.drawBitmap(mBitmap, 0.0F, 0.0F, null);
    }

    /**
     * 计算偏移
     */
    protected void calcOffsets() {
        if (mBitmap == null) {
            return;
        }
        // Starts from the full bitmap and subtracts the margins on each side; with 1 dp margins on
        // a 1080 px wide view at 3 px per dp, the width becomes 1074.
        mRect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        // 1、设置偏移
        mRect.left += chartOffsetLeft();
        mRect.top += chartOffsetTop();
        mRect.right -= chartOffsetRight();
        mRect.bottom -= chartOffsetBottom();
        // 2、计算各区域长宽
        // 2.1 左标签最大宽度
        final float leftLabelWidth = calcLeftLabelMaxWidth();
        // 2.2 右标签最大宽度
        final float rightLabelWidth = calcRightLabelMaxWidth();
        // 2.3 顶标签最大高度
        final float topLabelHeight = calcTopLabelMaxHeight();
        // 2.4 底标签最大高度
        final float bottomLabelHeight = calcBottomLabelMaxHeight();
        // 2.5 时间标签最大高度
        final float timeLabelHeight = calcTimeLabelMaxHeight();
        final float infoHeight = calcInfoLabelMaxHeight();
        // 2.6 计算图表部分权重
        final float mainChartRectWeight = calcMainChartRectWeight();
        // Worked example: an 800 px tall area, a 54 px time label and zero for the bottom, top and
        // info heights leaves 746 px; with a sub chart, the 0.68 weight gives a 507.28 px main
        // chart and a 238.72 px sub chart.
        float mainChartMaxHeight = mRect.height() - (timeLabelHeight + bottomLabelHeight);
        // 3、得到主图和副图的区域高度
        if (!isDrawTopLabelInside()) {
            mainChartMaxHeight -= (topLabelHeight);
        }
        if (!isDrawInfoLabelInside()) {
            mainChartMaxHeight -= (infoHeight);
        }
        float mainChartHeight = mainChartMaxHeight * mainChartRectWeight;
        float subChartHeight = (mainChartMaxHeight - mainChartHeight);
        // 4、得到各个区域
        // 顶部标签矩形，不存在左顶标签区域
        mTopLabelRect = new RectF(mRect.left, mRect.top, mRect.right, mRect.top + topLabelHeight);
        if (!isDrawLeftLabelInside()) {
            mTopLabelRect.left += leftLabelWidth;
        }
        if (!isDrawRightLabelInside()) {
            mTopLabelRect.right -= rightLabelWidth;
        }
        // 底部标签矩形，不存在左底标签区域
        mBottomLabelRect = new RectF(mTopLabelRect.left, mRect.bottom - bottomLabelHeight, mTopLabelRect.right,
                mRect.bottom);
        // 左侧标签区域
        mLeftLabelRect = new RectF(mRect.left, mRect.top, mRect.left + leftLabelWidth, mBottomLabelRect.top);
        if (!isDrawTopLabelInside()) {
            mLeftLabelRect.top = mTopLabelRect.bottom;
        }
        // 右侧标签区域
        mRightLabelRect = new RectF(mRect.right - rightLabelWidth, mLeftLabelRect.top, mRect.right,
                mLeftLabelRect.bottom);
        // 主图 =》 MainChat
        mMainChartRect = new RectF(mRect);
        if (!isDrawLeftLabelInside()) {
            mMainChartRect.left = mLeftLabelRect.right;
        }
        if (!isDrawTopLabelInside()) {
            mMainChartRect.top = mTopLabelRect.bottom;
        }
        if (!isDrawRightLabelInside()) {
            mMainChartRect.right = mRightLabelRect.left;
        }
        mMainChartRect.bottom = mMainChartRect.top + mainChartHeight;
        // 主图 左侧
        mMainLeftLabelRect = new RectF(mLeftLabelRect.left, mMainChartRect.top, mLeftLabelRect.right,
                mMainChartRect.bottom);
        // 主图 右侧
        mMainRightLabelRect = new RectF(mRightLabelRect.left, mMainChartRect.top, mRightLabelRect.right,
                mMainChartRect.bottom);
        // 副图
        mSubChartRect = new RectF(mMainChartRect.left, mBottomLabelRect.top - subChartHeight, mMainChartRect.right,
                mBottomLabelRect.top);
        // 副图 左侧
        mSubLeftLabelRect = new RectF(mLeftLabelRect.left, mSubChartRect.top, mLeftLabelRect.right,
                mSubChartRect.bottom);
        // 副图 右侧
        mSubRightLabelRect = new RectF(mRightLabelRect.left, mSubChartRect.top, mRightLabelRect.right,
                mSubChartRect.bottom);
        // 时间标签区域
        mTimeLabelRect = new RectF(mMainChartRect.left, mMainChartRect.bottom, mMainChartRect.right,
                mMainChartRect.bottom + timeLabelHeight);
        // 信息标签
        mInfoLabelRect = new RectF(mMainChartRect.left, mSubChartRect.top - infoHeight, mMainChartRect.right,
                mSubChartRect.top);
    }

    @Override
    public float chartOffsetTop() {
        return mOffsetY;
    }

    @Override
    public float chartOffsetBottom() {
        return mOffsetY;
    }

    @Override
    public float chartOffsetLeft() {
        return mOffsetX;
    }

    @Override
    public float chartOffsetRight() {
        return mOffsetX;
    }

    @Override
    public float labelPaddingHorizontal() {
        return this.mLabelPaddingH;
    }

    @Override
    public float labelPaddingVertical() {
        return this.mLabelPaddingV;
    }

    /**
     * The column width comes from a fixed sample string, not from the actual values, so the column
     * stays the same width across data updates.
     */
    @Override
    public float calcLeftLabelMaxWidth() {
        return DrawUtils.calcTextWidth(mLeftLabelPaint, "####.##万");
    }

    @Override
    public float calcRightLabelMaxWidth() {
        return DrawUtils.calcTextWidth(mRightLabelPaint, "####.##万");
    }

    @Override
    public float calcTopLabelMaxHeight() {
        return 0;
    }

    @Override
    public float calcBottomLabelMaxHeight() {
        return 0;
    }

    @Override
    public float calcTimeLabelMaxHeight() {
        // Text height plus four vertical paddings, but never less than 54 px. For example, a 20 px
        // text height with 4 px padding gives 36, so 54 is used.
        return Math.max(DrawUtils.calcTextHeight(mTimeLabelPaint) + this.labelPaddingVertical() * 4.0F, 54F);
    }

    @Override
    public float calcInfoLabelMaxHeight() {
        return 0;
    }

    @Override
    public float calcMainChartRectWeight() {
        // Without a sub chart the main chart gets all of the free height, and the sub chart height
        // computed in calcOffsets becomes 0.
        return isDrawSubChat() ? DEFAULT_MAIN_CHAT_RECT_WEIGHT : 1.0F;
    }// endregion

    /**
     * Defaults to true, but either branch of setLandscapeMode switches it off.
     */
    private boolean mIsDrawBorder = true;

    @Override
    public boolean isDrawBorder() {
        return mIsDrawBorder;
    }

    private boolean mIsDrawGridLinesHorizontal = true;// 是否绘制水平网格线

    @Override
    public boolean isDrawGridLinesHorizontal() {
        return mIsDrawGridLinesHorizontal;
    }

    private boolean mIsDrawGridLinesVertical = true;// 是否绘制垂直网格线

    @Override
    public boolean isDrawGridLinesVertical() {
        return mIsDrawGridLinesVertical;
    }

    private boolean mIsDrawDashGridLines = true;// 是否绘制虚线网格线

    @Override
    public boolean isDrawDashGridLines() {
        return mIsDrawDashGridLines;
    }

    private boolean mIsDrawSubChart = true;// 是否绘制子图

    @Override
    public boolean isDrawSubChat() {
        return mIsDrawSubChart;
    }

    private boolean mIsDrawLeftLabelInside = false;// 左侧标签是否绘制在图表内

    @Override
    public boolean isDrawLeftLabelInside() {
        return mIsDrawLeftLabelInside;
    }

    private boolean mIsDrawRightLabelInside = false;// 右侧标签是否绘制在图表内

    @Override
    public boolean isDrawRightLabelInside() {
        return mIsDrawRightLabelInside;
    }

    private boolean mIsDrawTopLabelInside = false;// 顶部标签是否绘制在图表内

    @Override
    public boolean isDrawTopLabelInside() {
        return mIsDrawTopLabelInside;
    }

    private boolean mIsDrawInfoLabelInside = false;// 信息标签是否绘制在图表内

    @Override
    public boolean isDrawInfoLabelInside() {
        return mIsDrawInfoLabelInside;
    }

    @Override
    public boolean isShowFirstAnimation() {
        return mFirstDataSet;
    }

    @Override
    public void drawMainChartBackground(Canvas c) {
        if (isDrawBorder()) {
            c.drawRect(mMainChartRect, this.mBorderPaint);
        }
        // A null effect gives solid lines.
        DashPathEffect dashPathEffect = isDrawDashGridLines() ? DEFAULT_DASH_EFFECT : null;
        if (isDrawGridLinesHorizontal()) {
            // With the default 5 labels this passes 4; grid lines are drawn only when the count is
            // at least MIN_LABEL_COUNT, that is, with three or more labels. The last argument is
            // true only when the border is not drawn.
            int horizontalLinesCount = mainLabelCount() - 1;
            if (horizontalLinesCount >= MIN_LABEL_COUNT) {
                DrawUtils.drawGridLinesHorizontal(c, mMainChartRect,
                        horizontalLinesCount, mGridLinesPaint, dashPathEffect, !isDrawBorder());
            }
        }
    }

    @Override
    public void drawSubChatBackground(Canvas c) {
        if (isDrawBorder()) {
            c.drawRect(mSubChartRect, this.mBorderPaint);
        }
        DashPathEffect dashPathEffect = isDrawDashGridLines() ? DEFAULT_DASH_EFFECT : null;
        if (isDrawGridLinesHorizontal()) {
            // With the default 3 sub labels this passes 2, which just meets MIN_LABEL_COUNT.
            int horizontalLinesCount = subLabelCount() - 1;
            if (horizontalLinesCount >= MIN_LABEL_COUNT) {
                DrawUtils.drawGridLinesHorizontal(c,
                        mSubChartRect, horizontalLinesCount, mGridLinesPaint, dashPathEffect, !isDrawBorder());
            }
        }
    }

    protected static final int MIN_LABEL_COUNT = 2;

    @Override
    public int xAxisLabelCount() {
        return DEFAULT_XAXIS_LABEL_COUNT;
    }

    @Override
    public int mainLabelCount() {
        return DEFAULT_MAIN_LABEL_COUNT;
    }

    @Override
    public int subLabelCount() {
        return DEFAULT_SUB_LABEL_COUNT;
    }

    /**
     * 格式化数值显示
     */
    public String valueFormat(double value) {
        // A zero value shows as an empty string rather than a formatted 0.00.
        if (value == 0) {
            return "";
        }
        return this.mValueFormatter.format(value);
    }

    /**
     * 格式化量
     */
    public String volFormat(double vol) {
        // Zero gives "0". Any other volume is divided by 100 before formatting, so 12345 is passed
        // as 123.45.
        if (vol == 0) {
            return "0";
        }
        return StringUtils.toChinaValue(vol / 100);
    }

    public String percentOf(double cur, double pre) {
        final String emptyStr = "";
        // Returns an empty string when either value is zero, which also prevents dividing by a
        // zero previous value.
        if (pre == 0 || cur == 0) {
            return emptyStr;
        }
        // The result is a fraction of change, for example cur 11 and pre 10 give 0.1 for the
        // percent formatter.
        double percent = (cur - pre) / pre;
        return this.mPercentFormatter.format(percent);
    }

    /**
     * The drawing hooks below do nothing here; onDraw calls them in a fixed order and subclasses
     * override them to paint into the bitmap canvas.
     */
    @Override
    public void drawBottomLabel(Canvas c) {
    }

    @Override
    public void drawIndex(Canvas c) {

    }

    @Override
    public void drawInfoLabel(Canvas c) {
    }

    @Override
    public void drawLeftLabel(Canvas c) {
    }

    @Override
    public void drawMainChat(Canvas c) {
    }

    @Override
    public void drawRightLabel(Canvas c) {
    }

    @Override
    public void drawSubChart(Canvas c) {

    }

    @Override
    public void drawTimeLabel(Canvas c) {
    }

    @Override
    public void drawTopLabel(Canvas c) {
    }

    /**
     * Stored through setOnValueSelectedListener for the chart to report a selected element.
     */
    public interface OnValueSelectedListener {
        /**
         * Called when a value has been selected inside the chart.
         *
         * @param view The referenced chart view
         * @param e    The selected Entry
         */
        public void onValueSelected(Chart view, ChartElement e);

    }

    /**
     * The return value is passed back as the chart's own onDoubleTap result.
     */
    public interface OnDoubleTapListener {
        boolean onDoubleTap();
    }

    public Bitmap getChartBitmap() {
        // RGB_565 has no alpha channel, so the view background, or white when there is none, is
        // painted first. The view must already have a positive size for createBitmap to succeed.
        Bitmap returnedBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = this.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        // Renders the whole view, including onDraw and therefore the off-screen buffer, onto the
        // snapshot.
        this.draw(canvas);
        return returnedBitmap;
    }

    /**
     * These gesture callbacks do nothing here; subclasses override them to scroll, scale or
     * select.
     */
    public void onFling(float velocityX, float velocityY, boolean touchOver) {
    }

    public void onScale(ScaleGestureDetector detector) {
    }

    public void onScroll(float distanceX, float distanceY, boolean touchOver) {
    }

    public void onLongPress(MotionEvent e) {
    }

    /**
     * Returns false when no listener is set; otherwise it returns the listener's result.
     */
    public boolean onDoubleTap() {
        return this.mDoubleTapListener == null ? false : this.mDoubleTapListener.onDoubleTap();
    }
}
