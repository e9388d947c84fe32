/*
 * Serializable bean for one live session. It holds string ids, times, text, media URLs, an anchor
 * id and a watermark, plus an int refresh value. Apart from plain getters and setters, only
 * isVidAdmin holds logic: it tells whether a given user id matches the stored anchor id.
 */
package com.sylarix.mobile.cnfin.model;

import android.text.TextUtils;

import java.io.Serializable;

public class ZhiBoModel implements Serializable {
    /**
     * Public constant whose text equals the class's simple name, for callers that need one fixed
     * string to file or fetch this model under.
     */
    public static final String KEY_ZHIBOMODEL = "ZhiBoModel";

    /**
     * Fixed serial id. Changing it makes instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 4315080438953839672L;

    private String channel;
    private String startTime;
    private String zbDesc;
    private String zbid;
    private String navid;
    private String content;
    private String jiaBinDatas;
    /**
     * Unlike the other fields this is a primitive, so it reads 0 rather than null when the source
     * never set it.
     */
    private int refresh;
    private String showtime;
    private String sourceurl;

    private String logoUrl;
    private String zbtitle;
    private String zbimg;

    private String anchor_id;//主播id

    private String videoWatermark;//水印

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getZbDesc() {
        return zbDesc;
    }

    public void setZbDesc(String zbDesc) {
        this.zbDesc = zbDesc;
    }

    public String getZbid() {
        return zbid;
    }

    public void setZbid(String zbid) {
        this.zbid = zbid;
    }

    public String getNavid() {
        return navid;
    }

    public void setNavid(String navid) {
        this.navid = navid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getJiaBinDatas() {
        return jiaBinDatas;
    }

    public void setJiaBinDatas(String jiaBinDatas) {
        this.jiaBinDatas = jiaBinDatas;
    }

    public int getRefresh() {
        return refresh;
    }

    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

    public String getShowtime() {
        return showtime;
    }

    public void setShowtime(String showtime) {
        this.showtime = showtime;
    }

    public String getSourceurl() {
        return sourceurl;
    }

    public void setSourceurl(String sourceurl) {
        this.sourceurl = sourceurl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getZbtitle() {
        return zbtitle;
    }

    public void setZbtitle(String zbtitle) {
        this.zbtitle = zbtitle;
    }

    public String getZbimg() {
        return zbimg;
    }

    public void setZbimg(String zbimg) {
        this.zbimg = zbimg;
    }

    public String getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(String anchor_id) {
        this.anchor_id = anchor_id;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing id on either side gives false, even
     * when both sides are empty. Otherwise the check is an exact, case-sensitive equals: anchor_id
     * "1001" with uid "1001" gives true, and with uid "1002" gives false.
     */
    public boolean isVidAdmin(String uid){
        if(TextUtils.isEmpty(anchor_id)|| TextUtils.isEmpty(uid)){
            return false;
        }
        return anchor_id.equals(uid);
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getVideoWatermark() {
        return videoWatermark;
    }

    public void setVideoWatermark(String videoWatermark) {
        this.videoWatermark = videoWatermark;
    }
}
