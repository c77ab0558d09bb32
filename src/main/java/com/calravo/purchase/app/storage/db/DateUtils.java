package com.calravo.purchase.app.storage.db;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    
    /**
     * 获取某时间在所在天的凌晨0点的时间,单位为秒
     * 
     * @param time
     *            输入的时间 单位为秒
     * @return 返回对应的结果，单位为秒
     */
    public static long startOfDay(long time) {
        // Uses the default time zone, so the result is local midnight; input and output are
        // seconds.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * 获取时间在当天的秒数
     * 
     * @param time
     *            输入时间 单位为秒
     * @return 返回对应的秒数 ，单位为秒
     */
    public static long secondsIntoDay(long time) {
        // Seconds since local midnight, normally 0 to 86399; e.g. local midnight plus 3600 gives
        // 3600.
        return time - startOfDay(time);
    }
    
    /**
     * Slash = 斜杠
     * date str formate ("yyyy'/'MM'/'dd")
     */
    public static String formatDateSlash (long time) {
        // Unlike the methods above, time here is in milliseconds, as Date expects.
        Date date = new Date(time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy'/'MM'/'dd");
        return dateFormat.format(date);
    }
    
    /**
     * Dot = 点号
     * date str formate ("yyyy'.'MM'.'dd")
     */
    public static String formatDateDot (long time) {
        Date date = new Date(time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy'.'MM'.'dd");
        return dateFormat.format(date);
    }
    
}
