/*
 * One candlestick sample read from a map: the date from "trdate", plus open, high, low, close and
 * previous close, with close also held as the base price. It can scale every price field by a
 * factor, merge an older sample from the same week or month into itself, and copy itself. Dates
 * are expected as yyyyMMdd strings; showTime, isSameMonth and isSameWeek all rely on that layout.
 */
package com.sylarix.mobile.cnfin.chart.data;

import com.sylarix.mobile.base.utils.MapUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class KXianElement extends ChartElement {

    private double open;
    private double high;
    private double low;
    private double close;
    private double lastClose;

    protected KXianElement() {
        super();
    }

    public KXianElement(Map<String, String> values) {
        super(values);
        timestamp = MapUtils.getString(values, "trdate");
        open = MapUtils.getDouble(values, "op");
        high = MapUtils.getDouble(values, "high");
        low = MapUtils.getDouble(values, "low");
        close = MapUtils.getDouble(values, "last");
        lastClose = MapUtils.getDouble(values, "pc");
    }

    public String showTime() {
        // A yyyyMMdd string is shown as yyyy-MM-dd; null or shorter values come back unchanged.
        if (timestamp != null && timestamp.length() >= 8) {
            return String.format("%s-%s-%s",
                    timestamp.substring(0, 4),
                    timestamp.substring(4, 6),
                    timestamp.substring(6, 8));
        }
        return timestamp;
    }

    public double open() {
        return open;
    }

    public double high() {
        return high;
    }

    public double low() {
        return low;
    }

    public double close() {
        return close;
    }

    public double lastClose() {
        return lastClose;
    }

    /**
     * Any non-positive open, high, low or close marks the sample invalid, and
     * KXianEntity.addElement drops such samples.
     */
    public boolean isInValid() {
        return open <= 0 || high <= 0 || low <= 0 || close <= 0;
    }

    public void fixXdrFactor(double factor) {
        // 复权! 需要调整的字段分别是：开, 高, 低, 收, 前收
        open = open * factor;
        high = high * factor;
        low = low * factor;
        // Price is updated together with close, because moving averages read price() and must see
        // the scaled close.
        price = close = close * factor;
        lastClose = lastClose * factor;
    }

    public void fixXdr(KXianElement last) {   // 该K线 与 新传K线 在同周/月内，要进行合并～
        // Called on the new sample with the older one as argument: the merged bar keeps the older
        // open and previous close, spans both highs and lows, keeps this close, and sums volume
        // and amount.
        open = last.open;
        high = Math.max(last.high, high);
        low = Math.min(last.low, low);
        lastClose = last.lastClose;
        // 成交额、成交量
        amount += last.amount;
        volume += last.volume;
    }

    /**
     * A parse failure leaves the result false. Week numbers follow Calendar.WEEK_OF_YEAR under
     * Locale.CHINA rules, and the month check runs first.
     */
    public boolean isSameWeek(KXianElement last) { // 先判断月份，再判断周，较繁琐
        boolean sameWeek = false;
        if (isSameMonth(last)) {
            SimpleDateFormat dayFmt = new SimpleDateFormat("yyyyMMdd");
            try {
                Date current = dayFmt.parse(timestamp);
                Date lurrent = dayFmt.parse(last.timestamp);

                Calendar calc = Calendar.getInstance(Locale.CHINA);
                calc.setTime(current);
                int currentWeek = calc.get(Calendar.WEEK_OF_YEAR);
                calc.setTime(lurrent);
                int lastWeek = calc.get(Calendar.WEEK_OF_YEAR);

                sameWeek = currentWeek == lastWeek;
            } catch (Exception e) {
            }
        }
        return sameWeek;
    }

    public boolean isSameMonth(KXianElement last) {
        String thisMonth = last.timestamp.substring(0, 6);
        return timestamp.startsWith(thisMonth);
    }

    public KXianElement copy() {
        KXianElement copy = new KXianElement();
        copy.timestamp = timestamp;
        copy.open = open;
        copy.high = high;
        copy.low = low;
        copy.close = copy.price = close;
        copy.lastClose = lastClose;
        copy.volume = volume;
        copy.amount = amount;
        return copy;
    }
}
