package com.sylarix.mobile.ads.model;

import android.text.TextUtils;

import java.io.File;

/**
 * 开屏广告（/admob/oscreen 的 result）。服务器字段之外，dataFile 是素材下载到本地后的路径，
 * 和整条广告一起以 JSON 存在本地。
 */
public class AdsItem {
    private String advertId;
    /**
     * 素材地址
     */
    private String dataUrl;
    /**
     * 0 图片，1 视频
     */
    private int dataType;
    /**
     * 点击后打开的地址
     */
    private String targetUrl;
    /**
     * 结束时间 yyyy-MM-dd HH:mm:ss
     */
    private String end;
    /**
     * 显示时长，秒
     */
    private int maxShowTime;
    /**
     * 素材高度，dp
     */
    private float fodderH;
    /**
     * 素材下方留给 logo 的高度，dp
     */
    private float launchH;
    /**
     * "1" 可点击
     */
    private String isClick;
    /**
     * "1" 可跳过
     */
    private String isJump;
    /**
     * "1" 本次不显示，下载好后下次启动再显示
     */
    private String isDelay;
    /**
     * "1" 显示"广告"标签
     */
    private String isShowLogo;
    /**
     * 本地素材文件路径
     */
    private String dataFile;

    public String getAdvertId() {
        return advertId;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public int getDataType() {
        return dataType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getEnd() {
        return end;
    }

    public int getMaxShowTime() {
        return maxShowTime;
    }

    public float getFodderH() {
        return fodderH;
    }

    public float getLaunchH() {
        return launchH;
    }

    public boolean isClick() {
        return "1".equals(isClick);
    }

    public boolean isJump() {
        return "1".equals(isJump);
    }

    public boolean isDelay() {
        return "1".equals(isDelay);
    }

    public boolean isShowLogo() {
        return "1".equals(isShowLogo);
    }

    public String getDataFile() {
        return dataFile;
    }

    public void setDataFile(String dataFile) {
        this.dataFile = dataFile;
    }

    /**
     * A server ad is usable when it has an id and a media address.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(advertId) && !TextUtils.isEmpty(dataUrl);
    }

    /**
     * True when the media has been downloaded and the file is still there.
     */
    public boolean isCache() {
        return !TextUtils.isEmpty(dataFile) && new File(dataFile).exists();
    }
}
