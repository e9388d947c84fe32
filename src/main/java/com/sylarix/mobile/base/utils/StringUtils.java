package com.sylarix.mobile.base.utils;

import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理工具类
 */
public class StringUtils {
    public static boolean isEmpty(String str){
        return str == null || str.length() == 0;
    }
    /**
     * Substitutes "--" only for null or empty input; whitespace-only text passes through
     * unchanged.
     */
    public static String checkEmpty(String value){
        return isEmpty(value)? "--" : value;
    }

    /**
     * Colors only the first occurrence of highString, e.g. source "abcab" with "ab" colors indexes
     * 0 to 2 only. Empty source gives null, not an empty span; an empty or missing highString
     * gives the uncolored text.
     */
    public static SpannableString spannString(String source, String highString, int color) {
        if (TextUtils.isEmpty(source)) return null;
        SpannableString ss = new SpannableString(source);
        if (TextUtils.isEmpty(highString)) {
            return ss;
        }
        int start = source.indexOf(highString);
        if (start >= 0) {
            ss.setSpan(new ForegroundColorSpan(color), start, start + highString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * Unlike spannString, every regex match is colored, and an empty source yields "" rather than
     * null. Any exception while matching falls back to the uncolored source.
     */
    public static CharSequence matchString(CharSequence source, Pattern pattern, int color) {
        if (TextUtils.isEmpty(source))
            return "";
        if (pattern == null)
            return source;
        try {
            Matcher mc = pattern.matcher(source);
            SpannableString span = new SpannableString(source);
            while (mc.find()) {
                int begin = mc.start();
                int end = mc.end();
                span.setSpan(new ForegroundColorSpan(color), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return span;
        } catch (Exception ex) {
            return source;
        }
    }

    /**
     * Null or zero-length input gives null, not "".
     */
    public static String toUTF8Str(byte[] data){
        if(data == null || data.length == 0)
            return null;
        try {
            return new String(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Produces the MD5 of the UTF-8 bytes as 32 lowercase hex characters; any exception, including
     * one from a null value, leaves the result null.
     */
    public static String MD5(String value) {
        String md5 = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            byte[] bytes = value.getBytes("UTF-8");
            md.update(bytes);
            byte[] result = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                // Masking with 0xff turns the signed byte into 0..255, so -1 becomes 255 ("ff")
                // instead of a negative number.
                int bb = b & 0xff;
                String tmp = Integer.toHexString(bb);
                // Pads single-digit values so each byte takes two characters, e.g. 10 gives "a",
                // written as "0a".
                if (tmp.length() == 1) {
                    sb.append("0");
                }

                sb.append(tmp);
            }
            md5 = sb.toString();
        } catch (Exception e) {
        }
        return md5;
    }

    /**
     * Splits the text after the first '?' at each '&' and cuts each piece at its first '='; values
     * are not URL-decoded. Pieces without '=' are dropped and a repeated key keeps its last value,
     * e.g. "p?x=1&y&x=a=b" yields {x="a=b"}. No '?' or empty input gives null.
     */
    public static Map<String,String> parseUrl(String url){
        if(TextUtils.isEmpty(url))
            return null;
        int index = url.indexOf("?");
        if(index > -1){
            Map<String,String> parm = null;
            try{
                String str = url.substring(index+1);
                String[] ps = str.split("&");
                parm = new HashMap<>(ps.length);
                String key;
                String value;
                for(String p: ps){
                    index = p.indexOf("=");
                    if(index > -1){
                        key = p.substring(0, index);
                        value = p.substring(index+1);
                        key = (key==null?"":key);
                        value = (value==null?"":value);
                        parm.put(key, value);
                    }
                }
                return parm;
            }catch(Exception e){}
        }
        return null;
    }

    /**
     * Null, empty and unparseable text, including decimals such as "1.5", all give 0, so a real 0
     * cannot be told apart from a failed parse.
     */
    public static int toInt(String text){
        if(text != null && text.length() != 0){
            try{
                return Integer.parseInt(text);
            }catch(Exception e){
                return 0;
            }
        }
        return 0;
    }

    /**
     * Same lenient rule as toInt: any parse failure leaves the result at 0.0.
     */
    public static double toDouble(String text){
        double result = 0.0;
        if(text != null && text.length() != 0){
            try{
                result = Double.parseDouble(text);
            }catch(Exception e){}
        }
        return result;
    }

    public static boolean isPhone(String phone){
        // Only the length and the leading '1' are checked; the other characters are not required
        // to be digits.
        return phone != null && phone.length() == 11 && phone.startsWith("1");
    }

    public static boolean isValidValue(String value){
        // Valid means it parses to a nonzero number, so "0", "abc" and null are all invalid.
        return toDouble(value) != 0.0;
    }

    /**
     * Adds '+' to signless values that parse as nonzero; a trailing '%' is removed only for that
     * test. E.g. "3.5%" becomes "+3.5%", while "0%", "abc" and "-2" come back unchanged.
     */
    public static String fixPrefixPlus(String text){
        if(!TextUtils.isEmpty(text)){
            if(!text.startsWith("+") && !text.startsWith("-")){
                if(toDouble(StringUtils.clearSuffix(text, "%")) != 0.0)
                    return String.format("+%s", text);
            }
        }
        return text;
    }

    /**
     * Returns the text before the first tag, or source unchanged when the tag is absent or either
     * argument is empty; ("a.b.c", ".") gives "a".
     */
    public static String substring(String source, String tag){
        if(source == null || source.length() == 0
                || tag == null || tag.length() == 0)
            return source;
        int index = source.indexOf(tag);
        if(index == -1)
            return source;
        return source.substring(0, index);
    }

    /**
     * Removes a single copy of suffix, so ("5%%", "%") gives "5%".
     */
    public static String clearSuffix(String value, String suffix){
        if(value==null || value.length() == 0 || suffix==null || suffix.length() == 0)
            return value;
        if(value.endsWith(suffix))
            return value.substring(0, value.length()-suffix.length());
        return value;
    }

    /**
     * Mirror of clearSuffix for the start of the string; one copy of prefix is removed.
     */
    public static String clearPrefix(String value, String prefix){
        if(value==null || value.length() == 0 || prefix==null || prefix.length() == 0)
            return value;
        if(value.startsWith(prefix))
            return value.substring(prefix.length());
        return value;
    }

    public static String toChinaValue(double value){
        return CHINA_FORMATTER.format(value);
    }

    /**
     * Unparseable text is formatted as 0.
     */
    public static String toChinaValue(String value){
        return toChinaValue(toDouble(value));
    }

    public static String toPercent(double value){
        return PERCENT_FORMATTER.format(value);
    }

    /**
     * Formats the relative change (cur - orig) / orig, e.g. 110 against 100 passes 0.1 to the
     * percent formatter. Either value being 0 gives "", which also keeps the division away from
     * zero.
     */
    public static String toPercent(double curDouble, double orgin) {
        if (orgin == 0 || curDouble == 0)
            return "";
        double p = (curDouble - orgin) / orgin;
        return toPercent(p);
    }

    /**
     * Because bad strings parse to 0, any unparseable argument yields "".
     */
    public static String toPercent(String curVal, String orginVal){
        return toPercent(toDouble(curVal), toDouble(orginVal));
    }

    /**
     * Formats the plain difference, e.g. 12.5 and 10 give the formatter 2.5.
     */
    public static String toSub(double curDouble, double orgin){
        return VALUE_FORMATTER.format(curDouble - orgin);
    }

    public static String toSub(String curVal, String orginVal){
        return toSub(toDouble(curVal), toDouble(orginVal));
    }

    public static String formatDouble(double value){
        return VALUE_FORMATTER.format(value);
    }

    /**
     * Both values are URL-encoded as UTF-8 before going into the furl and title query parameters;
     * an empty title is replaced by a default label.
     */
    public static String linkPDFUrl(String pdfUrl, String title) throws UnsupportedEncodingException{
        StringBuffer sb = new StringBuffer();
        if(TextUtils.isEmpty(title))
            title = "附件";
        sb.append("http://m.sample-app.example/pdf.php").append("?")
                .append("furl").append("=").append(URLEncoder.encode(pdfUrl, "UTF-8")).append("&")
                .append("title").append("=").append(URLEncoder.encode(title, "UTF-8"));
        return sb.toString();
    }

    public static String toDBC(String input) {
        if (isEmpty(input)) return input;
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Full-width forms U+FF00..U+FF5E shift down by 65248 into U+0020..U+007E, e.g. U+FF21
            // (65313) becomes 65, 'A'; the ideographic space U+3000 becomes ' ', and other
            // characters are kept.
            if (c[i] >= '\uFF00' && c[i] <= '\uFF5E')
                c[i] -= 65248;
            else if (c[i] == '\u3000')
                c[i] = ' ';
        }
        return new String(c);
    }

    /**
     * Date as year-month-day digits in the device's default time zone; a new SimpleDateFormat per
     * call avoids sharing an instance, which is not thread-safe.
     */
    public static String getToday(){
        String TIME_PATTERN = "yyyyMMdd";
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN);
        String today = sdf.format(new Date());
        return today;
    }

    public static String getToday(String timePattern){
        SimpleDateFormat sdf = new SimpleDateFormat(timePattern);
        String today = sdf.format(new Date());
        return today;
    }

    /**
     * Shows text when non-empty, otherwise def; when text is empty and def is null the view keeps
     * its current text.
     */
    public static void setText(TextView tv, String text, String def){
        if(tv == null){
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
        }
        else if (def != null) {
            tv.setText(def);
        }
    }

    /**
     * No-op TextWatcher so subclasses override only the callback they need.
     */
    public static class SimpleTextWatcher implements TextWatcher
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Decodes %XX sequences and turns '+' into a space; the input comes back unchanged only when
     * UTF-8 is unsupported.
     */
    public static String decode(String str){
        try {
            return URLDecoder.decode(str,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * time is in Unix seconds and is scaled to milliseconds before formatting; null or non-numeric
     * text gives "".
     */
    public static String getDate(String time) {
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(Long.valueOf(time) * 1000);
        }catch(Exception e){
        }
        return "";
    }

    /**
     * Keeps the first 3 and last 4 characters of the trimmed number, e.g. "12345678901" becomes
     * "123****8901"; any other trimmed length gives "".
     */
    public static String secretPhone(String mobile){
        if (!TextUtils.isEmpty(mobile) && mobile.trim().length() == 11)
            return mobile.trim().substring(0, 3) +"****"+ mobile.trim().substring(7);
        return "";
    }
    /**
     * Shared formatters; being public and non-final, reassigning one changes the output of every
     * method that uses it.
     */
    public static ChinaValueFormatter CHINA_FORMATTER = new ChinaValueFormatter();
    public static ValueFormatter PERCENT_FORMATTER = new DefaultPercentFormatter(2);
    public static ValueFormatter VALUE_FORMATTER = new DefaultValueFormatter(2);

}
