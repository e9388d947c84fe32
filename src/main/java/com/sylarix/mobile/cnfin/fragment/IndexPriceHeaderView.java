/*
 * Binds three index quote rows inside a given header view, one row per container, each with name,
 * price, change and change-rate text. setData expects a list whose first three maps belong to
 * these rows in that order. It stores each map as its container's tag, so a listener set through
 * setOnClickListener can read the map from the clicked view. Each map is then handed to a holder
 * that formats and colors the texts. A list that is null or holds fewer than three maps is
 * ignored, which leaves the previous values on screen.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.ColorUtils;

import java.util.List;
import java.util.Map;

public class IndexPriceHeaderView {
    private final View szzsView;
    private final View szczView;
    private final View cybzView;
    private final IndexPriceViewHolder szzsViewHolder;
    private final IndexPriceViewHolder szczViewHolder;
    private final IndexPriceViewHolder cybzViewHolder;

    /**
     * Child views are looked up under their own container, so each id must exist inside the
     * matching container and not just anywhere in the given view.
     */
    public IndexPriceHeaderView(View view) {
        szzsView = view.findViewById(R.id.szzs_container);
        szzsViewHolder = new IndexPriceViewHolder();
        szzsViewHolder.nameTv = (TextView) szzsView.findViewById(R.id.szzs_tv_name);
        szzsViewHolder.priceTv = (TextView) szzsView.findViewById(R.id.szzs_tv_price);
        szzsViewHolder.updownTv = (TextView) szzsView.findViewById(R.id.szzs_tv_updown);
        szzsViewHolder.updownRateTv = (TextView) szzsView.findViewById(R.id.szzs_tv_updown_rate);

        szczView = view.findViewById(R.id.szcz_container);
        szczViewHolder = new IndexPriceViewHolder();
        szczViewHolder.nameTv = (TextView) szczView.findViewById(R.id.szcz_tv_name);
        szczViewHolder.priceTv = (TextView) szczView.findViewById(R.id.szcz_tv_price);
        szczViewHolder.updownTv = (TextView) szczView.findViewById(R.id.szcz_tv_updown);
        szczViewHolder.updownRateTv = (TextView) szczView.findViewById(R.id.szcz_tv_updown_rate);

        cybzView = view.findViewById(R.id.cybz_container);
        cybzViewHolder = new IndexPriceViewHolder();
        cybzViewHolder.nameTv = (TextView) cybzView.findViewById(R.id.cybz_tv_name);
        cybzViewHolder.priceTv = (TextView) cybzView.findViewById(R.id.cybz_tv_price);
        cybzViewHolder.updownTv = (TextView) cybzView.findViewById(R.id.cybz_tv_updown);
        cybzViewHolder.updownRateTv = (TextView) cybzView.findViewById(R.id.cybz_tv_updown_rate);
    }

    /**
     * One listener serves all three rows and can tell them apart by the clicked view or its tag.
     */
    public void setOnClickListener(View.OnClickListener clickListener) {
        if (szzsView != null) {
            szzsView.setOnClickListener(clickListener);
        }
        if (szczView != null) {
            szczView.setOnClickListener(clickListener);
        }
        if (cybzView != null) {
            cybzView.setOnClickListener(clickListener);
        }
    }

    public void setData(List<Map<String, String>> dataList) {
        // Indexes 0, 1 and 2 are read, so a list of two maps changes nothing.
        if (dataList == null || dataList.size() < 3) {
            return;
        }

        if (szzsView != null && szzsView.getTag() == null) {
            szzsView.setTag(dataList.get(0)); // 上证综指
        }
        if (szczView != null) {
            szczView.setTag(dataList.get(1)); // 深圳成指
        }
        if (cybzView != null) {
            cybzView.setTag(dataList.get(2)); // 创业板指
        }

        if (szzsViewHolder != null) {
            szzsViewHolder.updateValue(dataList.get(0));
        }

        if (szczViewHolder != null) {
            szczViewHolder.updateValue(dataList.get(1));
        }

        if (cybzViewHolder != null) {
            cybzViewHolder.updateValue(dataList.get(2));
        }
    }

    /**
     * Holds the four text views of one row so updates need no repeated lookups.
     */
    static class IndexPriceViewHolder {
        TextView nameTv;
        TextView priceTv;
        TextView updownTv;
        TextView updownRateTv;

        public void updateValue(Map<String, String> values) {
            // One color taken from the "zde" change value is applied to the price, the change and
            // the rate, so all three agree.
            int updownStateColor = ColorUtils.getColor(MapUtils.getString(values, "zde"));

            String name = MapUtils.getString(values, "name", "--");
            nameTv.setText(name);

            String price = MapUtils.getString(values, "last", "--");
            priceTv.setText(price);
            priceTv.setTextColor(updownStateColor);

            String updown = MapUtils.getString(values, "zde", "--");
            // A missing change keeps the "--" placeholder instead of being passed to
            // fixPrefixPlus.
            if ("--".equals(updown)) {
                updownTv.setText("--");
            } else {
                updownTv.setText(StringUtils.fixPrefixPlus(updown));
            }
            updownTv.setTextColor(updownStateColor);

            String updownRate = MapUtils.getString(values, "zdf", "--");
            if ("--".equalsIgnoreCase(updownRate)) {
                updownRateTv.setText("--");
            } else {
                // For example, a "zdf" of "1.25" is shown as fixPrefixPlus("1.25") followed by
                // "%". The placeholder gets no percent sign.
                updownRateTv.setText(StringUtils.fixPrefixPlus(updownRate) + "%");
            }
            updownRateTv.setTextColor(updownStateColor);
        }
    }
}
