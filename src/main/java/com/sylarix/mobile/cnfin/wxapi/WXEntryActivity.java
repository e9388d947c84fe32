/*
 * Handles requests from the WeChat SDK at this entry activity. For a show-message request whose
 * media object is a WXAppExtendObject, it splits the extInfo text on commas and starts
 * SplashActivity with the first two fields as "name" and "code" extras. Every request, of any
 * type, is then passed to the parent WXCallbackActivity.
 */
package com.sylarix.mobile.cnfin.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.cnfin.SplashActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity  {
    @Override
    public void onReq(BaseReq req) {
        if(ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX == req.getType()) {
            // Reads extInfo only when the message carries a WXAppExtendObject; any other media
            // type leaves extInfo null.
            Object mediaObject = req instanceof ShowMessageFromWX.Req
                    && ((ShowMessageFromWX.Req) req).message != null
                    ? ((ShowMessageFromWX.Req) req).message.mediaObject : null;
            String extInfo = mediaObject instanceof WXAppExtendObject
                    ? ((WXAppExtendObject) mediaObject).extInfo : null;
            L.d("WXEntryActivity", "WXAppExtendObject: " + extInfo);
            // Example: extInfo "a,b,c" yields name a and code b, with the rest ignored; a value
            // without a comma gives one element and launches nothing.
            if (!TextUtils.isEmpty(extInfo)){
                String[] ss = extInfo.split(",");
                if(ss != null && ss.length >= 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", ss[0]);
                    bundle.putString("code", ss[1]);
                    Intent intent = new Intent(this, SplashActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
        // Runs for every request, after any SplashActivity launch, so the parent class still
        // handles it.
        super.onReq(req);
    }
}
