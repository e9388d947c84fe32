package com.sylarix.mobile.base.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sylarix.mobile.base.app.GXBaseUMActivity;
import com.sylarix.mobile.base.app.GXBaseUMToolBarActivity;
import com.sylarix.mobile.base.model.ShareActionItem;
import com.sylarix.mobile.base.model.ShareActionItem.ShareEnum;
import com.sylarix.mobile.library.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;

/**
 * 友盟分享工具类: the share items shown by SharePopupWindow, and the share itself.
 * <p>
 * Items that are not a share platform are handled as follows: COPY_URL is done here (the target
 * url goes to the clipboard); TIP_OFF, POSTER and SAVE_ALBUM are handled by the calling screen and
 * are ignored here.
 */
public class UmengShareUtils {

    private UmengShareUtils() {
    }

    /**
     * 分享平台: 微信, 朋友圈, 微博, QQ, QQ空间.
     */
    public static ArrayList<ShareActionItem> getShareItems(Activity activity) {
        ArrayList<ShareActionItem> items = new ArrayList<>();
        items.add(new ShareActionItem(activity, "微信", R.drawable.ic_share_weixin, ShareEnum.WEIXIN));
        items.add(new ShareActionItem(activity, "朋友圈", R.drawable.ic_share_weixin_circle, ShareEnum.WEIXIN_CIRCLE));
        items.add(new ShareActionItem(activity, "微博", R.drawable.ic_share_sina, ShareEnum.SINA));
        items.add(new ShareActionItem(activity, "QQ", R.drawable.ic_share_qq, ShareEnum.QQ));
        items.add(new ShareActionItem(activity, "QQ空间", R.drawable.ic_share_qzone, ShareEnum.QZONE));
        return items;
    }

    /**
     * 分享平台 + 复制链接.
     */
    public static ArrayList<ShareActionItem> getShareItemsWithCopyUrl(Activity activity) {
        ArrayList<ShareActionItem> items = getShareItems(activity);
        items.add(buildCopyUrlItem(activity));
        return items;
    }

    /**
     * 分享平台 + 复制链接 + 举报.
     */
    public static ArrayList<ShareActionItem> getShareItemsWithCopyUrlAndTipOff(Activity activity) {
        ArrayList<ShareActionItem> items = getShareItemsWithCopyUrl(activity);
        items.add(buildTipOffItem(activity));
        return items;
    }

    /**
     * 分享平台 + 生成海报 + 复制链接 + 举报.
     */
    public static ArrayList<ShareActionItem> getFullShareItems(Activity activity) {
        ArrayList<ShareActionItem> items = getShareItems(activity);
        items.add(buildPosterItem(activity));
        items.add(buildCopyUrlItem(activity));
        items.add(buildTipOffItem(activity));
        return items;
    }

    /**
     * 新闻详情: 分享平台 + 生成海报 + 复制链接, and 举报 only when tipOff is true.
     */
    public static ArrayList<ShareActionItem> getNewsDetailShareItems(Activity activity, boolean tipOff) {
        ArrayList<ShareActionItem> items = getShareItems(activity);
        items.add(buildPosterItem(activity));
        items.add(buildCopyUrlItem(activity));
        if (tipOff) {
            items.add(buildTipOffItem(activity));
        }
        return items;
    }

    private static ShareActionItem buildCopyUrlItem(Activity activity) {
        return new ShareActionItem(activity, "复制链接", R.drawable.ic_share_copy_url, ShareEnum.COPY_URL);
    }

    private static ShareActionItem buildTipOffItem(Activity activity) {
        return new ShareActionItem(activity, "举报", R.drawable.ic_share_tip_off, ShareEnum.TIP_OFF);
    }

    private static ShareActionItem buildPosterItem(Activity activity) {
        return new ShareActionItem(activity, "生成海报", R.drawable.ic_share_poster, ShareEnum.POSTER);
    }

