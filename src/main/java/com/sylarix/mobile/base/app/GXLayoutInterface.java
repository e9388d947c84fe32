package com.sylarix.mobile.base.app;

/**
 * 界面布局接口: 活动、标签页和对话框基类用它来取得布局并初始化视图.
 */
public interface GXLayoutInterface {

	/**
	 * @return 界面的布局资源ID
	 */
	int layoutResID();

	/**
	 * 布局加载完成后初始化视图属性.
	 */
	void initViewsProperty();

	/**
	 * @return 菜单资源ID, 0 表示没有菜单
	 */
	int menuResID();
}
