/*
 * Lists paged items, each with a file link, title and extension, filtered by the text in
 * securityCodeET and a start and end date. On load it fills both date labels with a default range
 * and requests the first page of ten. The query button, refresh and scrolling to the end send the
 * request again. Each success appends the returned page to the adapter and records the page counts
 * that decide whether more can load. Date labels open a picker whose listener writes to the side
 * chosen by dateWhich, and a popup built once lists labels from a string array and stores the
 * chosen index.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.XinPiSubActivity;
import com.sylarix.mobile.cnfin.adapter.XinPiGongGaoAdapter;
import com.sylarix.mobile.cnfin.model.XinPiGongGaoResult;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.XinPiGongGaoListRequest;
import com.sylarix.mobile.cnfin.utils.FileUtils;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.widget.MyListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 新披  公告
 */
public class XinPiGongGaoFragment extends XinPiSubFragment implements View.OnClickListener{
	
	private ArrayList<String> values = new ArrayList<String>();
	private PopupWindow pop;//临时公告的pop
	
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Builds a year-month-day string. monthOfYear is zero-based, so index 0 is written as
			// month 1. dateWhich 1 sets the start date and 2 sets the end date; any other value
			// leaves both alone.
			StringBuffer date = new StringBuffer();
			date.append(year);
			date.append("-");
			date.append(addZero(monthOfYear + 1));
			date.append("-");
			date.append(addZero(dayOfMonth));
			