    /**
     * 分享网页链接.
     *
     * @param title     标题
     * @param text      描述, empty text falls back to the title
     * @param imageUrl  缩略图地址, empty uses the app icon
     * @param targetUrl 链接地址
     * @param shareEnum 分享目标
     */
    public static void shareAction(Activity activity, String title, String text, String imageUrl,
                                   String targetUrl, ShareEnum shareEnum) {
        UMImage thumb = TextUtils.isEmpty(imageUrl)
                ? new UMImage(activity, activity.getApplicationInfo().icon)
                : new UMImage(activity, imageUrl);
        shareWeb(activity, title, text, thumb, targetUrl, shareEnum);
    }

    /**
     * 分享网页链接, with a bitmap as the thumbnail (a null bitmap uses the app icon).
     */
    public static void shareAction(Activity activity, String title, String text, Bitmap image,
                                   String targetUrl, ShareEnum shareEnum) {
        UMImage thumb = image == null
                ? new UMImage(activity, activity.getApplicationInfo().icon)
                : new UMImage(activity, image);
        shareWeb(activity, title, text, thumb, targetUrl, shareEnum);
    }

    /**
     * 分享网页链接 to the target of the tapped item. A null item does nothing.
     */
    public static void shareAction(Activity activity, String title, String text, String imageUrl,
                                   String targetUrl, ShareActionItem item) {
        if (item == null) {
            return;
        }
        shareAction(activity, title, text, imageUrl, targetUrl, item.shareEnum);
    }

    /**
     * 分享图片 (a poster). A null bitmap or a target that is not a platform does nothing.
     */
    public static void shareImage(Activity activity, String title, Bitmap image, ShareEnum shareEnum) {
        SHARE_MEDIA platform = toPlatform(shareEnum);
        if (activity == null || image == null || platform == null) {
            return;
        }
        UMImage umImage = new UMImage(activity, image);
        new ShareAction(activity)
                .setPlatform(platform)
                .withText(title)
                .withMedia(umImage)
                .setCallback(getShareListener(activity))
                .share();
    }

    private static void shareWeb(Activity activity, String title, String text, UMImage thumb,
                                 String targetUrl, ShareEnum shareEnum) {
        if (activity == null || shareEnum == null) {
            return;
        }
        if (shareEnum == ShareEnum.COPY_URL) {
            copyUrl(activity, targetUrl);
            return;
        }
        SHARE_MEDIA platform = toPlatform(shareEnum);
        if (platform == null) {
            return;
        }
        String description = TextUtils.isEmpty(text) ? title : text;
        UMWeb web = new UMWeb(targetUrl);
        web.setTitle(title);
        web.setDescription(description);
        web.setThumb(thumb);
        new ShareAction(activity)
                .setPlatform(platform)
                .withText(description)
                .withMedia(web)
                .setCallback(getShareListener(activity))
                .share();
    }

    private static void copyUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            ToasterUtils.showShort("链接为空，复制失败");
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
        ToasterUtils.showShort("链接已复制");
    }

    /**
     * Only the five share platforms map to Umeng; every other item gives null.
     */
    private static SHARE_MEDIA toPlatform(ShareEnum shareEnum) {
        if (shareEnum == null) {
            return null;
        }
        switch (shareEnum) {
            case WEIXIN:
                return SHARE_MEDIA.WEIXIN;
            case WEIXIN_CIRCLE:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case SINA:
                return SHARE_MEDIA.SINA;
            case QQ:
                return SHARE_MEDIA.QQ;
            case QZONE:
                return SHARE_MEDIA.QZONE;
            default:
                return null;
        }
    }

    /**
     * The share base activities bring their own listener (progress dialog and result toast);
     * other activities get one that only shows the result.
     */
    private static UMShareListener getShareListener(Activity activity) {
        if (activity instanceof GXBaseUMToolBarActivity) {
            return ((GXBaseUMToolBarActivity) activity).umShareListener;
        }
        if (activity instanceof GXBaseUMActivity) {
            return ((GXBaseUMActivity) activity).umShareListener;
        }
        return new ResultToastListener(activity);
    }

    private static class ResultToastListener implements UMShareListener {
        private final boolean isLandscape;

        ResultToastListener(Activity activity) {
            isLandscape = activity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            show("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            show("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }

        private void show(String text) {
            if (isLandscape) {
                ToasterUtils.showLongTop(text);
            } else {
                ToasterUtils.showLong(text);
            }
        }
    }
}
