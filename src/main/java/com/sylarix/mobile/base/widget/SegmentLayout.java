/*
 * Horizontally scrolling strip of single-line text segments, one per entry of items, with one
 * selected at a time. The list, from the sl_Items attribute or setItems, is turned by
 * notifyDataSetChanged into TextViews inside a horizontal LinearLayout; a shared click handler
 * maps the tapped view to its index and calls setCurrentIndex. That method flips each child's
 * selected flag, invalidates and notifies the listener, and onDraw reads the selected child's
 * bounds to paint an indicator bar or a rounded background, plus dividers. currentIndex survives
 * recreation through SavedState.
 */
package com.sylarix.mobile.base.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.library.R;

/**
 * 选择框的
 *
 */
public class SegmentLayout extends HorizontalScrollView {

    /**
     * 当前选中的位置
     */
    private int currentIndex = -1;
    /**
     * 底部的枚举
     */
    private static final int GRAVITY_BOTTOM = 0;
    /**
     * Compared with indicatorGravity in onDraw; any value other than 1 puts the indicator at the
     * bottom.
     */
    private static final int GRAVITY_TOP = 1;

    /**
     * When true, onDraw narrows the indicator to the measured text width plus
     * indicatorPaddingHorizontal on each side, never wider than the segment.
     */
    private boolean indicatorAdjustText;

    private int indicatorColor;
    /**
     * Bar height in pixels; 0 together with a positive cornerRadius makes onDraw fill the whole
     * selected segment with a rounded shape instead.
     */
    private int indicatorHeight;
    private int indicatorGravity;
    private int indicatorPaddingHorizontal;
    /**
     * Gap between the view's bottom (or top) edge and the indicator.
     */
    private int indicatorPaddingVertical;

    private int dividerColor;
    /**
     * Stroke width of dividerPaint; each line is centred on a segment's right edge.
     */
    private int dividerWidth;

    /**
     * Read only in onDraw; 0, the value when the attribute is absent, turns off the rounded
     * background.
     */
    private float cornerRadius;
    private float textSize;

    private int segmentPaddingHorizontal;
    /**
     * Applied through setMinWidth only when positive.
     */
    private int segmentMinWidth;

    /**
     * When true each segment gets width 0 and weight 1, so the container width is split evenly.
     */
    private boolean sameWeight; // 是否等分宽度

    /**
     * Puts segment text at top-centre instead of centre.
     */
    private boolean textTop;

    private ColorStateList textColors;

    /**
     * 选项卡标题
     */
    private CharSequence[] items;

    /**
     * 选项卡容器
     */
    private LinearLayout segmentsContainer;

    /**
     * 选中指示器画笔
     */
    private Paint indicatorPaint;
    /**
     * 分割线画笔
     */
    private Paint dividerPaint;

    /**
     * 点击段响应接口,回调
     */
    private OnSegmentIndexChangeListener mOnSegmentIndexChangeListener;

    /**
     * Background resource for each segment view; 0 when the attribute is absent.
     */
    private int textBackgroundRes;

    private static final int DEFAULT_TEXT_COLOR = 0xff000000;

    private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xff2F6FD8;
    private static final boolean DEFAULT_SELECTED_INDICATOR_ADJUSTTEXT = true;
    private static final int DEFAULT_SELECTED_INDICATOR_HEIGHT = 2;
    private static final int DEFAULT_SELECTED_INDICATOR_GRAVITY = GRAVITY_BOTTOM;
    private static final int DEFAULT_SELECTED_INDICATOR_PADDING_HORIZONTAL = 8;
    private static final int DEFAULT_SELECTED_INDICATOR_PADDING_VERTICAL = 4;

    private static final int DEFAULT_DIVIDER_COLOR = Color.TRANSPARENT;
    private static final int DEFAULT_DIVIDER_WIDTH = 1;
    private static final int DEFAULT_TEXT_SIZE = 14;
    private static final int DEFAULT_SEGMENT_PADDING_HORIZONTAL = 0;
    private static final int DEFAULT_SEGMENT_MIN_WIDTH = 0;

    private static final boolean DEFAULT_SAME_WEIGHT = true;

    /**
     * Values for GradientDrawable.setCornerRadii: x and y pairs for top-left, top-right,
     * bottom-right and bottom-left, in that order.
     */
    private float[] radiusArr = new float[8];
    private GradientDrawable mColorDrawable = new GradientDrawable();// 选中项背景，支持圆角矩形

