/* Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh, the project's fork; not served by the
 * registry): the label setter the project calls on getLoadingLayoutProxy(). */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /**
     * Shows the given text under the pull label, e.g. the time of the last refresh.
     */
    void setLastUpdatedLabel(CharSequence label);
}
