/*
 * Abstract toolbar screen that only adds a protected XHListView field for subclasses to assign and
 * use.
 */
package com.sylarix.mobile.cnfin.activity;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.widget.XHListView;

/**
 * 选股列表
 */
public abstract class XuanGuListActivity extends GXBaseToolbarActivity {

    protected XHListView mListView;
}
