/*
 * Shows LiveListResult items in a RecyclerView through BaseMultiItemQuickAdapter, picking one of
 * two layouts by item type. It also drives the library's load-more footer from each result page.
 * setLiveList replaces the data on a first page and appends on later pages, then completes or ends
 * loading depending on whether more pages remain.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.LiveListResult;
import com.sylarix.mobile.cnfin.utils.ColorUtils;
import com.sylarix.mobile.cnfin.utils.GlideUtils;

public class LiveListAdapter extends BaseMultiItemQuickAdapter<LiveListResult.LiveItem, BaseViewHolder> {

    public static final int SPACE = 10;

    public LiveListAdapter() {
        // The adapter starts with no data. The type-to-layout pairs registered next are what the
        // base class uses to inflate a view for each item's getItemType.
        super(null);
        addItemType(1, R.layout.live_list_rv_item);
        addItemType(0, R.layout.live_list_item_1);
    }

    public void setLiveList(LiveListResult data) {
        if (data == null) {
            return;
        }
        // A first page passes its list to setNewData even when it is null. A later page with a
        // null list adds nothing but still updates the load-more state below.
        if (data.isFirstPage()) {
            setNewData(data.data);
        } else {

            if (data.data != null) {
                addData(data.data);
            }
        }
        if (data.hasMorePage()) {
            loadMoreComplete();
        } else {
            loadMoreEnd();
        }
    }

    public void clear() {
        setNewData(null);
    }

    @Override
    protected void convert(BaseViewHolder holder, LiveListResult.LiveItem item) {
        holder.setText(R.id.live_title_tv, item.zbtitle)
                .setText(R.id.live_status_tv, item.showtime)
                .setBackgroundRes(R.id.live_status_tv, ColorUtils.getLiveStateColor(item.showtime))
                .setText(R.id.live_time_tv, item.showtime2);
        // Type 1 keeps its layout's own image size and placeholder. Every other type is resized to
        // two columns with three 8dp gaps at 9:16. For example, a 1080px screen at density 3 gives
        // (1080 - 72) / 2 = 504px wide and 4536 / 16 = 283px high.
        if (item.getItemType() == 1) {

            GlideUtils.load(mContext,
                    (ImageView) holder.getView(R.id.live_img_iv),
                    item.getImageUrl(),
                    (int) UIUtils.dp2px(5),
                    R.drawable.live_list_rv_item_img);
        } else {
            //获取图片尺寸
            int itemWidth = (UIUtils.getScreenWidth() - (int) UIUtils.dp2px(8) * 3) / 2;
            int itemHeight = itemWidth * 9 / 16;

            //设置图片尺寸
            ImageView imgIV = (ImageView) holder.getView(R.id.live_img_iv);
            ViewGroup.LayoutParams params = imgIV.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            imgIV.setLayoutParams(params);

            //加载图片
            GlideUtils.load(mContext, imgIV, item.getImageUrl(),
                    (int) UIUtils.dp2px(5),
                    R.drawable.news_item_img);
        }
    }
}
