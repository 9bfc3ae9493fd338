/*
 * Shows a dialog with six wheels for year, month, day, hour, minute and second and returns the
 * chosen moment as text. The static show method creates the fragment and stores the callback,
 * title and start value. onCreateView then binds the views, onViewCreated fills the wheels and
 * moves them to the parsed start value, and onStart sizes the window. Submit builds the text from
 * the wheel positions and hands it to the callback. Both submit and cancel close the dialog.
 */
package com.selvovel.common.keep.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rendanex.hefei.R;
import com.weigan.loopview.LoopView;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.view.TimePickerView2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PickDateTimeFragment extends DialogFragment {

    Unbinder bind;
    @BindView(R.id.dialog_submit)
    TextView dialogSubmit;
    @BindView(R.id.dialog_cancel)
    TextView dialogCancel;
    @BindView(R.id.picker_year)
    LoopView pickerYear;
    @BindView(R.id.picker_month)
    LoopView pickerMonth;
    @BindView(R.id.picker_day)
    LoopView pickerDay;
    @BindView(R.id.picker_hour)
    LoopView pickerHour;
    @BindView(R.id.picker_minute)
    LoopView pickerMinute;
    @BindView(R.id.picker_second)
    LoopView pickerSecond;
    @BindView(butterknife.R.id.title)
    TextView titleTv;

    private OnDateTimePick onDateTimePick;
    private String initData;
    private String initTitle;

    /**
     * setInitData runs after show and still takes effect. show commits the fragment transaction
     * asynchronously, so onViewCreated, which reads initTitle and initData, only runs after this
     * method returns. The tag "aa" keeps this dialog apart from the time-only one, which uses
     * "bb".
     */
    public static void show(BaseActivity activity, String title, String data, OnDateTimePick onDateTimePick) {
        PickDateTimeFragment pickDateTimeFragment = new PickDateTimeFragment();
        pickDateTimeFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_dialog);
        pickDateTimeFragment.setOnDateTimePick(onDateTimePick);
        pickDateTimeFragment.show(activity.getSupportFragmentManager(), "aa");
        pickDateTimeFragment.setInitData(title, data);
    }

    @OnClick(R.id.dialog_submit)
    public void onDialogSubmitClicked() {
        // Each part is the wheel index plus that list's first value. Year index 3 is 2023, month
        // index 0 is 1 and hour index 0 is 0. Minute and second index equal their value. Parts are
        // not zero-padded, e.g. "2023-1-5 3:7:9".
        String time = pickerYear.getSelectedItem() + 2020 + "-"
                + (pickerMonth.getSelectedItem() + 1) + "-"
                + (pickerDay.getSelectedItem() + 1) + " "
                + pickerHour.getSelectedItem() + ":"
                + pickerMinute.getSelectedItem() + ":"
                + pickerSecond.getSelectedItem();
        // A null callback is allowed: the text is simply dropped and the dialog still closes.
        if (onDateTimePick != null) {
            onDateTimePick.onPick(time);
        }
        // dismissAllowingStateLoss closes the dialog even after the activity has saved its state.
        // A plain dismiss would throw IllegalStateException there.
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.dialog_cancel)
    public void onDialogCancelClicked() {
        dismissAllowingStateLoss();
    }

    public void setOnDateTimePick(OnDateTimePick onDateTimePick) {
        this.onDateTimePick = onDateTimePick;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_pick_date_time, container, false);
        // The returned Unbinder is kept so onDestroyView can release the bound views. Binding
        // fails at once if fragment_pick_date_time lacks any required view.
        bind = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // bind stays null only if onCreateView never ran. Each view creation makes a new binder,
        // so each binder is unbound once.
        if (bind != null) {
            bind.unbind();
        }
    }

    private void setInitData(String title, String data) {
        this.initTitle = title;
        this.initData = data;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        log("onViewCreated() called with: view = [" + view + "], savedInstanceState = [" + savedInstanceState + "]");

        // Lists are years 2020–2024, months 1–12, days 1–31 for every month, hours 0–23, and
        // minutes and seconds 0–59. The last argument is not read.
        initWheelData(pickerYear, 2020, 5, 4);
        initWheelData(pickerMonth, 1, 12, 2);
        initWheelData(pickerDay, 1, 31, 2);
        initWheelData(pickerHour, 0, 24, 2);
        initWheelData(pickerMinute, 0, 60, 2);
        initWheelData(pickerSecond, 0, 60, 2);

        log("onViewCreated() called with: initData = [" + initData + "]");
        // Values of zero or one character are skipped. Anything else must match yyyy-MM-dd
        // HH:mm:ss. For example, 2021-07-09 08:05:00 moves the wheels to positions 1, 6, 8, 8, 5
        // and 0 (July is month 6).
        if (initData != null && initData.length() > 1) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date parse = dateFormat.parse(initData);
                Calendar instance = Calendar.getInstance();
                instance.setTime(parse);

                // Each position is the value minus the list's first item: 2022 gives 2, day 15
                // gives 14, hour 13 gives 13. Calendar.MONTH is already zero-based.
                pickerYear.setCurrentPosition(instance.get(Calendar.YEAR) - 2020);
                pickerMonth.setCurrentPosition(instance.get(Calendar.MONTH));
                pickerDay.setCurrentPosition(instance.get(Calendar.DAY_OF_MONTH) - 1);
                pickerHour.setCurrentPosition(instance.get(Calendar.HOUR_OF_DAY));
                pickerMinute.setCurrentPosition(instance.get(Calendar.MINUTE));
                pickerSecond.setCurrentPosition(instance.get(Calendar.SECOND));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null or empty title leaves the title text from the layout.
        if (initTitle != null && initTitle.length() > 0) {
            titleTv.setText(initTitle);
        }
    }

    private void log(String msg) {
        LogUtils.log("PickDateTimeFragment", msg);
    }

    /**
     * Builds maxCount labels counting up from min, so position i always holds the value min + i.
     * Both onDialogSubmitClicked and the setCurrentPosition calls depend on this offset.
     */
    private void initWheelData(LoopView pickerYear, int min, int maxCount, int maxCharNum) {
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < maxCount; i++) {
            int time = min + i;
            items.add(TimePickerView2.format2LenStr(time));
        }
        pickerYear.setItems(items);
    }

    @Override
    public void onStart() {

        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        // 2.得到屏幕显示器对象则可以拿到显示设备的一些参数（屏幕宽高，屏幕密度dpi...）
        DisplayMetrics metrics = new DisplayMetrics();

        // 3.得到当前屏幕的像素尺寸
        windowManager.getDefaultDisplay().getMetrics(metrics);

        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        // Converts 460 density-independent pixels to pixels; a density of 2.75 gives 1265 px. The
        // attributes are set before super.onStart, which shows the dialog.
        attributes.width = (int) (metrics.density * 460); // 自定义宽度，写你想要的数值即可
        attributes.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(attributes);
        super.onStart();
    }

    /**
     * Called only from submit, with the text built in onDialogSubmitClicked. Cancel never calls
     * it.
     */
    public interface OnDateTimePick {
        void onPick(String data);
    }

}
