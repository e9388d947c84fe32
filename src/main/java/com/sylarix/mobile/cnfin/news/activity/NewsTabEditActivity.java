/*
 * Lets the user rearrange and pick news channels, then reports whether the choice changed. On
 * setup it reads the saved channel list, fetches all channels from the server, orders them by
 * saved position and splits them into a sortable first section (fixed tabs, then saved channels)
 * and a section of channels to add, which it hands to NewsTabEditAdapter. On back it compares the
 * adapter's chosen channels with the saved ids and returns the encoded new list only when they
 * differ.
 */
package com.sylarix.mobile.cnfin.news.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylarix.mobile.cnfin.arouter.PathDef;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.sylarix.mobile.base.app.GXBasePtrRvActivity;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.api.service.NewsService;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.model.CommonSimpleResult;
import com.sylarix.mobile.cnfin.model.NewsColumnResp;
import com.sylarix.mobile.cnfin.news.adapter.NewsTabEditAdapter;
import com.sylarix.mobile.cnfin.news.adapter.NewsTabEditAdapter.Section;
import com.sylarix.mobile.cnfin.news.adapter.NewsTabEditAdapter.SortNewsColumn;
import com.sylarix.mobile.cnfin.utils.NewsColumnSubscribeUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = PathDef.NEWS_TAB_EDIT)
public class NewsTabEditActivity extends GXBasePtrRvActivity<NewsTabEditAdapter> {
    /**
     * The section titles are also the keys of the map built in initViewsProperty. SECTION1 must
     * stay the first section, because the adapter reads index 0 as the user's channels.
     */
    private static final String SECTION1 = "我的频道";
    private static final String SECTION2 = "添加频道";
    /**
     * Set in initViewsProperty and compared in onBackPressed to tell whether anything changed.
     */
    private String mPreIds;
    private List<String> mPreIdList;

    @Override
    public boolean isSupportPtr() {
        // Pull-to-refresh is off, and the list is loaded once in initViewsProperty.
        return false;
    }

    @Override
    public int titleResId() {
        return R.string.ac_title_news_tab_edit;
    }

    @Override
    public NewsTabEditAdapter createAdapter() {
        mRecyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color));
        return new NewsTabEditAdapter(null);
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        // 进入排序调整菜单后不再显示首次引导.
        NewsColumnSubscribeUtils.saveShowForFirstLaunch(this, false);

        // Saved channel ids as one joined string, plus the same ids as a list. The list is used both
        // to order the server list and to decide which section each channel goes to.
        List<NewsColumnResp.NewsColumn> preColumns = NewsColumnSubscribeUtils.getNewsColumns(this);
        mPreIds = NewsColumnSubscribeUtils.joinIds(preColumns);
        mPreIdList = new ArrayList<>();
        for (NewsColumnResp.NewsColumn column : preColumns) {
            mPreIdList.add(column.column);
        }

        // Server ids missing from the saved list get index -1 in the sort, so they come ahead of
        // saved ones. For saved a,b and server c,b,a the keys are -1,1,0, giving c,a,b, and only
        // a,b then go to the first section, in saved order.
        ApiFactory.create(NewsService.class)
                .getColumnList()
                .compose(RxUtils.io_main())
                .filter(CommonSimpleResult::isSuccess)
                .map(r -> r.getResult())
                .flatMap(Observable::fromIterable)
                .sorted((o1, o2) -> mPreIdList.indexOf(o1.column) - mPreIdList.indexOf(o2.column))
                .collect(() -> {
                    // The seed map starts the first section with the fixed tabs marked unsortable,
                    // so they stay ahead of every saved channel. A response that is not a success
                    // lets nothing through the filter, and collect still emits this seed: fixed
                    // tabs only and an empty second section.
                    List<SortNewsColumn> mySorts = new ArrayList<>();
                    for (NewsColumnResp.NewsColumn column : NewsColumnSubscribeUtils.getFixTabs()) {
                        mySorts.add(SortNewsColumn.create(column, false));
                    }
                    Map<String, List<SortNewsColumn>> result = new HashMap<>(2);
                    result.put(NewsTabEditActivity.SECTION1, mySorts);
                    result.put(NewsTabEditActivity.SECTION2, new ArrayList<>());
                    return result;
                }, (d, c) -> {
                    if (mPreIdList.contains(c.column)) {
                        d.get(NewsTabEditActivity.SECTION1).add(SortNewsColumn.create(c, true));
                    } else {
                        d.get(NewsTabEditActivity.SECTION2).add(SortNewsColumn.create(c, false));
                    }
                })
                .map(map -> {
                    // The order is fixed here, sortable section first and add section second,
                    // whatever order the HashMap keeps.
                    List<Section> sections = new ArrayList<>();
                    sections.add(new Section(NewsTabEditActivity.SECTION1, map.get(NewsTabEditActivity.SECTION1), true));
                    sections.add(new Section(NewsTabEditActivity.SECTION2, map.get(NewsTabEditActivity.SECTION2), false));
                    return sections;
                })
                .as(RxUtils.bindAutoDispose(this))
                .subscribe(sections -> {
                    mAdapter.setNewData(sections);
                }, Throwable::printStackTrace);
    }

    @Override
    public void onBackPressed() {
        // getResult holds only the sortable entries of the first section, so fixed tabs never
        // count in this comparison. Equal joined ids mean nothing changed, and the caller gets
        // RESULT_CANCELED with no data.
        List<NewsColumnResp.NewsColumn> result = mAdapter.getResult();
        if (mPreIds.equals(NewsColumnSubscribeUtils.joinIds(result))) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("sort_columns", NewsColumnSubscribeUtils.encode(result)));
        }
        super.onBackPressed();
    }
}
