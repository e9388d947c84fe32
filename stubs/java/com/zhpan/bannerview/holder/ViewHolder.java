/* Stand-in for BannerViewPager 2.x (com.zhpan.bannerview, not served by the registry): one page of the
 * banner; its layout is inflated by the pager and bound here. */
package com.zhpan.bannerview.holder;

import android.view.View;

public interface ViewHolder<T> {

    int getLayoutId();

    void onBind(View itemView, T data, int position, int size);
}
