/*
 * Dialog that builds a share poster for an article and hands a snapshot of it to the caller.
 * newInstance stores the title, media, text cleaned by getInfo, article URL and an optional
 * special title and URL as arguments. bindView shows the texts, draws QR codes for the network
 * URLs on a background thread and wires the share buttons. A share button captures mPosterView as
 * a bitmap, passes it with the chosen target to ShareListener, and then dismisses the dialog.
 * setShareListener must be called before the view is bound, because the buttons only get handlers
 * if a listener is already set.
 */
package com.sylarix.mobile.cnfin.news.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.svideo.common.base.BaseDialogFragment;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.sylarix.mobile.base.model.ShareActionItem;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.utils.CodeUtils;

import io.reactivex.Observable;

/**
 * Desc: 分享海报
 */
public class PosterFragment extends BaseDialogFragment {

    public static final String TAG = "PosterFragment";
    private ShareListener mShareListener;
    /**
     * Poster container; the QR callbacks draw into it and the share snapshot is taken from it.
     */
    private View mPosterView;

    public interface ShareListener {
        void onShare(ShareActionItem.ShareEnum se, Bitmap bitmap);
    }

    public static PosterFragment newInstance(String title, String media, String content, String url,
                                             String specialTitle, String specialUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("media", media);
        // Text is cleaned once here, so content must not be null, since getInfo calls methods on
        // it directly.
        bundle.putString("info", getInfo(content));
        bundle.putString("url", url);
        bundle.putString("specialTitle", specialTitle);
        bundle.putString("specialUrl", specialUrl);
        PosterFragment fragment = new PosterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Turns HTML into plain text: each "</p>" becomes a newline, tags are stripped, newline runs
     * collapse, tabs and full-width spaces go, and one fixed sentence is removed. E.g.
     * "<p>A</p><p>B</p>" becomes "<p>A\n<p>B\n" and then "A\nB\n".
     */
    static String getInfo(String content) {
        String info = content.replaceAll("<[/]p>", "\n") // 换行符
                .replaceAll("<(\\S*?)[^>]*>.*?|<.*? />", "")  // 去除HTML标签
                .replaceAll("[\n]+", "\n")  // 去除多余的空行
                .replaceAll("[\t]+", "") // 去除 \t
                .replaceAll("[　]+", "") // 去除　(全角的空格)
                .replace("视频无法播放，请升级浏览器至最新版。", "");
        // Strips leading newlines; trim also removes surrounding spaces, and the loop repeats if a
        // newline is exposed again. Text that does not start with a newline is never trimmed.
        while (info.startsWith("\n")) {
            info = info.replaceFirst("[\n]+", "");
            info = info.trim();
        }
        return info;
    }

    @Override
    protected void bindView(View view) {
        mPosterView = view.findViewById(R.id.clPoster);

        Bundle args = getArguments();
        if (args != null) {
            String title = args.getString("title", "");
            String media = args.getString("media", "");
            String info = args.getString("info", "");
            String url = args.getString("url", "");
            ((TextView) view.findViewById(R.id.tvTitle)).setText(title);
            ((TextView) view.findViewById(R.id.tvMedia)).setText(media);
            ((TextView) view.findViewById(R.id.tvInfo)).setText(info);
            // A QR code is made only for an http or https URL; it is drawn in map on the io thread
            // and set on the main thread, and disposal follows the dialog's lifecycle.
            if (URLUtil.isNetworkUrl(url)) {
                Observable.just(url)
                        .map(s -> createQRCodeBitmap(getContext(), s))
                        .compose(RxUtils.io_main())
                        .as(RxUtils.bindAutoDispose(this))
                        .subscribe(bitmap -> {
                            ImageView qrImgView = mPosterView.findViewById(R.id.ivQrCode);
                            qrImgView.setImageBitmap(bitmap);
                        });
            }

            String specialUrl = args.getString("specialUrl", "");
            // The second QR code and its caption become visible only in this branch, when
            // specialUrl is a network URL.
            if (URLUtil.isNetworkUrl(specialUrl)) {
                String specialTitle = args.getString("specialTitle", "");
                Observable.just(specialUrl)
                        .map(s -> createQRCodeBitmap(getContext(), s))
                        .compose(RxUtils.io_main())
                        .as(RxUtils.bindAutoDispose(this))
                        .subscribe(bitmap -> {
                            ImageView qrImgView2 = (ImageView) mPosterView.findViewById(R.id.ivQrCode2);
                            qrImgView2.setVisibility(View.VISIBLE);
                            qrImgView2.setImageBitmap(bitmap);

                            TextView qrTextView2 = (TextView) mPosterView.findViewById(R.id.tvQrCode2);
                            qrTextView2.setVisibility(View.VISIBLE);
                            qrTextView2.setText(String.format("长按二维码进入《%s》", specialTitle));
                        });
            }
        }

        // One handler serves the five share buttons and maps the view id to a share target; an
        // unknown id shares nothing but still dismisses. The snapshot is taken at click time, so a
        // QR code still being drawn will not appear in it.
        View.OnClickListener onClickListener = v -> {
            ShareActionItem.ShareEnum shareEnum = null;
            if (v.getId() == R.id.tvShareWx) {
                shareEnum = ShareActionItem.ShareEnum.WEIXIN;
            } else if (v.getId() == R.id.tvSharePyq) {
                shareEnum = ShareActionItem.ShareEnum.WEIXIN_CIRCLE;
            } else if (v.getId() == R.id.tvShareWb) {
                shareEnum = ShareActionItem.ShareEnum.SINA;
            } else if (v.getId() == R.id.tvShareQq) {
                shareEnum = ShareActionItem.ShareEnum.QQ;
            } else if (v.getId() == R.id.tvSaveLocal) {
                shareEnum = ShareActionItem.ShareEnum.SAVE_ALBUM;
            }

            if (null != shareEnum) {
                mShareListener.onShare(shareEnum, ConvertUtils.view2Bitmap(mPosterView));
            }

            dismiss();
        };
        // Without a listener at bind time the share buttons get no handler, while the close button
        // is wired in every case.
        if (null != mShareListener) {
            view.findViewById(R.id.tvShareWx).setOnClickListener(onClickListener);
            view.findViewById(R.id.tvSharePyq).setOnClickListener(onClickListener);
            view.findViewById(R.id.tvShareWb).setOnClickListener(onClickListener);
            view.findViewById(R.id.tvShareQq).setOnClickListener(onClickListener);
            view.findViewById(R.id.tvSaveLocal).setOnClickListener(onClickListener);
        }
        view.findViewById(R.id.ivClose).setOnClickListener(v -> dismiss());
    }

    public void setShareListener(ShareListener shareListener) {
        this.mShareListener = shareListener;
    }

    /**
     * 生成二维码
     */
    static Bitmap createQRCodeBitmap(Context context, String url) {
        // Decodes the logo on every call, which runs on the io thread from bindView; the QR size
        // is 66dp converted to pixels.
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_qrcode_logo);
        return CodeUtils.createQRCode(url, SizeUtils.dp2px(66), logo);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_poster;
    }

    @Override
    public float getDimAmount() {
        // Dims the screen behind the dialog by 60%; getGravity centres the dialog.
        return 0.6f;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }
}
