/*
 * Shows one sector row: sector name, sector index value, and the leading stock's name, last price
 * and change. The child layout is inflated into this frame in onFinishInflate, so the setters work
 * only after the view has been inflated from XML. Each setter shows "--" for empty input. The
 * index value is also coloured by ColorUtils, and the change value gets a plus prefix through
 * StringUtils.fixPrefixPlus.
 */
package com.sylarix.mobile.cnfin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.ColorUtils;

public class GroupLeaderView extends FrameLayout {

    private TextView mGroupNameTv;  // 板块
    private TextView mGroupValueTv; // 板块指数
    private TextView mLeaderNameTv; // 领涨股
    private TextView mLeaderLastTv; // 最新价
    private TextView mLeaderZdfTv;  // 涨跌幅

    public GroupLeaderView(Context context) {
        super(context);
    }

    public GroupLeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupLeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GroupLeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only when this view comes from XML; a view built with new never
        // inflates its children, and its TextView fields stay null.
        View.inflate(getContext(), R.layout.group_leader_layout, this);

        mGroupNameTv = (TextView) findViewById(R.id.group_name_tv);
        mGroupValueTv = (TextView) findViewById(R.id.group_value_tv);
        mLeaderNameTv = (TextView) findViewById(R.id.leader_name_tv);
        mLeaderLastTv = (TextView) findViewById(R.id.leader_last_tv);
        mLeaderZdfTv = (TextView) findViewById(R.id.leader_zdf_tv);
    }

    public void setGroupName(String groupName) {
        if (StringUtils.isEmpty(groupName)) {
            mGroupNameTv.setText("--");
        } else {
            mGroupNameTv.setText(groupName);
        }
    }

    public void setGroupValue(String groupValue) {
        setGroupValue(groupValue, false);
    }

    public void setGroupValue(String groupValue, boolean needFixPlusPrefix) {
        if (StringUtils.isEmpty(groupValue)) {
            mGroupValueTv.setText("--");
            // Empty input is coloured as if the value were 0.0.
            int color = ColorUtils.getColor(0.0);
            mGroupValueTv.setTextColor(color);
        } else {
            // The prefix fix changes only the displayed text; the colour below is still taken from
            // the raw groupValue.
            if (needFixPlusPrefix) {
                mGroupValueTv.setText(StringUtils.fixPrefixPlus(groupValue));
            } else {
                mGroupValueTv.setText(groupValue);
            }
            int color = ColorUtils.getTextColor(groupValue);
            mGroupValueTv.setTextColor(color);
        }
    }

    public void setLeaderName(String leaderName) {
        if (StringUtils.isEmpty(leaderName)) {
            mLeaderNameTv.setText("--");
        } else {
            mLeaderNameTv.setText(leaderName);
        }
    }

    public void setLeaderLast(String leaderLast) {
        if (StringUtils.isEmpty(leaderLast)) {
            mLeaderLastTv.setText("--");
        } else {
            mLeaderLastTv.setText(leaderLast);
        }
    }

    public void setLeaderZdf(String leaderZdf) {
        if (StringUtils.isEmpty(leaderZdf)) {
            mLeaderZdfTv.setText("--");
        } else {
            // Unlike the last price, the change value always goes through fixPrefixPlus before it
            // is shown.
            mLeaderZdfTv.setText(StringUtils.fixPrefixPlus(leaderZdf));
        }
    }
}
