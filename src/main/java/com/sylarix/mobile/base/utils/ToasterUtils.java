/*
 * Wraps the Toaster library with one app-wide toast look plus short, long and positioned show
 * calls. init must run once with the Application before any show call; it installs a dark rounded
 * style anchored at the bottom, 96dp up. The positioned overloads build per-toast parameters that
 * wrap the current global style, so they move one toast without changing the default placement.
 */
package com.sylarix.mobile.base.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import com.blankj.utilcode.util.SizeUtils;
import com.hjq.toast.ToastParams;
import com.hjq.toast.Toaster;
import com.hjq.toast.style.BlackToastStyle;
import com.hjq.toast.style.LocationToastStyle;

public class ToasterUtils {
    private ToasterUtils(){
        
    }

    public static void init(Application application){
        // Extends the black style: the background is recolored only if it is a GradientDrawable,
        // to translucent dark gray (alpha 0xCC) with 5dp corners, and padding is set to 11dp
        // horizontally and 5.5dp vertically.
        Toaster.init(application, new LocationToastStyle(new BlackToastStyle(){
            @Override
            protected Drawable getBackgroundDrawable(Context context) {
                Drawable drawable = super.getBackgroundDrawable(context);
                if (drawable instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                    gradientDrawable.setColor(0xCC333333);
                    gradientDrawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics()));
                }
                return drawable;
            }

            @Override
            protected int getHorizontalPadding(Context context) {
                return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, context.getResources().getDisplayMetrics());
            }

            @Override
            protected int getVerticalPadding(Context context) {
                return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, context.getResources().getDisplayMetrics());
            }
        },Gravity.BOTTOM, 0, SizeUtils.dp2px(96), 0f, 0f));
    }

    public static void showShort(CharSequence text){
        Toaster.showShort(text);
    }

    /**
     * gravity and y in pixels apply to this toast only; the base style is read from Toaster on
     * each call.
     */
    public static void showShort(CharSequence text, int gravity, int y){
        ToastParams params = new ToastParams();
        params.text = text;
        params.duration = Toast.LENGTH_SHORT;
        params.style = new LocationToastStyle(Toaster.getStyle(), gravity, 0, y, 0f, 0f);
        Toaster.show(params);
    }


    public static void showLong(CharSequence text){
        Toaster.showLong(text);
    }

    public static void showLong(CharSequence text, int gravity, int y){
        ToastParams params = new ToastParams();
        params.text = text;
        params.duration = Toast.LENGTH_LONG;
        params.style = new LocationToastStyle(Toaster.getStyle(), gravity, 0, y, 0f, 0f);
        Toaster.show(params);
    }

    /**
     * Long toast at the top, 80dp from the edge.
     */
    public static void showLongTop(CharSequence text){
        showLong(text, Gravity.TOP, SizeUtils.dp2px(80));
    }
}
