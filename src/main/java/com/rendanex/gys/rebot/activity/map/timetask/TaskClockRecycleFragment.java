/*
 * Shows a centred dialog with an all-week row followed by seven weekday rows, lets the user tick
 * them, and passes the positions of the ticked rows to a callback the caller supplies. Callers
 * chain setInitValue and setSubmitCallback before the dialog is shown. setInitValue only stores
 * parsed flags in jsonArray, and initData reads them once, when onCreateView builds the list.
 * RecycleAdapter keeps the first row in step with the other seven. onDialogSubmitClicked reads the
 * adapter's rows back, so the reported positions can include 0 for the first row.
 */
package com.rendanex.gys.rebot.activity.map.timetask;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendanex.hefei.R;
import com.selvovel.common.dialog.DialogListUtils;
import com.selvovel.common.keep.bean.Select2Bean;
import com.selvovel.common.keep.recycleview.DividerItemDecorationBottom;
import com.selvovel.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置重复时间
 */
public class TaskClockRecycleFragment extends DialogFragment {
    @BindView(butterknife.R.id.title)
    TextView title;
    @BindView(R.id.lrv)
    RecyclerView lrv;
    @BindView(R.id.dialog_submit)
    TextView dialogSubmit;
    @BindView(R.id.dialog_cancel)
    TextView dialogCancel;
    /**
     * Holds the ButterKnife binding made in onCreateView so onDestroyView can release the views
     * and click listeners.
     */
    private Unbinder bind;
    MapTaskClockDetailActivity activity;
    BaseViewHolder help;
    /**
     * Initial weekday flags parsed in setInitValue; while this is null, initData skips initData1
     * and the rows keep the select state Select2Bean starts with.
     */
    private JSONArray jsonArray;
    private RecycleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Drops the dialog's own title bar, since the layout shows its own title view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_list_layout, null);
        bind = ButterKnife.bind(this, view);
        // initView uses the views that the previous line binds, so the binding has to happen
        // first.
        initView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();

            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // 设置宽高
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Width is 300 dp converted to pixels, e.g. density 2.0 gives 600 px; the height is
            // left as the window already has it.
            layoutParams.width = (int) (displayMetrics.density * 300.0F);
            layoutParams.gravity = Gravity.CENTER;

