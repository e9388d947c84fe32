/*
 * Shows the guests of a live event as a vertical list. The caller passes a serialized list of
 * string maps under "jiaBinDatas", and each map fills one row with a name, a company, a department
 * and job line, and an avatar.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.GlideApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 直播嘉宾
 */
public class LiveGuestFragment extends GXBaseRequestFragment {

    @Override
    public int layoutResID() {
        return R.layout.fragment_live_guest;
    }

    @Override
    public void initViewsProperty() {

    }

    /**
     * The list is built here from the fragment arguments, because initViewsProperty is left empty.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList<Map<String, String>> jiaBinDatas = (ArrayList<Map<String, String>>) getArguments().getSerializable("jiaBinDatas");
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(new GuestAdapter(jiaBinDatas));
    }

    /**
     * Binds one guest map to each live_guest_item row; a missing key shows as empty text.
     */
    static class GuestAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {

        GuestAdapter(List<Map<String, String>> data) {
            super(R.layout.live_guest_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Map<String, String> item) {
            String department = MapUtils.getString(item, "department", "");
            String job = MapUtils.getString(item, "job", "");
            // Two spaces separate department and job only when a department exists. For example,
            // "Research" and "Analyst" give "Research  Analyst", while an empty department leaves
            // just "Analyst".
            if (!TextUtils.isEmpty(department)) {
                department = department + "  ";
            }
            job = department + job;

            // The field named for the job shows the company, and the joined department and job
            // text goes in the info field.
            helper.setText(R.id.tv_guest_name, MapUtils.getString(item, "username", ""))
                    .setText(R.id.tv_guest_job, MapUtils.getString(item, "company", ""))
                    .setText(R.id.tv_guest_info, job);

            String avatar = item.get("avatar");
            // Only http or https addresses are fetched, so a null, empty or other value takes the
            // placeholder branch. Both branches apply the same center crop and 4 dp rounded
            // corners, so all rows look alike.
            if (URLUtil.isNetworkUrl(avatar)) {
                GlideApp.with(mContext)
                        .load(avatar)
                        .placeholder(R.drawable.ic_avatar_placeholder)
                        .error(R.drawable.ic_avatar_placeholder)
                        .transform(new CenterCrop(), new RoundedCorners((int) UIUtils.dp2px(4)))
                        .into((ImageView) helper.getView(R.id.iv_guest_avatar));
            } else {
                GlideApp.with(mContext)
                        .load(R.drawable.ic_avatar_placeholder)
                        .transform(new CenterCrop(), new RoundedCorners((int) UIUtils.dp2px(4)))
                        .into((ImageView) helper.getView(R.id.iv_guest_avatar));
            }

        }
    }
}
