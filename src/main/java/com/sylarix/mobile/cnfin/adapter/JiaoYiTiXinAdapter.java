/*
 * Lists trading-reminder entries as single text rows and opens the stock detail screen when a
 * row's text is tapped. The displayed strings are the base adapter's items. The data for the tap
 * comes from a separate list of maps passed to the constructor and matched by position.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.GeGuXiangQingActivity;

import java.util.List;
import java.util.Map;

/**
 * 交易提醒界面的列表适配器
 */
public class JiaoYiTiXinAdapter extends GXBaseAdapter<String> implements View.OnClickListener{

    class ViewHolder{
        TextView textView;
    }

    /**
     * Parallel to the adapter's items: entry i supplies the name and symbol for row i, so this
     * list must be at least as long as the items.
     */
    private List<Map<String, String>> maps;
    private Context context;

    public JiaoYiTiXinAdapter(Context context, int itemResource, List<Map<String, String>> maps) {
        super(context, itemResource);
        this.maps = maps;
        this.context = context;
    }

    @Override
    public void bindItemView(int position, View itemView, String item) {
        Map<String, String> map = maps.get(position);

        ViewHolder holder = (ViewHolder) itemView.getTag();

        if(holder == null){
            holder = new ViewHolder();
            holder.textView = (TextView) itemView.findViewById(R.id.nameTV);
            itemView.setTag(holder);
        }

        // An empty or null item is shown as "--".
        if(TextUtils.isEmpty(item))
            holder.textView.setText("--");
        else
            holder.textView.setText(item);

        // The adapter itself is the listener for every row. The row's map travels in the text
        // view's tag, and onClick reads it back from there.
        holder.textView.setOnClickListener(this);
        holder.textView.setTag(map);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.nameTV){
            Map<String, String> map = (Map<String, String>) view.getTag();

            Bundle bundle = new Bundle();
            bundle.putString("name",  map.get("SESNAME"));
            // The code extra is SYMBOL with ".oc" appended, e.g. "600000" becomes "600000.oc".
            bundle.putString("code", map.get("SYMBOL")+".oc");
            Intent intent = new Intent(context, GeGuXiangQingActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
