package com.sylarix.mobile.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片控件, 用于头像. The image is center-cropped into the largest circle that fits inside the
 * padding.
 */
public class CircleImageView extends ImageView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    private Bitmap mBitmap;
    /**
     * Set whenever the drawable, its content or the view size changes, so the next draw rebuilds
     * the shader.
     */
    private boolean mDirty = true;
    /** True while the drawable is drawn into a bitmap; its invalidations are then ignored. */
    private boolean mConverting;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
        mDirty = true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mDirty = true;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        mDirty = true;
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        mDirty = true;
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        // Transition or animated drawables redraw themselves, so their current frame is taken
        // again on the next draw.
        if (mConverting) {
            return;
        }
        mDirty = true;
        super.invalidateDrawable(dr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mDirty = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        int contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (contentW <= 0 || contentH <= 0) {
            return;
        }
        float diameter = Math.min(contentW, contentH);
        float left = getPaddingLeft() + (contentW - diameter) / 2f;
        float top = getPaddingTop() + (contentH - diameter) / 2f;
        if (mDirty) {
            mDirty = false;
            mConverting = true;
            mBitmap = toBitmap(drawable, (int) diameter);
            mConverting = false;
            if (mBitmap != null) {
                updateShader(left, top, diameter);
            }
        }
        if (mBitmap == null) {
            return;
        }
        canvas.drawCircle(left + diameter / 2f, top + diameter / 2f, diameter / 2f, mBitmapPaint);
    }

    /**
     * Scales the bitmap so its shorter side fills the circle's square, then centers it.
     */
    private void updateShader(float left, float top, float diameter) {
        BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float bw = mBitmap.getWidth();
        float bh = mBitmap.getHeight();
        float scale = Math.max(diameter / bw, diameter / bh);
        mShaderMatrix.reset();
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(left + (diameter - bw * scale) / 2f, top + (diameter - bh * scale) / 2f);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);
    }

    /**
     * A drawable without an intrinsic size (a colour, for example) is drawn at the circle's size.
     */
    private static Bitmap toBitmap(Drawable drawable, int size) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable's own bounds are restored after drawing into the bitmap.
        Rect old = drawable.copyBounds();
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        drawable.setBounds(old);
        return bitmap;
    }
}
