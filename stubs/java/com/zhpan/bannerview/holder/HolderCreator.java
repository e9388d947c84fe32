/* Stand-in for BannerViewPager 2.x (com.zhpan.bannerview, not served by the registry): makes one
 * ViewHolder per page. */
package com.zhpan.bannerview.holder;

public interface HolderCreator<VH extends ViewHolder> {

    VH createViewHolder();
}
