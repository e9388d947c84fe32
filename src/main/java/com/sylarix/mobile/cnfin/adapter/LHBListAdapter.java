/*
 * List of stocks showing name, code, change, net buy and type, with the change and net buy
 * coloured by value. fillEmptyItem sets up a known number of placeholder rows. replaceAll then
 * overwrites slices of them in place as data arrives. Both methods change mItems under mLock and
 * notify the list after releasing it.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.ColorUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LHBListAdapter extends GXSimpleAdapter<Map<String, String>> {

    public LHBListAdapter(Context context, List<Map<String, String>> items) {
        super(context, items);
    }

    /**
     * Clears the current items first. Each placeholder is an empty map, so binding finds every key
     * absent.
     */
    public void fillEmptyItem(int count) {
        synchronized (mLock) {
            mItems.clear();
            for (int i = 0; i < count; i++) {
                mItems.add(Collections.<String, String>emptyMap());
            }
        }
        super.notifyDataSetChanged();

    }
    /**
     * Overwrites positions from start onward in order and stops at the current size, so the list
     * never grows. E.g. with size 20, start 15 and 10 items, only positions 15 to 19 are written.
     */
    public void replaceAll(int start, List<Map<String, String>> items) {
        synchronized (mLock) {
            int oldSize = mItems.size();
            int cnt = 0;
            for (Map<String, String> m:items){
                if(start+cnt >= oldSize)
                    break;
                mItems.set(start+cnt, m);
                cnt++;
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemResource(int viewType) {
        return R.layout.longhubang_list_item;
    }

    @Override
    public void bindViewHolder(GXSimpleViewHolder holder, int position, Map<String, String> object) {
        TextView name = holder.findById(R.id.longhubang_item_name_tv);
        TextView code = holder.findById(R.id.longhubang_item_code_tv);
        TextView zdf = holder.findById(R.id.longhubang_item_zdf_tv);
        TextView jmr = holder.findById(R.id.longhubang_item_jmr_tv);
        TextView type = holder.findById(R.id.longhubang_item_type_tv);
        name.setText(MapUtils.getString(object, "SNAME", "--"));
        code.setText(MapUtils.getString(object, "SCODE"));
        String str = object.get("ZDF");
        // An empty or absent ZDF is passed to getColor as it is. Otherwise only the text before
        // the first "%" is passed, e.g. "3.10%" gives "3.10".
        int zdfColor = ColorUtils.getColor(TextUtils.isEmpty(object.get("ZDF"))?str : str.split("%")[0]);
        zdf.setText(MapUtils.getString(object, "ZDF", "--"));
        zdf.setTextColor(zdfColor);

        String str2 = object.get("DIFF");
        int color2 = ColorUtils.COLOR_UNCHANGE;
        if (TextUtils.isEmpty(str2)) {
            color2 = ColorUtils.COLOR_UNCHANGE;
        } else if (str2.startsWith("-")) {
            color2 = ColorUtils.COLOR_FALL;
        } else {
            // The last character is dropped before parsing. A value equal to zero keeps the
            // unchanged colour, and any other value gets the rise colour.
            double value = StringUtils.toDouble(str2.substring(0, str2.length() - 1));
            if (0.0 == value) { //刨除0.00
                color2 = ColorUtils.COLOR_UNCHANGE;
            } else {
                color2 = ColorUtils.COLOR_RISE;
            }
        }
        jmr.setText(MapUtils.getString(object, "DIFF", "--"));
        jmr.setTextColor(color2);
        type.setText(MapUtils.getString(object, "TYPE", "--"));
    }
}
