/*
 * Time picker on three RecyclerWheelViews in a fixed layout that splits the hour across two
 * wheels: yearLoopView picks one of two fixed labels, monthLoopView shows "01" to "12" and
 * dayLoopView the minutes "00" to "59". No listeners link the wheels. setTime turns an "HH:mm"
 * string into the three positions, and getTime combines them back into "HH:mm".
 */
package com.selvovel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.rendanex.hefei.R;
import com.selvovel.common.utils.LogUtils;

import java.util.ArrayList;

public class TimePickerView2 extends LinearLayout {

    public RecyclerWheelView yearLoopView;

    public RecyclerWheelView monthLoopView;

    public RecyclerWheelView dayLoopView;

    private int yearPos = 0;
    private int monthPos = 0;
    private int dayPos = 0;

    public TimePickerView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public TimePickerView2(Context context) {
        this(context, null);
    }

    public TimePickerView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePickerView2(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public static int spToPx(Context context, int sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View rootView = mInflater.inflate(R.layout.view_time_picker2, this);
        yearLoopView = (RecyclerWheelView) rootView.findViewById(R.id.picker_year);
        monthLoopView = (RecyclerWheelView) rootView.findViewById(R.id.picker_month);
        dayLoopView = (RecyclerWheelView) rootView.findViewById(R.id.picker_day);

        initValues();
        initWheelView();
    }

    private void initWheelView() {
    }

    ArrayList<String> yearList = new ArrayList<>();
    ArrayList<String> monthList = new ArrayList<>();
    ArrayList<String> dayList = new ArrayList<>();

    /**
     * init year and month loop view,
     * init arrays of date
     */
    private void initValues() {
        log("initValues() called");
        yearList.add("上午");
        yearList.add("下午");
        yearLoopView.setData(yearList);

        for (int i = 0; i < 12; i++) {
            monthList.add(format2LenStr(i + 1));
        }
        monthLoopView.setData(monthList);

        for (int i = 0; i < 60; i++) {
            dayList.add(format2LenStr(i));
        }
        dayLoopView.setData(dayList);
    }


    private void log(String s) {
        LogUtils.log("TimePickerView2", s);
    }

    public void setTime(String time) {
        log("TimePickerView setTime " + time);
        // Only ':' separates the parts here. Fewer than two parts leaves the wheels unchanged, and
        // a non-numeric part makes Integer.parseInt throw.
        String[] split = time.split(":");
        if (split.length < 2) {
            return;
        }
        int month = Integer.parseInt(split[0]);
        int day = Integer.parseInt(split[1]);
        // Hour 0 is treated as 24, so it lands on index 11 under the second label, the same spot
        // that getTime turns back into "00".
        if (month == 0) {
            month = 24;
        }

        monthPos = month - 1;
        dayPos = day;
        yearPos = 0;
        // Hours 13 to 24 select the second label and move down by 12: "13:05" gives positions 1, 0
        // and 5, while "12:30" stays on the first label at index 11.
        if (month > 12) {
            yearPos = 1;
            monthPos = monthPos - 12;
        }

        yearLoopView.setPosition(yearPos);
        monthLoopView.setPosition(monthPos);
        dayLoopView.setPosition(dayPos);
    }

    public String getTime() {
        int year = yearLoopView.getPosition();
        int month = monthLoopView.getPosition();
        int day = dayLoopView.getPosition();
        // The second label adds 12 to the index before the 1-based shift, so label 1 with index 0
        // gives 13, and with index 11 it gives 24, which is written as "00".
        if (year > 0) {
            month = month + 12;
        }
        month++;
        if (month >= 24) {
            month = 0;
        }
        return format2LenStr(month) + ":" + format2LenStr(day);
    }

    /**
     * Pads 0 to 9 with a leading zero, so 5 becomes "05".
     */
    public static String format2LenStr(int num) {
        return (num < 10) ? "0" + num : String.valueOf(num);
    }
}
