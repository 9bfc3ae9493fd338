/*
 * Time picker built from three wheels in a fixed layout: yearLoopView holds the two half-day
 * labels, monthLoopView the hours "01" to "24" and dayLoopView the minutes "00" to "59". Listeners
 * on the first two wheels keep the half-day choice and the hour index in step. setTime parses
 * "HH:mm" or "HH-mm" into wheel positions, and getTime reads them back as "HH-mm", writing hour 24
 * as "00".
 */
package com.selvovel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.rendanex.hefei.R;
import com.weigan.loopview.LoopView;
import com.selvovel.common.utils.LogUtils;

import java.util.ArrayList;

public class TimePickerView extends LinearLayout {

    public LoopView yearLoopView;

    public LoopView monthLoopView;

    public LoopView dayLoopView;

    /**
     * Positions last set by setTime; getTime reads the wheels directly instead.
     */
    private int monthPos = 0;
    private int dayPos = 0;

    public TimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TimePickerView(Context context) {
        this(context, null);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public static int spToPx(Context context, int sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View rootView = mInflater.inflate(R.layout.view_time_picker, this);
        yearLoopView = (LoopView) rootView.findViewById(R.id.picker_year);
        monthLoopView = (LoopView) rootView.findViewById(R.id.picker_month);
        dayLoopView = (LoopView) rootView.findViewById(R.id.picker_day);

        initValues();
        initWheelView();
    }

    private void initWheelView() {
        log("initWheelView() called");
        monthLoopView.setListener(currentPassItem -> {
            log("onItemSelected()  monthLoopView called with: currentPassItem = [" + currentPassItem + "]");
            // Hour indexes 12 to 23 ("13" to "24") select the second half-day label, and 0 to 11
            // select the first.
            if (currentPassItem > 11) {
                yearLoopView.setCurrentPosition(1);
            } else {
                yearLoopView.setCurrentPosition(0);
            }
        });
        yearLoopView.setListener(currentPassItem -> {
            log("onItemSelected() yearLoopView called with: currentPassItem = [" + currentPassItem + "]");
            // Switching the half-day label moves the hour by 12 index steps. Picking the first
            // label with index 14 ("15") gives index 2 ("03"), and picking the second with index 2
            // gives 14. Index 11 ("12") stays put in both directions.
            if (currentPassItem == 0) {
                if (monthLoopView.getSelectedItem() > 11) {
                    monthLoopView.setCurrentPosition(monthLoopView.getSelectedItem() - 12);
                }
            } else if (currentPassItem == 1) {
                if (monthLoopView.getSelectedItem() < 11) {
                    monthLoopView.setCurrentPosition(monthLoopView.getSelectedItem() + 12);
                }
            }
        });
    }

    ArrayList<String> yearList = new ArrayList<>();
    ArrayList<String> monthList = new ArrayList<>();
    ArrayList<String> dayList = new ArrayList<>();

    /**
     * init year and month loop view,
     * init arrays of date
     */
    private void initValues() {
        yearList.add(getContext().getString(R.string.morning));
        yearList.add(getContext().getString(R.string.afternoon));
        yearLoopView.setItems(yearList);

        for (int i = 0; i < 24; i++) {
            monthList.add(format2LenStr(i + 1));
        }
        monthLoopView.setItems(monthList);

        for (int i = 0; i < 60; i++) {
            dayList.add(format2LenStr(i));
        }

        yearLoopView.setItems(yearList);

        dayLoopView.setItems(dayList);
    }

    public void setTime(String time) {
        log("setTime() called with: time = [" + time + "]");
        // Either ':' or '-' separates the two numbers. With fewer than two parts the wheels keep
        // their positions, and a non-numeric part makes Integer.parseInt throw. Example: "13:05"
        // gives hour index 12, minute 5 and the second half-day label.
        String[] split = time.split(":|-");
        if (split.length < 2) {
            return;
        }
        int month = Integer.parseInt(split[0]);
        int day = Integer.parseInt(split[1]);

        monthPos = month - 1;
        // getTime gives "00" for index 23 ("24").
        if (month == 0) monthPos = 23;
        dayPos = day;
        // Hours above 24 or below 0 fall back to index 0 ("01"); minutes are used as given.
        if (month > 24 || month < 0) {
            monthPos = 0;
        }
        // Hour 0 maps to index 23 but still selects the first half-day label, since only hours
        // above 11 pick the second.
        yearLoopView.setCurrentPosition(month > 11 ? 1 : 0);

        monthLoopView.setCurrentPosition(monthPos);

        dayLoopView.setCurrentPosition(dayPos);
    }


    private void log(String s) {
        LogUtils.log("TimePickerView", s);
    }


    public String getTime() {

        int month = monthLoopView.getSelectedItem();
        int day = dayLoopView.getSelectedItem();
        // Index 23 ("24") becomes 0 and is written as "00", matching how setTime reads 0; index 12
        // with minute 5 gives "13-05".
        month++;
        if (month >= 24) {
            month = 0;
        }
        return format2LenStr(month) + "-" + format2LenStr(day);
    }

    /**
     * Pads 0 to 9 with a leading zero: 7 becomes "07", while 12 stays "12".
     */
    public static String format2LenStr(int num) {
        return (num < 10) ? "0" + num : String.valueOf(num);
    }
}
