/*
 * Shows the follow-search history as a list of keywords stored through PublicNumUtil as one string
 * in which every entry ends with a comma. On setup the stored string is split into
 * serchHistoryList and loaded into the adapter. saveFollowHistory moves a keyword to the front,
 * keeps at most five entries, refreshes the adapter and writes the joined string back. The footer
 * opens a confirm dialog that empties the list, the adapter and the stored string. Tapping an item
 * hands its keyword to the hosting MyFollowSearchActivity, and setViewVisible switches between the
 * empty placeholder and the list.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.app.GXBaseToolbarFragment;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.MyFollowSearchActivity;
import com.sylarix.mobile.cnfin.adapter.SerchNewsHistoryAdapter;
import com.sylarix.mobile.cnfin.utils.PublicNumUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * 我的关注的搜索历史栏
 *
 */
public class MyFollowHistoryFragment extends GXBaseToolbarFragment implements View.OnClickListener {

	private ListView serchHistoryLv;
	private SerchNewsHistoryAdapter adapter;
	private View historyFootView;
	/**
	 * Newest keyword first; this list is the source that is written back to storage, and the
	 * adapter is refilled from it after each save.
	 */
	private ArrayList<String> serchHistoryList = new ArrayList<>();
	private View noHistoryView;
	
	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		serchHistoryLv = (ListView) $(R.id.serchHistoryLv);
		
		// The footer is inflated with no parent, and its id is set so that onClick can tell its
		// clicks apart.
		historyFootView = View.inflate(getContext(), R.layout.serch_news_footer, null);
		historyFootView.setId(R.id.myfollow_search_foot);
		adapter = new SerchNewsHistoryAdapter(getContext(), R.layout.serch_news_history_item);
		
		// The footer is added before setAdapter, which older ListView versions require.
		serchHistoryLv.addFooterView(historyFootView);
		serchHistoryLv.setAdapter(adapter);
		serchHistoryLv.setVisibility(View.VISIBLE);
		
		historyFootView.setOnClickListener(this);
		
		noHistoryView = $(R.id.noHistoryView);
		
		//获得SP（SharePreference）里面存的历史记录的String，并转换成ArrayList。添加到adapter中
		setHistorySerchData();
		
		
		// The cast assumes the host activity is MyFollowSearchActivity; any other host throws
		// ClassCastException on tap.
		serchHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((MyFollowSearchActivity)getActivity()).toSerch(adapter.getItem(position));
			}
		});
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment becomes visible, the adapter is redrawn and the list or
		// placeholder is chosen by whether serchHistoryList has entries.
		if (!hidden) {
			if (adapter != null)
				adapter.notifyDataSetChanged();
			if(serchHistoryList != null && serchHistoryList.size() != 0){
				setViewVisible(2);
			}else{
				setViewVisible(1);
			}
		}
	}
	

	/**
	 * A null or empty stored string shows the placeholder; otherwise, for example, "a,b," has its
	 * last comma cut to give "a,b", which splits into ["a","b"].
	 */
	private void setHistorySerchData() {
		String dataSP = PublicNumUtil.getSerchFollowHistory(getContext());
		if(TextUtils.isEmpty(dataSP)){
			setViewVisible(1);
		}else{
			setViewVisible(2);
			//sp保存的最后一个字符为逗号，拆分前先去掉
			String[] temp = dataSP.substring(0, dataSP.length()-1).split(",");
			// A keyword that itself contains a comma is never saved, so each entry comes back whole.
			serchHistoryList.clear();
			// serchHistoryList is cleared first, so a second load does not duplicate its entries.
			serchHistoryList.addAll(Arrays.asList(temp));
			adapter.addAll(serchHistoryList);
		}
		
	}
	//调用出此方法，保存至SP
	public void saveFollowHistory(String keywords){
		//判重处理
		if(serchHistoryList != null && serchHistoryList.size() != 0){
			// Removes every existing copy of the keyword, so after the insert below it appears
			// exactly once.
			Iterator<String> iterator = serchHistoryList.iterator();
			while (iterator.hasNext()) {
				String str = iterator.next();
				if(str.equals(keywords)){
					iterator.remove();
				}
			}
		}
		serchHistoryList.add(0, keywords);
		//大于5，移除最后一个
		if(serchHistoryList.size() > 5){
			// After the insert the list holds at most six entries, so dropping index 5 removes the
			// oldest; e.g. [a,b,c,d,e] plus "f" gives [f,a,b,c,d,e] and then [f,a,b,c,d].
			serchHistoryList.remove(5);
		}
		
		// The adapter is cleared before refilling, so its order matches serchHistoryList exactly.
		adapter.clear();
		adapter.addAll(serchHistoryList);
		//最后，保存是历史记录到SP...形式为：记录1+逗号+记录2+逗号+...+记录n+逗号
		PublicNumUtil.writetSerchFollowHistory(getContext(), getDataToSP(serchHistoryList));
	}
	//sp保存历史记录时，转成的String
	private String getDataToSP(ArrayList<String> serchHistoryList2) {
		// Joins entries with a comma after each, e.g. [f,a] gives "f,a,". Entries containing a
		// comma are left out of the string but stay in the in-memory list, and an empty list gives
		// "".
		StringBuffer buffer = new StringBuffer();
		for(String history : serchHistoryList2){
			if(history.contains(",")) continue;
			buffer.append(history);
			//按照逗号，分割
			buffer.append(",");
		}
		return buffer.toString();
	}
	
	@Override
	public void onClick(View v) {
		// The id matches the one given to the footer in initViewsProperty.
		if(v.getId() == R.id.myfollow_search_foot){
			showCleanSerchDialog(getActivity(), adapter);
		}
	}
	//清空历史记录的确认对话框
	private void showCleanSerchDialog(final Context activity,
			final GXBaseAdapter<?> adapter) {
		new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage(activity.getString(R.string.serch_clear_whether))
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing happens only when an adapter was passed; the negative button
						// has no listener and just closes the dialog.
						if (adapter != null) {
							adapter.clear();
							serchHistoryList.clear();
							PublicNumUtil.clearSerchFollowHistory(activity);
							setViewVisible(1);
						}
					}
				}).setNegativeButton("取消", null).create().show();
	}

	/**
	 * 1 shows the empty placeholder and hides the list, 2 does the reverse, and any other value
	 * changes nothing.
	 */
	private void setViewVisible(int i) {
		switch (i) {
		case 1:
			noHistoryView.setVisibility(View.VISIBLE);
			serchHistoryLv.setVisibility(View.GONE);
			break;
		case 2:
			noHistoryView.setVisibility(View.GONE);
			serchHistoryLv.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	@Override
	public int layoutResID() {
		return R.layout.fragment_myfollow_histroy;
	}
}
