/*
 * Shows a dialog with two lists: the maps, and the tasks of whichever map is highlighted. The
 * static show() method creates the fragment and schedules it, then stores the title, the maps and
 * the callback; onViewCreated reads those stored fields. Picking a map replaces the task rows with
 * fresh, unchecked entries built from that map's task names, and clicking a task row toggles its
 * check. Submit gathers the checked task titles and sends the callback a one-element list naming
 * the highlighted map and those titles. Cancel closes the dialog without calling back.
 */
package com.rendanex.gys.rebot.activity.map.task;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.rendanex.gys.rebot.bean.MapTaskBean;
import com.rendanex.gys.rebot.bean.MapTasksBean;
import com.rendanex.gys.rebot.data.RobotInfoGetUtils;
import com.rendanex.hefei.R;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.bean.SelectBean;
import com.selvovel.common.keep.recycleview.DividerItemDecorationBottom;
import com.selvovel.common.keep.recycleview.MaxHeightRecyclerView;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DialogTaskMapFragment extends DialogFragment {
    /**
     * titleStr, data and callBackSubmit are written only by setInitData and read later in
     * onViewCreated and on submit.
     */
    String titleStr;
    List<MapTasksBean> data;
    DialogTaskMapFragment.OnConfirmStringClick callBackSubmit;
    /**
     * Stays null until onCreateView runs, which is why onDestroyView checks it.
     */
    Unbinder bind = null;
    @BindView(butterknife.R.id.title)
    TextView titleTv;
    @BindView(R.id.lrv_map)
    MaxHeightRecyclerView lrvMap;
    @BindView(R.id.lrv_task)
    MaxHeightRecyclerView lrvTask;
    @BindView(R.id.dialog_submit)
    RoundTextView dialogSubmit;
    @BindView(R.id.dialog_cancel)
    RoundTextView dialogCancel;

    /**
     * show() only schedules the fragment transaction, so setInitData, called right after it, still
     * runs before onViewCreated reads the fields. The messages argument becomes the dialog title.
     */
    public static void show(BaseActivity act, String messages, List<MapTasksBean> data, DialogTaskMapFragment.OnConfirmStringClick onDateTimePick) {
        DialogTaskMapFragment dialog = new DialogTaskMapFragment();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_dialog);
        dialog.show(act.getSupportFragmentManager(), "DialogList2Utils");
        dialog.setInitData(messages, data, onDateTimePick);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent,
                savedInstanceState);
        View root = inflater.inflate(R.layout.dialog_list_map_task_layout, null);
        // ButterKnife.bind creates DialogTaskMapFragment_ViewBinding for this fragment, filling
        // the @BindView fields and wiring the @OnClick methods.
        this.bind = ButterKnife.bind(this, root);
        return root;
    }

    @OnClick(R.id.dialog_cancel)
    public void onDialogBtCancelClick(View view) {
        this.dismiss();
    }

    @OnClick(R.id.dialog_submit)
    public void onDialogBtSubmitClick(View view) {
        // These casts depend on onViewCreated having installed exactly these two adapter types.
        DialogTaskMapFragment.DialogListMapAdapter mapAdapter = (DialogTaskMapFragment.DialogListMapAdapter) this.lrvMap.getAdapter();
        DialogTaskMapFragment.DialogListTaskAdapter taskAdapter = (DialogTaskMapFragment.DialogListTaskAdapter) this.lrvTask.getAdapter();
        // Collects the titles of the checked task rows, in display order.
        List<String> indexList = new ArrayList();
        List<SelectBean> taskList = taskAdapter.getData();
        if (taskList != null && taskList.size() > 0) {
            Iterator iterator = taskList.iterator();

            while (iterator.hasNext()) {
                SelectBean selectBean = (SelectBean) iterator.next();
                if (selectBean.isSelect()) {
                    indexList.add(selectBean.getTitle().toString());
                }
            }
        }

        // With nothing checked the dialog shows a toast and stays open.
        if (indexList.size() < 1) {
            this.toast(this.getString(R.string.please_select_task));
        } else {
            // When no callback was supplied, a valid selection still closes the dialog.
            if (this.callBackSubmit != null) {
                // A non-empty indexList means the map list had rows, so setNewData set selectIndex
                // to 0 or higher and this lookup is in range.
                MapTasksBean mapTasksBean = mapAdapter.getData().get(mapAdapter.selectIndex);
                List<MapTasksBean> data = new ArrayList<>();
                MapTasksBean bean = new MapTasksBean();//单个保存
                bean.setMap_name(mapTasksBean.getMap_name());
                // Example: with map "A" highlighted and tasks t1 and t3 checked, the callback
                // receives [ {map_name "A", task_list [t1, t3]} ].
                bean.setTask_list(indexList);
                data.add(bean);
                this.callBackSubmit.onClick(data);
            }

            this.dismiss();
        }
    }

    private void toast(String string) {
        ToastUtils.toast(getActivity(), string);
    }

    public void onDestroyView() {
        super.onDestroyView();
        // bind is null when the view was never created, so there is nothing to release.
        if (this.bind != null) {
            this.bind.unbind();
        }

    }

    /**
     * Only stores the values and touches no views, so it is fine to call before the view exists.
     */
    private void setInitData(String title, List<MapTasksBean> data, DialogTaskMapFragment.OnConfirmStringClick callBackSubmit) {
        this.log("setInitData() called with: title = [" + title + "], data = [" + data + "], callBackSubmit = [" + callBackSubmit + "]");
        this.callBackSubmit = callBackSubmit;
        this.titleStr = title;
        this.data = data;
    }

    public void onStart() {
        // "window" is the value of Context.WINDOW_SERVICE.
        WindowManager wm = (WindowManager) this.getActivity().getSystemService("window");
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        android.view.WindowManager.LayoutParams params = this.getDialog().getWindow().getAttributes();
        // The dialog is 85% of the screen width, e.g. 1080 px → 918 px after truncation to int.
        // Gravity 17 is Gravity.CENTER.
        params.width = (int) ((float) dm.widthPixels * 0.85F);
        params.gravity = 17;
        this.getDialog().getWindow().setAttributes(params);
        // The attributes are applied before super.onStart(), which is where the dialog is shown.
        super.onStart();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.log("onViewCreated() called with: view = [" + view + "], savedInstanceState = [" + savedInstanceState + "]");
        // Both recycler views get their adapters before mapAdapter.setNewData runs, because
        // setNewData calls setTaskAdapterData, which reads lrvTask's adapter. Setting the data any
        // earlier would find no task adapter there.
        this.lrvMap.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.lrvMap.addItemDecoration(new DividerItemDecorationBottom(this.getActivity(), 1));
        DialogTaskMapFragment.DialogListMapAdapter mapAdapter = new DialogTaskMapFragment.DialogListMapAdapter();
        this.lrvMap.setAdapter(mapAdapter);
        this.lrvTask.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.lrvTask.addItemDecoration(new DividerItemDecorationBottom(this.getActivity(), 1));
        DialogTaskMapFragment.DialogListTaskAdapter taskAdapter = new DialogTaskMapFragment.DialogListTaskAdapter();
        this.lrvTask.setAdapter(taskAdapter);
        // Null or empty data leaves selectIndex at -1 and the task list empty.
        mapAdapter.setNewData(this.data);
        titleTv.setText(this.titleStr);
    }

    private void log(String string) {
        LogUtils.log(this, string);
    }

    public interface OnMapTaskCallback {
        void onClick(List<MapTaskBean> data);
    }

    /**
     * Holds the task rows of the highlighted map; clicking a row's text or its checkbox toggles
     * that row.
     */
    private class DialogListTaskAdapter extends BaseQuickAdapter<SelectBean, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
        public DialogListTaskAdapter() {
            super(R.layout.dialog_list_layout_item);
            this.setOnItemChildClickListener(this);
        }

        protected void convert(BaseViewHolder helper, SelectBean item) {
            // Registering both child ids sends clicks on either one to onItemChildClick.
            helper.setText(butterknife.R.id.text, item.getTitle()).setChecked(R.id.cb, item.isSelect()).addOnClickListener(butterknife.R.id.text).addOnClickListener(R.id.cb);
        }

        /**
         * Returns the checked rows in display order, as a new list.
         */
        public List<SelectBean> getCheckedList() {
            List<SelectBean> data = new ArrayList();
            Iterator iterator = this.getData().iterator();

            while (iterator.hasNext()) {
                SelectBean bean = (SelectBean) iterator.next();
                if (bean.isSelect()) {
                    data.add(bean);
                }
            }

            return data;
        }

        /**
         * Flips the row's flag and rebinds only that position, so the checkbox redraws without
         * refreshing the whole list.
         */
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            SelectBean item = (SelectBean) this.getItem(position);
            item.setSelect(!item.isSelect());
            this.notifyItemChanged(position);
        }
    }

    private class DialogListMapAdapter extends BaseQuickAdapter<MapTasksBean, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
        /**
         * Index into getData() of the highlighted map; -1 until non-empty data arrives.
         */
        private int selectIndex = -1;

        public DialogListMapAdapter() {
            super(R.layout.dialog_list_layout_item);
            this.setOnItemChildClickListener(this);
        }

        protected void convert(BaseViewHolder helper, MapTasksBean item) {
            helper.setText(butterknife.R.id.text, item.getMap_name()).addOnClickListener(butterknife.R.id.text);
            // INVISIBLE hides the checkbox but keeps its space, so map rows keep the same layout
            // as task rows.
            helper.getView(R.id.cb).setVisibility(View.INVISIBLE);
            // A row is highlighted when its adapter position equals selectIndex; any other row
            // gets a white background.
            helper.setBackgroundColor(R.id.text_layout, this.selectIndex == helper.getAdapterPosition() ? helper.getConvertView().getResources().getColor(R.color.item_select) : helper.getConvertView().getResources().getColor(R.color.white));
        }

        @Override
        public void setNewData(List<MapTasksBean> data) {
            super.setNewData(data);
            // Defaults to the first map, then prefers the one named like the robot's current map.
            // Example: names [A, B, C] with current map B → selectIndex 1; with no match it stays
            // 0.
            if (data != null && data.size() >= 1) {
                this.selectIndex = 0;
                String cmmMapName = RobotInfoGetUtils.getInstance().getMapName();
                if (cmmMapName != null) {
                    int size = data.size();

                    for (int i = 0; i < size; ++i) {
                        if (cmmMapName.equals(data.get(i).getMap_name())) {
                            this.selectIndex = i;
                            break;
                        }
                    }
                }

                // Redraws every row so the old highlight clears, then rebuilds the task list for
                // the new index.
                this.notifyDataSetChanged();
                this.setTaskAdapterData();
            }
        }

        private void setTaskAdapterData() {
            // Each call builds new SelectBeans from the names, so checks made under a previously
            // highlighted map are discarded.
            MapTasksBean mapTasksBean = this.getData().get(this.selectIndex);
            List<String> taskList = mapTasksBean.getTask_list();
            DialogTaskMapFragment.DialogListTaskAdapter adapter = (DialogTaskMapFragment.DialogListTaskAdapter) DialogTaskMapFragment.this.lrvTask.getAdapter();
            if (taskList != null && taskList.size() > 0) {
                List<SelectBean> datas = new ArrayList<>();
                for (int i = 0; i < taskList.size(); i++) {
                    datas.add(new SelectBean(taskList.get(i)));
                }
                adapter.setNewData(datas);
            } else {
                // A map with a null or empty task list clears the task rows.
                adapter.setNewData(new ArrayList());
            }
        }

        /**
         * Any click, even on the map that is already highlighted, rebuilds the task list and
         * clears its checks.
         */
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            this.selectIndex = position;
            this.notifyDataSetChanged();
            this.setTaskAdapterData();
        }
    }

    /**
     * Receives a list holding one MapTasksBean, built in onDialogBtSubmitClick.
     */
    public interface OnConfirmStringClick {
        void onClick(List<MapTasksBean> taskList);
    }
}
