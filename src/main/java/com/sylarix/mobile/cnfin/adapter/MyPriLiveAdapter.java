package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.LiveListResult;
import com.sylarix.mobile.cnfin.utils.ColorUtils;
import com.sylarix.mobile.cnfin.utils.GlideUtils;

/**
 * Binds live-stream cards whose image spans the screen width minus 8dp on each side, with a status
 * label colored by its text, a title and a time. setLiveList appends or replaces items one page at
 * a time and records whether more pages remain.
 */
public class MyPriLiveAdapter extends GXSimpleAdapter<LiveListResult.LiveItem> {

    private int iWidth;
    private boolean hasMore = true;
    public MyPriLiveAdapter(Context context) {
        super(context);
        // For example, at 3 pixels per dp, the margin is 24 pixels. A 1080-pixel screen then gives
        // iWidth = 1080 - 48 = 1032.
        int margin=(int) UIUtils.dp2px(8);
        iWidth = UIUtils.getScreenWidth()-2*margin;
    }
    public boolean hasMore(){
        return hasMore;
    }

    /**
     * Updates hasMore from the result, then passes whether this is the first page to addAll, along
     * with the items.
     */
    public void setLiveList(LiveListResult data) {
        hasMore=data.hasMorePage();
        addAll(data.data,data.isFirstPage());

    }

    @Override
    public void bindViewHolder(GXSimpleViewHolder holder, int position, LiveListResult.LiveItem item) {
        ImageView iv = (ImageView) holder.findById(R.id.live_img_iv);
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        lp.width = iWidth;
        // The height keeps a 22:10 ratio. For example, iWidth 1032 gives 10320 / 22 = 469 after
        // integer division.
        lp.height = iWidth * 10 / 22;
        GlideUtils.load(mContext, iv, item.getImageUrl(), R.drawable.news_item_img);
        //直播状态
        holder.setText(R.id.live_status_tv, item.showtime);
        // The status background is chosen by ColorUtils from the same showtime text that the label
        // shows.
        holder.findById(R.id.live_status_tv).setBackgroundResource(ColorUtils.getLiveStateColor(item.showtime));
        holder.setText(R.id.live_title_tv, item.zbtitle);
        holder.setText(R.id.live_time_tv, item.showtime2);

    }

    @Override
    public int getItemResource(int viewType) {
        return R.layout.my_pri_live_item;
    }
}
