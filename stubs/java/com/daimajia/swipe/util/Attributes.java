/* Stand-in for AndroidSwipeLayout (com.daimajia.swipe, not served by the registry): how many rows of a
 * swipe adapter may be open at once. */
package com.daimajia.swipe.util;

public class Attributes {

    public enum Mode {
        Single, Multiple
    }
}
