/*
 * Decodes a UTF-8 JSON response body into a given class, either the whole document or only its
 * result field. Request builders use it as their data parser.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;

public class JsonDataParser implements DataParserInterface {
    private Class<?> mCls;
    private boolean mJustParseResult;

    /**
     * The one-argument form parses only the result field, so a caller who needs the whole body
     * must pass false.
     */
    public JsonDataParser(Class<?> cls) {
        this(cls, true);
    }

    public JsonDataParser(Class<?> cls, boolean justParseResult) {
        mCls = cls;
        mJustParseResult = justParseResult;
    }

    @Override
    public Object decode(Request request, byte[] responseBody) {
        if (mJustParseResult) {
            return JsonUtils.fromJsonUTF8(responseBody, "result", mCls);

        } else {
            return JsonUtils.fromJsonUTF8(responseBody, mCls);
        }
    }
}
