/*
 * Base activity that fixes the startup order: it reads the launching intent's extras, sets the
 * layout returned by layoutResID(), then calls initViewsProperty(), so subclasses find their views
 * already inflated. It also inflates an options menu when menuResID() is positive, and logs
 * lifecycle calls under the subclass's simple name. It adds shortcuts for finding views and for
 * starting other activities with optional extras.
 */
package com.sylarix.mobile.base.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarix.mobile.base.utils.L;

/**
 * 活动基类.
 */
public abstract class GXBaseActivity extends AppCompatActivity implements GXLayoutInterface {

	/** 标签 **/
	protected final String TAG = getClass().getSimpleName();

	/** 启动此活动的参数 **/
	protected Bundle mBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		L.i(TAG, "----------onCreate ");
		super.onCreate(savedInstanceState);
		// Extras are read before the layout and views are set up, so mBundle is already filled
		// when initViewsProperty() runs.
		initStartIntent();
		// This must come before initViewsProperty(), because $() searches the content view and
		// returns null for every ID until a layout is set.
		setContentView(layoutResID());
		initViewsProperty();
	}

	/**
	 * 初始化启动参数.
	 */
	protected void initStartIntent() {
		Intent start = getIntent();
		// getExtras() returns null when the intent carries no extras, so mBundle can be null.
		mBundle = start.getExtras();
	}

	@Override
	protected void onResume() {
		L.i(TAG, "----------onResume ");
		super.onResume();
	}

	@Override
	protected void onPause() {
		L.i(TAG, "----------onPause ");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		L.i(TAG, "----------onDestroy ");
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		int menuResID = menuResID();
		// The default menuResID() returns 0, so no menu is inflated unless a subclass returns a
		// resource ID.
		if (menuResID > 0)
			getMenuInflater().inflate(menuResID, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 查找非fragment布局中指定ID的视图对象.
	 * 
	 * @param view_id
	 *            指定视图对象ID
	 * @return 指定视图对象或{@code null}
	 */
	public final <T extends View> T $(int view_id) {
		return findViewById(view_id);
	}

	/**
	 * 跳转至目标界面.
	 * 
	 * @param target_cls
	 *            目标界面类
	 */
	public void startActivity(Class<? extends Activity> target_cls) {
		this.startActivity(target_cls, null, false);
	}

	/**
	 * 跳转至目标界面.
	 * 
	 * @param target_cls
	 *            目标界面类
	 * @param params
	 *            可选的跳转参数
	 */
	public void startActivity(Class<? extends Activity> target_cls,
			Bundle params) {
		this.startActivity(target_cls, params, false);
	}

	/**
	 * 跳转至目标界面.
	 * 
	 * @param target_cls
	 *            目标界面类
	 * @param params
	 *            可选的跳转参数
	 * @param finish_current
	 *            跳转后是否结束当前界面
	 */
	public void startActivity(Class<? extends Activity> target_cls,
			Bundle params, boolean finish_current) {
		Intent target = new Intent(this, target_cls);
		if (params != null)
			target.putExtras(params);
		startActivity(target);
		// finish() runs only after the new activity has been requested, so with finish_current set
		// the current screen closes as the target opens.
		if (finish_current)
			this.finish();
	}

	@Override
	public int menuResID() {
		return 0;
	}

}
