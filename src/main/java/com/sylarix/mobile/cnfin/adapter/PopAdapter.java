/*
 * Binds PopItem entries into a simple list, showing each item's key and highlighting the selected
 * entry with the pressed background.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.PopItem;

public class PopAdapter extends GXSimpleAdapter<PopItem> {

    public PopAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(GXSimpleViewHolder viewHolder, int index, PopItem item) {
        LinearLayout content = (LinearLayout)viewHolder.findById(R.id.itemContent);
        // Unselected rows clear the background, so a recycled view does not keep the highlight of
        // an earlier item.
        if(item.isSelected()){
            content.setBackgroundResource(R.drawable.list_item_background_pressed);
        }else{
            content.setBackgroundResource(0);
        }
        TextView textView = (TextView)viewHolder.findById(R.id.itemValue);
        textView.setText(item.getKey());
    }

    @Override
    public int getItemResource(int i) {
        return R.layout.xinpi_gonggao_item;
    }

}
