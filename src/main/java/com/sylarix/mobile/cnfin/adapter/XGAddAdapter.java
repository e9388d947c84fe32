/*
 * Lists indicator kinds that can be added, showing each kind's name, a status label styled by its
 * free_status code, and either an add button or an added marker depending on XGUtil.isExist.
 * Tapping the add button calls the owning XGAddFragment's saveZhiBiao with the row position. The
 * rows themselves are not selectable.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.fragment.XGAddFragment;
import com.sylarix.mobile.cnfin.utils.XGUtil;

import java.util.Map;

public class XGAddAdapter extends GXSimpleAdapter<Map<String, String>> {

	private XGAddFragment mFragment;

	public XGAddAdapter(Context context, XGAddFragment fragment) {
		super(context);
		this.mFragment = fragment;
	}

	@Override
	public int getItemResource(int viewType) {
		return R.layout.xg_add_item;
	}

	/**
	 * Disabled rows block the list's own item click and selection, which leaves the add button as
	 * the only tap target.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public void bindViewHolder(GXSimpleViewHolder holder, final int position, Map<String, String> item) {
		TextView kindNameTV = (TextView) holder.findById(R.id.kindNameTV);
		TextView kindStatusTv = (TextView) holder.findById(R.id.kindStatusTv);
		TextView addedTv = (TextView) holder.findById(R.id.addedTV);
		FrameLayout addZbLayout = (FrameLayout) holder.findById(R.id.addZB_layout);
		
		//赋值操作
		kindNameTV.setText(MapUtils.getString(item, "kind_name", "--"));
		kindStatusTv.setText(MapUtils.getString(item, "free_status_name", "--"));
		String freeStatus = MapUtils.getString(item, "free_status");
		// Status "1" and status "2" each get their own background and text colour. Any other
		// string, including an empty one, falls to the default style.
		switch (freeStatus) {
		case "1":
			kindStatusTv.setBackgroundResource(R.drawable.rectangle_2988ed_bg);
			kindStatusTv.setTextColor(Color.parseColor("#2988ed"));
			break;
		case "2":
			kindStatusTv.setBackgroundResource(R.drawable.rectangle_feb700_bg);
			kindStatusTv.setTextColor(Color.parseColor("#feb700"));
			break;
		default:
			kindStatusTv.setBackgroundResource(R.drawable.rectangle_fb4040_bg);
			kindStatusTv.setTextColor(Color.parseColor("#fb4040"));
			break;
		}
		
		//判断是否已经添加
		if(XGUtil.isExist(MapUtils.getString(item, "kind"))){
			addZbLayout.setVisibility(View.GONE);
			addedTv.setVisibility(View.VISIBLE);
		}else{
			addZbLayout.setVisibility(View.VISIBLE);
			addedTv.setVisibility(View.GONE);
		}
		
		//添加到自选监听
		addZbLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFragment.saveZhiBiao("1",position);
			}
		});

	}

}
