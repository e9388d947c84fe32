/*
 * Binds brokerage entries to rows of the base list adapter, loading each logo by path through the
 * shared image loader and showing the short company name.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.ZhuBanQuanShangData;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ZhuBanQuanShangAdapter extends GXBaseAdapter<ZhuBanQuanShangData.Item>{

    public ZhuBanQuanShangAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void bindItemView(int position, View view, ZhuBanQuanShangData.Item item) {
       // The holder is cached in the view's tag. A view without one gets a holder created and
       // stored on its first bind, so later binds of that view skip the view lookups.
       ViewHolder holder= (ViewHolder) view.getTag();
        if (holder==null){
            holder=new ViewHolder();
            holder.quanShangImg= (ImageView) view.findViewById(R.id.quanShangImg);
            holder.quanShangTV= (TextView) view.findViewById(R.id.quanShangTV);
            view.setTag(holder);
        }
        ImageLoader.getInstance().displayImage(item.getLogo_path(),holder.quanShangImg);
        // A null or empty name clears the text view.
        if (!TextUtils.isEmpty( item.getCompsname())){
            holder.quanShangTV.setText(item.getCompsname());
        } else {
            holder.quanShangTV.setText("");
        }
    }

    /**
     * Holds the logo and name views, found once per row view.
     */
    class ViewHolder{
        ImageView quanShangImg;
        TextView quanShangTV;
    }
}
