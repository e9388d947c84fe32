/*
 * Binds live-room chat messages into a ListView. Each row uses one of four layouts by message type
 * (text, image, voice, video) and shows the avatar, name line, text, media and an optional first
 * reply. Voice and video rows share playback state through currentVoiceLayout and
 * currentVideoLayout, so starting one kind stops the other and only one of each is tracked at a
 * time. When a voice clip that had not been heard before finishes, the next unplayed voice in
 * range is stored in nextAuto and its row is rebound in place, which starts it. The host is
 * expected to call onScroll, onPause and onStop so video stops off-screen and played-voice ids are
 * saved per zbid.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.sylarix.mobile.base.adapter.GXTypeBaseAdapter;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.ImageDetailActivity;
import com.sylarix.mobile.cnfin.model.LiveMsg;
import com.sylarix.mobile.cnfin.utils.EmojiUtils;
import com.sylarix.mobile.cnfin.utils.FileCacheUtils;
import com.sylarix.mobile.cnfin.utils.GlideApp;
import com.sylarix.mobile.cnfin.utils.SPUtils;
import com.sylarix.mobile.cnfin.utils.SoundPlayer;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.velvodor.fenster.controller.SmallPlayerController;
import com.velvodor.fenster.play.FullscreenVideoPlayerActivity;
import com.velvodor.fenster.view.FensterVideoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * 视讯消息列表
 */
public class LiveMsgAdapter extends GXTypeBaseAdapter<LiveMsg> {

    private static final String TAG = "LiveMsgAdapter";

	private static final String NAV_PL = "2" ;//互动交流

    /**
     * Preference name for the ids of already played voice messages, keyed by zbid. The list is
     * read in the constructor and written back in onStop.
     */
    private static final String VOICE_SP_NAME = "live_msg_voice_play_history";

    /**
     * Cache subdirectory passed to FileCacheUtils for downloaded voice files.
     */
    private static final String cacheDir = "voice";

	private OnPlayVideoListener mPlayVideoListener;
    private OnPlayVoiceListener mPlayVoiceListener;
	private OnAskSomebodyListener mAskSomebodyListener ;//@某人回调
	private OnReplySomebodyListener mReplySomebodyListener ;//回复某人回调
	private OnShareMsgListener mShareMsgListener ;//分享某条信息
	/**
	 * Created on the first row tap and reused afterwards; its buttons are rebound for every
	 * showing.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * isTop and isBottom are only changed through setTop and setBottom; their getters report true
	 * while the adapter is empty.
	 */
	private boolean isTop = false;
	private boolean isBottom = false;
    private final String zbid;
    private final String navid;
    /** 图文宽度 */
    private final int contentWidth;
    /** 语音最小宽度 */
    private final int minVoiceWidth;
    /** 语音最大宽度 */
    private final int maxVoiceWidth;
    /** 条目图片设置 */
    private final DisplayImageOptions imageOptions;
    /** 对秒格式化 */
    private final SimpleDateFormat secondFormat;
    private final Pattern pattern;
    /** 颜色 */
    private final int colorUserName;
    private final int colorVipUserName;
    /**
     * Ids of messages whose voice has been played. They drive the unplayed marker and auto-play
     * chaining, grow in memory, and are persisted only in onStop.
     */
    private List<String> playedVoices;
    private ListView listView;
    /**
     * Voice row now playing. Its tag holds the playing LiveMsg; it is set in the player's onStart
     * and cleared on completion, error or stop.
     */
    private View currentVoiceLayout;
    /**
     * Video row now playing. Its tag holds the Integer list position set in bindItemVideo, which
     * onScroll reads back.
     */
    private View currentVideoLayout;
    /**
     * Voice message queued to start the next time its row is bound; it is cleared once playback is
     * triggered.
     */
    private LiveMsg nextAuto;
    /**
     * Bounds on image shape in adjustImageSize: wider than 3:1 is limited by height, and 3:4 or
     * narrower is sized from a fixed height.
     */
    private float MAX_WH_RATIO = 3;//宽高比
    private float MIN_WH_RATIO = 0.75F;//宽高比
    /**
     * Last visible position reported by onScroll. Zero means no report yet, and then the auto-play
     * search covers the whole list.
     */
    private int lastVisiblePos = 0;//最后可见视图

