/*
 * Base activity that connects the UMeng share SDK to the activity lifecycle and gives the user
 * feedback around each share. The activity passes activity results to the share API, closes any
 * open progress dialog on resume, and releases the API on destroy. The nested listener shows a
 * progress dialog when a share starts and closes it on result, error or cancel. On success or
 * error it also shows a toast, placed at the top of the screen in landscape.
 */
package com.sylarix.mobile.base.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.sylarix.mobile.base.utils.ToasterUtils;
import com.sylarix.mobile.base.widget.CustomProgressDialog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.lang.ref.WeakReference;

public abstract class GXBaseUMToolBarActivity extends GXBaseToolbarActivity {
	/**
	 * One listener per activity, and onResume reaches it to close a dialog that onStart opened and
	 * no callback has closed yet.
	 */
	public final MyUMShareListener umShareListener = new MyUMShareListener(this);

	protected UMShareAPI getShareAPI() {
		return UMShareAPI.get(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share SDK gets every activity result, not only its own request codes, and works out
		// which ones belong to it.
		UMShareAPI umShareAPI = getShareAPI();
		if(umShareAPI != null){
			umShareAPI.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		umShareListener.closeDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UMShareAPI umShareAPI = getShareAPI();
		if(umShareAPI != null) {
			// Frees the SDK's per-activity resources once the activity is gone.
			umShareAPI.release();
		}
	}

	static class MyUMShareListener implements UMShareListener {
		/**
		 * Held weakly so a pending share callback does not keep the activity reachable.
		 */
		private final WeakReference<Context> mActivity;
		CustomProgressDialog dialog;

		public MyUMShareListener(Context activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {
			// Each start creates a new dialog and replaces the stored reference, so closeDialog
			// only sees the latest one.
			dialog = new CustomProgressDialog(mActivity.get());
			SocializeUtils.safeShowDialog(dialog);
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			SocializeUtils.safeCloseDialog(dialog);
			if (isLandscape()) {
				ToasterUtils.showLongTop("分享成功");
			} else {
				ToasterUtils.showLong("分享成功");
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			SocializeUtils.safeCloseDialog(dialog);
			if (isLandscape()) {
				ToasterUtils.showLongTop("分享失败");
			} else {
				ToasterUtils.showLong("分享失败");
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			SocializeUtils.safeCloseDialog(dialog);
		}

		public void closeDialog() {
			// The field stays null until the first onStart, so resuming before any share does
			// nothing.
			if (dialog != null) {
				SocializeUtils.safeCloseDialog(dialog);
			}
		}

		boolean isLandscape() {
			// ORIENTATION_LANDSCAPE gives true, and portrait or undefined gives false; a true
			// result moves the toast to the top through showLongTop.
			int orientation = mActivity.get().getResources().getConfiguration().orientation;
			boolean isLandscape;
			if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
				isLandscape = true;
			} else {
				isLandscape = false;
			}
			return isLandscape;
		}
	}
}
