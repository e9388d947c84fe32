/*
 * Centered dialog that shows a shareable poster for one live event, with its title, a shortened
 * start time, a cover image and a QR code for the share link. newInstance packs these values into
 * the arguments. bindView fills the views from them and builds the QR code in the background.
 * Tapping a share target captures the poster view as a bitmap, passes it to the share listener and
 * closes the dialog.
 */
package com.sylarix.mobile.cnfin.live.fragment;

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
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.news.fragment.PosterFragment;
import com.sylarix.mobile.cnfin.utils.CodeUtils;
import com.sylarix.mobile.cnfin.utils.GlideUtils;

import io.reactivex.Observable;

public class LivePosterFragment extends BaseDialogFragment {

    public static final String TAG = "LivePosterFragment";
    /**
     * Argument keys written by newInstance and read back by bindView.
     */
    static final String K_TITLE = "title";
    static final String K_TIME = "time";
    static final String K_IMAGE_URL = "image";
    static final String K_SHARE_URL = "url";

    private View mPosterView;
    /**
     * Must be set before bindView runs; if it is still null at that point, the share buttons get
     * no click handlers.
     */
    private PosterFragment.ShareListener mShareListener;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_live_poster;
    }

    public static LivePosterFragment newInstance(String title, String time, String imageUrl, String shareUrl) {
        String shortTime;
        // Only strings of 19 or more characters are cut to their first 16; shorter or null values
        // are kept as given.
        if (time != null && time.length() >= 19) {
            shortTime = time.substring(0, 16); // yyyy-MM-dd HH:mm:ss -> yyyy-MM-dd HH:mm
        } else {
            shortTime = time;
        }
        Bundle args = new Bundle();
        args.putString(K_TITLE, title);
        args.putString(K_TIME, "直播时间：" + shortTime);
        args.putString(K_IMAGE_URL, imageUrl);
        args.putString(K_SHARE_URL, shareUrl);

        LivePosterFragment fragment = new LivePosterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindView(View v) {
        // Poster container: the QR code is placed inside it, and it is the view captured for
        // sharing.
        mPosterView = v.findViewById(R.id.clPoster);

        Bundle bundle = getArguments();
        if (bundle != null) {
            final TextView tvTitle = v.findViewById(R.id.tvTitle);
            tvTitle.setText(bundle.getString(K_TITLE, ""));

            final TextView tvTime = v.findViewById(R.id.tvTime);
            tvTime.setText(bundle.getString(K_TIME, ""));

            String imageUrl = bundle.getString(K_IMAGE_URL, "");
            // Only http or https image URLs are loaded; any other value leaves the image view as
            // the layout defines it.
            if (URLUtil.isNetworkUrl(imageUrl)) {
                GlideUtils.load(v.getContext(),
                        (ImageView) v.findViewById(R.id.ivImage),
                        imageUrl,
                        (int) UIUtils.dp2px(5),
                        R.drawable.live_list_rv_item_img);
            }

            String shareUrl = bundle.getString(K_SHARE_URL, "");
            if (URLUtil.isNetworkUrl(shareUrl)) {
                // The QR code is built on an IO thread and the bitmap is set on the main thread.
                // The subscription is tied to this fragment's lifecycle, so a result that arrives
                // after the dialog is gone is dropped.
                Observable.just(shareUrl)
                        .map(s -> createQRCodeBitmap(getContext(), s))
                        .compose(RxUtils.io_main())
                        .as(RxUtils.bindAutoDispose(this))
                        .subscribe(bp -> {
                            final ImageView ivQR = mPosterView.findViewById(R.id.ivQrCode);
                            ivQR.setImageBitmap(bp);
                        });
            }
        }

        View.OnClickListener clickListener = clicked -> {
            // Stays null for ids not listed here, so such a click only dismisses the dialog.
            ShareActionItem.ShareEnum shareEnum = null;
            if (clicked.getId() == R.id.tvShareWx) {
                shareEnum = ShareActionItem.ShareEnum.WEIXIN;
            } else if (clicked.getId() == R.id.tvSharePyq) {
                shareEnum = ShareActionItem.ShareEnum.WEIXIN_CIRCLE;
            } else if (clicked.getId() == R.id.tvShareWb) {
                shareEnum = ShareActionItem.ShareEnum.SINA;
            } else if (clicked.getId() == R.id.tvShareQq) {
                shareEnum = ShareActionItem.ShareEnum.QQ;
            } else if (clicked.getId() == R.id.tvSaveLocal) {
                shareEnum = ShareActionItem.ShareEnum.SAVE_ALBUM;
            }

            if (shareEnum != null) {
                // The poster is captured at click time, so it holds the QR code only if building
                // it has finished.
                mShareListener.onShare(shareEnum, ConvertUtils.view2Bitmap(mPosterView));
            }
            // Every wired button closes the dialog, whether or not it matched a share target.
            dismiss();
        };

        if (mShareListener != null) {
            v.findViewById(R.id.tvShareWx).setOnClickListener(clickListener);
            v.findViewById(R.id.tvSharePyq).setOnClickListener(clickListener);
            v.findViewById(R.id.tvShareWb).setOnClickListener(clickListener);
            v.findViewById(R.id.tvShareQq).setOnClickListener(clickListener);
            v.findViewById(R.id.tvSaveLocal).setOnClickListener(clickListener);
        }

        v.findViewById(R.id.ivClose).setOnClickListener(clicked -> dismiss());
    }

    @Override
    public float getDimAmount() {
        // Dims the screen behind the dialog to 60%.
        return 0.6f;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    public void setShareListener(PosterFragment.ShareListener shareListener) {
        mShareListener = shareListener;
    }

    /**
     * Decodes the logo drawable and asks CodeUtils for a 60dp QR code of the URL with that logo;
     * bindView calls this off the main thread.
     */
    static Bitmap createQRCodeBitmap(Context context, String shareUrl) {
        final Bitmap logo = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_qrcode_logo);
        return CodeUtils.createQRCode(shareUrl, SizeUtils.dp2px(60), logo);
    }

    public interface ShareListener {
        void onShare(ShareActionItem.ShareEnum shareEnum, Bitmap bitmap);
    }
}
