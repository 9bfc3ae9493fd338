/*
 * Describes one scheduled task: its enable flag, type, map, the tasks it runs, a start time and a
 * seven-day selection, as in the sample reply below. Besides the accessors, two getters format
 * data for display. getStart_timeStr pads the start time to HH:MM, and getDaysStr turns the day
 * flags into a localized list of weekdays. A Parcel constructor rebuilds an instance field by
 * field.
 */
package com.rendanex.gys.rebot.bean;

import android.os.Parcel;

import com.alibaba.fastjson.JSONArray;
import com.rendanex.hefei.R;
import com.selvovel.common.keep.base.BaseActivity;

import java.util.List;
import java.util.Locale;

public class TaskTimeBean {

    /*
    {
    "msg": "OK",
    "data": [
        {   "cleantask_name":"test",
            "timetask_name":"12",
            "type":0,
            "enable":0,
            "days": "[1,1,1,1,0,0,0]",
            "start_time": "00-00",
            "timetask_list": ["test"]
        }
             ]
    }
    */
    private int enable;

    private String map_name;

    public String getMap_name() {
        return map_name;
    }

    public void setMap_name(String map_name) {
        this.map_name = map_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;

    public TaskTimeBean() {

    }

    /**
     * Reads the fields in a fixed order (enable, type, timetask_list, start_time, days,
     * timetask_name); a Parcel has no field names, so the writing side must use the same order.
     */
    protected TaskTimeBean(Parcel in) {
        enable = in.readInt();
        type = in.readInt();
        timetask_list = in.createStringArrayList();
        start_time = in.readString();
        days = in.readString();
        timetask_name = in.readString();
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public List<String> getTimetask_list() {
        return timetask_list;
    }

    public void setTimetask_list(List<String> timetask_list) {
        this.timetask_list = timetask_list;
    }

    public String getStart_time() {
        return start_time;
    }

    /**
     * Requires a non-null start_time. It replaces dashes with colons, then zero-pads the first two
     * parts: "8-5" becomes "08:05", and extra parts are dropped, so "1:2:3" gives "01:02". A
     * string with no separator, such as "12", is returned as it is.
     */
    public String getStart_timeStr() {
        String start_time_s = start_time.replaceAll("-", ":");
        String[] start_array = start_time_s.split(":");
        if (start_array.length < 2)
            return start_time_s;

        StringBuilder start_time_new = new StringBuilder();
        start_time_new.append(start_array[0].length() < 2 ? "0" + start_array[0] : start_array[0]).append(":").append(start_array[1].length() < 2 ? "0" + start_array[1] : start_array[1]);


        return start_time_new.toString();
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getTimetask_name() {
        return timetask_name;
    }

    public void setTimetask_name(String timetask_name) {
        this.timetask_name = timetask_name;
    }

    private List<String> timetask_list;
    private String start_time;
    private String days;

    public String getDaysStr(BaseActivity activity) {
        // English names are used when the configured locale's language is English, with or without
        // a region. Any other language gets the Chinese names and the week prefix.
        boolean isEnglish = Locale.ENGLISH.getLanguage().equals(activity.getResources().getConfiguration().locale.getLanguage());
        StringBuilder daysStr = new StringBuilder();
        // days is parsed as a JSON array of flags, Monday first, where a value of 1 marks the day
        // as selected.
        List<Integer> daysArray = JSONArray.parseArray(days, Integer.class);
        // Both tables hold eight names, with the last repeating Monday, so an eighth flag also
        // maps to Monday.
        String[] daysCn = new String[]{"一", "二", "三", "四", "五", "六", "日", "一"};
        String[] daysEn = new String[]{"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun", "Mon"};
        boolean isAllDays = true;
        for (int a = 0; a < daysArray.size(); a++) {
            if (daysArray.get(a) == 1) {
                daysStr.append((isEnglish ? daysEn[a] : daysCn[a]) + ",");
            } else {
                isAllDays = false;
            }
        }
        if (isAllDays) {
            return activity.getString(R.string.every_day);
        }
        // Drops the trailing comma, or returns "--" when no flag was set; "[1,1,1,1,0,0,0]" yields
        // "Mon,Tue,Wed,Thu" in English, or the week prefix followed by the Chinese names
        // otherwise.
        if (daysStr.length() > 1)
            daysStr.deleteCharAt(daysStr.length() - 1);
        else return "--";
        return (isEnglish ? "" : activity.getString(R.string.week)) + daysStr.toString();
    }

    private String timetask_name;


}
