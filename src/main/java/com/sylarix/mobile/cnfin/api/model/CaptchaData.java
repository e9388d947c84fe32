package com.sylarix.mobile.cnfin.api.model;

import java.util.List;

/**
 * Body returned by getCaptcha: the captcha image as base64 and the order in which its shapes are
 * to be tapped.
 */
public class CaptchaData {
    //图片 base64，可带 "data:image/png;base64," 前缀
    private String img;

    //点击顺序：square / tri / star / circle
    private List<String> sequence;

    //img 解码后的图片数据，客户端填充，不参与解析
    private transient byte[] imageBytes;

    public String getImg() {
        return img;
    }

    public List<String> getSequence() {
        return sequence;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }
}
