/*
 * Turns bracketed emoji codes such as [微笑] into inline images and prepares paged data for an emoji
 * picker. EMOJI_MAP, a fixed insertion-ordered table of 64 codes mapped to drawable ids, feeds
 * both paths. matchEmoji scans free text with a regex and replaces only codes present in the
 * table, while getEmoji wraps a single code. ParseData rebuilds the shared chatEmojis and
 * emojiLists from the table, splitting it into pages of 20 entries that each end with a delete
 * icon.
 */
package com.sylarix.mobile.cnfin.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.ChatEmoji;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情工具类
 */
public class EmojiUtils {

    /**
     * Null or empty input returns an empty string, and a null context returns the input without
     * spans.
     */
    public static CharSequence matchEmoji(Context context, CharSequence input, int emojiSize) {
        if (input == null || input.length() == 0) return "";
        if (context == null) return input;
        Resources res = context.getResources();

        // Matches a bracketed run of ASCII letters, digits or CJK ideographs; bracketed text that
        // is not a key in EMOJI_MAP stays as plain text.
        String zhengze = "\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]";

        try {
            Pattern patten = Pattern.compile(zhengze);
            Matcher matcher = patten.matcher(input);
            SpannableString spannableString = new SpannableString(input);
            while (matcher.find()) {
                if (EMOJI_MAP.containsKey(matcher.group())) {
                    // Each image is bounded to an emojiSize square. For example, in 你好[微笑] the
                    // match spans indices 2 to 6, and those four characters are drawn as one
                    // image.
                    Drawable draw = res.getDrawable(EMOJI_MAP.get(matcher.group()));
                    draw.setBounds(0, 0, emojiSize, emojiSize);

                    ImageSpan span = new ImageSpan(draw);
                    spannableString.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return spannableString;
        } catch (Exception e) {
            return input;
        }
    }

    public static CharSequence getEmoji(Context context, CharSequence character) {
        SpannableString spannableString = new SpannableString(character);
        // The lookup uses equals against String keys, so only a String equal to a full code such
        // as [OK] matches; anything else comes back as plain text.
        if (EMOJI_MAP.containsKey(character)) {
            // This constructor sizes the image from the drawable itself, unlike the explicit
            // bounds set in matchEmoji.
            ImageSpan span = new ImageSpan(context, EMOJI_MAP.get(character));
            spannableString.setSpan(span, 0, character.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * LinkedHashMap keeps insertion order, which fixes the order the emojis take in the picker
     * pages.
     */
    private static LinkedHashMap<String, Integer> EMOJI_MAP = new LinkedHashMap<>();

    static {
        EMOJI_MAP.put("[微笑]", R.drawable.emoji_1);
        EMOJI_MAP.put("[撇嘴]", R.drawable.emoji_2);
        EMOJI_MAP.put("[色]", R.drawable.emoji_3);
        EMOJI_MAP.put("[发呆]", R.drawable.emoji_4);
        EMOJI_MAP.put("[得意]", R.drawable.emoji_5);
        EMOJI_MAP.put("[流泪]", R.drawable.emoji_6);
        EMOJI_MAP.put("[害羞]", R.drawable.emoji_7);
        EMOJI_MAP.put("[闭嘴]", R.drawable.emoji_8);
        EMOJI_MAP.put("[睡]", R.drawable.emoji_9);
        EMOJI_MAP.put("[大哭]", R.drawable.emoji_10);
        EMOJI_MAP.put("[尴尬]", R.drawable.emoji_11);
        EMOJI_MAP.put("[发怒]", R.drawable.emoji_12);
        EMOJI_MAP.put("[调皮]", R.drawable.emoji_13);
        EMOJI_MAP.put("[呲牙]", R.drawable.emoji_14);
        EMOJI_MAP.put("[惊讶]", R.drawable.emoji_15);
        EMOJI_MAP.put("[难过]", R.drawable.emoji_16);
        EMOJI_MAP.put("[酷]", R.drawable.emoji_17);
        EMOJI_MAP.put("[冷汗]", R.drawable.emoji_18);
        EMOJI_MAP.put("[抓狂]", R.drawable.emoji_19);
        EMOJI_MAP.put("[吐]", R.drawable.emoji_20);
        EMOJI_MAP.put("[偷笑]", R.drawable.emoji_21);
        EMOJI_MAP.put("[愉快]", R.drawable.emoji_22);
        EMOJI_MAP.put("[白眼]", R.drawable.emoji_23);
        EMOJI_MAP.put("[傲慢]", R.drawable.emoji_24);
        EMOJI_MAP.put("[饥饿]", R.drawable.emoji_25);
        EMOJI_MAP.put("[困]", R.drawable.emoji_26);
        EMOJI_MAP.put("[惊]", R.drawable.emoji_27);
        EMOJI_MAP.put("[流汗]", R.drawable.emoji_28);
        EMOJI_MAP.put("[憨笑]", R.drawable.emoji_29);
        EMOJI_MAP.put("[悠闲]", R.drawable.emoji_30);
        EMOJI_MAP.put("[奋斗]", R.drawable.emoji_31);
        EMOJI_MAP.put("[咒骂]", R.drawable.emoji_32);
        EMOJI_MAP.put("[疑问]", R.drawable.emoji_33);
        EMOJI_MAP.put("[嘘]", R.drawable.emoji_34);
        EMOJI_MAP.put("[晕]", R.drawable.emoji_35);
        EMOJI_MAP.put("[疯了]", R.drawable.emoji_36);
        EMOJI_MAP.put("[衰]", R.drawable.emoji_37);
        EMOJI_MAP.put("[敲打]", R.drawable.emoji_38);
        EMOJI_MAP.put("[再见]", R.drawable.emoji_39);
        EMOJI_MAP.put("[擦汗]", R.drawable.emoji_40);
        EMOJI_MAP.put("[抠鼻]", R.drawable.emoji_41);
        EMOJI_MAP.put("[鼓掌]", R.drawable.emoji_42);
        EMOJI_MAP.put("[糗大了]", R.drawable.emoji_43);
        EMOJI_MAP.put("[坏笑]", R.drawable.emoji_44);
        EMOJI_MAP.put("[哈欠]", R.drawable.emoji_45);
        EMOJI_MAP.put("[委屈]", R.drawable.emoji_46);
        EMOJI_MAP.put("[快哭了]", R.drawable.emoji_47);
        EMOJI_MAP.put("[啤酒]", R.drawable.emoji_48);
        EMOJI_MAP.put("[咖啡]", R.drawable.emoji_49);
        EMOJI_MAP.put("[饭]", R.drawable.emoji_50);
        EMOJI_MAP.put("[玫瑰]", R.drawable.emoji_51);
        EMOJI_MAP.put("[爱心]", R.drawable.emoji_52);
        EMOJI_MAP.put("[月亮]", R.drawable.emoji_53);
        EMOJI_MAP.put("[太阳]", R.drawable.emoji_54);
        EMOJI_MAP.put("[礼物]", R.drawable.emoji_55);
        EMOJI_MAP.put("[拥抱]", R.drawable.emoji_56);
        EMOJI_MAP.put("[强]", R.drawable.emoji_57);
        EMOJI_MAP.put("[握手]", R.drawable.emoji_58);
        EMOJI_MAP.put("[胜利]", R.drawable.emoji_59);
        EMOJI_MAP.put("[抱拳]", R.drawable.emoji_60);
        EMOJI_MAP.put("[勾引]", R.drawable.emoji_61);
        EMOJI_MAP.put("[拳头]", R.drawable.emoji_62);
        EMOJI_MAP.put("[NO]", R.drawable.emoji_63);
        EMOJI_MAP.put("[OK]", R.drawable.emoji_64);
    }

    /**
     * Shared output of ParseData: the flat list of all entries and that list split into pages,
     * both rebuilt on each call.
     */
    public static ArrayList<ChatEmoji> chatEmojis = new ArrayList<ChatEmoji>();
    public static List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();
    private static int pageSize = 20;

    /**
     * 将数据源转化为适合Gridview排列的数据源
     */
    public static ArrayList<ChatEmoji> ParseData() {
        // Clearing both lists keeps repeated calls from appending duplicates.
        if (!chatEmojis.isEmpty()) {
            chatEmojis.clear();
            emojiLists.clear();
        }
        try
        {
            Iterator<Map.Entry<String, Integer>> iterator=EMOJI_MAP.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> entry = iterator.next();
                ChatEmoji entity=new ChatEmoji();
                entity.setCharacter(entry.getKey());
                entity.setId(entry.getValue());
                chatEmojis.add(entity);
            }
            // Both operands are int, so the division truncates before widening: 64 / 20 gives 3.0,
            // and ceil(3.0 + 0.1) yields 4 pages.
            double d = chatEmojis.size() / pageSize;
            int sum = 0;
            try{
                sum = (int) Math.ceil(d + 0.1);
            }catch (Exception e){
                e.printStackTrace();
            }
            for (int i = 0; i < sum; i++) {
                emojiLists.add(getData(i));
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return chatEmojis;
    }

    /**
     * 从资源中拿取出来的数据源，转化为Gridview的数据
     */
    private static List<ChatEmoji> getData(int page) {
        // For page 3 of 64 entries the start is 60 and the end is clamped from 80 to 64, leaving 4
        // real entries.
        int startIndex = page * pageSize;
        int endIndex = startIndex + pageSize;
        if (endIndex > chatEmojis.size()) {
            endIndex = chatEmojis.size();
        }
        List<ChatEmoji> list = new ArrayList<ChatEmoji>();
        list.addAll(chatEmojis.subList(startIndex, endIndex));
        //添加最后一个图标
        if(list.size()<pageSize){
            for(int i=list.size();i<pageSize;i++){
                ChatEmoji object = new ChatEmoji();
                list.add(object);
            }
        }
        // Every page holds exactly 20 items at this point, so each one gets the delete icon as a
        // 21st cell.
        if(list.size()==pageSize){
            ChatEmoji object = new ChatEmoji();
            object.setId(R.drawable.face_del_icon);
            list.add(object);
        }
        return list;
    }
}
