/*
 * Runs the bottom input bar of a live chat screen: a text field with paged emoji grids, a grid of
 * media actions, a voice record panel, a reply banner, and a pending image or video attachment.
 * After inflation, onFinishInflate builds the views, emoji pages, page dots and media grid in a
 * fixed order, because each step reads what the one before created. The host registers listeners
 * and is called back on clicks, then reads the text, image path, voice and video fields through
 * the getters. Visibility moves between keyboard, emoji panel, media grid and record view, and
 * KeyboardEvent posts on the default EventBus report the expanded state. The watermark switch is
 * the shared static GXApplication.addWaterPrint.
 */
package com.sylarix.mobile.cnfin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.KeyboardUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.GXApplication;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.cnfin.adapter.FaceAdapter;
import com.sylarix.mobile.cnfin.adapter.LiveBottomMediaAdapter;
import com.sylarix.mobile.cnfin.adapter.ViewPagerAdapter;
import com.sylarix.mobile.cnfin.model.ChatEmoji;
import com.sylarix.mobile.cnfin.model.LiveMsg;
import com.sylarix.mobile.cnfin.utils.EmojiUtils;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频直播，表情、语音布局
 */
public class ComplexVipEmojiLinear extends LinearLayout implements AdapterView.OnItemClickListener,View.OnClickListener ,RecordVoiceLinear.RecordLinster{

	/**
	 * Text input row; showRecordView hides it, and showMediaView and initBottom show it again.
	 */
	private LinearLayout Linear_input;
	private RelativeLayout rightImgRel;
	private RelativeLayout containerLinear;//多媒体容器Linear
	private LinearLayout addMediaRel;//表情、多媒体布局
	private EditText et_sendmessage;//输入文本
	private TextView btn_send;//发送按钮
	private ImageView select_Img,avantarImg,mediaDownImg;//images
	private ImageView recordKeyboardImg,recordAddImg;
	private RelativeLayout selectLinear,replyRel;//images、replyRel布局
	private TextView replyName;
	private ImageView replyClose;
	private RecordVoiceLinear mRecordLinear;
	private GridView mediaGridView;
	private LiveBottomMediaAdapter gridViewAdapter;
	private OnShareListener onShareListener;
	private OnStartLiveListener onStartLiveListener;
	private SendMsgListener sendMsgListener;
	private ChangeMaJiaListener changeMaJiaListener;
	private String voiceFilePath,voiceLength,imgFilePath;//音频文件local path、length、图片本地path
	private String videoPath,videoLength,videoImgPath,hqCodeNameValue;//视频path、length、视频封面path 互动问答名称及值
	private boolean isVidAdmin,isMaJia;//当前用户是否是视频直播的管理员,是否将假名启用
	private ImageView waterPrintImg, videoPlayImg, videoCloseImg;//添加水印、预览视频、关闭按钮
	private ViewPager vp_face;
	private RelativeLayout middle_Rel;
	private ArrayList<View> pageViews;
	private TakePhotoListener photoListener;
	private OnCorpusSelectedListener mListener;
	private Context context;
	/**
	 * One list per emoji page, taken from EmojiUtils.emojiLists in onFinishInflate; it must be set
	 * before Init_viewPager reads its size.
	 */
	private List<List<ChatEmoji>> emojis;
	private List<FaceAdapter> faceAdapters;
	/**
	 * One dot per entry of pageViews, including the two blank padding pages whose dots are GONE,
	 * so a dot's index equals its ViewPager position.
	 */
	private ArrayList<ImageView> pointViews;
	private LinearLayout layout_point;
	/**
	 * Emoji panel (ll_facechoose); the face and media buttons show it while hiding addMediaRel, or
	 * the reverse.
	 */
	private View view;
	/**
	 * Index into faceAdapters of the visible emoji page, which is the ViewPager position minus one
	 * because position 0 is a blank padding page.
	 */
	private int current = 0;
	private static final String WATERPRINT_OPEN="水印功能已开启",WATERPRINT_CLOSE="水印功能已关闭";