    public SegmentLayout(Context context) {
        this(context, null);
    }

    public SegmentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Stretches the container to the view width when the segments are narrower, which lets
        // equal weights fill the strip.
        setFillViewport(true);
        // Lets onDraw run so the indicator and dividers get painted.
        setWillNotDraw(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);

        segmentsContainer = new LinearLayout(context);
        segmentsContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(segmentsContainer, lp);

        /** 初始化默认属性 **/
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        indicatorAdjustText = DEFAULT_SELECTED_INDICATOR_ADJUSTTEXT;
        indicatorColor = DEFAULT_SELECTED_INDICATOR_COLOR;
        // Defaults are given in dp or sp and converted to pixels here; each styled attribute below
        // uses them only when absent. For example 2 dp at density 2.0 becomes 4 px.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_SELECTED_INDICATOR_HEIGHT, dm);
        indicatorGravity = DEFAULT_SELECTED_INDICATOR_GRAVITY;
        indicatorPaddingHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_SELECTED_INDICATOR_PADDING_HORIZONTAL, dm);
        indicatorPaddingVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_SELECTED_INDICATOR_PADDING_VERTICAL, dm);

        dividerColor = DEFAULT_DIVIDER_COLOR;
        dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_DIVIDER_WIDTH,
                dm);

        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE, dm);
        segmentPaddingHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_SEGMENT_PADDING_HORIZONTAL, dm);
        segmentMinWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SEGMENT_MIN_WIDTH,
                dm);

        sameWeight = DEFAULT_SAME_WEIGHT;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentLayout);

        /** 获取属性 **/
        indicatorAdjustText = a.getBoolean(R.styleable.SegmentLayout_sl_IndicatorAdjustText, indicatorAdjustText);

        indicatorColor = a.getColor(R.styleable.SegmentLayout_sl_IndicatorColor, indicatorColor);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.SegmentLayout_sl_IndicatorHeight, indicatorHeight);
        indicatorGravity = a.getInt(R.styleable.SegmentLayout_sl_IndicatorGravity, indicatorGravity);
        indicatorPaddingHorizontal = a.getDimensionPixelSize(
                R.styleable.SegmentLayout_sl_IndicatorPaddingHorizontal, indicatorPaddingHorizontal);
        indicatorPaddingVertical = a.getDimensionPixelSize(R.styleable.SegmentLayout_sl_IndicatorPaddingVertical,
                indicatorPaddingVertical);

        dividerColor = a.getColor(R.styleable.SegmentLayout_sl_DividerColor, dividerColor);
        dividerWidth = a.getDimensionPixelSize(R.styleable.SegmentLayout_sl_DividerWidth, dividerWidth);

        cornerRadius = a.getDimensionPixelSize(R.styleable.SegmentLayout_sl_CornerRadius, 0);

        segmentPaddingHorizontal = a.getDimensionPixelSize(R.styleable.SegmentLayout_sl_SegmentPaddingHorizontal,
                segmentPaddingHorizontal);
        segmentMinWidth = a.getDimensionPixelSize(R.styleable.SegmentLayout_sl_SegmentMinWidth, segmentMinWidth);

        sameWeight = a.getBoolean(R.styleable.SegmentLayout_sl_SameWeight, DEFAULT_SAME_WEIGHT);

        textTop = a.getBoolean(R.styleable.SegmentLayout_sl_TextTop, false);

        textColors = a.getColorStateList(R.styleable.SegmentLayout_sl_TextColor);
        // Without sl_TextColor every segment uses opaque black in all states.
        textColors = textColors == null ? ColorStateList.valueOf(DEFAULT_TEXT_COLOR) : textColors;

        textBackgroundRes = a.getResourceId(R.styleable.SegmentLayout_sl_TextBackground, 0);
        textSize = a.getDimension(R.styleable.SegmentLayout_sl_TextSize, textSize);

        items = a.getTextArray(R.styleable.SegmentLayout_sl_Items);

        a.recycle();

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerWidth);

        // Segments are built only if sl_Items gave a non-empty list; otherwise the strip stays
        // empty until setItems.
        if (null != items && items.length > 0) {
            notifyDataSetChanged();
        }
    }

    public interface OnSegmentIndexChangeListener {
        void onSegmentIndexChange(int index);
    }

    public void setOnSegmentIndexChangeListener(OnSegmentIndexChangeListener listener) {
        mOnSegmentIndexChangeListener = listener;
    }

    public void setItems(int titlesResId) {
        setItems(getResources().getTextArray(titlesResId));
    }

    /**
     * Rebuilds all segment views; currentIndex is kept and re-applied to the new views, and the
     * listener is not called.
     */
    public void setItems(CharSequence[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 通知数据类型已经改变
     */
    private void notifyDataSetChanged() {
        // Old views go first, so a null or empty list leaves an empty strip.
        segmentsContainer.removeAllViews();

        if (null == items || items.length == 0) {
            return;
        }

        // One listener serves every segment: it scans the children for the clicked view by
        // identity, and its position becomes the new index.
        OnClickListener clickListener = new OnClickListener() {

            public void onClick(View v) {
                for (int i = 0; i < segmentsContainer.getChildCount(); i++) {
                    if (v == segmentsContainer.getChildAt(i)) {
                        setCurrentIndex(i);
                        break;
                    }
                }

            }
        };

        for (int i = 0; i < items.length; i++) {

            View view = createDefaultSegmentView(items[i]);

            // Overrides the WRAP_CONTENT width set in createDefaultSegmentView; e.g. 4 segments in
            // a 400 px strip get 100 px each.
            if (sameWeight) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.width = 0;
                params.weight = 1;
            }

            view.setOnClickListener(clickListener);
            segmentsContainer.addView(view);

            // Marks the segment matching an index chosen before the rebuild, so the selection
            // carries over.
            if (i == currentIndex) {
                view.setSelected(true);
            }
        }

    }

    private TextView createDefaultSegmentView(CharSequence text) {
        TextView textView = new TextView(getContext());
        textView.setGravity(textTop ? Gravity.CENTER_HORIZONTAL | Gravity.TOP : Gravity.CENTER);
        textView.setSingleLine();
        textView.setIncludeFontPadding(false);
        textView.setText(text);
        // A ColorStateList lets the text colour follow the selected flag set in setCurrentIndex.
        textView.setTextColor(textColors);
        // textSize already holds pixels, so the unit must be PX to avoid scaling it twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setBackgroundResource(textBackgroundRes);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));

        // onDraw also subtracts this padding from both ends of the indicator.
        if (segmentPaddingHorizontal > 0) {
            textView.setPadding(segmentPaddingHorizontal, 0, segmentPaddingHorizontal, 0);
        }
        if (segmentMinWidth > 0) {
            textView.setMinWidth(segmentMinWidth);
        }
        return textView;
    }

    /**
     * 获取当前的段位置（index）
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 设置当前的段位置（index）
     */
    public void setCurrentIndex(int index) {
        // Re-selecting the current index returns early, so the listener fires only on a real
        // change.
        if (currentIndex == index) return;

        // Any int is accepted; one with no matching child leaves every segment unselected and
        // onDraw skips the indicator, but the listener still receives it.
        currentIndex = index;
        for (int i = 0; i < segmentsContainer.getChildCount(); i++) {
            segmentsContainer.getChildAt(i).setSelected(currentIndex == i);
        }

        // Redraws the indicator at the new segment.
        invalidate();
        if (mOnSegmentIndexChangeListener != null) {
            mOnSegmentIndexChangeListener.onSegmentIndexChange(currentIndex);
        }
    }

    /**
     * 绘制实现
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Runs before the children are drawn, so anything painted here lies beneath the segment
        // text.
        super.onDraw(canvas);

        if (null == items || items.length == 0) {
            return;
        }

        final int height = getHeight();
        // draw indicator line
        // 绘制选择指示器
        // 当前选择的Item
        if (currentIndex >= 0 && currentIndex < segmentsContainer.getChildCount()) {
            TextView currentTabView = (TextView) segmentsContainer.getChildAt(currentIndex);
            int left = currentTabView.getLeft() + segmentPaddingHorizontal;
            // With height 48, indicatorPaddingVertical 4 and indicatorHeight 2 the bar spans y 42
            // to 44; its x range is the segment narrowed by segmentPaddingHorizontal on each side.
            int top = height - indicatorPaddingVertical - indicatorHeight;
            int right = currentTabView.getRight() - segmentPaddingHorizontal;
            int bottom = height - indicatorPaddingVertical;

            if (indicatorAdjustText) {
                // Example: segment 100..300, text 60 px wide, indicatorPaddingHorizontal 8 gives w
                // = 76 / 2 = 38 around centre 200, so left = max(100, 162) = 162 and right =
                // min(300, 238) = 238.
                int symmetry = (currentTabView.getLeft() + currentTabView.getRight()) / 2;
                int w = indicatorPaddingHorizontal * 2 + (int) currentTabView.getPaint()
                        .measureText(currentTabView.getText().toString());
                w /= 2;
                left = Math.max(left, symmetry - w);
                right = Math.min(right, symmetry + w);
            }

            // A transparent indicator colour skips the bar entirely.
            if (indicatorColor != Color.TRANSPARENT) {
                indicatorPaint.setColor(indicatorColor);
                // Top gravity measures from the top edge instead: top 4, bottom 6 with the numbers
                // above.
                if (indicatorGravity == GRAVITY_TOP) {
                    top = indicatorPaddingVertical;
                    bottom = top + indicatorHeight;
                }
                canvas.drawRect(left, top, right, bottom, indicatorPaint);
            }

            // This mode fills the whole selected segment; only the outer corners of the first or
            // last segment are rounded and middle segments stay square. With one segment the first
            // branch applies, so only the left corners round. With indicatorHeight 0 the rect
            // above has no height, so only this shape shows.
            if (cornerRadius > 0 && indicatorHeight == 0) {
                if (currentIndex == 0) {
                    radiusArr[0] = cornerRadius;
                    radiusArr[1] = cornerRadius;
                    radiusArr[2] = 0;
                    radiusArr[3] = 0;
                    radiusArr[4] = 0;
                    radiusArr[5] = 0;
                    radiusArr[6] = cornerRadius;
                    radiusArr[7] = cornerRadius;
                } else if (currentIndex == segmentsContainer.getChildCount() - 1) {
                    radiusArr[0] = 0;
                    radiusArr[1] = 0;
                    radiusArr[2] = cornerRadius;
                    radiusArr[3] = cornerRadius;
                    radiusArr[4] = cornerRadius;
                    radiusArr[5] = cornerRadius;
                    radiusArr[6] = 0;
                    radiusArr[7] = 0;
                } else {
                    radiusArr[0] = 0;
                    radiusArr[1] = 0;
                    radiusArr[2] = 0;
                    radiusArr[3] = 0;
                    radiusArr[4] = 0;
                    radiusArr[5] = 0;
                    radiusArr[6] = 0;
                    radiusArr[7] = 0;
                }

                mColorDrawable.setColor(indicatorColor);
                mColorDrawable.setBounds(currentTabView.getLeft(), currentTabView.getTop(),
                        currentTabView.getRight(), currentTabView.getBottom());
                mColorDrawable.setCornerRadii(radiusArr);
                mColorDrawable.draw(canvas);
            }
        }

        // Draws items.length - 1 lines, one at the right edge of each segment but the last, over
        // the full height; 3 segments give 2 lines.
        if (dividerColor != Color.TRANSPARENT) {
            dividerPaint.setColor(dividerColor);
            for (int i = 0; i < items.length - 1; i++) {
                View tab = segmentsContainer.getChildAt(i);
                float x = tab.getRight();
                canvas.drawLine(x, 0, x, height, dividerPaint);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the object produced by onSaveInstanceState below.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Goes through setCurrentIndex, so the listener switches the content to the restored index.
        if (savedState.currentIndex >= 0 && savedState.currentIndex < segmentsContainer.getChildCount()) {
            setCurrentIndex(savedState.currentIndex);
        }
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only currentIndex is added; restoring it needs the segments to exist already, hence the
        // child-count check in onRestoreInstanceState.
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.currentIndex = currentIndex;
        return ss;
    }

    /**
     * Parcelable wrapper that appends currentIndex after the superclass state.
     */
    static class SavedState extends BaseSavedState {

        int currentIndex;

        public SavedState(Parcelable state) {
            super(state);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentIndex);
        }

        /**
         * Reads in the order writeToParcel wrote: superclass state first, then the index.
         */
        private SavedState(Parcel in) {
            super(in);
            currentIndex = in.readInt();
        }

        @SuppressWarnings("unused")
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
