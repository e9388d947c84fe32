/*
 * Lists fixed labels from the quanshang_keys string array beside the adapter's string values,
 * pairing the label and value at the same position. The label array needs at least as many entries
 * as there are values.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.cnfin.R;

import java.util.ArrayList;
import java.util.Arrays;

public class QuanShangDetailAdapter extends GXBaseAdapter<String> {
    private ArrayList<String> keys = new ArrayList<>();
    public QuanShangDetailAdapter(Context context, int resource) {
        super(context, resource);
        keys.addAll(Arrays.asList(context.getResources().getStringArray(R.array.quanshang_keys)));
    }

    @Override
    public void bindItemView(int position, View reusableView, String item) {
        // The holder is created on a view's first bind and cached in its tag, so later binds skip
        // findViewById.
        ViewHolder holder = (ViewHolder) reusableView.getTag();
        if(holder == null) {
            holder = new ViewHolder();
            holder.key = (TextView) reusableView.findViewById(R.id.key);
            holder.value = (TextView) reusableView.findViewById(R.id.value);
            reusableView.setTag(holder);
        }
        holder.key.setText(keys.get(position));

        // An empty or null value shows "--".
        if(TextUtils.isEmpty(item)){
            holder.value.setText("--");
        }else {
            holder.value.setText(item);
        }

    }

    class ViewHolder {
        TextView key;

        TextView value;
    }
}
