/*
 * Renders a stock's quote summary as an HTML table in a WebView. A successful response fills a
 * MiniTemplator template row by row, pairing each line of fixed labels with values from buildRow
 * and picking a CSS class per value to mark rise, fall or no change. The generated page is loaded
 * with the app's assets as its base so the stylesheet it names resolves. The loading indicator is
 * hidden whether the request succeeds or fails.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.view.View;
import android.webkit.WebView;

import biz.source_code.miniTemplator.MiniTemplator;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.PanKouResult;
import com.sylarix.mobile.cnfin.request.PanKouRequest;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class GeGuPanKouFragment extends GXBaseRequestFragment {
	
	private static final String CSS_RISE = "rise";
	private static final String CSS_FALL = "fall";
	private static final String CSS_UNCHANGE = "unchange";
	/**
	 * Filler for empty cells; the colour helpers treat it as no value.
	 */
	private static final String SPACE = "&nbsp";
	
	/**
	 * The pankou block is one table row of three label and value cells; each addBlock call appends
	 * a copy filled with the current variables.
	 */
	private static final String html = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'><meta name='viewport' content='width=device-width, initial-scale=1.0, user-scalable=0, minimum-scale=1.0, maximum-scale=1.0'><link rel='stylesheet' type='text/css' href='sanban.css'></head><body><table class='pankou'><!-- $BeginBlock pankou --><tr><td>${name1}</td><td class='value ${value1Color}'>${value1}</td><td>${name2}</td><td class='value ${value2Color}'>${value2}</td><td>${name3}</td><td class='value ${value3Color}'>${value3}</td></tr><!-- $EndBlock pankou --></table></body></html>";
	
	private static final MiniTemplator.TemplateSpecification templateSpec;
	static{
		templateSpec = new MiniTemplator.TemplateSpecification();
		templateSpec.templateText = html;
	}
	
	/**
	 * Row r here must line up with case r in buildRow, since labels come from this array and
	 * values from there; the last row has one pair.
	 */
	private static final String[][] TITLE_ROWS = new String[][]{
		{"量比", "昨收", "最高"},
		{"换手", "开盘", "最低"},
		{"振幅", "总手", "委比"},
		{"均价", "金额", "委买"},
		{"上涨", "平盘", "委卖"},
		{"下跌", "流通值", "市盈动态"},
		{"总市值", SPACE, SPACE}, 
	};
	
	private View mLoadingView;
	private WebView mWebView;
	
	@Override
	public void initViewsProperty() {
		initWebViewProperty();
		mLoadingView = $(R.id.loading_container);
	}

	private void initWebViewProperty() {
		mWebView = (WebView) $(R.id.ggxq_pankou_webview);
	}
	
	private void hideLoadingView(){
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected List<Request> initRequest() {
		return Arrays.asList(new Request[]{PanKouRequest.getPanKou(mBundle.getString("code"))});
	}
	
	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		hideLoadingView();
		
		Object data = response.getData();
		if (data != null && data instanceof PanKouResult) {
			PanKouResult pk = (PanKouResult) data;
			
			String content = null;
			
			try
			{  
			   // Create the template object
			   MiniTemplator t = new MiniTemplator (templateSpec);
			   
			   for (int r = 0; r < TITLE_ROWS.length; r++) {
				   String[] titles = TITLE_ROWS[r];
				   // Fill template variable "name" 
				   t.setVariable ("name1", titles[0]);
				   t.setVariable ("name2", titles[1]);
				   t.setVariable ("name3", titles[2]);
				   
				   String[] values = buildRow(pk, r);
				   
				   // Fill template variable "value"
				   t.setVariable ("value1", values[0]);
				   t.setVariable ("value2", values[1]);
				   t.setVariable ("value3", values[2]);
				   
				   // First column: 量比 and 振幅 are coloured by their own sign, 上涨 is always rise, 下跌
				   // always fall, the rest neutral.
				   if (titles[0].equalsIgnoreCase("量比") || titles[0].equalsIgnoreCase("振幅")) {
					   t.setVariable ("value1Color", getValueColor(values[0]));
				   }else if (titles[0].equalsIgnoreCase("上涨")) {
					   t.setVariable ("value1Color", CSS_RISE);
				   }else if (titles[0].equalsIgnoreCase("下跌")) {
					   t.setVariable ("value1Color", CSS_FALL);
				   }else {
					   t.setVariable ("value1Color", CSS_UNCHANGE);
				   }
				   
				   // Second column: only the opening price is coloured, by comparison with the
				   // previous close.
				   if (titles[1].equalsIgnoreCase("开盘")) {
					   t.setVariable ("value2Color", getValueColor(values[1], pk.getPc()));
				   }else {
					   t.setVariable ("value2Color", CSS_UNCHANGE);
				   }
				   // Third column: the high and low are compared with the previous close; the
				   // other entries stay neutral.
				   if (titles[2].equalsIgnoreCase("最高") || titles[2].equalsIgnoreCase("最低")) {
					   t.setVariable ("value3Color", getValueColor(values[2], pk.getPc()));
				   }else {
					   t.setVariable ("value3Color", CSS_UNCHANGE);
				   }
				   
				   // Add block "pankou" to become visible
				   t.addBlock ("pankou");
			   }
			   
			   // Generate the output    	   
			   content = t.generateOutput();
			}
			catch (MiniTemplator.TemplateSyntaxException ex)
			{  // Template syntax error?
			   // On a template error content stays null and that null is still passed to the
			   // WebView below.
			   content =null;
			}
			catch (IOException ex)
			{  // I/O Error?
			   content =null;
			}
			
			// The asset base URL lets the relative sanban.css link load from the app's assets.
			mWebView.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "UTF-8", null); 
		}
	}
	
	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		hideLoadingView();
	}
	
	/**
	 * Each slot starts as SPACE, so any value a row does not set, as in row 6, renders as an empty
	 * cell.
	 */
	private String[] buildRow(PanKouResult pankou, int row) {
		String[] values = new String[3];
		values[0] = values[1] = values[2] = SPACE;
		switch (row) {
		case 0:
			values[0] = pankou.getLb();
			values[1] = pankou.getPc();
			values[2] = pankou.getHigh();
			break;
		case 1:
			values[0] = pankou.getHs();
			values[1] = pankou.getOp();
			values[2] = pankou.getLow();
			break;
		case 2:
			values[0] = pankou.getZf();
			values[1] = pankou.getZs();
			values[2] = pankou.getWb();
			break;
		case 3:
			values[0] = pankou.getJj();
			values[1] = pankou.getJe();
			values[2] = pankou.getWbuy();
			break;
		case 4:
			values[0] = pankou.getSz();
			values[1] = pankou.getPp();
			values[2] = pankou.getWsell();
			break;
		case 5:
			values[0] = pankou.getXd();
			values[1] = pankou.getLtz();
			values[2] = pankou.getSydt();
			break;
		case 6:
			values[0] = pankou.getZsz();
			break;
		}
		return values;
	}
	
	/**
	 * Compares a value with a reference such as the previous close: open 10.5 against close 10.2
	 * gives rise. A failed parse of either string leaves the difference at zero, so it yields
	 * unchange.
	 */
	private String getValueColor(String value1, String value2) {
		if (value1 == null || SPACE.equalsIgnoreCase(value1) 
				|| value2 == null || SPACE.equalsIgnoreCase(value2)) {
			return CSS_UNCHANGE;
		}else{
			double d1 = 0;
			double d2 = 0;
			try {
				d1 = Double.parseDouble(value1);
			    d2 = Double.parseDouble(value2);
			} catch (NumberFormatException e) {
				d1 = 0;
			}
			double diff = d1 - d2;
			if (diff > 0) {
				return CSS_RISE;
			}else if (diff < 0) {
				return CSS_FALL;
			}else{
				return CSS_UNCHANGE;
			}
		}
	}
	
	/**
	 * Colours by sign alone: -1.2 gives fall; any text Double.parseDouble rejects, such as one
	 * with a percent sign, stays at 0 and gives unchange.
	 */
	private String getValueColor(String value) {
		if (value == null || SPACE.equalsIgnoreCase(value)) {
			return CSS_UNCHANGE;
		}else{
			double d = 0;
			try {
			    d = Double.parseDouble(value);
			} catch (NumberFormatException e) {
			}
			if (d > 0) {
				return CSS_RISE;
			}else if (d < 0) {
				return CSS_FALL;
			}else{
				return CSS_UNCHANGE;
			}
		}
	}

	@Override
	public int layoutResID() {
		return R.layout.fragment_gegu_pankou;
	}

}
