/*
 * Shows search results in the news list layouts. When a keyword is set, it replaces each news
 * title with NewsUtils.highlight of that title and keyword after the normal binding.
 */
package com.sylarix.mobile.cnfin.news.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.news.NewsUtils;

import java.util.List;

public class NewsSearchAdapter extends NewsListAdapter {
    String mKeyword;

    /**
     * Takes effect on the next bind only; nothing here refreshes rows already shown.
     */
    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    public NewsSearchAdapter(List<NewsList.NewsItem> data) {
        super(data);
    }

    @Override
    void convert_news_base_normal(BaseViewHolder helper, NewsList.NewsItem item) {
        super.convert_news_base_normal(helper, item);
        if (!TextUtils.isEmpty(mKeyword)) {
            helper.setText(R.id.title, NewsUtils.highlight(item.getTitle(), mKeyword));
        }
    }
}
