/*
 * Builds this news column's page requests from an empty tag and the page number. Pages after 1
 * also send the latest advert id; page 1 sends an empty string.
 */
package com.sylarix.mobile.cnfin.fragment;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.request.NewsRequest;

/**
 * @desc: 推荐
 */
public class TuijianFragment extends NewsColumnFragment {

    public static final String COLUMN_NAME = "推荐";
    public static final String NEWS_TAG = "";

    @Override
    protected Request buildRequest(int page) {
        return NewsRequest.getTuijianNewsList(NEWS_TAG, page, page == 1 ? "" : getLatestAdvertId(),"");
    }

}
