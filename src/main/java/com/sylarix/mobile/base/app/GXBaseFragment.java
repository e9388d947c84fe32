/*
 * Fragment base that inflates layoutResID() in onCreateView and delays subclass setup until
 * onActivityCreated. At that point it reads the arguments into mBundle and calls
 * initViewsProperty(), so the views already exist. An options menu is enabled and inflated only
 * when menuResID() is positive. Lifecycle callbacks are logged under the subclass's simple name.
 * Helpers find views inside the fragment's own view and start activities with optional extras.
 */
package com.sylarix.mobile.base.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sylarix.mobile.base.utils.L;

/**
 * 标签页内容基类.
 */
public abstract class GXBaseFragment extends Fragment implements GXLayoutInterface {

	/** 标签 **/
	protected final String TAG = getClass().getSimpleName();

	/** 启动此标签页的参数 **/
	protected Bundle mBundle;

	/**
	 * 依附在活动上时调用.
	 */
	@Override
	public void onAttach(Activity activity) {
		L.i(TAG, "----------onAttach ");
		super.onAttach(activity);
	}

	/**
	 * 创建时调用.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		L.i(TAG, "----------onCreate ");
		super.onCreate(savedInstanceState);
		// Without setHasOptionsMenu(true) the host does not call onCreateOptionsMenu() on this
		// fragment, and the menu resource would go unused.
		if (menuResID() > 0)
			setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		L.i(TAG, "----------onCreateView ");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(layoutResID(), container, false);
	}

	/**
	 * 标签页对应的视图创建完成后调用.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		L.i(TAG, "----------onViewCreated ");
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * 依附的活动创建完成后调用.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		L.i(TAG, "----------onActivityCreated ");
		super.onActivityCreated(savedInstanceState);
		// getArguments() returns null when the fragment was created without arguments.
		mBundle = getArguments();
		// This runs after onCreateView has returned, so getView() is set and $() can find views.
		initViewsProperty();
	}

	@Override
	public void onStart() {
		L.i(TAG, "----------onStart ");
		super.onStart();
	}

	@Override
	public void onResume() {
		L.i(TAG, "----------onResume ");
		super.onResume();
	}

	@Override
	public void onPause() {
		L.i(TAG, "----------onPause ");
		super.onPause();
	}

	@Override
	public void onStop() {
		L.i(TAG, "----------onStop ");
		super.onStop();
	}

	/**
	 * 视图销毁时调用.
	 */
	@Override
	public void onDestroyView() {
		L.i(TAG, "----------onDestroyView ");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		L.i(TAG, "----------onDestroy ");
		super.onDestroy();
	}

	/**
	 * 与活动分离时调用.
	 */
	@Override
	public void onDetach() {
		L.i(TAG, "----------onDetach ");
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		L.i(TAG, "----------onHiddenChanged " + (hidden ? "YES" : "NO"));
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		int menuResID = menuResID();
		if (menuResID > 0)
			inflater.inflate(menuResID, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * 获取布局中指定ID的视图对象.
	 * @param view_id 指定视图对象ID
	 * @return 指定视图对象或{@code null}
	 */
	public final <T extends View> T $(int view_id) {
		// getView() is null before onCreateView returns and after onDestroyView, so this may be
		// called only while the fragment's view exists.
		return getView().findViewById(view_id);
	}

	/**
	 * 跳转至目标界面.
	 * @param target_cls 目标界面类
	 */
	public final void startActivity(Class<? extends Activity> target_cls) {
		this.startActivity(target_cls, null);
	}

	/**
	 * 跳转至目标界面.
	 * @param target_cls 目标界面类
	 * @param params 可选的跳转参数
	 */
	public final void startActivity(Class<? extends Activity> target_cls,
			Bundle params) {
		// getActivity() supplies the intent's context and is null when the fragment is not
		// attached.
		Intent targetIntent = new Intent(getActivity(), target_cls);
		if (params != null)
			targetIntent.putExtras(params);
		startActivity(targetIntent);
	}

	@Override
	public int menuResID() {
		return 0;
	}

}
