/*
 * Shows the first image of one news item and opens that item when the image is tapped. The item
 * travels in the fragment arguments as JSON and is parsed back in initViewsProperty. The
 * ImageView's tag records whether the image has finished loading. onResume starts the load only
 * while that tag is false, so the image is loaded again on resume until one load completes.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.app.GXBaseFragment;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 头条图片
 */
public class FocusImageFragment extends GXBaseFragment {

    private static final String K_FOCUS = "focus";

    /**
     * One shared Gson serializes the item in newInstance and parses it back in initViewsProperty.
     */
    private static final Gson GSON = new Gson();

    /**
     * One set of display options is shared by every instance. The placeholder shows while loading
     * and on failure, and images are decoded as RGB_565.
     */
    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.news_pager_img)
            .showImageOnFail(R.drawable.news_pager_img)
            .imageScaleType(ImageScaleType.EXACTLY)
            .resetViewBeforeLoading(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    @Override
    public int layoutResID() {
        return R.layout.fragment_focus_image;
    }

    public static FocusImageFragment newInstance(final Context context, final NewsList.NewsItem focus) {
        FocusImageFragment fragment = (FocusImageFragment) Fragment.instantiate(context,
                FocusImageFragment.class.getName());
        // The item is stored as a JSON string under K_FOCUS, so it can sit in the argument Bundle.
        fragment.setArguments(BundleUtils.forPair(K_FOCUS, GSON.toJson(focus)));
        return fragment;
    }

    private ImageView mImageView;
    private NewsList.NewsItem mFocusItem;

    @Override
    public void initViewsProperty() {
        mImageView = (ImageView) $(R.id.imageview);
        // The tag starts as false, meaning no image has been loaded yet. onResume casts it back to
        // boolean.
        mImageView.setTag(false);

        // Without the K_FOCUS argument, mFocusItem stays null and onResume loads nothing.
        if (mBundle != null && mBundle.containsKey(K_FOCUS)) {
            mFocusItem = GSON.fromJson(mBundle.getString(K_FOCUS),
                    NewsList.NewsItem.class);
        }

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsUtil.MoveToTargetNewsActivity(mFocusItem, (GXBaseActivity) getActivity(), null);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first image URL is shown, and only while the tag is still false.
        if (mFocusItem != null && mFocusItem.hasImage() && !(boolean) mImageView.getTag()) {
            ImageLoader.getInstance().displayImage(mFocusItem.getImage().get(0), mImageView, options, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // The tag becomes true only when a load completes, so a failed load is tried
                    // again on the next resume.
                    mImageView.setTag(true);
                }
            });
        }
    }

    public NewsList.NewsItem getFocusItem() {
        return mFocusItem;
    }
}
