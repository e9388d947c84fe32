/* Stand-in for StickyHeaders (org.zakariya.stickyheaders, not served by the registry): lays out a
 * SectioningAdapter as a plain vertical list; section headers scroll with their rows instead of
 * sticking to the top. */
package org.zakariya.stickyheaders;

import androidx.recyclerview.widget.LinearLayoutManager;

public class StickyHeaderLayoutManager extends LinearLayoutManager {

    public StickyHeaderLayoutManager() {
        // LinearLayoutManager does not use the context.
        super(null, LinearLayoutManager.VERTICAL, false);
    }
}
