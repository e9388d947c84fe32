/*
 * Shows a loading dialog whose view is built in code rather than from a layout: a default
 * ProgressBar centred in a FrameLayout with 20 dp padding on a rounded, translucent black panel,
 * inside a window with no title.
 */
package com.sylarix.mobile.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载中对话框: a spinner on a small rounded dark panel, with no title. Shown while a share or
 * third-party login is in progress.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        float density = getContext().getResources().getDisplayMetrics().density;
        // Truncated rather than rounded: at density 1.5 this is 30 px, and the corner radius is 12
        // px.
        int padding = (int) (20 * density);

        GradientDrawable panel = new GradientDrawable();
        // The alpha byte 0xCC is 204 of 255, about 80% opaque.
        panel.setColor(0xCC000000);
        panel.setCornerRadius(8 * density);

        FrameLayout root = new FrameLayout(getContext());
        root.setBackground(panel);
        root.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(getContext());
        root.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            // Without a transparent window background the default dialog frame would show around
            // the rounded panel.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Back dismisses it, a touch outside does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }
}
