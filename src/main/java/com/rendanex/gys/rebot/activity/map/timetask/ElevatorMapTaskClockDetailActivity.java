/*
 * Edits or creates an elevator timed task. The screen collects a name, a day recurrence, a start
 * time, a map and an ordered list of task items, then posts them to the robot service as an add or
 * a modify request. On first load, the task-name intent extra picks the mode: when it matches a
 * stored elevator timed task, the form is prefilled and the name is locked. The chosen items live
 * in mTimetask_list, which is filled from the stored task or replaced by a Bus_T_Select_Task event
 * from the selection screen. The candidate tasks for that screen are kept as the tag of
 * selectTask. Two nested helpers, a draggable adapter with one checked row and a swipe/drag
 * listener, keep that check in step while items are reordered.
 */
package com.rendanex.gys.rebot.activity.map.timetask;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.rendanex.gys.rebot.activity.map.task.PickTaskMainDispatchUtils;
import com.rendanex.gys.rebot.bean.MapTasksBean;
import com.rendanex.gys.rebot.bean_bus.Bus_T_Select_Task;
import com.rendanex.gys.rebot.data.RobotInfoGetUtils;
import com.rendanex.hefei.R;
import com.selvovel.common.dialog.DialogInputUtils;
import com.selvovel.common.dialog.DialogListUtils;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.bean.SelectBean;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.bean.BaseBean;
import com.selvovel.common.keep.http.callback.HttpCallBack;
import com.selvovel.common.utils.TaskClockUtils;
import com.selvovel.common.utils.ToastUtils;
import com.selvovel.view.ListRecycleView;
import com.selvovel.view.TagEditView;
import com.selvovel.view.TagTextView;
import com.selvovel.view.TimePickerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity stays registered with EventBus from onCreate until onDestroy, so the selection
 * screen opened from here can hand its result back while this activity waits underneath.
 */
public class ElevatorMapTaskClockDetailActivity extends BaseActivity {
    @BindView(R.id.base_nav_back)
    TextView baseNavBack;
    @BindView(R.id.base_toolbar_title)
    TextView baseToolbarTitle;
    @BindView(R.id.base_nav_right)
    TextView baseNavRight;
    @BindView(R.id.select_time)
    TimePickerView selectTime;
    @BindView(R.id.select_recycle)
    TagTextView selectRecycle;
    @BindView(R.id.select_task)
    TagTextView selectTask;
    @BindView(R.id.input_name)
    TagTextView inputName;
    @BindView(R.id.select_task_num)
    TagEditView select_task_num;

    /**
     * Ordered items of the timed task, sent as elevator_timetask_list on save. It is null until
     * initSelectData creates it on the first loadData call with _hasLoadData false.
     */
    private List<MapTaskClockListActivity.TaskTimeItemBean> mTimetask_list;
    @BindView(R.id.lrv)
    ListRecycleView lrv;
    @BindView(R.id.select_map)
    TagTextView select_map;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so bus events only arrive while the
        // activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_map_task_clock_detail);
        ButterKnife.bind(this);
        setStatusBarColorPrimary();
        initView();
        initValue();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Receives the items chosen in TOptionalTaskListActivity on the main thread. It replaces the
     * current items rather than appending, and keeps the same list object, so code holding that
     * reference sees the new contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus_T_Select_task(Bus_T_Select_Task busSelectTask){
        mTimetask_list.clear();
        mTimetask_list.addAll(busSelectTask.getSelectTasks());
        LogUtils.i("mTimetask_list",busSelectTask.getSelectTasks().size(),mTimetask_list.size());
    }

    @Override
    protected void onResumeIdle() {
        super.onResumeIdle();
    }

    /**
     * The form is set up only on the first load; when _hasLoadData is true, earlier selections are
     * kept instead of being reset. onSelectTaskClick calls loadDataForce to retry when the
     * candidate list is missing.
     */
    @Override
    protected void loadData(boolean _hasLoadData) {
        super.loadData(_hasLoadData);
        if (_hasLoadData) {
            return;
        }
        initSelectData();
    }

