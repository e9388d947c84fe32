/*
 * Shows search history strings, one per row, in the serchHistoryTitle text view.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.cnfin.R;

public class SerchNewsHistoryAdapter extends GXBaseAdapter<String> {
	

	public SerchNewsHistoryAdapter(Context mContext,int mLayoutResID) {
		super(mContext,mLayoutResID);
	}
	
	class ViewHolder{
		TextView textView;
	}

	@Override
	public void bindItemView(int position, View convertView, String s) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.serchHistoryTitle);
		}
		// A null or empty entry leaves the text view's current text unchanged.
		if (!TextUtils.isEmpty(s)) {
			holder.textView.setText(s);
		}
	}

}
