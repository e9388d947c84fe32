/*
 * Button that paints a filled bar from its left edge, sized by a progress value, and switches
 * label and bar colour by state. Labels and colours for the loading, complete and error states
 * come from styled attributes read once at construction. A caller drives it through
 * onProgress(int), which stores the value, picks a state that sets the paint colour and maybe the
 * text, and invalidates; onDraw then paints the bar using the stored value and paint. The range is
 * fixed at 0 to 100.
 */
package com.sylarix.mobile.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.sylarix.mobile.library.R;

/**
 * 进度的按钮
 *
 */
public class ProcessButton extends Button {

    /**
     * Bar colours per state; each falls back to transparent when its attribute is absent, so that
     * state shows no bar.
     */
    private int mColorProgress;
    private int mColorComplete;
    private int mColorError;

    private int mProgress;
    private int mMinProgress;
    private int mMaxProgress;

    /**
     * The normal label is always restored on the minimum value; the other three replace the text
     * only when non-empty, otherwise the previous text stays.
     */
    private CharSequence mNormalText;
    private CharSequence mLoadingText;
    private CharSequence mCompleteText;
    private CharSequence mErrorText;

    private Paint mProgressPaint;

    public ProcessButton(Context context) {
        this(context, null);
    }

    public ProcessButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ProcessButton(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);

        initAttributes(context, attrs);

        mMinProgress = 0;
        mMaxProgress = 100;

        // Saves the label in effect after the superclass applied the layout attributes, for
        // onNormalState to restore.
        mNormalText = getText();

        mProgressPaint = new Paint();
        mProgressPaint.setStyle(Paint.Style.FILL);
        // Stays transparent until the first onProgress call, so a fresh button shows no bar.
        mProgressPaint.setColor(Color.TRANSPARENT);
    }

    /**
     * 初始化变量
     *
     * @param context activity的引用
     * @param attrs 属性集合
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attr = context.obtainStyledAttributes(attrs,
                R.styleable.ProcessButton);
        mNormalText = getText().toString();
        mLoadingText = attr.getText(R.styleable.ProcessButton_pb_textProgress);
        mCompleteText = attr
                .getText(R.styleable.ProcessButton_pb_textComplete);
        mErrorText = attr.getText(R.styleable.ProcessButton_pb_textError);

        mColorProgress = attr.getColor(R.styleable.ProcessButton_pb_colorProgress,
                Color.TRANSPARENT);
        mColorComplete = attr.getColor(
                R.styleable.ProcessButton_pb_colorComplete, Color.TRANSPARENT);
        mColorError = attr.getColor(R.styleable.ProcessButton_pb_colorError,
                Color.TRANSPARENT);

        attr.recycle();
    }

    /**
     * 设置button的当前进度
     *
     * @param progress button的当前进度
     */
    public void onProgress(int progress) {
        mProgress = progress;

        // Equality checks come first: with the range 0 to 100, 0 is normal, 100 complete, any
        // negative value error, and everything else, including values above 100, is the loading
        // state.
        if (progress == mMinProgress) {
            onNormalState();
        } else if (progress == mMaxProgress) {
            onCompleteState();
        } else if (progress < mMinProgress) {
            onErrorState();
        } else {
            onProgress();
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar is drawn before the superclass draws the text, so the label stays on top of it.
        drawProgress(canvas);
        super.onDraw(canvas);
    }

    /**
     * 绘制正常状态
     */
    private void onNormalState() {
        // Transparent paint hides the bar. The saved normal label is shown again.
        mProgressPaint.setColor(Color.TRANSPARENT);
        setText(mNormalText);
    }

    /**
     * 绘制加载状态
     */
    private void onProgress() {
        mProgressPaint.setColor(mColorProgress);
        if (!TextUtils.isEmpty(mLoadingText)) {
            setText(mLoadingText);
        }
    }

    /**
     * 绘制加载完成状态
     */
    private void onCompleteState() {
        mProgressPaint.setColor(mColorComplete);
        if (!TextUtils.isEmpty(mCompleteText)) {
            setText(mCompleteText);
        }
    }

    /**
     * 绘制加载错误状态
     */
    private void onErrorState() {
        mProgressPaint.setColor(mColorError);
        if (!TextUtils.isEmpty(mErrorText)) {
            setText(mErrorText);
        }
    }

    /**
     * 绘制进度
     *
     * @param canvas Canvas 面板
     */
    private void drawProgress(Canvas canvas) {
        // Example: progress 40 on a 300 px wide button gives scale 0.4 and width 120.
        float scale = (float) mProgress / mMaxProgress;
        int width = (int) (getMeasuredWidth() * scale);
        Rect rect = new Rect(0, 0, width, getMeasuredHeight());
        // Shrinks the rect by 1 px per side, here to 1..119 across and 1..height-1 down.
        rect.inset(1, 1);
        canvas.drawRect(rect, mProgressPaint);
    }
}
