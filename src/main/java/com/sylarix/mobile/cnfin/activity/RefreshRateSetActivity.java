/*
 * Lets the user pick one of three refresh rates, each stored through SetUtil. The saved value is
 * read once at setup to place the check arrow. Each row tap writes its value and moves the arrow
 * to that row.
 */
package com.sylarix.mobile.cnfin.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.SetUtil;

public class RefreshRateSetActivity extends GXBaseToolbarActivity implements View.OnClickListener {


    private TextView rate1, rate2, rate3;
    private LinearLayout linear1, linear2, linear3;
    private ImageView arrow1, arrow2, arrow3;
    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        rate1 = $(R.id.rate1);
        rate2 = $(R.id.rate2);
        rate3 = $(R.id.rate3);

        arrow1 = $(R.id.arrow1);
        arrow2 = $(R.id.arrow2);
        arrow3 = $(R.id.arrow3);

        // The arrows are bound above because setImageValue toggles them. The rows are bound and
        // wired after this.
        int rate = SetUtil.getRefreshRate(this);
        setImageValue(rate);
        linear1 = $(R.id.linear1);
        linear2 = $(R.id.linear2);
        linear3 = $(R.id.linear3);
        linear1.setOnClickListener(this);
        linear2.setOnClickListener(this);
        linear3.setOnClickListener(this);
    }

    // 刷新频率以毫秒计: 3秒, 5秒, 10秒
    private void setImageValue(int rate){
        // A stored value other than the three listed leaves every arrow as the layout declares it.
        switch (rate){
            case 3000:
                arrow1.setVisibility(View.VISIBLE);
                arrow2.setVisibility(View.GONE);
                arrow3.setVisibility(View.GONE);
                break;
            case 5000:
                arrow1.setVisibility(View.GONE);
                arrow2.setVisibility(View.VISIBLE);
                arrow3.setVisibility(View.GONE);
                break;
            case 10000:
                arrow1.setVisibility(View.GONE);
                arrow2.setVisibility(View.GONE);
                arrow3.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitle(R.string.setting_refresh_rate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear1:
                // Each row saves its value first and then updates the arrows. The page stays open
                // after the choice.
                SetUtil.writeRefreshRate(this,3000);
                setImageValue(3000);
                break;
            case R.id.linear2:
                SetUtil.writeRefreshRate(this,5000);
                setImageValue(5000);
                break;
            case R.id.linear3:
                SetUtil.writeRefreshRate(this,10000);
                setImageValue(10000);
                break;
        }

    }

    @Override
    public int layoutResID() {
        return R.layout.activity_refresh_set;
    }


}
