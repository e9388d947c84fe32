/*
 * Builds the technical stock-selection home screen: a fixed grid of three shortcuts and two lists,
 * filled from the tech and kline groups of one index reply. The reply is kept in jsxgIndexResult
 * and both lists are filled from it, so a tapped row's position doubles as its index into the
 * stored groups when the detail screen is opened. Grid items and the two header rows share
 * moveToNext, which opens the full list using the bangdan and type of each group's first entry.
 * Pull-to-refresh is turned off, so data comes only from the request in initRequest.
 */
package com.sylarix.mobile.cnfin.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.FunctionGridAapter;
import com.sylarix.mobile.cnfin.adapter.JSXGAdapter;
import com.sylarix.mobile.cnfin.model.FunctionItem;
import com.sylarix.mobile.cnfin.model.JSXGIndexResult;
import com.sylarix.mobile.cnfin.request.JSXGIndexRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.widget.MyGridView;
import com.sylarix.mobile.cnfin.widget.MyListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JSXGActivity extends GXBaseToolbarActivity implements View.OnClickListener {


    /**
     * Latest index reply, stored even when it reports failure; the navigation methods read it and
     * do nothing while it is missing.
     */
    private JSXGIndexResult jsxgIndexResult;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private MyGridView jiShuGridView;
    private JSXGAdapter jsxgAdapter;
    private MyListView kXianListView;
    private MyListView jiShuListView;
    /**
     * kxxtAdapter feeds the kline list and jsxgAdapter feeds the tech list, matching
     * moveToDetail's tags 2 and 1.
     */
    private JSXGAdapter kxxtAdapter;


    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(JSXGIndexRequest.getJSXGIndexRequest(true));
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        jiShuGridView = (MyGridView) $(R.id.jiShuGridView);


        pullToRefreshScrollView = (PullToRefreshScrollView) $(R.id.PullToRefreshScrollView);
        // Disabled, so the scroll view never starts a reload by pulling.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        jiShuGridView.setAdapter(new FunctionGridAapter(this, getFunctionItems()));
        jsxgAdapter = new JSXGAdapter(this);
        kxxtAdapter = new JSXGAdapter(this);
        kXianListView = (MyListView) $(R.id.kXianListView);
        jiShuListView = (MyListView) $(R.id.jiShuListView);
        kXianListView.setAdapter(kxxtAdapter);
        jiShuListView.setAdapter(jsxgAdapter);

        $(R.id.jszbRel).setOnClickListener(this);
        $(R.id.kxxtRel).setOnClickListener(this);

        jiShuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FunctionItem item = (FunctionItem) jiShuGridView.getAdapter().getItem(position);
                // Dispatch goes by label resource rather than by position, so reordering
                // getFunctionItems keeps each shortcut's target.
                switch (item.getLabelRes()) {
                    case R.string.jhxg_jsxg: {
                        moveToNext(1000);
                    }
                    break;
                    case R.string.jhxg_kxxt: {
                        moveToNext(2000);
                    }
                    break;
                    case R.string.jhxg_srdz: {
                        startActivity(XGPrivateOrderActivity.class);
                    }
                    break;
                    default:
                        break;
                }
            }
        });

        kXianListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tag 2 selects the kline group; the tech list below uses tag 1.
                moveToDetail(position,2);
            }
        });

        jiShuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                moveToDetail(position,1);
            }
        });

    }

    /**
     * Opens the detail screen for one row, reading its fields by key from the tech group (tag 1)
     * or the kline group (tag 2) of the stored reply. The position is used directly as the list
     * index, which lines up because each adapter was filled from that same list; any other tag
     * does nothing.
     */
    private void moveToDetail(int position,int tag){
        if(jsxgIndexResult==null||!jsxgIndexResult.isSuccess()){
            return;
        }
        switch(tag){
            case 1:{
                if(jsxgIndexResult.getResult().getTech()!=null){
                    // Passes the row's eight map fields in the order XGDetailActivity.openClass
                    // takes them, followed by an empty string and true.
                    XGDetailActivity.openClass(this,
                            jsxgIndexResult.getResult().getTech().get(position).get("free_status"),
                            jsxgIndexResult.getResult().getTech().get(position).get("kind_name"),
                            jsxgIndexResult.getResult().getTech().get(position).get("kind"),
                            jsxgIndexResult.getResult().getTech().get(position).get("type"),
                            jsxgIndexResult.getResult().getTech().get(position).get("bangdan"),
                            jsxgIndexResult.getResult().getTech().get(position).get("update_point"),
                            jsxgIndexResult.getResult().getTech().get(position).get("tradedate"),
                            jsxgIndexResult.getResult().getTech().get(position).get("counts"),
                            "",true);
                }
            }
            break;
            case 2:{
                if(jsxgIndexResult.getResult().getKline()!=null){
                    XGDetailActivity.openClass(this,
                            jsxgIndexResult.getResult().getKline().get(position).get("free_status"),
                            jsxgIndexResult.getResult().getKline().get(position).get("kind_name"),
                            jsxgIndexResult.getResult().getKline().get(position).get("kind"),
                            jsxgIndexResult.getResult().getKline().get(position).get("type"),
                            jsxgIndexResult.getResult().getKline().get(position).get("bangdan"),
                            jsxgIndexResult.getResult().getKline().get(position).get("update_point"),
                            jsxgIndexResult.getResult().getKline().get(position).get("tradedate"),
                            jsxgIndexResult.getResult().getKline().get(position).get("counts"),
                            "",true);
                }
            }
            break;
        }

    }

    /**
     * The order here sets the grid order; each item pairs a drawable with the label string that
     * the grid click handler switches on.
     */
    private List<FunctionItem> getFunctionItems() {
        List<FunctionItem> list = new ArrayList<FunctionItem>();
        FunctionItem tmp = new FunctionItem(R.drawable.jszb, R.string.jhxg_jsxg);
        list.add(tmp);
        tmp = new FunctionItem(R.drawable.kxxt, R.string.jhxg_kxxt);
        list.add(tmp);
        tmp = new FunctionItem(R.drawable.srdz, R.string.jhxg_srdz);
        list.add(tmp);
        return list;
    }


    /**
     * Opens the full list for one group, using the bangdan and type of its first entry: 1000 means
     * the tech group and 2000 the kline group. Nothing happens while no reply has arrived or while
     * the group is empty.
     */
    private void moveToNext(int type) {
        switch (type) {
            case 1000:{
                if(jsxgIndexResult!=null&&jsxgIndexResult.getResult()!=null&&jsxgIndexResult.getResult().getTech()!=null&&!jsxgIndexResult.getResult().getTech().isEmpty()){
                    JSXGListActivity.openClass(this,jsxgIndexResult.getResult().getTech().get(0).get("bangdan"),
                            jsxgIndexResult.getResult().getTech().get(0).get("type"));
                }
            }
            break;
            case 2000:{
                if(jsxgIndexResult!=null&&jsxgIndexResult.getResult()!=null&&jsxgIndexResult.getResult().getKline()!=null&&!jsxgIndexResult.getResult().getKline().isEmpty()){
                    JSXGListActivity.openClass(this,jsxgIndexResult.getResult().getKline().get(0).get("bangdan"),
                            jsxgIndexResult.getResult().getKline().get(0).get("type"));
                }
            }
            break;
        }
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_jsxg;
    }

    @Override
    public int titleResId() {
        return R.string.jhxg_jsxg;
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        switch (requestID) {
            case RequestID.XG_JSXG_: {
                // Stored before the success check, so a failed reply replaces an earlier good one,
                // and moveToDetail then ignores row clicks.
                jsxgIndexResult = (JSXGIndexResult) response.getData();

                if (jsxgIndexResult != null && jsxgIndexResult.isSuccess()) {

                    if (jsxgIndexResult.getResult().getTech() != null) {
                        // Each group is loaded with addAll's flag set to true; a null group leaves
                        // its list as it was.
                        jsxgAdapter.addAll(jsxgIndexResult.getResult().getTech(), true);
                    }
                    if (jsxgIndexResult.getResult().getKline() != null) {
                        kxxtAdapter.addAll(jsxgIndexResult.getResult().getKline(), true);
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
    }

    @Override
    public void onClick(View v) {
        // The two header rows open the same full lists as the first two grid items.
        switch (v.getId()) {
            case R.id.jszbRel: {
                moveToNext(1000);
            }
            break;
            case R.id.kxxtRel: {

                moveToNext(2000);
            }
            break;
        }
    }
}