	/**
	 * Each constructor keeps the context, which later builds the emoji grids, dots and adapters
	 * and looks up the input method service.
	 */
	public ComplexVipEmojiLinear(Context context) {
		super(context);
		this.context = context;
	}

	public ComplexVipEmojiLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
	}

	public ComplexVipEmojiLinear(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Child views can only be found after inflation, so all wiring happens here rather than in the
	 * constructors; emojis is assigned first because Init_viewPager iterates it.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		emojis = EmojiUtils.emojiLists;
		this.onCreate();
	}

	/**
	 * Only a true value rebuilds the media grid, where the live item's enabled state depends on
	 * isVidAdmin; passing false just stores the flag.
	 */
	public void setVidAdmin(boolean vidAdmin) {
		isVidAdmin = vidAdmin;
		if(vidAdmin){
			setRecordDisable(true);
		}
	}

	/**
	 * Order matters: Init_Point needs pageViews from Init_viewPager, and setRecordDisable calls
	 * gridViewAdapter.clear, so it can only run once initMediaData has created the adapter.
	 */
	private void onCreate() {
		Init_View();
		Init_viewPager();
		Init_Point();
		Init_Data();
		initMediaData();
	}

	private void Init_View() {
		vp_face = (ViewPager) findViewById(R.id.vp_contains);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		layout_point = (LinearLayout) findViewById(R.id.iv_image);
		findViewById(R.id.btn_add).setOnClickListener(this);
		view = findViewById(R.id.ll_facechoose);
		middle_Rel = (RelativeLayout) findViewById(R.id.middle_Rel);
		btn_send  = (TextView) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);

		findViewById(R.id.middle_keyboard).setOnClickListener(this);//中层键盘语言点击
		findViewById(R.id.face_Img).setOnClickListener(this);
		findViewById(R.id.add_media_img).setOnClickListener(this);
		waterPrintImg = (ImageView) findViewById(R.id.waterPrintImg);
		waterPrintImg.setOnClickListener(this);
		// Shows the icon matching the shared watermark flag as soon as the bar is built.
		displayWaterPrintImg();

		addMediaRel = (LinearLayout) findViewById(R.id.addMediaRel);
		Linear_input = (LinearLayout) findViewById(R.id.Linear_input);
		mediaGridView = (GridView) findViewById(R.id.mediaGridView);
		containerLinear = (RelativeLayout) findViewById(R.id.containerLinear);
		rightImgRel = (RelativeLayout) findViewById(R.id.rightImgRel);
		mediaDownImg = (ImageView) findViewById(R.id.mediaDownImg);//收键盘
		mediaDownImg.setOnClickListener(this);
		recordKeyboardImg = (ImageView) findViewById(R.id.recordKeyboardImg);
		recordAddImg = (ImageView) findViewById(R.id.recordAddImg);
		recordKeyboardImg.setOnClickListener(this);
		recordAddImg.setOnClickListener(this);

		mRecordLinear = (RecordVoiceLinear) findViewById(R.id.recordLinear);
		// The record panel reports through startRecord and stopRecord, which lock and unlock the
		// bar's buttons.
		mRecordLinear.setLongRecordLinster(this);

		select_Img = (ImageView) findViewById(R.id.select_Img);
		avantarImg = (ImageView) findViewById(R.id.avantar);
		avantarImg.setOnClickListener(this);
		videoPlayImg = (ImageView) findViewById(R.id.videoPlayImg);
		videoCloseImg = (ImageView) findViewById(R.id.videoCloseImg);
		selectLinear = (RelativeLayout) findViewById(R.id.selectImgRel);
		selectLinear.setOnClickListener(this);
		
		replyRel = (RelativeLayout) findViewById(R.id.replyRel);
		replyName = (TextView) findViewById(R.id.replyName);
		replyClose = (ImageView) findViewById(R.id.replyClose);
		replyClose.setOnClickListener(this);

		et_sendmessage.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				// Only beforeTextChanged does work; it sees the text before the deletion is
				// applied, so the removed character can still be inspected.
				try {
					String string = String.valueOf(s);
					// count == 1 with after == 0 means one character is being removed. If it is the
					// trailing space and the last "@" has no other space after it, the text is cut
					// back to just before the last "@". For
					// example, "hi @Tom " becomes "hi ", so a mention added by onAskSomebody is
					// deleted as a unit. Any exception here is swallowed.
					if(count == 1 && after ==0 && s != null){
						if(start == s.length()-1 && " ".equals(String.valueOf(s.charAt(start)))){//删除的是末尾的空格
							int index = getLastIndexAT(String.valueOf(s));
							// The first space after the last "@" must be the removed trailing one:
							// for "hi @Tom Lee " the "@" is at 3, the first space after it is at 7
							// and not 11, so only the space is deleted.
							if(-1 != index && string.indexOf(" ", index) == string.length() - 1){//包含@符号
								et_sendmessage.setText(string.substring(0, index));
								// Puts the cursor at the end of the shortened text after setText
								// replaces it.
								et_sendmessage.setSelection(et_sendmessage.getText().length());
							}
						}
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	/**
	 * Returns the index of the last "@", or -1 when the string has none.
	 */
	private int getLastIndexAT(String string){
		if(string.contains("@")){
			return string.lastIndexOf("@");
		}
		return -1;
	}
	/**
	 * Builds one seven-column GridView per emoji list between two blank transparent views, so with
	 * N lists pageViews holds N+2 pages and emoji page i sits at position i+1. Every grid uses
	 * this class as item click listener, and faceAdapters keeps the adapters in page order so
	 * faceAdapters.get(current) finds the tapped page.
	 */
	private void Init_viewPager() {
		pageViews = new ArrayList<View>();

		View nullView1 = new View(context);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);

		faceAdapters = new ArrayList<FaceAdapter>();
		for (int i = 0; i < emojis.size(); i++) {
			GridView view = new GridView(context);
			FaceAdapter adapter = new FaceAdapter(context, emojis.get(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			view.setOnItemClickListener(this);
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}

		View nullView2 = new View(context);
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	/**
	 * Adds one 18 by 18 pixel dot with 10 pixel side margins per page; the first and last dots are
	 * hidden because they belong to the padding pages, and dot 1 starts focused to match the pager
	 * opening on position 1.
	 */
	private void Init_Point() {
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.dot_normal);
			LayoutParams layoutParams = new LayoutParams(new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 18;
			layoutParams.height = 18;
			layout_point.addView(imageView,layoutParams);
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.dot_focused);
			}
			pointViews.add(imageView);
		}
	}
	
	private void Init_Data() {
		vp_face.setAdapter(new ViewPagerAdapter(pageViews));

		// Opens on position 1, the first real emoji page, which is faceAdapters index 0.
		vp_face.setCurrentItem(1);
		current = 0;
		vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				current = position - 1;
				draw_Point(position);

				// Landing on a blank padding page pushes the pager back to the neighbouring real
				// page. With 3 emoji lists the positions run 0 to 4: landing on 4 moves to 3 and
				// focuses dot 3, landing on 0 moves to 1 and focuses dot 1.
				if (position == pointViews.size() - 1 || position == 0) {
					if (position == 0) {
						vp_face.setCurrentItem(position + 1);
						pointViews.get(1).setBackgroundResource(R.drawable.dot_focused);
					}else {
						vp_face.setCurrentItem(position - 1);
						pointViews.get(position - 1).setBackgroundResource(R.drawable.dot_focused);
					}
				}
			}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Rebuilds the media grid from scratch with four items in display order: album (funcId 0),
	 * camera (1), live (7) and share (6). Each map holds string and drawable resource ids, a func
	 * flag where 1 means active, and the funcId that the grid's click switch dispatches on.
	 */
	public void setRecordDisable(boolean isEnable){
		List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>(7);
		Map<String, Integer> map0 = new HashMap<String,Integer>();
		map0.put("mediaTitle", R.string.live_img);
		map0.put("mediaImg", R.drawable.talk_func_photo);
		map0.put("func",1);
		map0.put("funcId",0);
		Map<String, Integer> map = new HashMap<String,Integer>();
		map.put("mediaTitle", R.string.live_take_phone);
		map.put("mediaImg", R.drawable.talk_func_photograph);
		map.put("func",1);
		map.put("funcId",1);
		Map<String, Integer> map3 = new HashMap<String,Integer>();
		map3.put("mediaTitle", R.string.live_share);
		map3.put("mediaImg", R.drawable.talk_func_share);
		map3.put("func",1);
		map3.put("funcId",6);
		// The live item is active only for an admin not posting under an alias; an admin with
		// isMaJia true gets func 0 and the disabled icon.
		int isEnabled = (isVidAdmin && !isMaJia) ? 1:0;
		Map<String, Integer> map4 = new HashMap<String,Integer>();
		map4.put("mediaTitle", R.string.live_vid);
		map4.put("mediaImg", isEnabled == 1?R.drawable.talk_func_live:R.drawable.talk_func_live_disable);
		map4.put("func",isEnabled);
		map4.put("funcId",7);
		list.add(map0);
		list.add(map);
		list.add(map4);
		list.add(map3);
		gridViewAdapter.clear();
		gridViewAdapter.addAll(list);

	}
	private void initMediaData(){
		gridViewAdapter = new LiveBottomMediaAdapter(context, R.layout.live_bottom_media_item);
		mediaGridView.setAdapter(gridViewAdapter);

		setRecordDisable(true);

		// Clicks dispatch on each item's funcId rather than its position, so the order in
		// setRecordDisable can change without touching this switch.
		mediaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				int functionId = (int) gridViewAdapter.getItem(position).get("funcId");
				switch (functionId) {
					case 0:
						if (photoListener != null) {
							photoListener.onSelectAlbum();
						}
						break;
					case 1:
						if (photoListener != null) {
							photoListener.onTakePhoto();
						}
						break;

					case 2:
						if (photoListener != null) {
							photoListener.onRecordVideo();
						}
						break;

					case 3:
						if (photoListener != null) {
							photoListener.onSelectVideo();
						}
						break;

					case 4://短音频录音
						// Recording items act only while their func flag is 1; an inactive one
						// ignores the tap.
						if((int)gridViewAdapter.getItem(position).get("func") == 1){
							showRecordView();
							mRecordLinear.setShorRecordView();
						}
						break;
					case 5://长音频录音
						if((int)gridViewAdapter.getItem(position).get("func") == 1){
							showRecordView();
							mRecordLinear.setLongRecordView();
						}
						break;
					case 6:
						if (null != onShareListener) {
							onShareListener.onShare();
						}
						break;
					case 7:
						// Starting a live stream needs the active flag, a registered listener and
						// isVidAdmin; an inactive item shows a toast saying the user has no live
						// permission.
						if((int)gridViewAdapter.getItem(position).get("func") == 1){
							if(null != onStartLiveListener && isVidAdmin){
								onStartLiveListener.onStartLive();
							}
						}else{
							ToastUtils.show("您无直播权限");
						}
						break;
				}
			}
		});
	}
	/**
	 * 高亮当前表情页对应的指示点
	 */
	public void draw_Point(int index) {
		// Starts at 1, so dot 0 keeps its state; the last padding dot is also reset but stays
		// GONE.
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.dot_focused);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.dot_normal);
			}
		}
	}

	/**
	 * One handler serves every view whose listener Init_View set to this, switched on the view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.waterPrintImg:
				// Flips the shared flag first, so the toast and icon both show the new state.
				GXApplication.addWaterPrint = !GXApplication.addWaterPrint;
				showWPTips();
				displayWaterPrintImg();
				break;
			// Tapping the attachment preview discards it: the image path and bitmap, video fields
			// and hqCodeNameValue are cleared and the grid is rebuilt.
			case R.id.selectImgRel:
				imgFilePath = "";
				select_Img.setImageBitmap(null);

				setVideoLength("");
				setVideoPath("");
				setVideoImgPath("");
				setHqCodeNameValue("");
				setRecordDisable(true);
				videoCloseImg.setVisibility(GONE);
				videoPlayImg.setVisibility(GONE);
				break;

			case R.id.avantar:
				// Asks the listener set through setMaJiaListener to show its alias picker.
				changeMaJiaListener.showMaJiaPop();
				break;

			case R.id.replyClose:
				replyRel.setVisibility(View.GONE);
				break;

			case R.id.btn_send:
				if (null != sendMsgListener) {
					sendMsgListener.sendLiveMsg();
				}
				break;
			case R.id.middle_keyboard:
				KeyboardUtils.showSoftInput(et_sendmessage);
				break;
			case R.id.recordAddImg:
				showMediaView();
				break;
			case R.id.face_Img:
				// Swaps to the emoji panel and hides the keyboard; the media button below does the
				// reverse swap.
				addMediaRel.setVisibility(View.GONE);
				view.setVisibility(VISIBLE);
				KeyboardUtils.hideSoftInput(et_sendmessage);
				break;
			case R.id.add_media_img:
				view.setVisibility(View.GONE);
				addMediaRel.setVisibility(VISIBLE);
				KeyboardUtils.hideSoftInput(et_sendmessage);
				break;

			case R.id.keyBoard_tn:
				// Toggles between the emoji panel and the keyboard, keeping the middle area
				// visible in both cases.
				if (view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.GONE);
					middle_Rel.setVisibility(View.VISIBLE);
					showKeybord(true);
					et_sendmessage.requestFocus();
				} else {
					view.setVisibility(View.VISIBLE);
					middle_Rel.setVisibility(View.VISIBLE);
					showKeybord(false);
				}
				break;

			case R.id.btn_add://底部加号
				rightImgRel.setVisibility(View.GONE);//加号
				// Hides the plus button, opens the media grid and posts KeyboardEvent(true) for
				// EventBus subscribers.
				showMediaView();
				EventBus.getDefault().post(new SanBanLiveDetailActivity.KeyboardEvent(true));
				break;

			case R.id.et_sendmessage:
				middle_Rel.setVisibility(View.VISIBLE);
				break;

			case R.id.recordKeyboardImg://由语音录音转为键盘输入
				// Collapses the bar, then reopens the middle area with the keyboard and both
				// panels hidden.
				initBottom();
				middle_Rel.setVisibility(VISIBLE);
				showKeybord(true);
				view.setVisibility(GONE);
				addMediaRel.setVisibility(GONE);

				break;
			case R.id.mediaDownImg://收起键盘
				initBottom();
				break;
		}
	}

	private String getWPTips(){
		return GXApplication.addWaterPrint?WATERPRINT_OPEN:WATERPRINT_CLOSE;
	}
	private void showWPTips(){
		ToastUtils.show(getWPTips());
	}

	/**
	 * Picks the enabled or forbidden watermark icon from the shared flag.
	 */
	private void displayWaterPrintImg(){
		if(GXApplication.addWaterPrint){
			waterPrintImg.setImageResource(R.drawable.live_waterprint);
		}else{
			waterPrintImg.setImageResource(R.drawable.live_waterprint_forbidden);
		}
	}

	/**
	 * Clears the input row, media container, middle area and keyboard before the caller switches
	 * the record panel to short or long mode, and posts KeyboardEvent(true).
	 */
	private void showRecordView(){
		Linear_input.setVisibility(GONE);
		containerLinear.setVisibility(GONE);
		middle_Rel.setVisibility(GONE);
		showKeybord(false);
		EventBus.getDefault().post(new SanBanLiveDetailActivity.KeyboardEvent(true));
	}

	private void showMediaView(){
		// Does nothing during a long recording, so the record view cannot be replaced
		// mid-recording.
		if(!mRecordLinear.isLongRecording()){
			Linear_input.setVisibility(View.VISIBLE);
			middle_Rel.setVisibility(View.VISIBLE);
			containerLinear.setVisibility(VISIBLE);
			view.setVisibility(GONE);
			addMediaRel.setVisibility(VISIBLE);
		}
	}
	//是否显示键盘
	public void showKeybord(boolean show){
		// Showing goes through toggleSoftInput, which flips the keyboard's current state rather
		// than forcing it open; hiding uses the input field's window token.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(show){
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}else{
			imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);
		}
	}
	/**
	 * Handles a tap on any emoji grid, reading the item from the adapter of the page given by
	 * current.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChatEmoji item = (ChatEmoji) faceAdapters.get(current).getItem(position);
		if ( item.getId() == R.drawable.face_del_icon) {
			int selection = et_sendmessage.getSelectionStart();
			String text = et_sendmessage.getText().toString();
			// With the cursor at 0 there is nothing before it to delete.
			if (selection > 0) {
				int clearCount = 1;
				// When the character before the cursor is "]", a "[" before it exists and no
				// other "]" lies between them, everything from that "[" to the cursor is removed as
				// one emoji code. For example, "ab[smile]"
				// with the cursor at 9 gives lastIndexOf("[") = 2 and leaves "ab". Otherwise one
				// character before the cursor is removed.
				if("]".equals(text.substring(selection-1, selection))){
					int lastIndex = text.lastIndexOf("[", selection-1);
					if (lastIndex != -1 && text.indexOf("]", lastIndex) == selection - 1) {
						et_sendmessage.getText().delete(lastIndex,selection);
						return;
					}
				}
				et_sendmessage.getText().delete(selection - clearCount, selection);
			}
			
		}
		if (!TextUtils.isEmpty(item.getCharacter())) {
			if(mListener != null)
				mListener.onCorpusSelected(item);
			// EmojiUtils.getEmoji turns the item's code into displayable text, and append always
			// adds it at the end of the field, not at the cursor.
			CharSequence emojiStr = EmojiUtils.getEmoji(context, item.getCharacter());
			et_sendmessage.append(emojiStr);
		}
	}
	public void setOnShareListener(OnShareListener onShareListener) {
		this.onShareListener = onShareListener;
	}

	public void setSendMsgListener(SendMsgListener sendMsgListener) {
		this.sendMsgListener = sendMsgListener;
	}

	public void setMaJiaListener(ChangeMaJiaListener listener) {
		this.changeMaJiaListener = listener;
	}

	public void setTakePhotoListener(TakePhotoListener photoListener) {
		this.photoListener = photoListener;
	}

	public void setOnStartLiveListener(OnStartLiveListener onStartLiveListener) {
		this.onStartLiveListener = onStartLiveListener;
	}

	/**
	 * When the keyboard opens, both panels close, the middle area shows, the plus button hides and
	 * the field takes focus.
	 */
	public void onkeyBoardChange(boolean showKeyBoard){
		if(showKeyBoard){
			view.setVisibility(GONE);
			addMediaRel.setVisibility(View.GONE);
			middle_Rel.setVisibility(VISIBLE);
			rightImgRel.setVisibility(GONE);
			et_sendmessage.requestFocus();
			EventBus.getDefault().post(new SanBanLiveDetailActivity.KeyboardEvent(true));
		}else{
			// When it closes, the middle area stays only if the emoji or media panel is still
			// showing; otherwise the bar collapses to the plus button, and the posted event
			// carries whether the middle area is shown.
			if (view.isShown() || addMediaRel.isShown()) {
				middle_Rel.setVisibility(View.VISIBLE);
				rightImgRel.setVisibility(View.GONE);
			} else {
				middle_Rel.setVisibility(View.GONE);
				rightImgRel.setVisibility(View.VISIBLE);//加号
			}

			et_sendmessage.clearFocus();
			EventBus.getDefault().post(new SanBanLiveDetailActivity.KeyboardEvent(middle_Rel.isShown()));
		}
	}

	public void initBottom(){
		// Collapses to the plus button unless a long recording runs, but KeyboardEvent(false) is
		// posted in both cases.
		if(!mRecordLinear.isLongRecording()){
			et_sendmessage.clearFocus();
			Linear_input.setVisibility(VISIBLE);
			view.setVisibility(GONE);
			middle_Rel.setVisibility(GONE);
			rightImgRel.setVisibility(VISIBLE);
			addMediaRel.setVisibility(GONE);
		}
		EventBus.getDefault().post(new SanBanLiveDetailActivity.KeyboardEvent(false));
	}

	public boolean isLongRecording(){
		return mRecordLinear.isLongRecording();
	}

	/**
	 * 图片
	 * @param bitmap
	 * @param imgPath
	 * @param isImage
	 */
	public void setLivePicture(Bitmap bitmap,String imgPath,boolean isImage){
		// A null bitmap sets imgFilePath to null, which getLivePicture treats the same as empty.
		// With isImage false only the preview bitmap changes, leaving the stored paths as they
		// were.
		if(null != bitmap){
			select_Img.setVisibility(VISIBLE);
			select_Img.setImageBitmap(bitmap);
			if(isImage){
				imgFilePath = imgPath;
				videoPlayImg.setVisibility(GONE);
				videoCloseImg.setVisibility(VISIBLE);
				// Checks videoPath before it is cleared below, so the grid is rebuilt only when an
				// image replaces a pending video.
				if(!TextUtils.isEmpty(videoPath)){
					setRecordDisable(true);
				}
				setVideoImgPath("");
				setVideoLength("");
				setVideoPath("");
			}
		}else{
			imgFilePath = null;
		}
	}
	public String getLivePicture(){
		// Both null and an empty path come back as null.
		if(!TextUtils.isEmpty(imgFilePath)){
			return imgFilePath;
		}
		return null;
	}

	public void setJiaBinAvantar(Bitmap bitmap,boolean isMJ){
		avantarImg.setImageBitmap(bitmap);
		// isMaJia == !isMJ holds exactly when the new alias flag differs from the stored one. For
		// an admin with isMaJia false, isMJ true updates the flag and disables the live item; for
		// a non-admin the flag is never updated.
		if(isVidAdmin && isMaJia == !isMJ){
			isMaJia = isMJ;
				setRecordDisable(true);
		}
	}
	
	
	public String getEditeText(){
		return et_sendmessage.getEditableText().toString();
	}

	
	public void cleanCache(){
		// Resets every pending input: text, image, voice, video and hqCodeNameValue, then rebuilds
		// the grid.
		et_sendmessage.setText("");
		imgFilePath = "";
		select_Img.setBackgroundResource(0);
		select_Img.setImageBitmap(null);

		// Assigned directly because setVoicePath ignores empty values.
		voiceFilePath = "";
		voiceLength = "";
		setVideoLength("");
		setVideoPath("");
		setVideoImgPath("");
		setHqCodeNameValue("");
		setRecordDisable(true);
		videoCloseImg.setVisibility(GONE);
		videoPlayImg.setVisibility(GONE);
	}

	public void cleanText(){
		et_sendmessage.setText("");
	}
	
	public String getVoicePath(){
		if (!TextUtils.isEmpty(voiceFilePath)) {
			return voiceFilePath;
		}
		return null;
	}

	public void setVoicePath(String voicePath){
		// Null or empty input keeps the previous path, so only cleanCache can clear it.
		if (!TextUtils.isEmpty(voicePath)) {
			voiceFilePath = voicePath;
		}
	}
	
	public String getVoiceLength() {
		return voiceLength;
	}
	public void setVoiceLength(String voiceLength) {
		this.voiceLength = voiceLength;
	}
	
	
	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
		// A non-empty video path drops any pending image path so only the video remains, and shows
		// the play and close icons; an empty path hides only the play icon, leaving the close icon
		// to the caller.
		if(!TextUtils.isEmpty(videoPath)){
			imgFilePath = "";
			videoPlayImg.setVisibility(VISIBLE);
			videoCloseImg.setVisibility(VISIBLE);
		}else{
			videoPlayImg.setVisibility(GONE);
		}
	}

	public String getVideoLength() {
		return videoLength;
	}

	public void setVideoLength(String videoLength) {
		this.videoLength = videoLength;
	}

	public String getVideoImgPath() {
		return videoImgPath;
	}

	public void setVideoImgPath(String videoImgPath) {
		this.videoImgPath = videoImgPath;
	}

	@Override
	public void startRecord() {
		// Locks the collapse, keyboard and add buttons while recording; stopRecord unlocks all
		// three.
		mediaDownImg.setEnabled(false);
		recordKeyboardImg.setEnabled(false);
		recordAddImg.setEnabled(false);
	}

	@Override
	public void stopRecord() {
		mediaDownImg.setEnabled(true);
		recordKeyboardImg.setEnabled(true);
		recordAddImg.setEnabled(true);
	}

	/**
	 * 直播IM  管理员头像显示
	 * @param imgPath
	 */
	public void showUserAvantar(String imgPath){
		// An empty path keeps the current avatar; otherwise Universal Image Loader shows the
		// default avatar while loading or on failure, caches in memory and on disk, and rounds
		// corners by 4dp.
		if(!TextUtils.isEmpty(imgPath)){
			ImageLoader.getInstance().displayImage(imgPath, avantarImg, new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_user_avatar)
					.showImageOnFail(R.drawable.default_user_avatar)
					.showImageForEmptyUri(R.drawable.default_user_avatar)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.resetViewBeforeLoading(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer((int)(UIUtils.dp2px(4.0F))))
					.imageScaleType(ImageScaleType.EXACTLY)
					.build());
		}
	}
	// 在输入内容后追加 @用户名
	public void onAskSomebody(String userName){
		// Appends "@name " at the end: "hi" with "Tom" becomes "hi @Tom ", and that trailing space
		// is what the text watcher uses to delete the whole mention at once.
		if (!TextUtils.isEmpty(userName)){
			String content = et_sendmessage.getEditableText().toString();
			StringBuffer makeContent = new StringBuffer().append(content).append("@").append(userName).append(" ");
			et_sendmessage.setText(makeContent.toString());
			et_sendmessage.setSelection(et_sendmessage.getText().length());
		}
	}

	public void onstop(){
		// Forwards the host's stop call to the record panel.
		mRecordLinear.onStop();
	}

	
	public boolean isReplyState(){
		// Uses isShown, so it is false whenever this bar or any ancestor is hidden, even if the
		// banner itself is visible.
		return replyRel.isShown();
	}
	
	public void closeReply(){
		replyRel.setVisibility(View.GONE);
	}
	
	/**
	 * 弹幕回复某人
	 * @param liveMsg
	 */
	public void onReplySomebody(LiveMsg liveMsg){
		// Replies to entries without a user name are ignored. Only the name, followed by a
		// full-width colon, goes into the banner; the message itself is not kept here.
		if(TextUtils.isEmpty(liveMsg.getUserName())){
			return ;
		}
		et_sendmessage.requestFocus();
		showKeybord(true);

		replyRel.setVisibility(View.VISIBLE);
		replyName.setText(liveMsg.getUserName()+"：");
		middle_Rel.setVisibility(View.VISIBLE);
		rightImgRel.setVisibility(View.GONE);
		et_sendmessage.requestLayout();
	}
	
	/**
	 * onCorpusSelected fires in onItemClick for each emoji with a character, just before that
	 * emoji is appended.
	 */
	public interface  OnCorpusSelectedListener{  
        void onCorpusSelected(ChatEmoji emoji);  
  
        void onCorpusDeleted();  
    }


	/**
	 * Called from the media grid for funcIds 0 to 3, each only when a listener is registered.
	 */
	public interface TakePhotoListener{
		void onTakePhoto();
		void onRecordVideo();
		void onSelectVideo();
		void onSelectAlbum();
	}

	public interface ChangeMaJiaListener{
		void showMaJiaPop();
	}

	public interface SendMsgListener{
		void sendLiveMsg();
	}

	public interface OnShareListener{
		void onShare();
	}

	public interface OnStartLiveListener{
		void onStartLive();
	}
	
	
	public void setAvantarVisible(boolean visible){
		if(visible){
			avantarImg.setVisibility(View.VISIBLE);
		}else{
			avantarImg.setVisibility(View.GONE);
		}
	}
	
	public String getHqCodeNameValue() {
		return hqCodeNameValue;
	}

	public void setHqCodeNameValue(String hqCodeNameValue) {
		this.hqCodeNameValue = hqCodeNameValue;
	}

}
