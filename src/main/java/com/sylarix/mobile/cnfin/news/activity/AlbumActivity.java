/*
 * Shows a picture album in a ViewPager. initViewsProperty wires the pager and its page listener,
 * then requests the album by id. On success mPages is replaced, the adapter is told to rebuild,
 * and the counter shows the first position. mPages is the one list that both the adapter and the
 * counter read, so it must change only together with notifyDataSetChanged. A failed request only
 * shows a toast and leaves the pages as they were.
 */
package com.sylarix.mobile.cnfin.news.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.api.BaseObserver;
import com.sylarix.mobile.cnfin.api.service.NewsService;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.arouter.PathDef;
import com.sylarix.mobile.cnfin.model.CommonSimpleResult;
import com.sylarix.mobile.cnfin.news.NewsUtils;
import com.sylarix.mobile.cnfin.news.model.AlbumDetail;
import com.sylarix.mobile.cnfin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集: the album named by the "id" extra (NewsService.getAlbumDetail), one page per picture with its caption,
 * and marked read like an article.
 */
@Route(path = PathDef.NEWS_ALBUM)
public class AlbumActivity extends GXBaseToolbarActivity {
    /**
     * Final and shared with the inner adapter, which reads its size and items directly.
     */
    private final List<AlbumDetail.Item> mPages = new ArrayList<>();
    private ViewPager mViewPager;
    private TextView tvTitle;
    private TextView tvIndex;

    @Override
    public int layoutResID() {
        return R.layout.activity_album;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        setTitle("图集");
        tvTitle = $(R.id.tv_album_title);
        tvIndex = $(R.id.tv_album_index);
        mViewPager = $(R.id.view_pager);
        mViewPager.setAdapter(new AlbumPagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // A missing bundle still sends the request, with a null id.
        requestAlbum(mBundle == null ? null : mBundle.getString("id"));
    }

    void requestAlbum(String id) {
        ApiFactory.create(NewsService.class).getAlbumDetail(id, "")
                .compose(RxUtils.io_main())
                .as(RxUtils.bindAutoDispose(this))
                .subscribe(new BaseObserver<AlbumDetail>() {
                    @Override
                    public void onSuccess(CommonSimpleResult<AlbumDetail> data) {
                        AlbumDetail album = data.getResult();
                        // Marked read before the views are filled, so this also happens for an
                        // album without pictures.
                        NewsUtils.saveReadList(album);
                        tvTitle.setText(album.title);
                        mPages.clear();
                        // A null contentArray leaves an empty pager and a blank counter.
                        if (album.contentArray != null) {
                            mPages.addAll(album.contentArray);
                        }
                        mViewPager.getAdapter().notifyDataSetChanged();
                        // Sets the counter for the first page directly, for example 1/5 for five
                        // pictures.
                        showIndex(0);
                    }

                    @Override
                    public void onError(String code, String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

    void showIndex(int position) {
        // position is 0-based, so the third of five pictures shows 3/5.
        tvIndex.setText(mPages.isEmpty() ? "" : (position + 1) + "/" + mPages.size());
    }

    class AlbumPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            AlbumDetail.Item item = mPages.get(position);
            // Each page is built in code: an image above its caption.
            LinearLayout page = new LinearLayout(container.getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Height 0 with weight 1 lets the image take all the height the caption leaves.
            page.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            TextView note = new TextView(container.getContext());
            note.setText(item.note);
            page.addView(note);
            // The image loads asynchronously, so the page is added and shown before the picture
            // arrives.
            ImageLoader.getInstance().displayImage(item.image, image);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The page view itself is the key object, which is what isViewFromObject compares
            // against.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so a new album
            // never shows old pictures.
            return POSITION_NONE;
        }
    }
}
