/*
 * Shows a dialog with hour and minute wheels and returns the chosen time as HH:mm text. show
 * creates the fragment, sets the callback, and then stores the title and start value.
 * onViewCreated fills the wheels with 0–23 and 0–59, moves them to the hour and minute of the
 * parsed start value, and sets the title. onStart sizes the window. Submit passes the text to the
 * callback, and both buttons close the dialog.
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

public class PickTimeFragment extends DialogFragment {

    Unbinder bind;
    @BindView(R.id.dialog_submit)
    TextView dialogSubmit;
    @BindView(R.id.dialog_cancel)
    TextView dialogCancel;
    @BindView(R.id.picker_hour)
    LoopView pickerHour;
    @BindView(R.id.picker_minute)
    LoopView pickerMinute;
    @BindView(butterknife.R.id.title)
    TextView titleTv;

    private OnDateTimePick onDateTimePick;
    private String initData;
    private String initTitle;

    /**
     * setInitData after show still takes effect: the transaction commits asynchronously, so
     * onViewCreated reads the stored values only after this method returns.
     */
    public static void show(BaseActivity activity, String title, String data, OnDateTimePick onDateTimePick) {
        PickTimeFragment pickDateTimeFragment = new PickTimeFragment();
        pickDateTimeFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_dialog);
        pickDateTimeFragment.setOnDateTimePick(onDateTimePick);
        pickDateTimeFragment.show(activity.getSupportFragmentManager(), "bb");
        pickDateTimeFragment.setInitData(title, data);
    }

    @OnClick(R.id.dialog_submit)
    public void onDialogSubmitClicked() {
        // Positions equal values, because both lists start at 0.
        int selectedHour = pickerHour.getSelectedItem();
        int selectedMinute = pickerMinute.getSelectedItem();
        // Values under 10 get a leading zero. Hour 9 with minute 5 gives 09:05, and 14 with 30
        // gives 14:30.
        String time = (selectedHour < 10 ? "0" : "") + selectedHour + ":"
                + (selectedMinute < 10 ? "0" : "") + selectedMinute;
        if (onDateTimePick != null) {
            onDateTimePick.onPick(time);
        }
        // dismissAllowingStateLoss still closes the dialog after the activity has saved its state,
        // where a plain dismiss would throw.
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
        View inflate = inflater.inflate(R.layout.fragment_pick_time, container, false);
        // The Unbinder is kept for onDestroyView. Binding fails at once if fragment_pick_time
        // lacks a required view.
        bind = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // bind is null only if onCreateView never ran.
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

        // Hours 0–23 and minutes 0–59, so each wheel position is the value itself.
        initWheelData(pickerHour, 0, 24, 2);
        initWheelData(pickerMinute, 0, 60, 2);

        log("onViewCreated() called with: initData = [" + initData + "]");
        // Only the time part is used, but the whole value must still match yyyy-MM-dd HH:mm:ss.
        // For example, 2022-03-15 08:05:00 moves the wheels to 8 and 5. A bare 08:05 fails to
        // parse.
        if (initData != null && initData.length() > 1) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date parse = dateFormat.parse(initData);
                Calendar instance = Calendar.getInstance();
                instance.setTime(parse);

                pickerHour.setCurrentPosition(instance.get(Calendar.HOUR_OF_DAY));
                pickerMinute.setCurrentPosition(instance.get(Calendar.MINUTE));
            } catch (Exception e) {
                // A parse failure is only printed, and both wheels keep their initial positions.
                e.printStackTrace();
            }
        }
        // A null or empty title keeps the layout's own title text.
        if (initTitle != null && initTitle.length() > 0) {
            titleTv.setText(initTitle);
        }
    }

    private void log(String msg) {
        // Uses the same log tag as PickDateTimeFragment.
        LogUtils.log("PickDateTimeFragment", msg);
    }

    /**
     * Position i holds the value min + i. The submit handler and the setCurrentPosition calls rely
     * on this.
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
        // 460 density-independent pixels in pixels; a density of 1.5 gives 690 px. The attributes
        // are set before super.onStart shows the dialog.
        attributes.width = (int) (metrics.density * 460); // 自定义宽度，写你想要的数值即可
        attributes.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(attributes);
        super.onStart();
    }

    /**
     * A type of its own, separate from PickDateTimeFragment.OnDateTimePick. It is called on submit
     * only, never on cancel.
     */
    public interface OnDateTimePick {
        void onPick(String data);
    }

}
