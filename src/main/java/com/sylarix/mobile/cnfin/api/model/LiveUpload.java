/*
 * Gson model of the live upload reply, whose "File" object holds an error code and URL. Success
 * needs error 0 and an http or https URL.
 */
package com.sylarix.mobile.cnfin.api.model;

import android.webkit.URLUtil;

import com.google.gson.annotations.SerializedName;

public class LiveUpload {
    @SerializedName("File")
    public Item item;

    public static class Item {
        public int error;
        public String url;
    }

    // 0表示成功
    public boolean isSuccess() {
        return item != null && item.error == 0 && URLUtil.isNetworkUrl(item.url);
    }
}
