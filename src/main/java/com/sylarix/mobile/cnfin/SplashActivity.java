/*
 * Shows the splash screen and then moves on to MainActivity. If the privacy terms were already
 * accepted, it checks the night-mode server switch and places a launch ad view at the top. The ad
 * callbacks resize or reveal the logo, and when the ad finishes MainActivity opens with the ad's
 * bundle or this activity's own bundle. Otherwise the logo is shown with the agreement dialog.
 * Accepting initializes third-party libraries, and either answer continues to MainActivity.
 */
package com.sylarix.mobile.cnfin;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.WindowCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.sylarix.mobile.ads.listener.AdsListener;
import com.sylarix.mobile.ads.model.AdsItem;
import com.sylarix.mobile.ads.widget.AdsLaunchView;
import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.cnfin.utils.DialogUtils;
import com.sylarix.mobile.cnfin.utils.NightModeUtils;

public class SplashActivity extends GXBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window is laid out edge to edge behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViewsProperty() {
        if (DialogUtils.isAgreePrivacy(this)) {
            //判断 夜间模式 服务端开关
            NightModeUtils.checkServer(this);
            AdsLaunchView adsLaunchView = new AdsLaunchView(this);
            adsLaunchView.setAdsListener(new AdsListener() {
                @Override
                public void onAdsBegin(AdsItem data) {
                    adjustLogoViewParams(data.getLaunchH());
                }

                @Override
                public void onAdsShow(AdsItem data) {
                }

                @Override
                public void onAdsFinish(Bundle data) {
                    // Falls back to this activity's own extras when the ad supplies no bundle.
                    Bundle bundle = data == null ? mBundle : data;
                    startActivity(MainActivity.class, bundle, true);
                }

                @Override
                public void onNoAds() {
                    $(R.id.ivLogo).setVisibility(View.VISIBLE);
                }
            });
            FrameLayout frameLayout = findViewById(R.id.fl_splash);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            frameLayout.addView(adsLaunchView, lp);
        } else {
            $(R.id.ivLogo).setVisibility(View.VISIBLE);
            // MainActivity opens whatever the answer; only an accepting answer initializes
            // third-party libraries first.
            DialogUtils.showAgreement(this, seleteAgree -> {
                if(seleteAgree){
                    ((GXApplication) GXApplication.getContext()).initThirdParty();
                }
                startActivity(MainActivity.class, mBundle, true);
            });
        }
    }

    /**
     * Fits the logo into the height the ad leaves free, in dp. A positive height resizes and shows
     * the logo, zero hides it, and a negative value changes nothing.
     */
    void adjustLogoViewParams(float remainH) {
        ImageView iv = $(R.id.ivLogo);

        if (remainH > 0) {
            // The bottom margin centres a 60 dp logo but never drops below 10 dp. Example: remainH
            // 100 gives b=20 and h=60; remainH 70 gives b=10 and h=50.
            float b = Math.max((remainH - 60) / 2, 10);
            float h = Math.min(remainH - b * 2, 60);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iv.getLayoutParams();
            lp.height = SizeUtils.dp2px(h);
            lp.bottomMargin = SizeUtils.dp2px(b);

            iv.setVisibility(View.VISIBLE);
            iv.setLayoutParams(lp);
        } else if (remainH == 0) {
            iv.setVisibility(View.GONE);
        }
    }
}
