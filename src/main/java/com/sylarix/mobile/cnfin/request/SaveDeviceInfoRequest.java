/*
 * Builds a POST that sends a caller-supplied map of device fields to the save endpoint.
 */
package com.sylarix.mobile.cnfin.request;

import static com.sylarix.mobile.cnfin.request.ServerConstant.URLDef.APIS;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

import java.util.Map;

public class SaveDeviceInfoRequest {

    public static Request sendDeviceInfoRequest(Map<String, String> params) {
        // Unlike the reset and market requests in this package, no withDataParser call is made
        // here.
        return new Request(RequestID.SAVEDEVICEINFO)
                .withUrl(MyUrlUtil.getUrl(APIS, "/app/saveandroid"))
                .withParams(params)
                .withMethod(Request.Method.POST);

    }
}
