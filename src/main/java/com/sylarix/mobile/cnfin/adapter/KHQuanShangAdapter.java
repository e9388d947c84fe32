/*
 * Shows a list of brokers, each row with a name, a description, a logo loaded through ImageLoader
 * and an open-account button. The button is visible only when the adapter was built with type 1.
 * Tapping it passes the row's broker fields to QS_JYAndKHUtils.openQS_KH, then logs an analytics
 * event carrying the broker id and name.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.app.GXBaseRequestActivity;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.QS_JYAndKHUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rey.material.widget.Button;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class KHQuanShangAdapter extends GXSimpleAdapter<Map<String,String>> {

    /**
     * Only the value 1 is tested: it shows the account button, and any other value hides it.
     */
    private int type;


    public KHQuanShangAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public int getItemResource(int viewType) {
        return R.layout.qs_list_item;
    }

    @Override
    public void bindViewHolder(GXSimpleViewHolder holder, int position, final Map<String,String> item) {
        TextView name = holder.findById(R.id.qsName);
        TextView tips = holder.findById(R.id.qsTips);
        Button khBtn = holder.findById(R.id.khBtn);
        ImageView logoImg = holder.findById(R.id.qsLogo);

        if(type == 1) {
            khBtn.setVisibility(View.VISIBLE);
        }
        else {
            khBtn.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, so a recycled button always acts on the item
        // currently bound. That item is captured as final for this purpose.
        khBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext is cast to GXBaseRequestActivity, so the adapter must be created with
                // such an activity.
                QS_JYAndKHUtils.openQS_KH((GXBaseRequestActivity)mContext,item.get("broker_name"),item.get("icon_big"),item.get("broker_id"),item.get("open_kaihu_type"),
                        item.get("open_kaihu_addr"),item.get("scheme_url_kaihu"),item.get("open_type"),item.get("description"),item.get("scheme_url"),
                        item.get("open_addr"));

                Map<String,String> map = new HashMap<String,String>();
                map.put("qs_id", item.get("broker_id"));
                map.put("qs_name", item.get("broker_name"));
                MobclickAgent.onEvent(mContext, mContext.getResources().getString(R.string.event_id_click_trade_add_account),map);
            }
        });

        StringUtils.setText(name, item.get("broker_name"), "");
        StringUtils.setText(tips, item.get("description"), "");
        // The row logo uses the "icon" field, while the open call above passes "icon_big".
        ImageLoader.getInstance().displayImage(item.get("icon"), logoImg);
    }
}