    /**
     * Chooses edit mode or add mode from the task-name extra and builds the candidate tasks for
     * the matching map. mTimetask_list is recreated here, so a repeated call drops earlier
     * selections.
     */
    private void initSelectData() {
        log("initSelectData() called");
        mTimetask_list = new ArrayList<>();
        String timetask_name = getIntent().getStringExtra(MapTaskClockDetailActivity.ExtraDataTaskClockTaskName);//用于编辑，新增是空值
        // A null task name extra, or a name no longer found, means a new task; the map then
        // defaults to the robot's current map.
        MapTaskClockListActivity.TaskTimeBean selectTaskTime = timetask_name != null ? getSelectTaskTime(timetask_name) : null;
        if (selectTaskTime != null) {
            initSelectData2(selectTaskTime);
        } else {
            String currentMapName = RobotInfoGetUtils.getInstance().getMapName();
            initSelectTaskList(currentMapName);
            select_map.setText(currentMapName);
        }
    }

    /**
     * Copies the stored task into the form: its items, its days as the recurrence tag plus a
     * readable label, its name, its map, its start time, and finally the candidates for that map.
     * The name row is disabled because the modify request is keyed by the stored name.
     */
    private void initSelectData2(MapTaskClockListActivity.TaskTimeBean taskTimeBean) {
        mTimetask_list.addAll(taskTimeBean.getElevator_timetask_list());
        selectRecycle.setTag(taskTimeBean.getDays());
        selectRecycle.setText(TaskClockUtils.getDaysStr(this, taskTimeBean.getDays()));
        inputName.setText(taskTimeBean.getTimetask_name());
        inputName.setEnabledFalse();
        select_map.setText(taskTimeBean.getMap_name());
        selectTime.setTime(taskTimeBean.getStart_time());
        initSelectTaskList(taskTimeBean.getMap_name());
    }

    /**
     * Builds the list kept as selectTask's tag from two sources in this order: stored schedule
     * task groups (except default_taskgroup), then plain map tasks. A null map name keeps every
     * map. Each group keeps its own task list and gets a localized suffix in parentheses. Each
     * plain task becomes a one-item group whose name and only item are the trimmed task name.
     * Example: group "Morning " and task " Dock" give "Morning(<task_time text>)" holding its
     * tasks, then "Dock" holding ["Dock"].
     */
    public void initSelectTaskList(String current_mapname) {
        RobotInfoGetUtils instance = RobotInfoGetUtils.getInstance();
        List<MapTasksBean> map_task_list = instance.getTaskAllMap();
        List<MapTaskClockListActivity.TaskTimeBean> taskList = new ArrayList<>();
        List<MapTaskClockListActivity.TaskTimeBean> scheduleTaskTimeBeans = instance.getScheduleTaskTimeBeans();

        // Null or empty sources are skipped; the tag is still set at the end, so after this method
        // it is an empty list at worst, never null.
        if (scheduleTaskTimeBeans != null && scheduleTaskTimeBeans.size() > 0) {
            for (MapTaskClockListActivity.TaskTimeBean taskTimeBean : scheduleTaskTimeBeans) {
                if ("default_taskgroup".equals(taskTimeBean.getTimetask_name())) {
                    continue;//跳过默认的任务组
                }
                //当前地图的任务，跳过其他地图
                if (current_mapname != null) {
                    if (!current_mapname.equals(taskTimeBean.getMap_name())) {
                        continue;
                    }
                }
                MapTaskClockListActivity.TaskTimeBean temp = new MapTaskClockListActivity.TaskTimeBean();
                temp.setTimetask_name(taskTimeBean.getTimetask_name().trim() + "(" + getString(R.string.task_time) + ")");
                //把内容加上括号以便标识
                temp.setTimetask_list(taskTimeBean.getTimetask_list());
                taskList.add(temp);
            }
        }
        if (map_task_list != null && map_task_list.size() > 0) {
            for (MapTasksBean mapTasksBean : map_task_list) {
                // Maps other than the selected one, and maps with a null or empty task list, add
                // nothing.
                if ((current_mapname == null || current_mapname.equals(mapTasksBean.getMap_name()))
                        && mapTasksBean.getTask_list() != null
                        && mapTasksBean.getTask_list().size() > 0) {
                    for (String taskName : mapTasksBean.getTask_list()) {
                        MapTaskClockListActivity.TaskTimeBean temp = new MapTaskClockListActivity.TaskTimeBean();
                        List<String> tempList = new ArrayList<>();
                        temp.setTimetask_name(taskName.trim());
                        tempList.add(taskName.trim());
                        temp.setTimetask_list(tempList);
                        taskList.add(temp);
                    }
                }
            }
        }
        selectTask.setTag(taskList);
    }

    @OnClick(R.id.base_nav_back)
    public void onTitleViewClicked(View view) {
        close();
    }

