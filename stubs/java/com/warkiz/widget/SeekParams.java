/* Stand-in for IndicatorSeekBar 2.x (com.warkiz.widget, not served by the registry): what onSeeking
 * reports. */
package com.warkiz.widget;

public class SeekParams {

    /** true when the change comes from the user's touch */
    public boolean fromUser;
    /** index of the tick the thumb is on (0 when the bar has no ticks) */
    public int thumbPosition;

    SeekParams() {
    }
}