    public LiveMsgAdapter(ListView listView, String zbid, String navId) {
        super(listView.getContext());
        final Resources resources = mContext.getResources();
        this.listView = listView;
        this.zbid = zbid;
        this.navid = navId;
        this.contentWidth = calcContentWidth(mContext);
        this.minVoiceWidth = (int) UIUtils.dp2px(90);
        // The voice bar is 90dp at minimum, and at most twice that unless two thirds of
        // contentWidth is smaller. For example, at 270px minimum with contentWidth 750, the
        // maximum is min(540, 500) = 500.
        this.maxVoiceWidth = Math.min(minVoiceWidth * 2, contentWidth * 2 / 3);
        this.imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_item_img)
                .showImageOnFail(R.drawable.news_item_img)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.NONE)
                .build();
        this.secondFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // UTC makes a Date built from secs*1000 milliseconds print its plain offset from the
        // epoch, so 75 seconds shows as 01:15 whatever the device time zone.
        this.secondFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.pattern = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\-]+");
        this.colorUserName = resources.getColor(R.color.live_msg_item_user_name);
        this.colorVipUserName = resources.getColor(R.color.live_msg_item_vip_user_name);
        // Restores the played ids saved under this zbid, so the unplayed marker survives leaving
        // and re-entering the room.
        this.playedVoices = SPUtils.getStringList(mContext, VOICE_SP_NAME, zbid);
    }

	/**
	 * Width left for message content: screen width minus left and right item padding, the avatar
	 * width, the gap after the avatar and three detail paddings. It sizes images and videos and
	 * caps the voice bar.
	 */
	private int calcContentWidth(Context context){
		final Resources resources = context.getResources();
		final int screenWidth = UIUtils.getScreenWidth();
		return screenWidth -
				resources.getDimensionPixelSize(R.dimen.live_msg_item_padding_left_right) * 2 -
				resources.getDimensionPixelSize(R.dimen.live_msg_item_user_avatar_width) -
				resources.getDimensionPixelSize(R.dimen.live_msg_item_user_margin_right) -
				resources.getDimensionPixelSize(R.dimen.live_msg_item_detail_padding) * 3;
	}
    public void setOnPlayVoiceListener(OnPlayVoiceListener listener) {
        mPlayVoiceListener = listener;
    }

	public void setOnPlayVideoListener(OnPlayVideoListener listener) {
		mPlayVideoListener = listener;
	}

	public void setAskSomebodyListener(OnAskSomebodyListener listener) {
		mAskSomebodyListener = listener;
	}

	public void setReplySomebodyListener(OnReplySomebodyListener listener) {
		mReplySomebodyListener = listener;
	}//回复某人发言

	public void setShareMsgListener(OnShareMsgListener listener) {
		mShareMsgListener = listener;
	}//分享某条信息

    @Override
    public int getItemViewType(int position) {
        LiveMsg item = getItem(position);
        if (item != null) {
            return item.getType();
        }
        return 0;
    }

    @Override
    public int getItemResource(int type) {
        // Types 1, 2 and 3 map to the image, voice and video layouts; every other value uses the
        // text layout.
        switch (type) {
            case 1:
                return R.layout.live_msg_item_image;
            case 2:
                return R.layout.live_msg_item_voice;
            case 3:
                return R.layout.live_msg_item_video;
            default:
                return R.layout.live_msg_item_text;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public void bindItemView(int type, final View view, int position, final LiveMsg item) {
        // The holder is kept in the row's tag, so child lookups are done once per recycled view.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        // Background, header and text are bound for every row, including invalid ones;
        // bindItemText itself hides text for invalid messages.
        bindItemBackground(holder, view, item);
        bindItemUser(holder, position, item);
        bindItemText(holder, position, item);
        // Invalid messages show only the header, so media and comment views left over from a
        // recycled row are hidden before returning.
        if (!item.isValidMsg()) {
            hideItemMedia(holder);
            return;
        }
        L.d(TAG, "bindItem:" + position + " msg id:" + item.getCid());
        // Calls the media binder that matches the layout chosen for this type; text rows skip
        // straight to the comment.
        if (1 == type) {
            bindItemImage(holder, position, item);
        } else if (2 == type) {
            bindItemVoice(holder, position, item);
        } else if (3 == type) {
            bindItemVideo(holder, position, item);
        }
        bindItemComment(holder,position,item);
    }

	private void hideItemMedia(ViewHolder holder) {
		// Not every layout contains every media view, so ids missing from this row return null and
		// are skipped.
		int[] ids = {R.id.live_msg_item_content_image, R.id.live_msg_item_content_voice,
				R.id.live_msg_item_content_video, R.id.live_msg_item_comment};
		for (int id : ids) {
			View v = holder.getView(id);
			if (v != null) {
				v.setVisibility(View.GONE);
			}
		}
	}

	private void bindItemBackground(ViewHolder holder, final View view, final LiveMsg item) {
		View container = holder.getView(R.id.live_msg_item_container);
		// The background switch applies only to the interactive tab: rows with a reply get one
		// drawable, all others get the second.
		if(NAV_PL.equals(navid)){

			// setBackgroundResource can replace the view's padding with the drawable's own, so the
			// current padding is saved here and restored after the swap.
			int paddingLeft = container.getPaddingLeft();
        	int paddingTop = container.getPaddingTop();
        	int paddingRight = container.getPaddingRight();
        	int paddingBottom = container.getPaddingBottom();
			if(item.hasComment()){
				container.setBackgroundResource(R.drawable.live_msg_item_bg);
			}else{
				container.setBackgroundResource(R.drawable.live_msg_item_bg_2);
			}
			container.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
        //最后一条消息底部留出间距
        boolean isLastMsg = item.getCid().equals(getLastMsgId());
        // The cast holds only while the container's parent is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();// 需要用父容器的LayoutParams
        layoutParams.bottomMargin = isLastMsg ? Math.round(UIUtils.dp2px(24)) : 0;// 设当前控件置不同的layoutParam
        container.setLayoutParams(layoutParams);

		// Cleared first so a recycled row does not keep a tap handler bound to its previous
		// message.
		container.setOnClickListener(null);

		// A tap handler is set only in the interactive tab, with a logged-in user and a reply
		// listener present.
		if(NAV_PL.equals(navid) &&
				UserAuthUtils.user != null && mReplySomebodyListener != null ){
			// 设置Item增加单击监听
			container.setOnClickListener(v -> {
				// Own messages and messages that already have a reply ignore the tap; any other
				// message opens the popup in reply mode.
				boolean isMine = item.getUserId().equals(UserAuthUtils.user.getId())
						|| item.hasComment();
				if(!isMine){
					int type = 1 ;//@某人
					onItemClickReply(view,item,type);
				}
			});
		}
	}

	/**
	 * Shows a popup over the tapped row. Mode 1 shows only the reply action and mode 2 only share;
	 * any other value keeps the visibility left from the previous showing.
	 */
	private void onItemClickReply(View view,final LiveMsg item,int type){
		if(null == mPopupWindow){
			final View contentView = LayoutInflater.from(mContext).inflate(R.layout.live_msg_pop_up, null);
			mPopupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			// Focusable plus outside-touchable with a non-null background lets a tap outside the
			// popup dismiss it.
			mPopupWindow.setFocusable(true); // 设置弹出窗体可获得焦点
			mPopupWindow.setOutsideTouchable(true); // 点击外部可关闭弹出窗体
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 设置弹出窗体的背景
		}

        // The popup is shared, so every listener is set again here and each closure captures the
        // item for this showing.
        final View contentView = mPopupWindow.getContentView();

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                if(mReplySomebodyListener != null){
                    mReplySomebodyListener.onReplySomebody(item);
                }
            }
        });

		ImageView divider = contentView.findViewById(R.id.pop_divider);
		TextView userNameTV = contentView.findViewById(R.id.live_msg_item_content_popup_username);
		TextView shareTV = contentView.findViewById(R.id.shareTV);

		userNameTV.setText("回复" + item.getUserName());
        userNameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                if(mReplySomebodyListener != null){
                    mReplySomebodyListener.onReplySomebody(item);
                }
            }
        });
		shareTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
                if(mShareMsgListener != null){
                    mShareMsgListener.onShareMsg(item);
                }
			}
		});
		if(type == 1){
			userNameTV.setVisibility(View.VISIBLE);
			divider.setVisibility(View.GONE);
			shareTV.setVisibility(View.GONE);
		}else if(type == 2){
			userNameTV.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			shareTV.setVisibility(View.VISIBLE);
		}
		final int[] location = new int[2];  //这个控件的x和y 向量
		// The row's screen position becomes the popup offset, anchored with top and
		// horizontal-center gravity.
		view.getLocationOnScreen(location);
		//弹出方向，弹出框的x,y向量
		mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER , location[0] , location[1]);
	}

    private void bindItemUser(ViewHolder holder, int position, final LiveMsg item) {
        ImageView avatarImage = (ImageView) holder.getView(R.id.live_msg_item_user_avatar_iv);
        // Tapping the avatar passes the sender's name to the ask listener, only for valid
        // messages. For invalid ones the listener is removed so a recycled view drops it.
        if (item.isValidMsg()) {
            avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					if(mAskSomebodyListener != null){
						mAskSomebodyListener.onAskSomebody(item.getUserName());
					}
                }
            });
        }else{
            avatarImage.setOnClickListener(null);
        }
        final String avatar_url = item.getAvatarUrl();
		// URLUtil accepts only http and https values. Anything else loads the placeholder drawable
		// through Glide with the same crop and 4dp corners, which also replaces an avatar a
		// recycled view still shows.
		if(URLUtil.isNetworkUrl(avatar_url)){
			GlideApp.with(mContext)
					.load(avatar_url)
					.placeholder(R.drawable.ic_avatar_placeholder)
					.error(R.drawable.ic_avatar_placeholder)
					.transform(new CenterCrop(),
							new RoundedCorners((int) UIUtils.dp2px(4)))
					.into(avatarImage);
		}else{
			GlideApp.with(mContext)
                    .load(R.drawable.ic_avatar_placeholder)
					.transform(new CenterCrop(),
							new RoundedCorners((int) UIUtils.dp2px(4)))
					.into(avatarImage);
		}
        TextView userNameTV = (TextView) holder.getView(R.id.live_msg_item_user_name_tv);
        // The name line is the user name, two spaces, then company, department and job joined with
        // no separators.
        userNameTV.setText(item.getUserName() + "  " + item.getCompany()+item.getDepartment()+item.getJob());
		// In the interactive tab the VIP color marks rows that have a reply; in other tabs every
		// name uses the VIP color.
		if(NAV_PL.equals(navid)){
			if(item.hasComment()){
				userNameTV.setTextColor(colorVipUserName);
			}else{
				userNameTV.setTextColor(colorUserName);
			}
		}else{
			userNameTV.setTextColor(colorVipUserName);//视讯
		}
        TextView timeTV = (TextView) holder.getView(R.id.live_msg_item_send_time_tv);
        timeTV.setText(item.getTime());
    }

    private void bindItemText(ViewHolder holder, final int position, final LiveMsg item) {
        TextView contentText = (TextView) holder.getView(R.id.live_msg_item_content_text);
        // Hidden first so a recycled row never keeps old text. It is shown again only for a valid
        // message with non-empty text, after EmojiUtils turns the text into spans sized to the
        // line height.
        contentText.setVisibility(View.GONE);
        if (!item.isValidMsg()) {
            return;
        }
        final String text = item.getContent().getText();
        if (!TextUtils.isEmpty(text)) {
            CharSequence content = EmojiUtils.matchEmoji(mContext, text, contentText.getLineHeight());
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content, TextView.BufferType.SPANNABLE);
        }
    }

    private void bindItemImage(ViewHolder holder, final int position, final LiveMsg item) {
        ImageView contentImage = (ImageView) holder.getView(R.id.live_msg_item_content_image);
        // Shows the first image, sized by adjustImageSize from the first reported size, or hides
        // the view when the message has no image. A tap opens ImageDetailActivity with the URL and
        // the message text.
        if (item.getContent().hasImage()) {
            contentImage.setVisibility(View.VISIBLE);
            // With no size info, null is passed and adjustImageSize falls back to a 16:9 box.
            final LiveMsg.ImageSize imgSize = item.getContent().hasImageSize() ?
                    item.getContent().getImg_size().get(0) : null;
            LiveMsg.ImageSize size = adjustImageSize(contentWidth, imgSize);
            contentImage.getLayoutParams().width = size.width;
            contentImage.getLayoutParams().height = size.height;
            final String imageUrl = item.getContent().getImage().get(0);
            contentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("imageUrl", imageUrl);
                    bundle.putString("imageInfo", item.getContent().getText());
                    Intent intent = new Intent(mContext, ImageDetailActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });

            ImageLoader.getInstance().displayImage(imageUrl, contentImage, imageOptions);
        } else {
            contentImage.setVisibility(View.GONE);
        }
    }

    private void bindItemVoice(ViewHolder holder, final int position, final LiveMsg item) {
        // Voice rows reuse the image binder, so a voice message that carries an image shows it as
        // well.
        bindItemImage(holder, position, item);
        LiveMsg.AudioMsg audio = item.getContent().getAudio();
        TextView voiceTime = (TextView) holder.getView(R.id.live_msg_item_content_voice_tv);
        voiceTime.setText(secondFormat(audio.getSecs()));
        ProgressBar voiceProgress = (ProgressBar) holder.getView(R.id.live_msg_item_content_voice_progress);
        voiceProgress.setVisibility(View.GONE);
        ImageView voiceImage = (ImageView) holder.getView(R.id.live_msg_item_content_voice_iv);
        voiceImage.setVisibility(View.VISIBLE);
        // A recycled row that shows the clip now playing gets the animated icon back; the match
        // uses the LiveMsg stored in the playing layout's tag.
        if (currentVoiceLayout != null && item.equals(currentVoiceLayout.getTag())) {
            voiceImage.setImageResource(R.drawable.live_msg_voice_anim);
            AnimationDrawable animationDrawable = (AnimationDrawable) voiceImage.getDrawable();
            animationDrawable.start();
        } else {
            voiceImage.setImageResource(R.drawable.live_msg_voice);
        }
        View voiceTag = holder.getView(R.id.live_msg_item_content_voice_tag);
        // INVISIBLE rather than GONE keeps the marker's space in the layout once the clip has been
        // played.
        voiceTag.setVisibility(isVoicePlayed(item) ? View.INVISIBLE : View.VISIBLE);
        final View voiceLayout = holder.getView(R.id.live_msg_item_content_voice);
        voiceLayout.setVisibility(View.VISIBLE);
        voiceLayout.getLayoutParams().width = calcVoiceWidth(audio.getSecs());
        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any video is stopped first. Tapping the clip already playing stops it and
                // returns; tapping another clip stops the old one, plays this one and notifies the
                // voice listener.
                if (currentVideoLayout != null) {
                    stopVideo(currentVideoLayout);
                }
                if (currentVoiceLayout != null) {
                    if (item.equals(currentVoiceLayout.getTag())) {
                        stopVoice(currentVoiceLayout);
                        return;
                    } else {
                        stopVoice(currentVoiceLayout);
                    }
                }
                playVoice(v, position, item);
                if (mPlayVoiceListener != null) {
                    mPlayVoiceListener.onPlayVoice(item);
                }
            }
        });

        // Auto-play hook: after the previous clip completed, notifyItemChanged rebinds this row
        // and playback starts here. nextAuto is cleared so later rebinds do not restart it.
        if (item.equals(nextAuto)) {
            playVoice(voiceLayout, position, item);
            nextAuto = null;
        }
    }

    private void bindItemVideo(ViewHolder holder, final int position, final LiveMsg item) {
        final LiveMsg.VideoMsg video = item.getContent().getVideo();
        View videoLayout = holder.getView(R.id.live_msg_item_content_video);
        videoLayout.setVisibility(View.VISIBLE);
        videoLayout.getLayoutParams().width = contentWidth;
        // The video box is contentWidth wide at 16:9, e.g. 960 wide gives 540 high.
        videoLayout.getLayoutParams().height = (contentWidth * 9) / 16;
        // The position tag lets onScroll tell when this video has left the screen.
        videoLayout.setTag(position);

        ImageView videoThumbImage = (ImageView) holder.getView(R.id.live_msg_item_content_video_thumb_image);
        ImageView videoThumbPlay = (ImageView) holder.getView(R.id.live_msg_item_content_video_thumb_play);
        videoThumbImage.setVisibility(View.VISIBLE);

        if(URLUtil.isNetworkUrl(video.getImage())){
            ImageLoader.getInstance().displayImage(video.getImage(), videoThumbImage, imageOptions);
        } else {
            // Cancelling the pending UIL task keeps an earlier load into this recycled view from
            // later covering the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(videoThumbImage);
            videoThumbImage.setImageResource(R.drawable.news_item_img);
        }

        videoThumbPlay.setVisibility(View.VISIBLE);

        final FensterVideoView videoView = (FensterVideoView) holder.getView(R.id.live_msg_item_content_video_texture);
        final SmallPlayerController videoController = (SmallPlayerController) holder.getView(R.id.live_msg_item_content_video_controller);
        videoController.setOnFullScreenListener(new SmallPlayerController.OnFullScreenListener() {
            @Override
            public void onFullScreen() {
                // Full-screen and completion callbacks act on currentVideoLayout rather than this
                // row, since they fire while a video is the current one.
                playFullScreen(currentVideoLayout);
            }
        });
        videoView.setMediaController(videoController);
        videoView.setOnPlayStateListener(videoController);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopVideo(currentVideoLayout);
            }
        });
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any voice is stopped first. Tapping the video already playing only reveals its
                // controller; otherwise the previous video stops and this one starts.
                if (currentVoiceLayout != null) {
                    stopVoice(currentVoiceLayout);
                }
                if (currentVideoLayout != null) {
                    if (currentVideoLayout == v) {
                        videoView.showMediaController();
                        return;
                    } else {
                        stopVideo(currentVideoLayout);
                    }
                }
                playVideo(v, position, item);
				if(mPlayVideoListener != null){
					mPlayVideoListener.onPlayVideo(item);
				}
            }
        });
    }

	private void bindItemComment(ViewHolder holder, final int position, final LiveMsg item) {
		View commentView = holder.getView(R.id.live_msg_item_comment);
		if(!item.hasComment()){
			commentView.setVisibility(View.GONE);
		}else {
			commentView.setVisibility(View.VISIBLE);
			// Only the first entry of getComments is shown: name plus company, time, and
			// emoji-parsed text that is hidden when empty.
			LiveMsg liveMsg = item.getComments().get(0);
			TextView userNameTV = (TextView) holder.getView(R.id.live_msg_sub_item_user_name_tv);
			userNameTV.setText(liveMsg.getUserName() + "  " + liveMsg.getCompany());
			TextView timeTV = (TextView) holder.getView(R.id.live_msg_sub_item_send_time_tv);
			timeTV.setText(liveMsg.getTime());

			TextView contentText = (TextView) holder.getView(R.id.live_msg_sub_item_content_text);
			contentText.setVisibility(View.GONE);
			final String text = liveMsg.getContent().getText();
			if (!TextUtils.isEmpty(text)) {
				CharSequence content = EmojiUtils.matchEmoji(mContext, text, contentText.getLineHeight());
				contentText.setVisibility(View.VISIBLE);
				contentText.setText(content, TextView.BufferType.SPANNABLE);
			}
		}
	}


    /**
     * Caches findViewById results per id in a SparseArray. A lookup that returned null is stored
     * as null, so it is looked up again on the next call.
     */
    static class ViewHolder {

        private final View mItemView;

        private SparseArray<View> mViews;

        public ViewHolder(View itemView) {
            mViews = new SparseArray<>();
            mItemView = itemView;
        }

        public View getView(int viewId) {
            View view = this.mViews.get(viewId);
            if (view == null) {
                view = mItemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return view;
        }
    }

    private LiveMsg.ImageSize adjustImageSize(int question, LiveMsg.ImageSize imgSize) {
        // With no usable size, a 16:9 box at full width is returned, e.g. question 900 gives
        // 900x506.
        if (imgSize == null || !imgSize.isValid()) {
            return LiveMsg.ImageSize.newInstance(question, question * 9 / 16);
        } else {

            // Tall images get height question/0.75 and width kept proportional, but at least a
            // third of question. For 300x800 at 900: height 1200, width 1200*300/800 = 450, kept
            // as 450.
            if(imgSize.width <= imgSize.height * MIN_WH_RATIO){//如果不大于最小宽高比
                //假设高一定，计算对应宽的修改值
                int height = (int)(question / MIN_WH_RATIO);
                int width = height * imgSize.width / imgSize.height;

                return LiveMsg.ImageSize.newInstance(Math.max(question / 3, width) , height);

            }else if(imgSize.width >= imgSize.height * MAX_WH_RATIO){
                // Wide images take the full width with height at least question/3. For 1200x300 at
                // 900: height max(300, 225) = 300.
                int width = question;
                int height = (int)(question / MAX_WH_RATIO);
                int height_tmp = width * imgSize.height / imgSize.width;

                return LiveMsg.ImageSize.newInstance(width,Math.max(height, height_tmp));
            }else{
                // Shapes in between take the full width at their own ratio, e.g. 800x600 at 900
                // gives 900x675.
                return LiveMsg.ImageSize.newInstance(question, question * imgSize.height / imgSize.width);
            }
        }
    }

    /**
     * 语音条宽度：按时长在最小宽度与最大宽度之间变化
     * */
    private int calcVoiceWidth(String secs) {
        // Width grows linearly from the minimum at 1 second to the maximum at 61 seconds and is
        // capped beyond. With 270 and 540, 31 seconds gives 270 + round(270*30/60) = 405. Zero,
        // negative or unparsable input keeps the minimum.
        int voiceWidth = minVoiceWidth;
        try {
            int second = Integer.parseInt(secs);
            if (second > 0) {
                voiceWidth = minVoiceWidth + Math.round((maxVoiceWidth - minVoiceWidth) * (second - 1.0f) / 60.0f);
                voiceWidth = Math.min(voiceWidth, maxVoiceWidth);
            }
        } catch (Exception ignore) {
        }
        return voiceWidth;
    }
    /**
     * 时间转换
     * */
    private String secondFormat(String secs) {
        // Unparsable input is returned unchanged. Only minutes and seconds are printed, so 3725
        // seconds shows 02:05.
        String duration = secs;
        try {
            Calendar calendar = Calendar.getInstance();
            int second = Integer.parseInt(secs);
            calendar.setTimeInMillis(second * 1000);
            duration = secondFormat.format(calendar.getTime());
        } catch (Exception ignore) {
        }
        return duration;
    }

    private boolean isVoicePlayed(LiveMsg item) {
        return playedVoices.contains(item.getCid());
    }

    private void saveVoicePlayed(LiveMsg item) {
        // The check stops the same id from being added twice.
        if (!isVoicePlayed(item)) {
            playedVoices.add(item.getCid());
        }
    }

     /** 查找下一条未播放的语音消息 */
    private LiveMsg findNextAutoVoice(int position) {
        // Searches forward from position for a voice message (type 2) not yet played. The bound is
        // the list size or, once onScroll has reported, lastVisiblePos exclusive; with position 3,
        // lastVisiblePos 8 and 20 items it checks indices 4 to 7.
        int size = getCount();
        if (lastVisiblePos > 0) {
            size = Math.min(size, lastVisiblePos);
        }
        for (int i = position + 1; i < size; i++) {
            LiveMsg next = mItems.get(i);
            if (next.getType() == 2 && !isVoicePlayed(next)) {
                return next;
            }
        }
        return null;
    }

    /**播放语音，首次播放的语音结束后自动播放下一条未播放的语音*/
    private void playVoice(final View voiceLayout, final int position, final LiveMsg item) {
        // Played state is captured before marking, so only a first listen chains into auto-play;
        // replaying a clip already heard does not.
        final boolean isPlayed = isVoicePlayed(item);
        if (!isPlayed) {
            saveVoicePlayed(item);
        }
        L.d(TAG, "playVoice:" + position + " msg id:" + item.getCid());
        View voiceTag = voiceLayout.findViewById(R.id.live_msg_item_content_voice_tag);
        voiceTag.setVisibility(View.INVISIBLE);
        final ProgressBar progress = (ProgressBar) voiceLayout.findViewById(R.id.live_msg_item_content_voice_progress);
        progress.setVisibility(View.GONE);
        final ImageView voiceIv = (ImageView) voiceLayout.findViewById(R.id.live_msg_item_content_voice_iv);
        voiceIv.setVisibility(View.VISIBLE);
        SoundPlayer.PlayListener playListener = new SoundPlayer.PlayListener() {
            @Override
            public void onStart() {
                voiceIv.setImageResource(R.drawable.live_msg_voice_anim);
                AnimationDrawable animationDrawable = (AnimationDrawable) voiceIv.getDrawable();
                animationDrawable.start();
                // The row becomes current only when playback actually starts; while a download
                // runs it is not yet tracked.
                currentVoiceLayout = voiceLayout;
                currentVoiceLayout.setTag(item);
            }
            @Override
            public void onComplete() {
                // Rebinding the finished row restores the idle icon. Rebinding nextAuto's row, if
                // visible, starts it through bindItemVoice; notifyItemChanged ignores null.
                currentVoiceLayout = null;
                if (!isPlayed) {
                    nextAuto = findNextAutoVoice(position);
                }
                notifyItemChanged(item);
                notifyItemChanged(nextAuto);
            }
            @Override
            public void onError() {
                currentVoiceLayout = null;
                notifyItemChanged(item);
            }
        };
        final String voiceUrl = item.getContent().getAudio().getUrl();
        // Three routes: with no cache file the URL is played directly; a missing file is
        // downloaded with a spinner and then played from its path; a cached file is played at
        // once.
        File voiceFile = FileCacheUtils.getInstance().getCacheFile(mContext, cacheDir, voiceUrl);
        if (voiceFile != null) {
            if (!voiceFile.exists()) {
                FileCacheUtils.getInstance().download(mContext, cacheDir, voiceUrl, new FileCacheUtils.DownloadListener() {
                    @Override
                    public void onStart() {
                        progress.setVisibility(View.VISIBLE);
                        voiceIv.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete(String filePath) {
                        progress.setVisibility(View.GONE);
                        voiceIv.setVisibility(View.VISIBLE);
                        SoundPlayer.getInstance().play(filePath, playListener);
                    }

                    @Override
                    public void onError() {
                        progress.setVisibility(View.GONE);
                        voiceIv.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                SoundPlayer.getInstance().play(voiceFile.getAbsolutePath(), playListener);
            }
        } else {
            SoundPlayer.getInstance().play(voiceUrl, playListener);
        }
    }

    private void stopVoice(final View voiceLayout) {
        // The shared player is stopped even when no layout is given, then the spinner and icon are
        // reset and the current voice is cleared.
        SoundPlayer.getInstance().stop();
        if (voiceLayout != null) {
            ProgressBar progress = (ProgressBar) voiceLayout.findViewById(R.id.live_msg_item_content_voice_progress);
            progress.setVisibility(View.GONE);
            final ImageView voiceIv = (ImageView) voiceLayout.findViewById(R.id.live_msg_item_content_voice_iv);
            voiceIv.setVisibility(View.VISIBLE);
            Drawable drawable = voiceIv.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animation = (AnimationDrawable) drawable;
                animation.stop();
            }
            voiceIv.setImageResource(R.drawable.live_msg_voice);
        }
        currentVoiceLayout = null;
    }

    /**播放视频*/
    private void playVideo(View videoLayout, int position, LiveMsg item) {
        // Hides the thumbnail and play overlay, starts the stream from 0, and records the layout
        // as current so later taps and onScroll can find it.
        ImageView videoThumbImage = (ImageView) videoLayout.findViewById(R.id.live_msg_item_content_video_thumb_image);
        videoThumbImage.setVisibility(View.GONE);
        ImageView videoThumbPlay = (ImageView) videoLayout.findViewById(R.id.live_msg_item_content_video_thumb_play);
        videoThumbPlay.setVisibility(View.GONE);
        FensterVideoView videoView = (FensterVideoView) videoLayout.findViewById(R.id.live_msg_item_content_video_texture);
        videoView.setVideo(item.getContent().getVideo().getUrl(), 0);
        videoView.start();
        this.currentVideoLayout = videoLayout;
    }

    private void stopVideo(final View videoLayout) {
        if (videoLayout != null) {
            FensterVideoView videoView = (FensterVideoView) videoLayout.findViewById(R.id.live_msg_item_content_video_texture);
            videoView.stopPlayback();
            ImageView videoThumbImage = (ImageView) videoLayout.findViewById(R.id.live_msg_item_content_video_thumb_image);
            videoThumbImage.setVisibility(View.VISIBLE);
            ImageView videoThumbPlay = (ImageView) videoLayout.findViewById(R.id.live_msg_item_content_video_thumb_play);
            videoThumbPlay.setVisibility(View.VISIBLE);
        }
        currentVideoLayout = null;
    }

    private void playFullScreen(final View videoLayout) {
        // Hands the stream and current second, with negatives clamped to 0, to the full-screen
        // activity, then stops inline playback.
        FensterVideoView videoView = (FensterVideoView) videoLayout.findViewById(R.id.live_msg_item_content_video_texture);
        String videoUrl = videoView.getCurrentStream();
        int lastPlayed = videoView.getCurrentPositionInSeconds();
        Intent intent = new Intent(mContext, FullscreenVideoPlayerActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("lastPlayed", Math.max(lastPlayed, 0));
        mContext.startActivity(intent);
        stopVideo(videoLayout);
    }

    private void notifyItemChanged(LiveMsg item) {
        // Rebinds one row in place by calling getView with its existing child view, not
        // notifyDataSetChanged. Matching is by reference; rows off-screen are skipped and bind
        // normally when they scroll in. Any exception is swallowed.
        if (item == null) {
            return;
        }
        try {
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            for (int i = first; i <= last; i++) {
                if (listView.getAdapter().getItem(i) == item) {
                    View view = listView.getChildAt(i - first);
                    L.d(TAG, "i"+i+" msg id:" + item.getCid());
                    listView.getAdapter().getView(i, view, listView);
                    break;
                }
            }
        } catch (Exception ignore) {
        }
    }
    public void onScroll(int firstVisiblePos, int lastVisiblePos) {
        // A video at position 5 is stopped when firstVisiblePos is 7 (6 < 7) or lastVisiblePos is
        // 4, but kept at firstVisiblePos 6, which leaves one row of slack above.
        if (currentVideoLayout != null) {
            int position = (int) currentVideoLayout.getTag();
            if (position + 1 < firstVisiblePos || position > lastVisiblePos) {
                stopVideo(currentVideoLayout);
            }
        }
        this.lastVisiblePos = lastVisiblePos;
    }

    public void onPause() {
        // Only video is stopped on pause; voice keeps playing until onStop.
        try {
            if(currentVideoLayout != null){
                stopVideo(currentVideoLayout);
            }
        } catch (Exception ignore) {
        }
    }

    public void onStop() {
        // Pauses the player and resets the playing row, then persists the played ids for this
        // zbid.
        try {
            SoundPlayer.getInstance().pause();
            if (currentVoiceLayout != null) {
                stopVoice(currentVoiceLayout);
            }
            SPUtils.putStringList(mContext, VOICE_SP_NAME, zbid, playedVoices);
        } catch (Exception ignore) {
        }
    }


    public void stopVoiceOrVideo(){
        // Stops whichever voice or video is current, for callers outside the adapter.
        try {
            if (currentVoiceLayout != null) {
                stopVoice(currentVoiceLayout);
            }
            if (currentVideoLayout != null) {
                stopVideo(currentVideoLayout);
            }
        } catch (Exception ignore) {
        }
    }

	public String getNavid() {
		return navid;
	}

	public String getZbid() {
		return zbid;
	}

    //获取第一条有效消息id
    public String getFirstMsgId() {
        // Returns the first non-empty cid from the start, or an empty string when no item has one.
        if(!mItems.isEmpty()){
            for(int i = 0;i<mItems.size();i++){
                LiveMsg itemTmp = mItems.get(i);
                if(!TextUtils.isEmpty(itemTmp.getCid())){
                    return itemTmp.getCid();
                }
            }
        }
        return "";
    }
    //获取最后一条有效消息id
    public String getLastMsgId() {
        // Returns the last non-empty cid; bindItemBackground uses it to find the row that gets the
        // bottom margin.
        if(!mItems.isEmpty()){
            for(int i = mItems.size()-1;i>=0;i--){
                LiveMsg itemTmp = mItems.get(i);
                if(!TextUtils.isEmpty(itemTmp.getCid())){
                    return itemTmp.getCid();
                }
            }
        }
        return "";
    }

	public boolean isTop() {
        // An empty adapter always reports being at the top, whatever setTop last stored.
        if (isEmpty()) return true;
        return isTop;
	}

	public void setTop(boolean top) {
		isTop = top;
	}

	public boolean isBottom() {
		if(isEmpty()) return true;
		return isBottom;
	}

	public void setBottom(boolean bottom) {
		isBottom = bottom;
	}

	public interface OnPlayVoiceListener {
        void onPlayVoice(LiveMsg item);
    }

	// 播放视频监听器
	public interface OnPlayVideoListener {
		void onPlayVideo(LiveMsg item);
	}

	//@某人
	public interface OnAskSomebodyListener {
		void onAskSomebody(String userName);
	}

	//回复某人
	public interface OnReplySomebodyListener {
		void onReplySomebody(LiveMsg item);
	}

	//分享某条信息
	public interface OnShareMsgListener {
		void onShareMsg(LiveMsg item);
	}

}
