/*
 * Shows a tap captcha: an image plus up to four shape icons, collects four taps on the image and
 * reports them as image-pixel coordinates through CaptchaCallback. onFinishInflate binds child
 * views by id and places a drawing overlay inside vClickMask; setCaptchaData clears state, loads
 * the image bytes with Glide and sets the icons. Each tap goes through handleClick, which scales
 * it to the bitmap size, keeps the raw position for drawing and redraws the overlay; the fourth
 * tap triggers onCaptchaCompleted. The clickPoints list is shared by handleClick, resetUI and the
 * overlay's onDraw. showError shows a mask that blocks manual refresh and, after 2.8 s, resets and
 * requests a refresh itself.
 */
package com.sylarix.mobile.cnfin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylarix.mobile.base.utils.ToasterUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.model.CaptchaData;
import com.sylarix.mobile.cnfin.utils.GlideApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 图型点击验证码视图
 */
public class CaptchaView extends ConstraintLayout {

    /**
     * Both methods are called on the main thread, from a posted runnable or a click listener.
     */
    public interface CaptchaCallback {
        /** 当四次点击完成后，验证码自动提交时的回调 */
        void onCaptchaCompleted(List<ClickPoint> points, String token);
        /** 当用户点击刷新按钮时的回调 */
        void onRefreshClick();
    }

    // 内部类：用于保存点击坐标数据
    public static class ClickPoint {
        /**
         * x and y are in bitmap pixels, while displayX and displayY are in iv_captcha pixels; the
         * two differ whenever the view is scaled.
         */
        private float x;        // 原始图片/后台需要的坐标X
        private float y;        // 原始图片/后台需要的坐标Y
        private int order;      // 点击顺序 (1, 2, 3, 4)

        // 仅用于绘制UI的屏幕坐标 (坐标点相对于View左上角的绝对像素值)
        private float displayX;
        private float displayY;

        /**
         * order is the 1-based tap index that handleClick assigns, and it is the number drawn in
         * the marker.
         */
        public ClickPoint(float x, float y, int order) {
            this.x = x;
            this.y = y;
            this.order = order;
            // 默认 displayX/Y 暂时等于 x/y，后续在 handleClick 中赋值
            this.displayX = x;
            this.displayY = y;
        }

        public float getX() { return x; }
        public void setX(float x) { this.x = x; }
        public float getY() { return y; }
        public void setY(float y) { this.y = y; }
        public int getOrder() { return order; }
        public void setOrder(int order) { this.order = order; }

        // 用于绘制UI的 Getter/Setter
        public float getDisplayX() { return displayX; }
        public void setDisplayX(float displayX) { this.displayX = displayX; }
        public float getDisplayY() { return displayY; }
        public void setDisplayY(float displayY) { this.displayY = displayY; }

        @Override
        public String toString() {
            return "ClickPoint{" +
                    "x=" + x +
                    ", y=" + y +
                    ", order=" + order +
                    ", displayX=" + displayX +
                    ", displayY=" + displayY +
                    '}';
        }
    }

    private ImageView ivCaptcha;
    private View ivRefresh;
    /**
     * Filled left to right from the sequence list; slots beyond the list's length stay empty.
     */
    private ImageView ivShape1, ivShape2, ivShape3, ivShape4;
    private CaptchaOverlayView overlayView;
    /**
     * Holds at most four points, in tap order, so each point's order equals its index plus one.
     */
    private List<ClickPoint> clickPoints;
    private CaptchaCallback callback;

    private Paint markerPaint;
    private Paint textPaint;
    /**
     * Replaced in init by 14dp in pixels before any drawing, so 42 is never used for a marker.
     */
    private int markerRadius = 42; // 在 init 中按 14dp 重新计算
    // 服务器返回的原始图片尺寸（用于坐标换算）
    private int SERVER_WIDTH = 600;
    /**
     * Overwritten with the loaded bitmap's size. Example: bitmap 600 px wide, view 300 px wide,
     * tap at x=150 gives 150*600/300 = 300.
     */
    private int SERVER_HEIGHT = 320;

    private View vLoading;
    private View vErrorMask;

    public CaptchaView(Context context) {
        this(context, null);
    }

