/*
 * Converts a task's repeat days between three forms: a list of day numbers 1 (Monday) to 7
 * (Sunday), a JSON array of seven 0/1 flags, and a display label. getRecycleTag turns the list
 * into the flag array, getRecycleText labels the list, and getDaysStr labels the flag array, so a
 * tag stored from getRecycleTag can be shown later through getDaysStr. Both label methods take
 * names from dayNames and put the week string in front unless the configuration locale is the
 * Locale.ENGLISH instance.
 */
package com.selvovel.common.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.rendanex.hefei.R;

import java.util.List;
import java.util.Locale;

public class TaskClockUtils {

    /**
     * The names of the days 1 (Monday) to 7 (Sunday), at index day - 1, as the repeat dialog shows them.
     */
    private static String[] dayNames(Context context) {
        return new String[]{context.getString(R.string.Week_1), context.getString(R.string.Week_2), context.getString(R.string.Week_3),
                context.getString(R.string.Week_4), context.getString(R.string.Week_5), context.getString(R.string.Week_6),
                context.getString(R.string.Week_7), ""};
    }

    /**
     * 根据List<Integer>返回 重复数据
     */
    public static String getRecycleText(Context context, List<Integer> list) {
        // The list must not be null; an empty list means no day was picked.
        if (list.size() < 1) { //未选择

            return context.getString(R.string.no_select);

        } else if (list.get(0) == 0 || list.size() >= 7) { //选择每天返回 每天
            return context.getString(R.string.every_day);
        } else {

            boolean isEn;
            if (context.getResources().getConfiguration().locale == Locale.ENGLISH) {
                isEn = true;
            } else {
                isEn = false;
            }


            StringBuilder sb = new StringBuilder();   //保存选择的数据

            String[] day = dayNames(context);

            final String[] split = day;

            int k;
            // Each entry from 1 to 7 picks name index entry - 1; for [2,5] this appends the names
            // of days 2 and 5, each followed by a comma.
            for (k = 0; k < list.size(); k++) {
                if (isEn) {

                    sb.append(split[list.get(k) - 1] + ",");

                } else {

                    sb.append(day[list.get(k) - 1] + ",");

                }

            }


            // Drops the trailing comma, so [2,5] ends as the two names joined by one comma.
            if (sb.length() > 1) {
                sb.deleteCharAt(sb.length() - 1);
                return (isEn ? "" : context.getString(R.string.week)) + sb.toString();

            } else {
                return context.getString(R.string.no_select);
            }


        }

    }

    /**
     * 根据 0,1,0,0,1 格式 返回 周二周五
     */
    public static String getDaysStr(Context context, String daysStr) {

        boolean isEn;
        if (context.getResources().getConfiguration().locale == Locale.ENGLISH) {
            isEn = true;
        } else {
            isEn = false;
        }

        StringBuilder sb = new StringBuilder();
        boolean isEvereyday = true;
        // Entry k is the flag for day k + 1, Monday first, so [0,1,0,0,1,0,0] selects days 2 and
        // 5.
        final List<Integer> parseArray = com.alibaba.fastjson.JSONArray.parseArray(daysStr, Integer.class);

        String[] day = dayNames(context);

        final String[] split = day;
        int k;

        for (k = 0; k < parseArray.size(); k++) {
            if (parseArray.get(k) == 1) {
                if (isEn) {

                    sb.append(split[k] + ",");

                } else {

                    sb.append(day[k] + ",");

                }

            } else {
                // Any 0 flag rules out the every-day label; an array with no 0, including an empty
                // one, gives it.
                isEvereyday = false;
            }

        }

        if (isEvereyday) {
            return context.getString(R.string.every_day);
        } else {
            if (sb.length() > 1) {
                sb.deleteCharAt(sb.length() - 1);
            }

            return (isEn ? "" : context.getString(R.string.week)) + sb.toString();
        }

    }


    /**
     * 将 List<Integer> 转成 0,1,0,0
     *
     * @param integers 集合
     * @return 0,1,0,0
     */
    public static String getRecycleTag(List<Integer> integers) {
        // Returns null rather than an all-zero array when nothing is picked.
        if (integers.size() < 1) {   //未选择
            return null;
        }
        JSONArray recycleFlags = new JSONArray();
        for (int i = 0; i < 7; i++) {
            recycleFlags.add(0);
        }
        int k;
        // A leading 0 sets all seven flags, whatever follows it in the list.
        if (integers.get(0) == 0) {   //如果是0 则设置所有都有
            for (k = 0; k < recycleFlags.size(); k++) {
                recycleFlags.set(k, 1);
            }
            return recycleFlags.toJSONString();
        } else {

            for (k = 0; k < integers.size(); k++) {
                // Day d sets flag d - 1, so [2,5] gives [0,1,0,0,1,0,0]; a repeated day sets the
                // same flag again.
                recycleFlags.set(integers.get(k) - 1, 1);
            }
        }
        return recycleFlags.toJSONString();
    }
}
