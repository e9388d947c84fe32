/*
 * Backs a stock list with one sticky header. Rows show name, code, entry price, last price and
 * change percent, and the header holds sort arrows, a chance count and a history link. The sort
 * containers share the listener passed in, the history link calls the fragment's toDateListClass,
 * and the arrow state starts from the fragment's static mSort and mOrder. When the count is "0",
 * the list is replaced by one marker row that binds as an empty view, and all rows are disabled.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.fragment.XGDetailStickyLatestDayFragment;
import com.sylarix.mobile.cnfin.utils.ColorUtils;
import com.sylarix.mobile.cnfin.widget.StickyListHeadersAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 吸顶AdapterListener
 */
public class XGStickyHeaderAdapter extends GXSimpleAdapter<Map<String,String>> implements StickyListHeadersAdapter,SectionIndexer {

    /**
     * The presence of this key in a row map marks the single empty-view row; only the key is
     * tested, never its value.
     */
    private static final String K_EMPTY = "ShowEmptyView";

    /**
     * 列表标题排序相关
     * */
    private ImageView rxjImg,xjImg,zdfImg;

    /**
     * These header views are reassigned each time getHeaderView inflates a header, so
     * updateOrderImgState and updateChanceCount act on the most recently built header.
     */
    private LinearLayout rxjLinear,xjLinear, zdfRel;

    private TextView noStockTV ,chanceCountTV,historyTV;//尚无机会、机会数、历史记录

    private String count; //数量

    private android.view.View.OnClickListener mSortListener;//排序点击监听

    private XGDetailStickyLatestDayFragment fragment;

    public XGStickyHeaderAdapter(Context context,XGDetailStickyLatestDayFragment xg, android.view.View.OnClickListener sort, String count) {
        super(context);
        this.mSortListener = sort;
        this.count = count;
        fragment = xg;
    }


    /**
     * This constructor leaves the sort listener, the count and the fragment unset.
     */
    public XGStickyHeaderAdapter(Context context, List<Map<String, String>> recordArray) {
        super(context, recordArray);
    }



    /**
     * 在末尾填充空数据项
     * @param fillSize 多出的 size
     */
    public void fillEmptyItem(int fillSize) {
        // Placeholder rows are the shared immutable empty map, and they lack K_EMPTY, so they bind
        // without the empty view.
        synchronized (mLock) {
            for (int i = 0; i < fillSize; i++) {
                mItems.add(Collections.<String, String>emptyMap());
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * Overwrites existing slots without changing the size. Start plus newMap's size must not
     * exceed the item count, so start 20 with 10 maps needs at least 30 rows.
     */
    public void replaceAll(int start, List<Map<String, String>> newMap) {
        synchronized (mLock) {
            for (int i = 0; i < newMap.size(); i++) {
                mItems.set(start + i, newMap.get(i));
            }
        }
        super.notifyDataSetChanged();
    }



    @Override
    public void bindViewHolder(GXSimpleViewHolder holder, int position, Map<String, String> item) {
        //找到TextView
        TextView name_tv = (TextView) holder.findById(R.id.quotation_list_item_child_name_tv);
        TextView code_tv = (TextView) holder.findById(R.id.quotation_list_item_child_code_tv);
        TextView rxPrice_tv = (TextView) holder.findById(R.id.quotation_list_item_child_rx_price_tv);//入选价
        TextView xPrice_tv = (TextView) holder.findById(R.id.quotation_list_item_child_x_price_tv);//现价
        TextView zdfPrice_tv = (TextView) holder.findById(R.id.quotation_list_item_child_zdf_tv);//涨跌幅
        TextView empty_tv = (TextView) holder.findById(R.id.empty_tv);

        // The empty view is hidden first because a recycled row may have shown it.
        empty_tv.setVisibility(View.GONE);
        //空数据时显示空视图
        if (item != null && item.containsKey(K_EMPTY)){
            empty_tv.setVisibility(View.VISIBLE);
            return;
        }

        String buff = item.get("zdf");
        if (!TextUtils.isEmpty(buff)){//去掉buff里面的%号
            // Only the colour uses the text before the first "%", so "-0.8%" gives "-0.8". The
            // column still shows the full text.
            buff =  buff.split("%")[0];
        }

        int color = ColorUtils.getColor(buff);

        //赋值操作
        String code = MapUtils.getString(item, "stockcode");
        code_tv.setText(code);
        name_tv.setText(MapUtils.getString(item, "sesname", "--"));

        xPrice_tv.setText(MapUtils.getString(item, "last", "--"));//现价
        xPrice_tv.setTextColor(color);//设置字体颜色

        rxPrice_tv.setText(MapUtils.getString(item, "ruxuanjia", "--"));//入选价
        zdfPrice_tv.setText(MapUtils.getString(item, "zdf", "--"));//涨跌幅
        zdfPrice_tv.setTextColor(color);
    }

    /**
     * 吸顶
     * @param position 位置
     * @param convertView converView
     * @param parent parent
     * @return
     */
    @Override
    public android.view.View getHeaderView(int position, android.view.View convertView, ViewGroup parent) {
        // A fresh header is inflated on every call and convertView is not reused, so the
        // listeners, tags and arrow state are set up again each time.
        android.view.View stickyHeader = android.view.View.inflate(mContext,R.layout.xg_detail_sticky_header,null);
        //标题头排序相关
        rxjImg = (ImageView)stickyHeader.findViewById(R.id.stockrank_list_title_price_order_img);
        xjImg = (ImageView)stickyHeader.findViewById(R.id.list_title_xj_img);
        zdfImg = (ImageView)stickyHeader.findViewById(R.id.list_title_zdf_img);
        noStockTV = (TextView)stickyHeader.findViewById(R.id.noStockTV);
        chanceCountTV = (TextView)stickyHeader.findViewById(R.id.chanceCountTV);
        historyTV = (TextView)stickyHeader.findViewById(R.id.historyTV);

        rxjLinear = (LinearLayout)stickyHeader.findViewById(R.id.stockrank_list_title_rxj_container);
        xjLinear = (LinearLayout)stickyHeader.findViewById(R.id.stockrank_list_title_price_container);
        zdfRel = (LinearLayout)stickyHeader.findViewById(R.id.stockrank_list_title_zdf_container);
        rxjLinear.setOnClickListener(mSortListener);
        xjLinear.setOnClickListener(mSortListener);
        zdfRel.setOnClickListener(mSortListener);

        // The tags equal the row keys and the cases in updateOrderImgState, so the one shared
        // listener can tell the three columns apart by their tag.
        rxjLinear.setTag("ruxuanjia");
        xjLinear.setTag("last");
        zdfRel.setTag("zdf");

        //默认排序
        updateOrderImgState(XGDetailStickyLatestDayFragment.mSort,XGDetailStickyLatestDayFragment.mOrder);

        // Reapplies the stored count to the new header, which can also switch the list to its
        // empty row.
        updateChanceCount(count);

        historyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                fragment.toDateListClass();
            }
        });

        return stickyHeader;
    }

