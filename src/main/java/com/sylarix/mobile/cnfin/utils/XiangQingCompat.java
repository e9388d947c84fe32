/*
 * Routes a code to ZhiShuXiangQingActivity when it appears in ZHISHU_CODES and to
 * GeGuXiangQingActivity otherwise, passing name and code as extras; handleIntent feeds an incoming
 * Intent's extras into the same routing.
 */
package com.sylarix.mobile.cnfin.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylarix.mobile.cnfin.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.cnfin.activity.ZhiShuXiangQingActivity;

public class XiangQingCompat {
    private static final String ZHISHU_CODES = "000001.sh," +//上证
            "399001.sz," +//深证成指
            "399006.sz";//创业板指

    /**
     * Returns false and starts nothing when the context, intent or extras are missing or there is
     * no "code" extra; a missing "name" is passed on as null.
     */
    public static boolean handleIntent(Context context, Intent intent) {
        if (context == null || intent == null)
            return false;
        Bundle bundle = intent.getExtras();
        if (bundle == null || bundle.isEmpty())
            return false;
        if (!bundle.containsKey("code")) {
            return false;
        }
        String name = bundle.getString("name");
        String code = bundle.getString("code");
        open(context, name, code);

        return true;
    }

    public static void open(Context context, String name, String code) {
        Intent intent;
        if (isZhiShu(code)) {
            intent = new Intent(context, ZhiShuXiangQingActivity.class);
        } else {
            intent = new Intent(context, GeGuXiangQingActivity.class);
        }
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("code", code);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static boolean isZhiShu(String code) {
        // A substring test on the comma-joined list rather than a per-code comparison, so the code
        // must match exactly, lowercase suffix included: "399001.sz" matches while "399001.SZ"
        // does not.
        return ZHISHU_CODES.contains(code);
    }
}
