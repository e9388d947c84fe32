/*
 * Gives screen size and dp/px conversion from DisplayMetrics cached by init, which must run first
 * or every method throws NullPointerException.
 */
package com.sylarix.mobile.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 界面相关工具类
 */
public class UIUtils {
    private UIUtils(){

    }


    public static void init(Context ctx){
        mMetrics = ctx.getResources().getDisplayMetrics();
    }

    /**
     * dp转px
     */
    public static float dp2px(float dp){
        // Scale is densityDpi / 160, e.g. 480dpi gives 3, so 10dp becomes 30px.
        return dp * (mMetrics.densityDpi / 160f);
    }

    /**
     * px转dp
     */
    public static float px2dp(float px){
        return px / (mMetrics.densityDpi / 160f);
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(){
        return  mMetrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(){
        return mMetrics.heightPixels;
    }

    private static DisplayMetrics mMetrics;
}
