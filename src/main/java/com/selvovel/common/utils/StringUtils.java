/*
 * Stateless helpers for the seconds between two timestamp strings, an uppercase hex MD5 digest,
 * and readable file sizes and time spans.
 */
package com.selvovel.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
    public static int getIntervalTime(String endTime,String startTime) throws Exception{
        //两个时间相差的秒数
        SimpleDateFormat df= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both strings must be in "yyyy-MM-dd HH:mm:ss" form, or ParseException propagates. The
        // result is endTime minus startTime, so it is negative when endTime is earlier, and
        // sub-second differences truncate toward zero.
        Date begin_date=df.parse(endTime);
        Date end_date=df.parse(startTime);
        long between=(begin_date.getTime()-end_date.getTime())/1000;
        return (int)between;
    }

    public static String md5(String s){
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed as encoded
            // by that charset.
            byte[] btInput = s.getBytes();
            byte[] b = mdInst.digest(btInput);
            String string="";
            for(byte temp:b){
                String hex = Integer.toHexString(0xFF&temp);
                // Each byte is masked to 0–255 and padded to two hex digits, so 0x0A becomes "0a"
                // rather than "a". This gives 32 characters before uppercasing.
                hex=hex.length()==1?"0"+hex:hex;
                string+=hex;
            }
            return string.toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the MD5 algorithm is unavailable.
        return "";
    }

    /***
     * 根据文件的大小返回其大小信息，如用B、KB、MB每个单位来表示
     * @param fileS
     * @return
     */
    public static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("0.00");
        String fileSizeString = "";
        // The thresholds are strict upper bounds, so 1024 is already "1.00KB" and 1536 gives
        // "1.50KB".
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /***
     * 根据毫秒时差，返回小时、分钟或秒的表示
     * @param _ms
     * @return
     */
    public static String getInterval(long _ms){
        String timeInterver = "";
        double ms=Math.abs(_ms*1.0D);

        // Uses the absolute value, so the sign of the difference is lost, and each unit is rounded
        // half up: 5,400,000 ms is 1.5 hours and prints "2小时". Spans of 1000 ms or less give an
        // empty string.
        if(ms>1000*60*60){
            timeInterver = Math.round(ms / (1000*60*60))+"小时";
        }else if(ms>1000*60){
            timeInterver = Math.round(ms / (1000*60))+"分钟";
        }else if(ms>1000){
            timeInterver = Math.round(ms / 1000)+"秒";
        }
        return timeInterver;
    }
}