			switch (dateWhich) {
			case 1:
				leftDateTV.setText(date.toString());
				centreStartDate = date.toString();
				break;
			case 2:
				rightDateTV.setText(date.toString());
				centreEndDate = date.toString();
				break;

			default:
				break;
			}
		}
	};
    
    @Override
	public void initViewsProperty() {
    	super.initViewsProperty();
    	
		queryBtn = (Button)$(R.id.queryBtn);
		securityCodeET = (EditText)$(R.id.securityCodeET);
		
		linShiGongGaoTV = (TextView)$(R.id.linShiGongGaoTV);
		leftDateTV = (TextView)$(R.id.leftDateTV);
		rightDateTV = (TextView)$(R.id.rightDateTV);
		
		linShiGongGaoRel = (RelativeLayout)$(R.id.linShiGongGaoRel);
		leftDateRel = (RelativeLayout)$(R.id.leftDateRel);
		RightDateRel = (RelativeLayout)$(R.id.RightDateRel);
		
		mListView = (MyListView)$(R.id.mListView);
		adapter = new XinPiGongGaoAdapter(getActivity(), R.layout.xinpi_gonggao_listitem);
		mListView.setAdapter(adapter);
		setListViewHeightBasedOnChildren(mListView);
		
		//设置点击事件
		queryBtn.setOnClickListener(this);
		linShiGongGaoRel.setOnClickListener(this);
		leftDateRel.setOnClickListener(this);
		RightDateRel.setOnClickListener(this);
		
		// These strings back the popup rows, and the chosen popup position indexes this same list
		// to set the label text.
		values.addAll(Arrays.asList(getResources().getStringArray(R.array.xinpi_gonggao_array)));
		   
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				XinPiGongGaoResult.StdClass item = (XinPiGongGaoResult.StdClass) adapter.getItem(position);
				// Opens the item's file link, passing its title and extension. The host activity
				// must be a GXBaseActivity.
				FileUtils.openFileOrMoveToNext((GXBaseActivity)getActivity(), item.getFILELINK(), item.getANNTITLE(), item.getFILEEXTNAME());
			}
		});
	}

	@Override
	protected List<Request> initRequest() {
		((XinPiSubActivity)getActivity()).showLoadingView();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = format.format(new Date());
		
		Calendar ca = Calendar.getInstance();//得到一个Calendar的实例  
		// The default range starts three days before today and ends today, and both ends are shown
		// in the date labels.
		ca.add(Calendar.DATE, -3);//从本日向前推三日
		yesterDayDate = format.format(ca.getTime());//结果
		leftDateTV.setText(yesterDayDate);
		rightDateTV.setText(currentDate);
		try {
			// Parsing a yyyy-MM-dd string gives local midnight, and dividing the milliseconds by
			// 1000 sends each bound as epoch seconds in a string. Page 1 is requested with 10
			// items.
			Request request = XinPiGongGaoListRequest.getXinPiGongGaoListRequest("", 0, format.parse(yesterDayDate).getTime()/1000+"", format.parse(currentDate).getTime()/1000+"", 1, 10);
			List<Request> requests = new ArrayList<Request>(1);
			requests.add(request);
			return requests;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached only if a date string fails to parse, which leaves no initial request.
		return null;
	}
	
	@Override
	public void fragmentOnrefresh() {
		super.fragmentOnrefresh();
		// While this flag is set, onLoadMore returns early.
		isLoading = true;
		currentType = 1;
		sendRequest(true);
	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		switch (requestID) {
			case RequestID.XINPIGONGGAO_LIST:
				XinPiGongGaoResult diaoyanResult = (XinPiGongGaoResult) response.getData();
				if(diaoyanResult!=null && diaoyanResult.getResult()!=null){
					// Pages are appended, not replaced. The page number and page count stored here
					// drive hasMorePage.
					adapter.addAll(diaoyanResult.getResult().getData());
					adapter.setCurPage(diaoyanResult.getResult().getPage());
					adapter.setPageCount(diaoyanResult.getResult().getPageCount());
				}else{
					if(diaoyanResult!=null && !TextUtils.isEmpty(diaoyanResult.getErrstr())){
						ToastUtils.show(diaoyanResult.getErrstr());
						showFootView(adapter.hasMorePage());
					}
				}
				showFootView(adapter.hasMorePage());
				break;
		}
	}
	
	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
	}
	
	@Override
	public void onLoadMore() {
		// Skips while a load is running or once the last page is reached. Otherwise the next page
		// is requested with sendRequest(false), whereas refresh and query pass true.
		if (isLoading) {
			return;
		}
		if (!adapter.hasMorePage()) {
			return;
		}
		isLoading = true;
		currentType = 1;

		sendRequest(false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.queryBtn:
			currentType = 1;
			// The typed text is read only when the button is pressed, so later edits are not used
			// until the next query.
			codeOrShortName = securityCodeET.getEditableText().toString();
			sendRequest(true);
			break;
		case R.id.linShiGongGaoRel:
			initPopupWindow();
			break;
		case R.id.leftDateRel:
			dateWhich = 1;
			showDatePickerDialog(getActivity(), null, dateSetListener);
			break;
		case R.id.RightDateRel:
			dateWhich = 2;
			showDatePickerDialog(getActivity(), null, dateSetListener);
			break;
		default:
			break;
		}
	}
	
	public void initPopupWindow(){
		// The popup and its list are built once and reused, and only the first call wires the item
		// listener.
		if (pop == null) {
			View v = View.inflate(getActivity(), R.layout.xinpi_gonggao_pop, null);
			ListView listView = (ListView) v.findViewById(R.id.gonggao_LV);
			PopAdapter adapter = new PopAdapter(getActivity(), R.layout.xinpi_gonggao_item);
			listView.setAdapter(adapter);
			adapter.addAll(values);
		    pop = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		    pop.setAnimationStyle(R.style.xinpi_PopupAnimation);
		    pop.update();
		    
		    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Stores the chosen row index, while the matching text goes to the label.
					gongGaoValue = position;
					pop.dismiss();
					linShiGongGaoTV.setText(values.get(position));
				}
			});
		}
    	pop.setFocusable(true);
    	pop.setOutsideTouchable(true);
    	// The background drawable, together with the outside-touchable flag, lets a touch outside
    	// the popup dismiss it.
    	pop.setBackgroundDrawable(new BitmapDrawable());
    	WindowManager.LayoutParams lp = getActivity().getWindow()  
                .getAttributes();  
        // Dims the activity window to 40 percent while the popup is open; the dismiss listener
        // restores full opacity.
        lp.alpha = 0.4f;  
        getActivity().getWindow().setAttributes(lp);  
    	pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow()  
                        .getAttributes();  
                lp.alpha = 1f;  
                getActivity().getWindow().setAttributes(lp);  
			}
			
		});
    	// The popup is centred over the activity's xinpiSubLayout view, which must exist in the
    	// host layout.
    	pop.showAtLocation((View) getActivity().findViewById(R.id.xinpiSubLayout), Gravity.CENTER, 0, 0);
    }
	
	class PopAdapter extends GXBaseAdapter<String>{

		public PopAdapter(Context context, int resource) {
			super(context, resource);
		}

		@Override
		public void bindItemView(int position, View v, String item) {
			// The holder is cached in the row's tag, so a recycled row skips the findViewById
			// lookup.
			ViewHolder holder = (ViewHolder) v.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.itemValue = (TextView) v.findViewById(R.id.itemValue);
				v.setTag(holder);
			}
			holder.itemValue.setText(item);
		}
		
		class ViewHolder {
			TextView itemValue;
		}
	}

	@Override
	public int layoutResID() {
		return R.layout.fragment_xinpi_gonggao;
	}
}
