/*
 * Shows one broker's trade entry with two buttons: one opens the broker through QS_JYAndKHUtils,
 * the other opens JYQuanShangListActivity to choose another broker. Broker fields come from the
 * launch bundle under the KEY_QS_* keys or, when there is no bundle, from values stored by
 * QS_JYAndKHUtils. Tapping trade writes the current broker back with setQSValue and sends
 * AlterMyQuanShan, so a later launch without a bundle shows the same broker. The activity
 * registers itself with QS_JYAndKHUtils on setup and calls cleanBottomActivity on back.
 */
package com.sylarix.mobile.cnfin.activity;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.widget.CircleImageView;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.request.AlterMyQuanShangRequest;
import com.sylarix.mobile.cnfin.utils.QS_JYAndKHUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 券商交易页面
 *
 */
public class QuanShangJiaoyiActivity extends GXBaseToolbarActivity implements View.OnClickListener {
    /**
     * Bundle keys that callers use to pass the broker fields read in setValue.
     */
    public static final String KEY_QS_NAME = "qs_name";
    public static final String KEY_QS_ICON = "qs_icon";
    public static final String KEY_QS_ID = "qs_id";
    public static final String KEY_QS_SCHEME = "qs_scheme";
    public static final String KEY_QS_LINK = "qs_link";
    public static final String KEY_QS_OPEN_TYPE = "qs_open_type";
    public static final String KEY_QS_DESCRIPTION = "qs_description";

    private TextView openAppBtn;
    private TextView alterBtn;
    private String qsId;
    private String qsName;
    private String qsIcon;
    private String qsType;
    private String qsLink;
    private String qsScheme;
    private CircleImageView qsIconImg;
    private String qsDescription;

    @Override
    public int layoutResID() {
        return R.layout.activity_shipan_jiaoyi;
    }

    @Override
    public int titleResId() {
        return R.string.shipanjiaoyi_title;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        // Paired with cleanBottomActivity in onBackPressed.
        QS_JYAndKHUtils.addQsActivity(this);
        openAppBtn=$(R.id.jyBtn);
        alterBtn=$(R.id.khBtn);
        qsIconImg=$(R.id.qsIcon);
        openAppBtn.setOnClickListener(this);
        alterBtn.setOnClickListener(this);
        setValue();

        //统计
        MobclickAgent.onEvent(this,getResources().getString(R.string.event_id_click_trade_action));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling has started finishing the activity.
        QS_JYAndKHUtils.cleanBottomActivity();
    }

    private void setValue(){
        if(mBundle != null){
            qsId = mBundle.getString(KEY_QS_ID);
            qsName = mBundle.getString(KEY_QS_NAME);
            qsIcon = mBundle.getString(KEY_QS_ICON);
            qsType = mBundle.getString(KEY_QS_OPEN_TYPE);
            qsLink = mBundle.getString(KEY_QS_LINK);
            qsScheme = mBundle.getString(KEY_QS_SCHEME);
            qsDescription = mBundle.getString(KEY_QS_DESCRIPTION);

        }else {
            qsId= QS_JYAndKHUtils.getQS_ID(this);
            qsName= QS_JYAndKHUtils.getQS_Name(this);
            qsIcon= QS_JYAndKHUtils.getQS_Icon(this);
            qsType= QS_JYAndKHUtils.getQS_OpenType(this);
            qsLink= QS_JYAndKHUtils.getQS_Link(this);
            qsScheme= QS_JYAndKHUtils.getQS_Scheme_URL(this);
            qsDescription= QS_JYAndKHUtils.getQS_Descripiton(this);
        }
        // Labels and the icon are filled only when id, name and icon are all non-empty. Otherwise
        // the layout's own text stays, though both click listeners are still set.
        if(!TextUtils.isEmpty(qsId) && !TextUtils.isEmpty(qsName) && !TextUtils.isEmpty(qsIcon)){
            // The broker name is formatted into both strings, giving a two-line button with a
            // title and a subtitle.
            setSpanString(String.format(getResources().getString(R.string.open_qs), qsName),String.format(getResources().getString(R.string.qs_opened), qsName), openAppBtn);
            // The empty subtitle makes setSpanString skip the second line.
            setSpanString(getResources().getString(R.string.alter_qs),"", alterBtn);
            ImageLoader.getInstance().displayImage(qsIcon,qsIconImg);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.jyBtn:
                 // A tap does nothing when the open type is empty.
                 if(!TextUtils.isEmpty(qsType)){
                    QS_JYAndKHUtils.openQS(this,qsType,qsLink,qsScheme);
                    // Stores the broker so a launch without a bundle falls back to it.
                    QS_JYAndKHUtils.setQSValue(this,qsName,qsIcon,qsId,qsType,qsDescription,qsScheme,qsLink);
                    sendRequest(AlterMyQuanShangRequest.AlterMyQuanShan(qsId));
                    Map<String,String> map = new HashMap<>();
                    map.put("qs_id",qsId);
                    map.put("qs_name",qsName);
                    MobclickAgent.onEvent(this,getResources().getString(R.string.event_id_click_trade_open),map);
                }
                break;
            case R.id.khBtn:
                startActivity(JYQuanShangListActivity.class);
                break;
        }
    }

    /**
     * Builds the button text with the title sized from common_button_textsize. A non-empty
     * subtitle is added on a new line, sized from common_button_textsize_s.
     */
    private void setSpanString(String title, String subTitle, TextView textView){
        SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder();
        SpannableString titleString=new SpannableString(title);
        spannableStringBuilder.append(titleString);
        // The span covers indices 0 to title.length() and is exclusive at both ends, so the
        // newline and subtitle appended afterwards do not take this size.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(
                getResources().getDimensionPixelSize(R.dimen.common_button_textsize)), 0,title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(!TextUtils.isEmpty(subTitle)){
            spannableStringBuilder.append("\n");
            SpannableString subTitleString=new SpannableString(subTitle);
            subTitleString.setSpan(new AbsoluteSizeSpan(
                    getResources().getDimensionPixelSize(R.dimen.common_button_textsize_s)), 0,subTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(subTitleString);
        }
        textView.setText(spannableStringBuilder);
    }
}
