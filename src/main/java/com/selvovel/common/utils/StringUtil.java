/*
 * Static string helpers for display formatting: masking phone numbers, validating IP text, turning
 * prices held in hundredths into currency strings, shortening counts, sizes and areas, and
 * converting timestamps and date strings between formats. The methods keep no shared state, and
 * each builds its own SimpleDateFormat or DecimalFormat per call. Several date methods go through
 * formatDateInner. It accepts either the "yyyy-MM-dd HH:mm:ss" text form or a numeric timestamp
 * and returns null when neither parses; the caller then returns its input unchanged.
 */
package com.selvovel.common.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class StringUtil {

    /***
     * 格式化手机号
     * @param tel
     * @return
     */
    public static String formatPhone(String tel) {
        // Only a string of exactly eleven digits is masked, with the middle four replaced:
        // "12345678901" becomes "123****8901". Anything else, including text with a prefix or
        // spaces, is returned as is.
        if (tel.matches(MobilePattern)) {
            return tel.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return tel;
    }

    public static final String MobilePattern = "\\d{11}";
    public static final String PasswordPattern = "^[a-zA-Z0-9]{6,16}$";
    public static final String IPPatern = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
    public static final String PasswordRegex = "^[a-zA-Z0-9_]{8,16}$";

    public static boolean isIP(String str) {
        return str.matches(IPPatern);
    }

    /***
     * 将秒数转为 分:秒 这种格式
     * @param timeMs
     * @return
     */
    public static String stringForTime(int timeMs) {
        // The input is treated as whole seconds, so for an int the 0.5 added before truncation has
        // no effect. For example, 125 gives "2:05". Minutes are not capped at 59, so 3700 gives
        // "61:40".
        int totalSeconds = (int) ((double) timeMs + 0.5D);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60;
        return String.format(Locale.US, "%d:%02d", new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds)}).toString();
    }

    public static String getGuestImUser() {
        // Math.random() lies in [0, 1), so the result is an integer from 999 to 9998, returned as
        // a string.
        return "" + (int) (Math.random() * 9000.0d + 999.0d);
    }

    /***
     * 随产生由数字和字母组成的随机字符串
     * @param length
     * @return
     */
    public static String getRandomString(int length) {
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        // Each character is drawn independently from the 62 letters and digits; a length of zero
        // or less gives an empty string.
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /***
     * 根据时间戳(秒)并转为年/月/日的格式
     * @param ctime
     * @return
     */
    public static String getDate(int ctime) {
        // Multiplying by a long keeps seconds times 1000 from overflowing int. The date is
        // formatted in the default time zone.
        Date date = new Date(ctime * (long) 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String strDate = sdf.format(date);
        return strDate;
    }

    public static String getImgUrl(String url) {
        if (url == null) {
            return url;
        }
        // Returns the text before the first ';', so "a.jpg;b.jpg" gives "a.jpg"; a null input is
        // returned as null.
        String images[] = url.split(";");
        return images[0];
    }

    public static ArrayList<String> getImgUrls(String url) {
        ArrayList<String> images = new ArrayList<>();
        if (url == null) {
            return images;
        }
        String[] temps = url.split(";");
        for (String s : temps) {
            // Empty segments from doubled or leading separators are dropped, so "a;;b" yields [a,
            // b]; a null input yields an empty list.
            if (!TextUtils.isEmpty(s)) {
                images.add(s);
            }

        }
        return images;
    }

    public static int getNum(String nums) {
        try {
            // Plain digits are parsed directly. Otherwise the last character is taken as a unit
            // suffix and the rest is scaled by 10000, so "1.5万" becomes 15000. Any
            // NumberFormatException, including one from an empty string or from a value too large
            // for int, ends in 0.
            if (nums.matches("\\d*")) {
                return Integer.parseInt(nums);
            } else {
                float tempNums = Float.parseFloat(nums.substring(0, nums.length() - 1));
                return (int) (tempNums * 10000);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String formatPrice(String shopPrice) {
        return formatPrice(shopPrice, 2);
    }

    public static String formatPrice(String shopPrice, int decimalLength) {
        // A null price shows as zero, and text that already starts with the currency sign passes
        // through untouched. Numeric text goes through the double overload and is therefore also
        // divided by 100. Non-numeric text just gets the sign prepended.
        if (shopPrice == null) {
            return "¥" + "0.00";
        }
        if (shopPrice.startsWith("¥")) {
            return shopPrice;
        }
        try {
            return formatPrice(Double.parseDouble(shopPrice), "¥", decimalLength);
        } catch (NumberFormatException e) {
            return "¥" + shopPrice;
        }
    }

    public static String formatPrice(double price, int decimalLength) {
        return formatPrice(price, "¥", decimalLength);
    }

    public static String formatPrice(double price) {
        return formatPrice(price, 2);
    }

    public static String formatPrice(double shopPrice, String tag, int decimalLength) {
        if (shopPrice < 0) {
            shopPrice = 0d;
        }
        // Any non-zero decimalLength gives two decimals. The value is read as hundredths, so 12345
        // becomes "¥123.45", or "¥123" with decimalLength 0. Negative prices clamp to zero, and a
        // null tag returns an empty string rather than the bare number.
        DecimalFormat df = new DecimalFormat(decimalLength == 0 ? "0" : "0.00");
        String priceStr = df.format(shopPrice / 100);
        return tag == null ? "" : tag + priceStr;
    }

    public static String formatNum(double shopPrice, String tag, int decimalLength) {
        if (shopPrice < 0) {
            shopPrice = 0d;
        }
        // Works like the tagged formatPrice but without dividing by 100, so 12.5 becomes the tag
        // followed by "12.50".
        DecimalFormat df = new DecimalFormat(decimalLength == 0 ? "0" : "0.00");
        String priceStr = df.format(shopPrice);
        return tag == null ? "" : tag + priceStr;
    }

    public static String formatNum2(double shopPrice) {
        // DecimalFormat rounds half-even by default, so 0.125 formats as "0.12".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(shopPrice);
    }

    public static String formatNum3(double shopPrice) {
        DecimalFormat df = new DecimalFormat("0.000");
        return df.format(shopPrice);
    }

    public static String formatNum5(double shopPrice) {
        DecimalFormat df = new DecimalFormat("0.00000");
        return df.format(shopPrice);
    }

    public static String formatNum2(double shopPrice, String tag) {
        return formatNum(shopPrice, tag, 2);
    }

    public static String formatNum1(double shopPrice, String tag) {
        if (shopPrice < 0) {
            shopPrice = 0d;
        }
        // Gives one decimal place; negative values clamp to zero, and a null tag yields an empty
        // string.
        DecimalFormat df = new DecimalFormat("0.0");
        String priceStr = df.format(shopPrice);
        return tag == null ? "" : tag + priceStr;
    }

    public static String formatNum(int sales) {
        DecimalFormat df = new DecimalFormat("0.#");
        // From 10000 up, counts are shown in units of ten thousand with at most one decimal: 12345
        // becomes "1.2万" and 20000 becomes "2万". Smaller counts print as plain integers.
        if (sales >= 10000) {
            String priceStr = df.format(sales * 1.0F / 10000 );
            return priceStr + "万";
        } else {
            return sales + "";
        }
    }

    public static float formatSpeed(float speed) {
        // Rounds to two decimals: 3.14159 becomes 314 hundredths and then 3.14.
        return Math.round(speed * 100) * 1.0f / 100;
    }


    /**
     * 根据url 获取 文件名
     *
     * @param url
     * @return
     */
    public static String getFileFromUrl(String url) {
        int start = url.indexOf("upload");
        if (start < 0) {
            start = 0;
        } else {
            start += 6 + 1;
        }
        return url.substring(start);
    }


    public static String formatDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date());
    }

    public static String formatDate(String dateStr) {
        Date date = formatDateInner(dateStr);
        if (date == null) {
            return dateStr;
        }
        return new SimpleDateFormat("yyyy年MM月dd日").format(date);
    }

    public static Date parseDate(String mString) {
        if (mString == null) {
            return null;
        }
        try {
            // Returns null, instead of throwing, for null or for text not in "yyyy-MM-dd HH:mm:ss"
            // form.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(mString);
        } catch (Exception e) {
            return null;
        }
    }

    private static Date formatDateInner(String dateStr) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateStr);
        } catch (Exception e) {
            try {
                // Reached only when the text form fails to parse; a non-numeric string then throws
                // here, and the method returns null.
                long time = Long.parseLong(dateStr);
                // 数值较小时视为秒级时间戳
                if ((time < 31507200000L)) {
                    time = (time * 1000);
                }
                return new Date(time);
            } catch (Exception e2) {
                return null;
            }
        }
    }

    public static String formatDate2(String dateStr) {
        Date date = formatDateInner(dateStr);
        if (date == null) {
            return dateStr;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    public static String formatDate4(String dateStr) {
        try {
            long time = Long.parseLong(dateStr);
            // Unlike formatDateInner, this always treats the number as seconds, whatever its size;
            // non-numeric input is returned unchanged.
            time = time * 1000;
            Date date = new Date(time);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        } catch (Exception e) {
        }
        return dateStr;
    }

    public static String formatDate5(String dateStr) {
        try {
            long time = Long.parseLong(dateStr);
            // Here the number is taken as milliseconds, whereas formatDate4 takes seconds.
            Date date = new Date(time);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        } catch (Exception e) {
        }
        return dateStr;
    }

    public static String formatDate4(long time) {
        try {
            // time * 1000 is long arithmetic, so seconds are scaled to milliseconds without int
            // overflow.
            Date date = new Date(time * 1000);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        } catch (Exception e) {
        }
        return String.valueOf(time);
    }

    public static String formatDate3(String dateStr) {
        Date date = formatDateInner(dateStr);
        if (date == null) {
            return dateStr;
        }
        return new SimpleDateFormat("yyyy.MM.dd HH.mm").format(date);
    }

    /***
     * 将秒转为分钟并拼接
     * @param second
     * @return
     */
    public static String getHumanSecond(double second) {
        if (second >= 60 * 60) {
            // From one hour up, only hours and leftover minutes are shown, with seconds fixed at
            // "0" and no zero padding. For example, 3725 gives minute 62 and hour 1, printed as
            // "1:2:0". Hours use grouping, so 3,600,000 seconds shows as "1,000:0:0".
            int minute = (int) (second / 60);
            int hour = minute / 60;

            return new DecimalFormat("#,###").format(hour) + ":" + (minute - hour * 60) + ":" + "0";
        } else if (second >= 60) {
            int temp = (int) (second / 60);

            // Under an hour, 125 gives "0:2:5". Under a minute the fraction is dropped, so 42.9
            // gives "0:0:42".
            return "0:" + temp + ":" + (int) (second - temp * 60);
        } else {
            return "0:0:" + (int) second;
        }
    }

    public static String getHumanFileSize(long fileSize) {
        // Comparisons are strict and division truncates, so exactly 1024 gives "1024B" and 1536
        // gives "1K".
        if (fileSize > (1024 * 1024 * 1024)) {
            return fileSize / (1024 * 1024 * 1024) + "G";
        } else if (fileSize > (1024 * 1024)) {
            return fileSize / (1024 * 1024) + "M";
        } else if (fileSize > (1024)) {
            return fileSize / (1024) + "K";
        } else {
            return fileSize + "B";
        }
    }

    public static String formatArea(double area) {
        DecimalFormat df = new DecimalFormat("#,##0.00");//格式化
        // Areas above 1,000,000 are divided by 1,000,000 and labelled k㎡, so 2,500,000 gives
        // "2.50k㎡". Smaller areas keep grouping, so 12345.6 gives "12,345.60㎡".
        if (area > 1000000) {// 100w
            area = area / 1000;
            area = area / 1000;
            return df.format(area) + "k㎡";
        } else {
            return df.format(area) + "㎡";
        }
    }

    public static String getHumanTime(int time) {
        if (time < 0 || time > 24) {
            return "";
        }
        // Buckets the hour of day with inclusive upper bounds: 0–3, 4–6, 7–8, 9–11, 12–13, 14–17,
        // 18–19 and 20–23. An input of 24 passes the range check but matches no bucket, so it
        // returns an empty string.
        if (time <= 3) {
            return "深夜";
        } else if (time <= 6) {
            return "凌晨";
        } else if (time <= 8) {
            return "早晨";
        } else if (time <= 11) {
            return "上午";
        } else if (time <= 13) {
            return "中午";
        } else if (time <= 17) {
            return "下午";
        } else if (time <= 19) {
            return "傍晚";
        } else if (time <= 23) {
            return "晚上";
        }
        return "";
    }
}
