/*
 * Shows the locally stored reading history with the highest ids first, in pages of PAGE_SIZE read
 * from LitePal on a background thread. loadData fills the first page when requests start, and
 * loadNext fetches rows older than the last shown item when the adapter asks for more. An edit
 * mode switched from the toolbar turns taps into selection and shows a bottom bar for deleting the
 * selected rows or clearing them all, and both actions leave edit mode afterwards. The toolbar
 * action is shown only while the list holds items.
 */
package com.sylarix.mobile.cnfin.me.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylarix.mobile.cnfin.arouter.PathDef;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.mobile.base.app.GXBasePtrRvActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.me.adapter.ReadNewsListAdapter;
import com.sylarix.mobile.cnfin.news.NewsUtils;
import com.sylarix.mobile.cnfin.news.adapter.NewsListAdapter;
import com.sylarix.mobile.cnfin.news.model.ReadNewsItem;
import com.sylarix.mobile.cnfin.utils.DialogUtils;
import com.sylarix.mobile.cnfin.utils.ToastUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

@Route(path = PathDef.ME_READ_NEWS)
public class ReadNewsListActivity extends GXBasePtrRvActivity<ReadNewsListAdapter> {

    /**
     * A page that comes back with exactly this many rows is treated as possibly having more after
     * it.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * True while selecting, and read by the item click handler and by the bottom-spacing
     * decoration.
     */
    private boolean mIsEdit;
    private View vBottom;
    private TextView tvDelete;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitle("历史");
        setRightAction("编辑");
        setOnRightActionClickListener(v -> setEditMode(!mIsEdit));
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_read_news_rv;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        vBottom = $(R.id.bottom_read_news);
        $(R.id.btn_read_news_clear)
                .setOnClickListener(v -> DialogUtils.showEasyTip(this, "确定清空浏览历史?",
                        "确定", (dialog, which) -> onClearAction()));
        tvDelete = $(R.id.btn_read_news_delete);
        tvDelete.setOnClickListener(v -> DialogUtils.showEasyTip(this, "确定删除选中的浏览历史?",
                "确定", (dialog, which) -> onDeleteAction()));
    }

    @Override
    public boolean isSupportPtr() {
        return false;
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int pos = parent.getChildAdapterPosition(view);
                // In edit mode the last item gets 56 dp of bottom space, for example 168 px at
                // density 3, so the bottom bar does not cover it.
                if (pos == state.getItemCount() - 1) {
                    outRect.bottom = !mIsEdit ? 0 :
                            (int) (56 * getResources().getDisplayMetrics().density);
                }
            }
        });
    }

    @Override
    public ReadNewsListAdapter createAdapter() {
        ReadNewsListAdapter ada = new ReadNewsListAdapter(null);
        ada.setEmptyView(R.layout.read_news_rv_empty, mRecyclerView);
        // The adapter calls loadNext when it needs the next page.
        ada.setOnLoadMoreListener(this::loadNext, mRecyclerView);
        ada.setOnItemClickListener((a, v, position) -> {
            // In edit mode a tap toggles selection and delete is enabled only while something is
            // selected, and otherwise the tap goes to NewsUtils.onItemClick.
            if (mIsEdit) {
                mAdapter.toggleSelected(position);
                tvDelete.setEnabled(mAdapter.hasSelected());
            } else {
                NewsUtils.onItemClick(this,
                        (NewsListAdapter) mAdapter, position);
            }
        });
        return ada;
    }

    @Override
    protected List<Request> initRequest() {
        // Starts the first page load here, next to whatever requests the base class returns.
        loadData();
        return super.initRequest();
    }

    void loadData() {
        // Reads the PAGE_SIZE rows with the highest ids, so the most recently stored items come
        // first.
        Observable.fromCallable(() -> LitePal.select()
                .order("id desc")
                .limit(PAGE_SIZE)
                .find(ReadNewsItem.class))
                .map(list -> {
                    List items = new ArrayList<>();
                    for (ReadNewsItem item : list) {
                        items.add(ReadNewsItem.convert(item));
                    }
                    return items;
                })
                .compose(RxUtils.io_main())
                .doFinally(() -> {
                    // Runs whether the query succeeds or fails, ending the refresh state and
                    // showing the edit action only when rows were loaded.
                    onRefreshComplete(true);
                    setShowRightAction(mAdapter.hasData());
                })
                .as(RxUtils.bindAutoDispose(this))
                .subscribe(it -> {
                    mAdapter.setNewData(it);
                    // A full page of 10 keeps load-more on and 0 to 9 rows marks the end, so with
                    // exactly 10 rows stored one more empty fetch happens before the end is
                    // reached.
                    if (it.size() == PAGE_SIZE) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                });
    }

    void loadNext() {
        Observable.fromCallable(() -> {
            // The cursor is the nid of the last shown item, looked up again to recover its row id.
            String nid = mAdapter.getLastId();
            ReadNewsItem lastItem = LitePal.select()
                    .where("nid = ?", nid)
                    .findFirst(ReadNewsItem.class);
            // If that row is gone, Long.MAX_VALUE places no upper bound on id, so the query starts
            // again from the newest row.
            long lastId = lastItem == null ? Long.MAX_VALUE : lastItem.getId();
            return LitePal.select()
                    .order("id desc")
                    .where("id < ?", String.valueOf(lastId))  // 加载比他更早的datas
                    .limit(PAGE_SIZE)
                    .find(ReadNewsItem.class);
        })
                .map(list -> {
                    List items = new ArrayList<>();
                    for (ReadNewsItem item : list) {
                        items.add(ReadNewsItem.convert(item));
                    }
                    return items;
                })
                .compose(RxUtils.io_main())
                .doFinally(() -> {
                    setShowRightAction(mAdapter.hasData());
                })
                .as(RxUtils.bindAutoDispose(this))
                .subscribe(it -> {
                    // Appends below the existing items, and the same full-page rule as in loadData
                    // decides whether more can load.
                    mAdapter.addData(it);
                    if (it.size() == PAGE_SIZE) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                });
    }

    void setEditMode(boolean isEdit) {
        // Updates the toolbar label and the bottom bar together, then passes the mode to the
        // adapter so items show or hide their selection state.
        mIsEdit = isEdit;
        if (isEdit) {
            setRightAction("完成");
            vBottom.setVisibility(View.VISIBLE);
        } else {
            setRightAction("编辑");
            // INVISIBLE rather than GONE keeps the bar's space in the layout.
            vBottom.setVisibility(View.INVISIBLE);
        }
        mAdapter.setEdit(mIsEdit);
        // setEdit(false) drops the selection, so delete starts disabled on every entry to edit mode.
        tvDelete.setEnabled(mAdapter.hasSelected());
    }

    void onClearAction() {
        Observable.fromCallable(() -> LitePal.deleteAll(ReadNewsItem.class))
                .compose(RxUtils.io_main())
                .doFinally(() -> {
                    // Leaves edit mode and hides the toolbar action even when the delete fails.
                    setEditMode(false);
                    setShowRightAction(false);
                })
                .as(RxUtils.bindAutoDispose(this))
                .subscribe(count -> {
                    // Empties the displayed list so the empty view set in createAdapter can show.
                    mAdapter.setNewData(null);
                    ToastUtils.show("清空成功");
                });
    }

    void onDeleteAction() {
        Observable.fromCallable(() -> {
            List<String> selected = mAdapter.getSelectedIds();
            List<String> conditions = new ArrayList<>();
            // Builds one placeholder per selected nid, so three ids give "nid IN(?,?,?)" followed
            // by the three ids as arguments; delete is disabled with nothing selected, so at least
            // one id is expected here.
            conditions.add("nid IN(" + TextUtils.join(",", Collections.nCopies(selected.size(), "?")) + ")");
            conditions.addAll(selected);
            return LitePal.deleteAll(ReadNewsItem.class,
                    conditions.toArray(new String[0]));
        })
                .compose(RxUtils.io_main())
                .doFinally(() -> {
                    setEditMode(false);
                    // Runs after the subscriber has removed the rows, so hasData sees what
                    // remains, and the selection is cleared only after removeSelected has used it.
                    setShowRightAction(mAdapter.hasData());
                })
                .as(RxUtils.bindAutoDispose(this))
                .subscribe(count -> {
                    // Removes from the list the same selected items that were just deleted from
                    // the database.
                    mAdapter.removeSelected();
                    ToastUtils.show("删除成功");
                });
    }

}