    @Override
    public long getHeaderId(int position) {
        return 0;
    }

    /**
     * A header must be built first, because chanceCountTV is set only by getHeaderView. Only the
     * exact string "0" shows the empty row. Any other count leaves the items as they are and does
     * not bring back the stock rows.
     */
    public void updateChanceCount(String count){
        this.count = count;
        StringUtils.setText(chanceCountTV,count,"0");
        showEmptyView("0".equals(count));
    }

    @Override
    public boolean isEnabled(int position) {
        // While the count is "0", no row is clickable, including the empty row.
        if("0".equals(count))
            return false;
        return true;
    }

    /**
     * The items are replaced and the change is notified, unless they already are the single empty row.
     */
    private void showEmptyView(boolean isShowEmpty){
        // Clearing drops any loaded or placeholder rows. The marker is an immutable one-entry map
        // whose value is "true".
        if(isShowEmpty && !(mItems.size() == 1 && mItems.get(0) != null && mItems.get(0).containsKey(K_EMPTY))) {
            synchronized (mLock) {
                mItems.clear();
                mItems.add(Collections.singletonMap(K_EMPTY, String.valueOf(isShowEmpty)));
            }
            super.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemResource(int viewType) {
        return R.layout.xg_quotation_list_item_child;
    }

    @Override
    public int getPositionForSection(int section) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    /**
     * All three arrows are hidden first, so only the column named by mSort shows one. "desc" picks
     * the down image, and any other order picks the up image. An unknown key leaves all three
     * hidden.
     */
    public void updateOrderImgState(String mSort,String mOrder){
        rxjImg.setVisibility(android.view.View.GONE);
        xjImg.setVisibility(android.view.View.GONE);
        zdfImg.setVisibility(android.view.View.GONE);


        switch (mSort){
            case "ruxuanjia" :
                rxjImg.setVisibility(android.view.View.VISIBLE);
                if ("desc".equals(mOrder)){
                    rxjImg.setImageResource(R.drawable.price_down);
                }else{
                    rxjImg.setImageResource(R.drawable.price_up);
                }
                break;

            case "last" :
                xjImg.setVisibility(android.view.View.VISIBLE);
                if ("desc".equals(mOrder)){
                    xjImg.setImageResource(R.drawable.price_down);
                }else{
                    xjImg.setImageResource(R.drawable.price_up);
                }
                break;

            case "zdf" :
                zdfImg.setVisibility(android.view.View.VISIBLE);
                if ("desc".equals(mOrder)){
                    zdfImg.setImageResource(R.drawable.price_down);
                }else{
                    zdfImg.setImageResource(R.drawable.price_up);
                }
                break;

        }

    }


}
