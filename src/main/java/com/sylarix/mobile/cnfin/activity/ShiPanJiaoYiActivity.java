/*
 * Entry screen for live brokerage trading. It offers two buttons, one leading to the broker list
 * for trading and one to the broker list for opening an account. Each button shows a title and an
 * optional smaller subtitle on a second line, built from sized text spans. initViewsProperty
 * registers the activity with QS_JYAndKHUtils, wires the buttons and logs an analytics click
 * event. onResume reloads the stored broker id, name and icon into fields, rebuilds both button
 * labels and sets the icon image.
 */
package com.sylarix.mobile.cnfin.activity;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.widget.CircleImageView;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.QS_JYAndKHUtils;
import com.umeng.analytics.MobclickAgent;

public class ShiPanJiaoYiActivity extends GXBaseToolbarActivity implements View.OnClickListener {
    private TextView khBtn; // 开户
    private TextView jyBtn; // 交易
    private String qsId;
    private String qsName;
    private String qsIcon;
    private CircleImageView qsIconImg;

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        QS_JYAndKHUtils.addQsActivity(this);
        jyBtn = (TextView) $(R.id.jyBtn);
        khBtn = (TextView) $(R.id.khBtn);
        qsIconImg = (CircleImageView) $(R.id.qsIcon);
        jyBtn.setOnClickListener(this);
        khBtn.setOnClickListener(this);
        // The analytics event is recorded each time the views are initialised, so once per screen
        // creation.
        MobclickAgent.onEvent(this, getResources().getString(R.string.event_id_click_trade_action)); // 点击实盘交易
    }

    @Override protected void onResume() {
        super.onResume();
        qsId = QS_JYAndKHUtils.getQS_ID(this);
        qsName = QS_JYAndKHUtils.getQS_Name(this);
        qsIcon = QS_JYAndKHUtils.getQS_Icon(this);

        setSpanString(getResources().getString(R.string.msjy), getResources().getString(R.string.msjy_p), jyBtn);
        setSpanString(getResources().getString(R.string.mskh), getResources().getString(R.string.mskh_p), khBtn);
        qsIconImg.setImageResource(R.drawable.shipan_buy);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through with no action.
        switch (v.getId()) {
            case R.id.jyBtn:
                startActivity(JYQuanShangListActivity.class);
                break;
            case R.id.khBtn:
                startActivity(KHQuanShangListActivity.class);
                break;
        }
    }

    private void setSpanString(String title, String subTitle, TextView tv) {
        SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder();
        SpannableString spannableStringTitle = new SpannableString(title);
        spanStringBuilder.append(spannableStringTitle);
        // The span is EXCLUSIVE_EXCLUSIVE, so text appended later does not take the title size.
        // For title "AB" and subtitle "xyz", characters 0 to 2 get the title size, the newline at
        // 2 stays unsized, and 3 to 6 get the subtitle size.
        spanStringBuilder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.common_button_textsize)), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A null or empty subtitle leaves the title alone, with no trailing newline.
        if (!TextUtils.isEmpty(subTitle)) {
            spanStringBuilder.append("\n");
            SpannableString spannableStringSubTitle = new SpannableString(subTitle);
            // The smaller size is set on the subtitle's own SpannableString, and append carries
            // that span into the builder at the shifted offsets.
            spannableStringSubTitle.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.common_button_textsize_s)), 0, subTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStringBuilder.append(spannableStringSubTitle);
        }

        tv.setText(spanStringBuilder);


    }

    @Override
    public int layoutResID() {
        return R.layout.activity_shipan_jiaoyi;
    }

    @Override
    public int titleResId() {
        return R.string.shipanjiaoyi_title;
    }
}