            // 设置属性
            window.setAttributes(layoutParams);
        }
    }


    private void initView() {
        title.setText(getString(R.string.recycle));
        lrv.setLayoutManager(new LinearLayoutManager(getActivity()));
        lrv.addItemDecoration(new DividerItemDecorationBottom(getActivity(), LinearLayoutManager.VERTICAL));


        adapter = new RecycleAdapter();
        adapter.bindToRecyclerView(lrv);
        // A fresh list is built each time the view is created, so selections made before the view
        // was destroyed are not kept.
        adapter.setNewData(initData());

        dialogCancel.setText(getString(R.string.dialog_cancel));
        dialogSubmit.setText(getString(R.string.dialog_submit));
    }

    /**
     * Row order matters: position 0 is the all-week row and positions 1 to 7 are the weekdays, and
     * submit reports these positions.
     */
    private ArrayList<Select2Bean> initData() {
        ArrayList<Select2Bean> select2Beans = new ArrayList<>();
        select2Beans.add(new Select2Bean(getString(R.string.Week_all)));
        select2Beans.add(new Select2Bean(getString(R.string.Week_1)));
        select2Beans.add(new Select2Bean(getString(R.string.Week_2)));
        select2Beans.add(new Select2Bean(getString(R.string.Week_3)));
        select2Beans.add(new Select2Bean(getString(R.string.Week_4)));
        select2Beans.add(new Select2Bean(getString(R.string.Week_5)));
        select2Beans.add(new Select2Bean(getString(R.string.Week_6)));
        select2Beans.add(new Select2Bean(getString(R.string.Week_7)));

        if (jsonArray != null) {
            initData1(jsonArray, select2Beans);
        }
        return select2Beans;
    }


    //按星期数组初始化选中状态，全部选中时勾选第一项
    public void initData1(JSONArray jsonArray, ArrayList<Select2Bean> select2Beans) {
        // Reassigns only the local parameter; an array of eleven zeros passes the size check, so
        // every weekday row and the first row end up unticked.
        if (jsonArray == null) {
            jsonArray = JSONArray.parseArray("[0,0,0,0,0,0,0,0,0,0,0]");
        }
        // Fewer than seven entries leaves every row as it is, e.g. [1,0,1] changes nothing.
        if (jsonArray.size() < 7) {
            return;
        }
        // Array entry k sets row k+1, and only the value 1 counts as ticked; entries after the
        // seventh are ignored.
        select2Beans.get(1).setSelect(jsonArray.getInteger(0) == 1);
        select2Beans.get(2).setSelect(jsonArray.getInteger(1) == 1);
        select2Beans.get(3).setSelect(jsonArray.getInteger(2) == 1);
        select2Beans.get(4).setSelect(jsonArray.getInteger(3) == 1);
        select2Beans.get(5).setSelect(jsonArray.getInteger(4) == 1);
        select2Beans.get(6).setSelect(jsonArray.getInteger(5) == 1);
        select2Beans.get(7).setSelect(jsonArray.getInteger(6) == 1);

        // The first row is ticked only when all seven weekdays are, e.g. [1,1,1,1,1,1,1] ticks it
        // and [1,1,1,1,1,1,0] leaves it unticked.
        boolean isAllSelect = select2Beans.get(1).isSelect() &&
                select2Beans.get(2).isSelect() &&
                select2Beans.get(3).isSelect() &&
                select2Beans.get(4).isSelect() &&
                select2Beans.get(5).isSelect() &&
                select2Beans.get(6).isSelect() &&
                select2Beans.get(7).isSelect();

        select2Beans.get(0).setSelect(isAllSelect);


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bind != null) {
            bind.unbind();
        }
    }

    /**
     * Receives the ticked positions on submit; if it is null, submit only closes the dialog.
     */
    DialogListUtils.OnConfirmClick onConfirmClick;

    public TaskClockRecycleFragment setSubmitCallback(DialogListUtils.OnConfirmClick onConfirmClick) {
        this.onConfirmClick = onConfirmClick;
        return this;
    }


    @OnClick(R.id.dialog_cancel)
    public void onDialogCancelClicked() {
        dismiss();
    }

    @OnClick(R.id.dialog_submit)
    public void onDialogSubmitClicked() {

        // Collects row positions, not day values, e.g. all rows ticked gives [0,1,2,3,4,5,6,7],
        // and only the second row ticked gives [1].
        List<Integer> list_integer = new ArrayList<>();
        List<Select2Bean> data = adapter.getData();
        int data_size = data.size();
        for (int i = 0; i < data_size; i++) {
            if (data.get(i).isSelect()) {
                list_integer.add(i);
                Log.w("wyx", String.valueOf(i));
            }
        }
        // An empty selection shows a toast and keeps the dialog open.
        if (list_integer.size() < 1) {
            toast("请选择重复");
            return;
        }

        if (onConfirmClick != null) {
            onConfirmClick.onClick(lrv, list_integer);
        }
        Log.w("wyx", "2222222");
        dismiss();
    }

    private void toast(String s) {
        ToastUtils.toast(getActivity(), s);
    }

    /**
     * Takes effect only when called before the view is created, because initData reads jsonArray
     * only then. Null and non-String values are ignored, and a string that fails to parse leaves
     * the earlier value in place.
     */
    public TaskClockRecycleFragment setInitValue(Object o) {

        if (o == null) {
            return this;
        }
        if (o instanceof String) {
            String _String = (String) o;
            try {
                this.jsonArray = JSONArray.parseArray(_String);
            } catch (Exception e) {

            }

        }
        return this;
    }

    public class RecycleAdapter extends DialogListUtils.DialogList2Adapter {
        public RecycleAdapter() {
            this.canMultiple = 2;
        }


        /**
         * Toggles the clicked row. Clicking the first row copies its new state to every row, while
         * unticking a weekday also unticks the first row. Ticking the last unticked weekday does
         * not tick the first row.
         */
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {


            getItem(position).setSelect(!getItem(position).isSelect());
            if (position == 0) {
                for (Select2Bean select2Bean : getData()) {
                    select2Bean.setSelect(getItem(0).isSelect());
                }
                notifyDataSetChanged();
            } else {
                if (!getItem(position).isSelect()) {
                    getItem(0).setSelect(false);
                    notifyItemChanged(0);
                }
                notifyItemChanged(position);

            }

        }


    }
}
