/*
 * Builds the chat input bar of a live room: an EditText, a paged emoji picker, send and share
 * buttons, and a keyboard toggle. After inflation, onFinishInflate takes the emoji pages from
 * EmojiUtils.emojiLists and then builds four things in order: the view references, one GridView
 * page per emoji list with a blank page at each end, one dot per page, and the ViewPager wiring.
 * Each step reads what the previous one made. The field current follows the selected page and
 * tells onItemClick which FaceAdapter a tapped cell came from. Clicks and keyboard changes switch
 * between the emoji panel and the soft keyboard, and visibility changes post KeyboardEvent objects
 * on EventBus.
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
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.cnfin.adapter.FaceAdapter;
import com.sylarix.mobile.cnfin.adapter.ViewPagerAdapter;
import com.sylarix.mobile.cnfin.model.ChatEmoji;
import com.sylarix.mobile.cnfin.utils.EmojiUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ComplexEmojiLinear extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Context context;
    private ViewPager vp_face;
    private ArrayList<ImageView> pointViews;
    private ArrayList<View> pageViews;
    private List<FaceAdapter> faceAdapters;
    private LinearLayout layout_point;
    /**
     * Emoji pages, one inner list per picker page; this is the same list object as
     * EmojiUtils.emojiLists, not a copy.
     */
    private List<List<ChatEmoji>> emojis;
    /**
     * Zero-based index into faceAdapters of the page on screen. It equals the ViewPager position
     * minus one, because position 0 is the blank lead page.
     */
    private int current = 0;
    private EditText et_sendmessage;
    private View linear_facechoose; // 最外层的线性布局
    private RelativeLayout middle_Rel;//中间内容Rel
    private ImageView keyBoard_tn;//键盘图标
    private RelativeLayout rightImgRel;
    private TextView btn_send;
    private ImageView btn_share;
    /**
     * Listeners may stay null; onClick checks each one before calling it.
     */
    private ComplexVipEmojiLinear.SendMsgListener sendMsgListener;
    private ComplexVipEmojiLinear.OnShareListener onShareListener;
    private OnCorpusSelectedListener mListener;

    public ComplexEmojiLinear(Context context) {
        super(context);
        this.context = context;
    }

    public ComplexEmojiLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ComplexEmojiLinear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must be assigned before onCreate, because Init_viewPager creates one page per entry of
        // this list.
        emojis = EmojiUtils.emojiLists;
        onCreate();
    }

    private void onCreate() {
        // Order matters: Init_Point needs pageViews and layout_point from the two steps before it,
        // and Init_Data needs both pageViews and pointViews.
        Init_View();
        Init_viewPager();
        Init_Point();
        Init_Data();

    }


    private void Init_View() {
        // Every id below must exist in this layout's inflated children; otherwise findViewById
        // returns null and the following setOnClickListener calls throw.
        vp_face = (ViewPager) findViewById(R.id.vp_contains);
        et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);

        layout_point = (LinearLayout) findViewById(R.id.iv_image);
        findViewById(R.id.btn_add).setOnClickListener(this);

        linear_facechoose = findViewById(R.id.ll_facechoose);
        middle_Rel = (RelativeLayout) findViewById(R.id.middle_Rel);
        keyBoard_tn = (ImageView) findViewById(R.id.keyBoard_tn);
        keyBoard_tn.setOnClickListener(this);
        btn_send = (TextView) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);

        et_sendmessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs before the edit is applied, so s still holds the old text. Deleting the
            // trailing space of a mention removes the whole mention. For "hi @Tom ", deleting the
            // space at 7 finds the last @ at 3, and the first space after it is the final
            // character, so the text becomes "hi ".
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                try {

                    String tvContent = String.valueOf(s);
                    //若是删除一个字符
                    if (count == 1 && after == 0 && null != s) {
                        // Only a one-character deletion at the very end counts; a deletion inside
                        // the text gives an empty string and skips the mention check.
                        String lastChar = start == s.length() - 1 ? String.valueOf(s.charAt(start)) : "";
                        //若最后一个字符是空格
                        if (" ".equals(lastChar)) {
                            //1.获取最后一个@的位置
                            int lastAtPosition = getLastIndexAT(String.valueOf(s));

                            // The first space after the @ must be the last character, so a mention
                            // followed by more words is left alone, and text without an @ is
                            // skipped.
                            if (-1 != lastAtPosition && tvContent.indexOf(" ", lastAtPosition) == tvContent.length() - 1) {
                                //删除"@"及其后面的内容
                                et_sendmessage.setText(tvContent.substring(0, lastAtPosition));
                                // setText puts the cursor at the start, so it is moved back to the
                                // end of the shortened text.
                                et_sendmessage.setSelection(et_sendmessage.getText().length());
                            }
                        }


                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        rightImgRel = (RelativeLayout) findViewById(R.id.rightImgRel);
        btn_share = (ImageView) findViewById(R.id.btn_share);
        btn_share.setOnClickListener(this);
    }

    /**
     * 获取最后一个@的位置
     *
     * @param target 文本
     * @return 最后一个@的位置，没有则返回-1
     */
    private int getLastIndexAT(String target) {
        if (target.contains("@")) {
            return target.lastIndexOf("@");
        }
        return -1;
    }

    /**
     * With three emoji lists this makes five pages: a blank page at position 0, grids at 1 to 3,
     * and a blank page at 4. Every grid sends taps to this object's onItemClick.
     */
    private void Init_viewPager() {
        pageViews = new ArrayList<View>();
        // 左侧添加空页
        View nullView1 = new View(context);
        // 设置透明背景
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView1);


        // 中间添加表情页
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
            view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }

        // 右侧添加空页面
        View nullView2 = new View(context);
        // 设置透明背景
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView2);
    }

    /**
     * Adds one dot for every page, blank ones included, so dot indexes equal ViewPager positions.
     * The first and last dots are hidden, and dot 1 starts focused because Init_Data opens on
     * position 1.
     */
    private void Init_Point() {

        pointViews = new ArrayList<ImageView>();
        ImageView imageView;
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.dot_normal);
            LayoutParams layoutParams = new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            // Width, height and margins are raw pixel values, not dp.
            layoutParams.width = 18;
            layoutParams.height = 18;
            layout_point.addView(imageView, layoutParams);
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
        // Position 1 is the first emoji page, which is faceAdapters index 0; this is why current
        // is set to 0.
        vp_face.setCurrentItem(1);
        current = 0;
        vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // On a blank edge page this gives -1 or faceAdapters.size(). The setCurrentItem
                // below moves the pager to a real page, which fires this callback again and sets a
                // valid value.
                current = position - 1;
                // 描绘分页点
                draw_Point(position);
                // 如果是第一屏或者是最后一屏禁止滑动
                if (position == pointViews.size() - 1 || position == 0) {
                    if (position == 0) {
                        vp_face.setCurrentItem(1);
                        pointViews.get(1).setBackgroundResource(R.drawable.dot_focused);
                    } else {
                        vp_face.setCurrentItem(position - 1);
                        pointViews.get(position - 1).setBackgroundResource(R.drawable.dot_focused);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 绘制分页点
     *
     * @param index 当前页
     */
    public void draw_Point(int index) {
        // Starts at 1, so the hidden first dot is never touched; the hidden last dot may get the
        // focused drawable but stays invisible.
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.dot_focused);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.dot_normal);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_sendmessage:
                middle_Rel.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_add:
                // Opening the emoji panel hides the keyboard, and keyBoard_tn does the reverse, so
                // these two buttons switch between panel and keyboard.
                linear_facechoose.setVisibility(VISIBLE);
                KeyboardUtils.hideSoftInput(et_sendmessage);
                break;
            case R.id.btn_send:
                if (sendMsgListener != null) {
                    sendMsgListener.sendLiveMsg();
                }
                break;
            case R.id.btn_share:
                if (onShareListener != null) {
                    onShareListener.onShare();
                }
                break;
            case R.id.keyBoard_tn:
                linear_facechoose.setVisibility(GONE);
                KeyboardUtils.showSoftInput(et_sendmessage);
                break;

            default:
                break;
        }
    }

    public void showKeybord(boolean show) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // toggleSoftInput flips the current state, so passing true while the keyboard is
            // already up hides it.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            //隐藏输入法
            imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // All grids share this listener and position is only the cell index within a page, so
        // current picks the adapter of the page on screen.
        ChatEmoji chatEmoji = (ChatEmoji) faceAdapters.get(current).getItem(position);
        // The delete cell is recognised by its drawable id. It removes the whole bracketed token
        // ending at the cursor if there is one, else one character before the cursor.
        if (chatEmoji.getId() == R.drawable.face_del_icon) {
            int selection = et_sendmessage.getSelectionStart();
            String text = et_sendmessage.getText().toString();
            if (selection > 0) {
                // This is the character just before the cursor.
                String text2 = text.substring(selection - 1, selection);


                // Example: in "a[smile]" with the cursor at 8, the last "[" is at 1 and the first
                // "]" after it is at 7, so delete(1, 8) leaves "a". If no "[" is found, or another
                // "]" comes earlier, only one character is removed.
                if ("]".equals(text2)) {
                    int start = text.lastIndexOf("[", selection - 1);
                    int end = selection;
                    // 没有匹配的"["时只删除一个字符
                    if (start != -1 && text.indexOf("]", start) == selection - 1) {
                        et_sendmessage.getText().delete(start, end);
                        return;
                    }
                }
                et_sendmessage.getText().delete(selection - 1, selection);
            }
        }
        if (!TextUtils.isEmpty(chatEmoji.getCharacter())) {
            if (mListener != null) {
                mListener.onCorpusSelected(chatEmoji);
            }
            // The rendered emoji is appended at the end of the text, not at the cursor position.
            CharSequence spannableString = EmojiUtils.getEmoji(context, chatEmoji.getCharacter());
            et_sendmessage.append(spannableString);
        }

    }

    /**
     * 输入法状态改变
     */
    public void onkeyBoardChange(boolean isShow) {
        // A shown keyboard replaces the right-side icons with the input area. A hidden keyboard
        // keeps the input area only while the emoji panel is on screen, and the posted event then
        // carries that panel state.
        if (isShow) {
            middle_Rel.setVisibility(VISIBLE);
            rightImgRel.setVisibility(GONE);
            et_sendmessage.requestFocus();//重新获取焦点
            EventBus.getDefault().post(new SanBanLiveDetailActivity.KeyboardEvent(true));
        } else {
            if (!linear_facechoose.isShown()) {
                middle_Rel.setVisibility(GONE);
                rightImgRel.setVisibility(VISIBLE);
            }
            et_sendmessage.clearFocus();//失去焦点
            EventBus.getDefault().post(new SanBanLiveDetailActivity.KeyboardEvent(linear_facechoose.isShown()));
        }
    }

    /**
     * 初始化输入框状态
     */
    public void initBottom() {
        // Resets the collapsed state: no focus, panel and input area hidden, right icons shown,
        // and a false KeyboardEvent.
        et_sendmessage.clearFocus();//失去焦点
        linear_facechoose.setVisibility(View.GONE);
        middle_Rel.setVisibility(View.GONE);
        rightImgRel.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new SanBanLiveDetailActivity.KeyboardEvent(false));
    }


    /**
     * 提问他人
     *
     * @param roomNumberName 被提问者名称
     */
    public void onAskSomebody(String roomNumberName) {
        // Empty names are ignored. Otherwise "@name " is appended, so "hi " and "Tom" give "hi
        // @Tom ". The trailing space is what the deletion watcher looks for when removing the
        // whole mention at once.
        if (!TextUtils.isEmpty(roomNumberName)) {
            // 设置edit传递过来的文本
            String messageContent = et_sendmessage.getEditableText().toString();
            StringBuffer sbMessageText = new StringBuffer();
            sbMessageText.append(messageContent).append("@").append(roomNumberName).append(" ");


            String selectMessageText = sbMessageText.toString();
            et_sendmessage.setText(selectMessageText);
            et_sendmessage.setSelection(et_sendmessage.getText().length());
        }
    }

    /**
     * 获取输入框中待发送的文本
     *
     * @return 输入的文本，为空时返回""
     */
    public String getEditeText() {
        String editableText = et_sendmessage.getEditableText().toString();
        if (!TextUtils.isEmpty(editableText)) {
            return editableText;
        }
        return "";
    }

    public String getHqCodeNameValue() {
        return null;
    }

    public void setHqCodeNameValue(String hqCodeNameValue) {
    }

    /**
     * 点击发送消息监听
     */
    public void setSendMsgListener(ComplexVipEmojiLinear.SendMsgListener sendMsgListener) {
        this.sendMsgListener = sendMsgListener;
    }

    /**
     * 点击分享的监听
     */
    public void setOnShareListener(ComplexVipEmojiLinear.OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    public String getLivePicture() {
        return null;
    }

    public void setLivePicture(String imgFilePath) {
    }

    public void setLivePicture(Bitmap bitmap, String path, boolean isCamera) {
    }

    public interface OnCorpusSelectedListener {
        public void onCorpusSelected(ChatEmoji emoji);

        public void onCorpusDeleted();
    }

    public void cleanCache() {
        et_sendmessage.setText("");
    }

    /**
     * 清除输入框的文本内容
     */
    public void cleanText() {
        et_sendmessage.setText("");
    }
}
