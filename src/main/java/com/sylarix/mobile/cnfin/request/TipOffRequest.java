/*
 * Builds the report requests. One fetches the list of report options, and the other posts a report
 * about an article or comment. The post always carries the target id, title, type, device id, a
 * fixed app id and the app version. It then adds the user token and the optional fields only when
 * they are present. Each call creates its own parser.
 */
package com.sylarix.mobile.cnfin.request;

import android.text.TextUtils;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.GXApplication;
import com.sylarix.mobile.cnfin.model.CommonStringResult;
import com.sylarix.mobile.cnfin.model.TipOffOptionResult;
import com.sylarix.mobile.cnfin.utils.AppInfoUtils;
import com.sylarix.mobile.cnfin.utils.DeviceUtil;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

/**
 * 举报接口
 */
public class TipOffRequest {

    /**
     * 举报选项列表
     */
    public static Request getOption() {
        return new Request(RequestID.TIP_OFF_OPTION)
                .withUrl(ServerConstant.URLDef.APIS + "/inform/option")
                .withDataParser(new JsonDataParser(TipOffOptionResult.class, false));
    }

    /**
     * 提交举报数据
     * @param id 文章或者评论id
     * @param title 文章的标题
     * @param type 举报类型
     * @param optionId 选项ID 可空
     * @param content 用户输入框 可空
     */
    public static Request submit(String id , String title , String type ,String optionId ,String content) {
        // Device-Id and App-Version are read from the application context when the request is
        // built, not when it is sent.
        Request request = new Request(RequestID.TIP_OFF_POST)
                .withUrl(ServerConstant.URLDef.APIS + "/inform/post")
                .withMethod(Request.Method.POST)
                .withParam("Inform-Id", id)
                .withParam("Inform-Title", title)
                .withParam("Inform-Type", type)
                .withParam("Device-Id",
                        DeviceUtil.getDeviceUniqueId(GXApplication.getContext()))
                .withParam("App-Id", "2002")
                .withParam("App-Version", AppInfoUtils.getAppVersion())
                .withDataParser(new JsonDataParser(CommonStringResult.class, false));
        // The token is added only for a logged-in user and is read from the static
        // UserAuthUtils.user, so anonymous reports go out without User-Token.
        if (UserAuthUtils.isUserLogin(GXApplication.getContext())) {
            request.withParam("User-Token", UserAuthUtils.user.getAccess_token());
        }
        // A null or empty optionId or content is left out entirely rather than sent as an empty
        // value.
        if (!TextUtils.isEmpty(optionId)) {
            request.withParam("Option-Id", optionId);
        }
        if (!TextUtils.isEmpty(content)) {
            request.withParam("Inform-Content", content);
        }
        return request;
    }
}