    /**
     * Validates the form, then sends a modify request only when the task-name extra still names a
     * stored elevator timed task; otherwise the same form is posted as a new task.
     */
    @OnClick(R.id.base_nav_right)
    public void onTitleRightClicked(View view) {
        log("onTitleRightClicked() called with: selectTime.getTime() = [" + selectTime.getTime() + "]");
        if (!checkData()) {
            return;
        }
        //判断是新增还是修改
        getIntent().getStringExtra(MapTaskClockDetailActivity.ExtraDataTaskClockMapName);
        String timetask_name = getIntent().getStringExtra(MapTaskClockDetailActivity.ExtraDataTaskClockTaskName);
        if (timetask_name != null) {
            // This local shadows the selectTime picker field only inside this block; the save
            // methods read the field itself.
            MapTaskClockListActivity.TaskTimeBean selectTime = getSelectTaskTime(timetask_name);
            if (selectTime != null) {
                onTitleViewClickModify(selectTime);
                return;
            }
        }
        onTitleSaveInner();
    }

    /**
     * Linear search of the stored elevator timed tasks by exact name; it returns the first match
     * or null. timetask_name must be non-null, and both callers check that before calling.
     */
    private MapTaskClockListActivity.TaskTimeBean getSelectTaskTime(String timetask_name) {
        RobotInfoGetUtils instance = RobotInfoGetUtils.getInstance();
        List<MapTaskClockListActivity.TaskTimeBean> scheduleTaskTimeBeans = instance.getElevatorTaskTimeBeans();
        for (MapTaskClockListActivity.TaskTimeBean bean : scheduleTaskTimeBeans) {
            if (timetask_name.equals(bean.getTimetask_name())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Checks the name, then at least one selected item, then a chosen recurrence, and shows only
     * the first failing message. The recurrence tag stays null until initSelectData2 or the
     * recurrence dialog sets it.
     */
    private boolean checkData() {
        if (inputName.getTextTv().getText().length() < 1) {
            toast(getString(R.string.task_time_add_input_name));
            return false;
        }
        if (mTimetask_list.size() < 1) {
            toast(getString(R.string.task_time_add_select_task));
            return false;
        }
        if (selectRecycle.getTag() == null) {
            toast(getString(R.string.task_time_add_select_recyle));
            return false;
        }
        return true;
    }

    /**
     * Posts a new task with enable fixed at 1. The recurrence tag is cast to a String and parsed
     * as a JSON array of days, and the map name is read from the robot's current map. On success
     * the result is RESULT_OK and the screen closes; no extra failure handling is added here.
     */
    private void onTitleSaveInner() {
        JSONArray days = JSONObject.parseArray((String) selectRecycle.getTag());
        String mapName = RobotInfoGetUtils.getInstance().getMapName();
        HttpX.postData_8886("elevator_timetask_add")
                .upJson(new JSONObject()
                        .fluentPut("timetask_name", inputName.getTextTv().getText())
                        .fluentPut("map_name", mapName)
                        .fluentPut("elevator_timetask_list", mTimetask_list)
                        .fluentPut("days", days)
                        .fluentPut("enable", 1)
                        .fluentPut("start_time", selectTime.getTime()).toJSONString())
                .execute(new HttpCallBack<BaseBean>(this) {
                    @Override
                    protected void onSuccess(BaseBean bean) {
                        setResult(RESULT_OK);
                        ToastUtils.toast(ElevatorMapTaskClockDetailActivity.this, getString(R.string.task_time_save_success));
                        close();
                    }
                });
    }

    /**
     * Sends the same fields as the add request to a different endpoint, but keeps the stored name
     * and enable flag, so an edit neither renames the task nor changes whether it is enabled.
     */
    private void onTitleViewClickModify(MapTaskClockListActivity.TaskTimeBean oldTaskTimeBean) {
        JSONArray days = JSONObject.parseArray((String) selectRecycle.getTag());
        String mapName = RobotInfoGetUtils.getInstance().getMapName();
        HttpX.postData_8886("elevator_timetask_modofied")
                .upJson(new JSONObject()
                        .fluentPut("timetask_name", oldTaskTimeBean.getTimetask_name())
                        .fluentPut("map_name", mapName)
                        .fluentPut("elevator_timetask_list", mTimetask_list)
                        .fluentPut("days", days)
                        .fluentPut("enable", oldTaskTimeBean.getEnable())
                        .fluentPut("start_time", selectTime.getTime()).toJSONString())
                .execute(new HttpCallBack<BaseBean>(this) {
                    @Override
                    protected void onSuccess(BaseBean bean) {
                        setResult(RESULT_OK);
                        toast(getString(R.string.task_time_edit_success));
                        close();
                    }
                });
    }

    /**
     * Sets the toolbar title and save icon, then routes clicks on the text part of each tag row to
     * its handler; the map row is made visible explicitly.
     */
    private void initView() {
        baseToolbarTitle.setText(getString(R.string.elevator_task_time));
        baseNavRight.setText(R.string.icon_save);
        baseNavRight.setVisibility(View.VISIBLE);

        selectTask.getTextTv().setOnClickListener(view -> {
            onSelectTaskClick();
        });
        selectRecycle.getTextTv().setOnClickListener(view -> {
            onSelectRecycleClick();
        });
        select_map.getTextTv().setOnClickListener(view -> {
            onSelectMapClick(select_map);
        });
        inputName.getTextTv().setOnClickListener(view -> {
            onNameClick();
        });
        select_map.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog returns a list of picked names and only the first is used. Choosing a map
     * rebuilds the candidate list for that map but leaves items already in mTimetask_list
     * untouched.
     */
    private void onSelectMapClick(TagTextView select_map) {
        PickTaskMainDispatchUtils.onSelectMapClick(this, new DialogListUtils.OnConfirmStringClick() {
            @Override
            public void onClick(List<String> v) {
                String mapName = v.get(0);
                select_map.setText(mapName);
                initSelectTaskList(mapName);
            }
        });
    }

    /**
     * Returning false keeps the dialog open: when the trimmed input is blank, or when a stored
     * elevator timed task has the same name and its map name equals the map row's text. Returning
     * true accepts the trimmed name into the name row.
     */
    private void onNameClick() {
        DialogInputUtils.showDialogInputName(this, getString(R.string.task_name), "", (dialog, customView, positiveText) -> {
            EditText editText = (EditText) customView;
            String input = editText.getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                toast(getString(R.string.task_name_input_please));
                return false;
            }
            String newName = input.trim();
            List<MapTaskClockListActivity.TaskTimeBean> beanList = RobotInfoGetUtils.getInstance().getElevatorTaskTimeBeans();
            if (beanList != null) {
                for (MapTaskClockListActivity.TaskTimeBean taskTimeBean : beanList) {
                    String oldName = taskTimeBean.getTimetask_name();
                    if (oldName.equals(newName) && taskTimeBean.getMap_name().equals(select_map.getTextTv().getText())) {
                        toast(getString(R.string.err_task_time_name_exit));
                        return false;
                    }
                }
            }
            inputName.setText(newName);
            return true;
        });
    }

    private void initValue() {

    }

    /**
     * Opens the selection screen after three gates. The candidates must exist (otherwise a reload
     * is forced and the user taps again), a map must be shown, and the loop field must parse as an
     * integer: "3" gives 3, while "" or "3x" shows an error and stops. The chosen items come back
     * through onBus_T_Select_task, not through an activity result.
     */
    private void onSelectTaskClick() {
        if (selectTask.getTag() == null) {
            toast(getString(R.string.err_get_task_list_later));
            loadDataForce();
            return;
        }
        if (TextUtils.isEmpty(select_map.getTextTv().getText())) {
            toast(getString(R.string.select_map_first));
            return;
        }
        int loopCount = 0;
        try {
            loopCount = Integer.parseInt(select_task_num.getText());
        } catch (Exception exception) {
            exception.printStackTrace();
            toast(getString(R.string.err_input_task_num));
            return;
        }
        // Unchecked cast; the tag is only ever set in initSelectTaskList, where it is a list of
        // TaskTimeBean.
        List<MapTaskClockListActivity.TaskTimeBean> tasks = (List<MapTaskClockListActivity.TaskTimeBean>) selectTask.getTag();
        List<SelectBean> selectBeans = new ArrayList<>();
        for (MapTaskClockListActivity.TaskTimeBean bean : tasks) {
            selectBeans.add(new SelectBean(bean.getTimetask_name()));
        }
        Intent intent = new Intent(this, TOptionalTaskListActivity.class);
        intent.putExtra("taskList", (Serializable) mTimetask_list);
        intent.putExtra("chooseTask", (Serializable) tasks);
        intent.putExtra("mapName", select_map.getTextTv().getText().toString());
        intent.putExtra("loop", loopCount);
        startActivity(intent);
    }

    /**
     * Opens the recurrence dialog seeded with the current tag. On submit, the readable label and
     * the tag string built by TaskClockUtils replace the old ones.
     */
    private void onSelectRecycleClick() {
        TaskClockRecycleFragment taskClockRecycleFragment = new TaskClockRecycleFragment();
        taskClockRecycleFragment.setInitValue(selectRecycle.getTag())
                .setSubmitCallback((view, tags) -> {
                    String tagText = TaskClockUtils.getRecycleText(this, tags);
                    String tag = TaskClockUtils.getRecycleTag(tags);
                    log("onSelectRecycleClick() called recycleText " + tagText);
                    log("onSelectRecycleClick() called recycleTag " + tag);
                    selectRecycle.setText(tagText);
                    selectRecycle.setTag(tag);
                    return true;
                })
                .show(getSupportFragmentManager(), "recycle");
    }


    /**
     * Adapter for reorderable task items with one checked row tracked by checkIndex, where -1
     * means none. It handles its own child clicks, and shows a progress dialog around bulk data
     * changes that is dismissed on the next layout of the list.
     */
    public static class TaskCheckedAdapter extends BaseItemDraggableAdapter<MapTaskClockListActivity.TaskTimeItemBean, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
        private int checkIndex = -1;//选中条目的下标
        Handler handler;
        BaseActivity mapActivity;

        public TaskCheckedAdapter(BaseActivity mapActivity) {
            super(R.layout.activity_task_clock_detail_item, new ArrayList<>());
            this.mapActivity = mapActivity;
            handler = new Handler();
            this.setOnItemChildClickListener(this);
        }

        /**
         * Removes position only when the list is non-empty and a row is checked within range.
         * After removal the check moves up one row unless it is on the first row (checkIndex 2
         * becomes 1, 0 stays 0), and the list redraws only while items remain.
         */
        @Override
        public void remove(int position) {
            if (this.getData().size() < 1) return;
            if (checkIndex < 0) return;
            if (checkIndex > this.getData().size() - 1) return;
            super.remove(position);
            if (this.getData().size() > 0) {
                if (checkIndex > 0) checkIndex--;
                notifyDataSetChanged();
            }
        }

        /**
         * Moves the checked item one place and keeps the check on it; the first row cannot go up
         * and the last cannot go down. Moving up subtracts two and the pre-increment adds one
         * back: in [a,b,c,d,e] with index 3, d is reinserted at 2, giving [a,b,d,c,e]. Moving down
         * only pre-increments: d is reinserted at 4 after removal, giving [a,b,c,e,d].
         */
        private void moveItem(boolean isUp) {
            if (checkIndex < 0) return;//没有选中条目
            if (isUp) {
                if (checkIndex == 0) return;
            } else {
                if (checkIndex == this.getData().size() - 1) return;
            }
            MapTaskClockListActivity.TaskTimeItemBean remove = this.getData().remove(checkIndex);
            if (isUp) checkIndex -= 2;
            this.getData().add(++checkIndex, remove);
            notifyDataSetChanged();
        }

        /**
         * Each row shows the map name and task name joined by " _ ", and registers the text view
         * for child clicks so onItemChildClick receives taps on it.
         */
        @Override
        protected void convert(BaseViewHolder helper, MapTaskClockListActivity.TaskTimeItemBean bean) {
            CheckedTextView text = helper.getView(R.id.text);
            text.setText(bean.getMap_name() + " _ " + bean.getTask_name());
            helper.addOnClickListener(R.id.text);
        }

        /**
         * Tapping a row's text checks that row; the list redraws only when the check actually
         * moves.
         */
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (R.id.text == view.getId()) {
                if (checkIndex != position) {
                    checkIndex = position;
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Out-of-range indexes are ignored, including the -1 that RecyclerView reports for a
         * holder with no position. The update itself runs through runOnUiThread.
         */
        public void setCheckIndex(int index) {
            if (index < 0 || index >= this.getData().size()) return;
            mapActivity.runOnUiThread(() -> {
                checkIndex = index;
                notifyDataSetChanged();
            });
        }

        private void log(String st) {
            com.selvovel.common.utils.LogUtils.log("TaskCheckedAdapter", st);
        }


        /**
         * Returns early only when an empty list replaces an empty list. Otherwise the progress
         * dialog is shown and the data is applied after 300 ms when non-empty, or posted with no
         * delay when empty or null.
         */
        @Override
        public void setNewData(List<MapTaskClockListActivity.TaskTimeItemBean> data) {
            if (data != null && data.size() == 0 && data.size() == this.getData().size()) return;
            showDataChangeLoading();
            long delay = 0;
            if (data != null && data.size() > 0) delay = 300;
            handler.postDelayed(() -> {
                super.setNewData(data);
            }, delay);
        }

        /**
         * Null or empty input is ignored. Otherwise the items are appended behind the progress
         * dialog, and since the input is non-empty at this point the delay is 300 ms.
         */
        @Override
        public void addData(Collection<? extends MapTaskClockListActivity.TaskTimeItemBean> newData) {
            if (newData == null || newData.size() < 1) return;
            showDataChangeLoading();
            long delay = 0;
            if (newData != null && newData.size() > 0) delay = 300;
            handler.postDelayed(() -> {
                super.addData(newData);
            }, delay);
        }

        /**
         * Shows the progress dialog, then after 200 ms attaches a one-shot layout listener that
         * dismisses it at the next global layout of the list and removes itself. With the 300 ms
         * data delay, the same handler runs the listener setup first. With a zero delay, the data
         * is applied first and dismissal waits for a later layout.
         */
        private void showDataChangeLoading() {
            log("showDataChangeLoading() called");
            Dialog dialog = HttpX.showProgressDialog(mapActivity);
            handler.postDelayed(() -> {
                ViewTreeObserver viewTreeObserver = getRecyclerView().getViewTreeObserver();
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        log("onGlobalLayout() called");
                        dialog.dismiss();
                        viewTreeObserver.removeOnGlobalLayoutListener(this);
                    }
                });
            }, 200);
        }

        @Override
        public void addData(MapTaskClockListActivity.TaskTimeItemBean data) {
            super.addData(data);
        }

        /**
         * Called when a swiped or dragged view is cleared. If the checked row was the one just
         * after position, the check moves to position, posted to the RecyclerView's queue.
         * Example: checkIndex 4 with position 3 gives checkIndex 3; any other pair leaves the
         * check unchanged.
         */
        public void onSwipEnd(int position) {
            if (this.getData().size() < 1) return;
            if (position < 0) return;
            if (position > this.getData().size() - 1) return;
            if (checkIndex != position + 1) return;
            //原先选中的是后一个条目，定位到当前条目

            getRecyclerView().post(() -> {
                checkIndex = position;
                notifyDataSetChanged();
            });
        }

        /**
         * Serializes every item in display order as an object with task_name and map_name,
         * whatever row is checked.
         */
        public JSONArray getCheckList() {
            JSONArray array = new JSONArray();
            for (MapTaskClockListActivity.TaskTimeItemBean bean : getData()) {
                JSONObject object = new JSONObject()
                        .fluentPut("task_name", bean.getTask_name())
                        .fluentPut("map_name", bean.getMap_name());
                array.add(object);
            }
            return array;
        }
    }


    /**
     * Connects the adapter library's swipe and drag callbacks to TaskCheckedAdapter. A drag fades
     * the row to half opacity and back, the end of a drag checks the dropped row, and clearing a
     * view passes its position to onSwipEnd; the other callbacks do nothing.
     */
    public static class TaskCheckSwiperDragListener implements OnItemSwipeListener,
            OnItemDragListener {
        TaskCheckedAdapter adapter;

        public TaskCheckSwiperDragListener(TaskCheckedAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
        }

        @Override
        public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
            // Passes the holder's own current position rather than the pos argument.
            adapter.onSwipEnd(viewHolder.getPosition());
        }

        @Override
        public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
        }

        @Override
        public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
        }

        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            BaseViewHolder holderX = ((BaseViewHolder) viewHolder);
            // The fade runs only on API 21 and above; on older versions the row keeps full
            // opacity.
            if (Build.VERSION.SDK_INT >= 21) {
                ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.5f);
                animator.addUpdateListener(animation -> {
                    float alpha = (Float) animation.getAnimatedValue();
                    holderX.itemView.setAlpha(alpha);
                });
                animator.setDuration(300);
                animator.start();
            }
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder source, int to) {
            // The adapter position after the drop becomes the checked row, so the check follows
            // the moved item.
            adapter.setCheckIndex(source.getAdapterPosition());
            BaseViewHolder holderX = ((BaseViewHolder) source);
            if (Build.VERSION.SDK_INT >= 21) {
                ValueAnimator animator = ValueAnimator.ofFloat(0.5f, 1.0f);
                animator.addUpdateListener(animation -> {
                    float alpha = (Float) animation.getAnimatedValue();
                    holderX.itemView.setAlpha(alpha);
                });
                animator.setDuration(300);
                animator.start();
            }
        }
    }


}
