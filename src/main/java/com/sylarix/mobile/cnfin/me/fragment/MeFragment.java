/*
 * Builds the "me" tab as a list: a header with avatar, login state and three shortcut buttons,
 * then menu rows from MeUtils. A row click either routes by its path or opens a share popup. The
 * header is filled from UserAuthUtils once the list is set up. It is filled again on each login or
 * user-info event from EventBus, which stays registered from onCreate to onDestroy. initRequest
 * starts an update check whose result sets or clears a badge on the first menu row.
 */
package com.sylarix.mobile.cnfin.me.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.app.GXBasePtrRvFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.utils.UmengShareUtils;
import com.sylarix.mobile.base.widget.SharePopupWindow;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.api.service.AppService;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.eventbus.MessageEvent;
import com.sylarix.mobile.cnfin.me.MeUtils;
import com.sylarix.mobile.cnfin.me.adapter.MeAdapter;
import com.sylarix.mobile.cnfin.me.model.MeItem;
import com.sylarix.mobile.cnfin.utils.GlideUtils;
import com.sylarix.mobile.cnfin.utils.UpdateUtil;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends GXBasePtrRvFragment<MeAdapter> {

    /**
     * Created on the first share click and reused after that, so the share items are read once per
     * fragment instance.
     */
    private SharePopupWindow mSharePop;

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();

        // 4 dp converted to pixels by UIUtils and truncated by the int cast; used as the gap below
        // each row.
        final int div = (int) UIUtils.dp2px(4.0F);

        // Opaque light grey; it shows through the gaps that the decoration leaves, so the gaps
        // look like dividers.
        mRecyclerView.setBackgroundColor(0xfff0f0f0);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Layout position 0 is the header added in createAdapter, so it gets no gap;
                // positions 1, 2 and on each get div pixels below them.
                outRect.bottom = parent.getChildLayoutPosition(view) > 0 ? div : 0;
            }
        });

        // Fills the header with the current login state once the list is built; onLoginStateChange
        // returns early if mAdapter is still null.
        onLoginStateChange(UserAuthUtils.isUserLogin(getContext()));
    }

    @Override
    public MeAdapter createAdapter(RecyclerView rv) {
        MeAdapter adapter = new MeAdapter(MeUtils.createMeItems());
        adapter.addHeaderView(createHeader(rv.getContext()));
        // A row whose path is null or empty opens the share popup; any other row navigates to its
        // path through ARouter, and a null item is ignored.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            MeItem item = (MeItem) adapter1.getItem(position);
            if (item != null) {
                if (TextUtils.isEmpty(item.path)) {
                    onShareApp();
                } else {
                    ARouter.getInstance().build(item.path).navigation();
                }
            }
        });
        return adapter;
    }

    View createHeader(Context ctx) {
        // Inflated with no parent, since the adapter attaches it as its header view.
        View view = View.inflate(ctx, R.layout.me_rv_header, null);

        // The avatar and the logged-in block both open the account page, and the logged-out block
        // opens login; onLoginStateChange shows only one of the two blocks at a time.
        view.findViewById(R.id.civ_profile).setOnClickListener(v -> ARouter.getInstance().build("/me/myAccount").navigation());
        view.findViewById(R.id.ll_login).setOnClickListener(v -> ARouter.getInstance().build("/me/myAccount").navigation());
        view.findViewById(R.id.ll_no_login).setOnClickListener(v -> ARouter.getInstance().build("/me/login").navigation());

        view.findViewById(R.id.fav).setOnClickListener(v -> ARouter.getInstance().build("/me/collectNews").navigation());
        view.findViewById(R.id.history).setOnClickListener(v -> ARouter.getInstance().build("/me/readNews").navigation());
        view.findViewById(R.id.push).setOnClickListener(v -> ARouter.getInstance().build("/me/historyPush").navigation());

        return view;
    }

    void onShareApp() {
        if (mSharePop == null) {
            mSharePop = new SharePopupWindow(getActivity(), UmengShareUtils.getShareItems(getActivity()));
            mSharePop.setShareItemClickListener((toPlatform) -> {
                // Shares the app title, text and URL string resources to the chosen platform; the
                // activity is cast to GXBaseActivity because shareAction takes that type.
                UmengShareUtils.shareAction((GXBaseActivity) getActivity(),
                        getString(R.string.share_app_title),
                        getString(R.string.share_app_content), "",
                        getString(R.string.share_app_url), toPlatform);
            });
        }
        // Shown on the host activity's window on every call, reusing the same popup.
        mSharePop.show(getActivity().getWindow());
    }

    void onLoginStateChange(boolean isLogin) {
        // Guards calls that arrive before createAdapter has run, such as an early EventBus event.
        if (mAdapter == null) return;

        View headerLayout = mAdapter.getHeaderLayout();


        if (isLogin) {
            headerLayout.findViewById(R.id.ll_login).setVisibility(View.VISIBLE);
            headerLayout.findViewById(R.id.ll_no_login).setVisibility(View.GONE);

            // Avatar, name and last-login text all come from UserAuthUtils.user; the date is its
            // updated_at value formatted by StringUtils.getDate.
            GlideUtils.loadAvatar(getContext(), (ImageView) headerLayout.findViewById(R.id.civ_profile), UserAuthUtils.user.getAvatar());
            ((TextView) headerLayout.findViewById(R.id.tv_username)).setText(UserAuthUtils.user.getUserName());
            ((TextView) headerLayout.findViewById(R.id.tv_last_login)).setText(String.format("登录时间：%s", StringUtils.getDate(UserAuthUtils.user.getUpdated_at())));
        } else {
            headerLayout.findViewById(R.id.ll_login).setVisibility(View.GONE);
            headerLayout.findViewById(R.id.ll_no_login).setVisibility(View.VISIBLE);

            // A null source with the default avatar drawable replaces any avatar loaded while
            // logged in.
            GlideUtils.load(getContext(), (ImageView) headerLayout.findViewById(R.id.civ_profile), null, R.drawable.default_user_avatar);
        }
    }

    /**
     * MAIN delivery keeps the header view updates on the UI thread, whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // login / logout events
        if (event.id == MessageEvent.EVENT_LOGIN_STATE_CHANGE || event.id == MessageEvent.EVENT_USER_INFO_CHANGE) {
            // Reads the stored login state again instead of taking it from the event, so both
            // event kinds follow the same path.
            onLoginStateChange(UserAuthUtils.isUserLogin(getContext()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so events are delivered for the fragment's
        // whole lifetime, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isSupportPtr() {
        return false;
    }

    @Override
    protected List<Request> initRequest() {

        // doOnNext stores the update info before the subscriber runs, so hasNewVersion reads the
        // newly written data; in the other order it would check against older info.
        ApiFactory.create(AppService.class).checkUpdate()
                .compose(RxUtils.io_main())
                .doOnNext(it -> {
                    //保存版本信息
                    UpdateUtil.writeUpdateInfo(getContext(), it.getResult());
                })
                .as(RxUtils.bindAutoDispose(this))
                .subscribe(result -> {
                    boolean isShowPointer = new UpdateUtil().hasNewVersion(getContext());
                    if (mAdapter != null) {
                        // Index 0 is the first menu row in the data, not the header; its label
                        // becomes a "new version" badge or is cleared.
                        mAdapter.getItem(0).label = isShowPointer ? "新版本" : "";
                        mAdapter.refreshNotifyItemChanged(0);
                    }
                }, throwable -> {
                    // 检查更新失败时保持当前标签不变
                });


        // The update check runs on its own subscription and is not part of the returned request
        // list.
        return super.initRequest();
    }
}