    public CaptchaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs before inflation adds children, so only the list and paints are set up here; views
        // are bound in onFinishInflate.
        init(context);
    }

    private void init(Context context) {
        clickPoints = new ArrayList<>();

        // 在此处将 14dp 转换为实际像素
        markerRadius = SizeUtils.dp2px(14);

        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setColor(Color.parseColor("#CCF59A23")); // 橙色标记点
        markerPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        // Set in raw pixels, not dp, unlike markerRadius, so digit size relative to the marker
        // changes with screen density.
        textPaint.setTextSize(40f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ivCaptcha = findViewById(R.id.iv_captcha);
        ivRefresh = findViewById(R.id.iv_refresh);
        ivShape1 = findViewById(R.id.iv_shape_1);
        ivShape2 = findViewById(R.id.iv_shape_2);
        ivShape3 = findViewById(R.id.iv_shape_3);
        ivShape4 = findViewById(R.id.iv_shape_4);

        vLoading = findViewById(R.id.vLoading);
        vErrorMask = findViewById(R.id.vErrorMask);

        // 创建绘制点击标记的 overlayView，并添加到 XML 中的 vClickMask 中
        overlayView = new CaptchaOverlayView(getContext());
        FrameLayout clickMaskLayout = findViewById(R.id.vClickMask);
        // vClickMask is used without a null check, so the layout has to contain it.
        clickMaskLayout.addView(overlayView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        if (ivRefresh != null) {
            ivRefresh.setOnClickListener(v -> {
                // While the error mask is visible, retryRunnable is already scheduled to reset and
                // refresh, so a manual refresh is ignored.
                if (vErrorMask != null && vErrorMask.getVisibility() == View.VISIBLE) {
                    return;
                }

                resetUI(); // 立即重置 UI
                if (callback != null) callback.onRefreshClick();
            });
        }

        if (ivCaptcha != null) {
            // Only ACTION_DOWN registers a tap, so dragging adds nothing. While the image is
            // disabled by showLoading, Android does not call this listener at all.
            ivCaptcha.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    handleClick(event.getX(), event.getY());
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * 外部调用：设置验证码数据
     *
     * @param data 包含原始图片数据和图标顺序列表
     */
    public void setCaptchaData(CaptchaData data) {
        // Clears the old taps and icons first, so points never mix across two images.
        resetUI();
        // getSequence() must not be null because its size() is read.
        updateUI(data.getImageBytes(), data.getSequence());
    }

    /**
     * 外部调用：设置回调监听
     */
    public void setCallback(CaptchaCallback callback) {
        this.callback = callback;
    }

    // 使用字节数组设置图片
    private void updateUI(byte[] imageBytes, List<String> sequence) {
        GlideApp.with(getContext())
                .asBitmap()
                .load(imageBytes)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        // Keeps the previous size if the bitmap reports a zero dimension, so the
                        // scaling in convertToServerCoordinate never multiplies by zero.
                        if (width > 0 && height > 0) {
                            SERVER_WIDTH = width;
                            SERVER_HEIGHT = height;
                        }
                        // 设置图片，点击标记由 CaptchaOverlayView 绘制
                        ivCaptcha.setEnabled(true);
                        // Also re-enables the image if showLoading left it disabled.
                        ivCaptcha.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Glide clears the target when the load is released, and the image view is
                        // then emptied.
                        ivCaptcha.setImageBitmap(null);
                    }
                });

        // 设置图标顺序
        ImageView[] shapes = {ivShape1, ivShape2, ivShape3, ivShape4};
        // Stops at four even when the sequence is longer, because there are only four icon slots.
        for (int i = 0; i < sequence.size() && i < 4; i++) {
            if (shapes[i] != null) {
                int iconRes = getShapeIconResId(sequence.get(i));
                shapes[i].setImageResource(iconRes);
            }
        }
    }

    /**
     * A type other than the three named ones falls through to the circle icon; a null type throws,
     * as switch does on a null String.
     */
    private int getShapeIconResId(String type) {
        switch (type) {
            case "square": return R.drawable.ic_shape_square;
            case "tri": return R.drawable.ic_shape_triangle;
            case "star": return R.drawable.ic_shape_star;
            case "circle":
            default: return R.drawable.ic_shape_circle;
        }
    }

    private void handleClick(float touchX, float touchY) {
        // Once four points exist, taps are ignored until resetUI clears the list.
        if (clickPoints.size() >= 4) return;

        // 尝试转换坐标
        ClickPoint cp = convertToServerCoordinate(touchX, touchY, clickPoints.size() + 1);

        // Returns null before iv_captcha has been laid out, when its size is 0.
        if (cp == null) return; // 无法获取 View 尺寸时，点击无效

        // 记录屏幕坐标 (触摸点相对于 ImageView 左上角的坐标)
        cp.setDisplayX(touchX);
        // The marker is drawn at the raw touch position, not at the scaled coordinate.
        cp.setDisplayY(touchY);

        clickPoints.add(cp);
        // Redraws only the overlay so the new marker appears at once.
        overlayView.invalidate();

        if (clickPoints.size() == 4) {
            if (callback != null) {
                // The 300 ms delay lets the fourth marker show before the callback runs. The live
                // list is passed, so a later resetUI clears what the receiver holds. The token is
                // always "".
                postDelayed(() -> {
                    callback.onCaptchaCompleted(clickPoints, "");
                }, 300);
            }
        }
    }

    private ClickPoint convertToServerCoordinate(float touchX, float touchY, int order) {
        if (ivCaptcha == null) return null;
        int dstW = ivCaptcha.getWidth();
        int dstH = ivCaptcha.getHeight();
        // Guards against dividing by zero width or height.
        if (dstW == 0 || dstH == 0) return null;

        // Linear scaling over the whole view, so it matches the bitmap only when the image fills
        // iv_captcha without letterboxing.
        float srcX = touchX * SERVER_WIDTH / dstW;
        float srcY = touchY * SERVER_HEIGHT / dstH;
        return new ClickPoint(srcX, srcY, order);
    }

    private void resetUI() {
        if (ivCaptcha != null) ivCaptcha.setImageDrawable(null);
        ImageView[] shapes = {ivShape1, ivShape2, ivShape3, ivShape4};
        for (ImageView iv : shapes) {
            if (iv != null) iv.setImageDrawable(null);
        }
        clickPoints.clear();
        if (overlayView != null) overlayView.invalidate();
        // Hiding the mask re-enables the manual refresh button's action.
        if (vErrorMask != null) vErrorMask.setVisibility(GONE);
    }

    public void showLoading() {
        if (vLoading != null) vLoading.setVisibility(VISIBLE);
        // Disabling iv_captcha stops its touch listener, so taps made while loading are dropped.
        if (ivCaptcha != null) ivCaptcha.setEnabled(false);
        if (ivRefresh != null) ivRefresh.setEnabled(false);
    }

    public void hideLoading() {
        if (vLoading != null) vLoading.setVisibility(GONE);
        // Must follow showLoading, or the image and refresh button stay disabled.
        if (ivCaptcha != null) ivCaptcha.setEnabled(true);
        if (ivRefresh != null) ivRefresh.setEnabled(true);
    }

    public void showError(String msg) {
        if (vErrorMask != null) {
            vErrorMask.setVisibility(VISIBLE);
            vErrorMask.removeCallbacks(retryRunnable);
            // Cancelling first means repeated errors leave one pending retry, rescheduled 2800 ms
            // after the latest error.
            vErrorMask.postDelayed(retryRunnable, 2800);
        }
        ToasterUtils.showShort(msg, Gravity.CENTER, 0);
    }

    // 延迟执行重试任务的 Runnable
    final Runnable retryRunnable = () -> {
        // Clearing here also hides the error mask, so manual refresh works again.
        resetUI();
        if (callback != null) callback.onRefreshClick();
    };

    /**
     * Reads the outer clickPoints and paints directly, so every invalidate() after a change to the
     * list repaints all markers.
     */
    private class CaptchaOverlayView extends View {
        public CaptchaOverlayView(Context context) {
            super(context);
            setWillNotDraw(false); // 允许 onDraw
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // 使用 displayX/Y 绘制标记点和序号
            for (ClickPoint p : clickPoints) {
                float uiX = p.getDisplayX();
                float uiY = p.getDisplayY();

                // Coordinates are relative to iv_captcha, so markers line up only when vClickMask
                // covers the same area.
                canvas.drawCircle(uiX, uiY, markerRadius, markerPaint);

                Paint.FontMetrics fm = textPaint.getFontMetrics();
                // Shifts the baseline so the glyph box is centred on the circle. Example: ascent
                // -30 and descent 10 give an offset of -10, so the baseline sits 10 px below the
                // centre.
                float dy = uiY - (fm.ascent + fm.descent) / 2;
                canvas.drawText(String.valueOf(p.getOrder()), uiX, dy, textPaint);
            }
        }
    }
}
