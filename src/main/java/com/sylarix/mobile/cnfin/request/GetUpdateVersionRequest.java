/*
 * Builds the GET that asks the APIS host for app version data, sending app_id as appid, and parses
 * the reply into UpdateVersionData.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.UpdateVersionData;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

public class GetUpdateVersionRequest {
    /**
     * One parser instance shared by every version request.
     */
    public static JsonDataParser dataParser=new JsonDataParser(UpdateVersionData.class);
    public static Request getUpdateVersionRequest(String app_id) {
    	
        Request request = new Request(RequestID.UPDATEVERSION);
        
        
        return request.withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.APIS, "/app/version"))
                .withParam("appid",app_id)
                .withMethod(Request.Method.GET)
                .withDataParser(dataParser);
    }

}
