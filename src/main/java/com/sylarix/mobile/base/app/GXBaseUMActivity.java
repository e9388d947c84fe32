/*
 * Ties the Umeng share SDK to the lifecycle of activities without a toolbar. Activity results are
 * passed on to UMShareAPI so platform callbacks arrive. Each resume closes the share listener's
 * dialog, and destroy releases the API. UmengShareUtils finds umShareListener through this base
 * class.
 */
package com.sylarix.mobile.base.app;

import android.content.Intent;

import com.umeng.socialize.UMShareAPI;

/**
 * 不带工具栏的友盟分享活动基类: 分享回调与 GXBaseUMToolBarActivity 共用.
 */
public abstract class GXBaseUMActivity extends GXBaseRequestActivity {
	public final GXBaseUMToolBarActivity.MyUMShareListener umShareListener = new GXBaseUMToolBarActivity.MyUMShareListener(this);

	protected UMShareAPI getShareAPI() {
		return UMShareAPI.get(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI umShareAPI = getShareAPI();
		if(umShareAPI != null){
			umShareAPI.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from a share app resumes this activity, so any progress dialog the listener
		// opened is closed here.
		umShareListener.closeDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UMShareAPI umShareAPI = getShareAPI();
		if(umShareAPI != null) {
			umShareAPI.release();
		}
	}
}
