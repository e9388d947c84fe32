/*
 * Shows media entries as an image with a title, each described by a map of resource ids. The
 * holder is cached in the view tag, so views are looked up once per recycled row.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.cnfin.R;

import java.util.Map;

public class LiveBottomMediaAdapter extends GXBaseAdapter<Map<String,Integer>> {
    private Context context;

    public LiveBottomMediaAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    @Override
    public void bindItemView(int position, View itemView, Map<String,Integer> item) {
        ViewHolder holder = (ViewHolder)itemView.getTag();
        if(holder == null){
            holder = new ViewHolder();
            holder.mediaImg = (ImageView)itemView.findViewById(R.id.mediaImg);
            holder.mediaTitle = (TextView)itemView.findViewById(R.id.mediaTitle);
            itemView.setTag(holder);
        }

        // Both values are Android resource ids. The title id is a string resource, and the image
        // id is a drawable that is set as the background.
        Integer tagLen = item.get("mediaTitle");
        Integer imgLen = item.get("mediaImg");

        context.getResources().getString(tagLen);
        holder.mediaTitle.setText(tagLen);
        holder.mediaImg.setBackgroundResource(imgLen);
    }

    class ViewHolder{
        ImageView mediaImg;
        TextView mediaTitle;
    }

}
