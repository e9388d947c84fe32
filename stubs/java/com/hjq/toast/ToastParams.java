/* Stand-in for Toaster 12.x (com.hjq.toast, not served by the registry): one toast request. */
package com.hjq.toast;

public class ToastParams {

    public CharSequence text;

    /** Toast.LENGTH_SHORT or LENGTH_LONG; -1 picks by text length. */
    public int duration = -1;

    /** null uses the global style */
    public IToastStyle<?> style;
}
