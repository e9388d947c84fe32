/*
 * Renders the HTML content of a ZhiBoModel, passed in the arguments, inside a WebView.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.text.TextUtils;
import android.webkit.WebView;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.ZhiBoModel;

public class LiveWebViewFragment extends GXBaseRequestFragment {
	private WebView webView;

	@Override
	public void initViewsProperty() {
		webView = (WebView) $(R.id.webView);
		ZhiBoModel bean = (ZhiBoModel) mBundle.getSerializable("ZhiBoModel");

		String bodyHTML =bean.getContent();
		// Empty content leaves the WebView blank. Other content is loaded as UTF-8 with an empty
		// base URL and an empty history URL.
		if (!TextUtils.isEmpty(bodyHTML)) {
			webView.getSettings().setDefaultTextEncodingName("utf-8");
			webView.loadDataWithBaseURL("", bodyHTML, "text/html", "utf-8", "");
		}
	}

	@Override
	public int layoutResID() {
		return R.layout.fragment_livewebview;
	}
}
