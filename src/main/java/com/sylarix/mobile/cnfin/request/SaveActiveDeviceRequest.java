/*
 * Builds a POST that sends the caller's map of device fields to the activation endpoint.
 */
package com.sylarix.mobile.cnfin.request;

import static com.sylarix.mobile.cnfin.request.ServerConstant.URLDef.APIS;

import com.sylarix.mobile.base.http.Request;

import java.util.Map;

public class SaveActiveDeviceRequest {

    public static Request getActiveDeviceRequest(Map<String, String> params) {
        // The URL joins APIS by plain string concatenation rather than MyUrlUtil.getUrl, and no
        // data parser is attached.
        return new Request(RequestID.SAVE_ACTIVE_DEVICE)
                .withUrl(APIS + "/app/activeandroiddevice")
                .withParams(params)
                .withMethod(Request.Method.POST);

    }

}
