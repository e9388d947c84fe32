/* Stand-in for Toaster 12.x (com.hjq.toast, not served by the registry): builds the toast's view and
 * says where it goes. The view is a TextView or holds one with id android.R.id.message. */
package com.hjq.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public interface IToastStyle<V extends View> {

    V createView(Context context);

    default int getGravity() {
        return Gravity.CENTER;
    }

    default int getXOffset() {
        return 0;
    }

    default int getYOffset() {
        return 0;
    }

    default float getHorizontalMargin() {
        return 0;
    }

    default float getVerticalMargin() {
        return 0;
    }
}
