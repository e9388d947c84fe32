/*
 * Application class that keeps its application context in a static field, read through
 * getContext(). In onCreate it sets up the UI utility class, configures the global image loader
 * with display and cache options, and initialises the theme manager. Subclasses can override
 * init() to add their own setup. Any caller of getContext() gets null until onCreate has run.
 */
package com.sylarix.mobile.base.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.UIUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.rey.material.app.ThemeManager;

/**
 * 应用基类.
 */
public class GXBaseApplication extends Application {

	/** 标签 **/
	protected final String TAG = getClass().getSimpleName();

	/** 应用上下文 **/
	private static Context mAppContext;

	/**
	 * 获取应用上下文.
	 */
	public static Context getContext() {
		return mAppContext;
	}

	@Override
	public void onCreate() {
		L.d(TAG, "----------onCreate ");
		super.onCreate();
		// The context is stored before init() runs, so code called from init can already use
		// getContext().
		mAppContext = getApplicationContext();
		// The image loader is configured inside init(), so a subclass that overrides init()
		// without calling super leaves ImageLoader uninitialised before any image is shown.
		init(mAppContext);
	}

	/**
	 * 应用初始化.
	 */
	protected void init(Context context) {
		// 工具类初始化
		UIUtils.init(context);

		// 图片加载选项
		DisplayImageOptions imageOpts = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();
		// 图片加载器配置
		ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(2)
				.memoryCache(new WeakMemoryCache())
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheExtraOptions(720, 1280, null)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.defaultDisplayImageOptions(imageOpts).build();
		// 初始化图片加载器
		ImageLoader.getInstance().init(imageLoaderConfig);

		ThemeManager.init(this, 1, 0, null);
	}

}
