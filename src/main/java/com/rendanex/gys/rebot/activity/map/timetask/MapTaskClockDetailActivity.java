/*
 * Shows a form for creating or editing a timed task group: a name, a map, the repeat days, a start
 * time and an ordered list of task names. The first loadData call runs initSelectData, which reads
 * two intent extras; when both are present and a matching scheduled group is found, the form is
 * filled in edit mode, and otherwise it starts a new entry on the robot's current map.
 * initSelectTaskList stores the choosable options as the tag of selectTask, and onSelectTaskClick
 * hands them to OptionalTaskListActivity; the picked names come back as a Bus_Select_Task event
 * that replaces mTimetask_list. Saving posts either timetask_add or timetask_modofied, and the
 * nested adapter and listener classes support a single-check list that can be reordered.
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
import android.view.LayoutInflater;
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
import com.rendanex.gys.rebot.bean.PathItemBean;
import com.rendanex.gys.rebot.bean_bus.Bus_Select_Task;
import com.rendanex.gys.rebot.data.RobotInfoGetUtils;
import com.rendanex.hefei.R;
import com.selvovel.common.dialog.DialogInputUtils;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.bean.BaseBean;
import com.selvovel.common.keep.http.callback.HttpCallBack;
import com.selvovel.common.utils.ClickUtils;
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

public class MapTaskClockDetailActivity extends BaseActivity {

    @BindView(R.id.base_nav_back)
    TextView baseNavBack;
    @BindView(R.id.base_toolbar_title)
    TextView baseToolbarTitle;
    @BindView(R.id.base_nav_right)
    TextView baseNavRight;
    @BindView(R.id.select_task)
    TagTextView selectTask;
    @BindView(R.id.select_task_num)
    TagEditView select_task_num;
    @BindView(R.id.select_recycle)
    TagTextView selectRecycle;
    @BindView(R.id.select_map)
    TagTextView select_map;
    @BindView(R.id.select_time)
    TimePickerView selectTime;
    @BindView(R.id.input_name)
    TagTextView inputName;
    /**
     * Ordered task names chosen for the group. It is created in initSelectData, seeded from the
     * edited bean or replaced by Bus_Select_Task events, checked to be non-empty by checkData and
     * sent as timetask_list by both save requests.
     */
    private List<String> mTimetask_list;
    @BindView(R.id.lrv)
    ListRecycleView lrv;

    /**
     * Intent extra keys. Edit mode needs both of them; if either one is missing, the screen
     * behaves as an add.
     */
    public static String ExtraDataTaskClockMapName = "MapTaskClockDetailActivity_TaskClock_mapName";
    public static String ExtraDataTaskClockTaskName = "MapTaskClockDetailActivity_TaskClock_taskName";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the selection event posted by
        // OptionalTaskListActivity reaches this screen only while it exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_map_task_clock_detail);
        // Binding must follow setContentView so the @BindView fields resolve, and it must precede
        // initView, which reads those fields.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus_Select_task(Bus_Select_Task event) {
        // Clearing before adding makes the list exactly the latest selection rather than an
        // accumulation of earlier picks.
        mTimetask_list.clear();
        mTimetask_list.addAll(event.getSelectTasks());
        LogUtils.i("mTimetask_list", event.getSelectTasks().size(), mTimetask_list.size());
    }

    @Override
    protected void onResumeIdle() {
        super.onResumeIdle();
    }

    @Override
    protected void loadData(boolean hasLoadData) {
        super.loadData(hasLoadData);
        if (hasLoadData) {
            return;
        }
        initSelectData();
    }

    /*
     * 编辑 更新数据
     * */
    private void initSelectData() {
        // Decides between add and edit mode: the list is recreated empty first, then filled from
        // the stored group only if both extras are present and getSelectTaskTime finds a match.
        log("initSelectData() called");
        //选中的 任务列表
        mTimetask_list = new ArrayList<>();
        String taskMap = getIntent().getStringExtra(ExtraDataTaskClockMapName);
        String taskTask = getIntent().getStringExtra(ExtraDataTaskClockTaskName);
        // Add mode: the task options are limited to the robot's current map, and that map name is
        // shown in the map field.
        if (taskMap == null || taskTask == null) {
            //添加 只带入 默认地图
            String mapName = RobotInfoGetUtils.getInstance().getMapName();
            initSelectTaskList(mapName);
            select_map.setText(mapName);
            return;
        }
        MapTaskClockListActivity.TaskTimeBean selectTimeBean = getSelectTaskTime(taskMap, taskTask);
        // The extras named a group that is not in the schedule list, so the screen falls back to
        // add mode; onTitleRightClicked repeats the same lookup and will also take the add path.
        if (selectTimeBean == null) {
            String mapName = RobotInfoGetUtils.getInstance().getMapName();
            initSelectTaskList(mapName);
            select_map.setText(mapName);
            return;
        }
        List<String> taskList = selectTimeBean.getTimetask_list();
        initSelectData2(selectTimeBean, taskList);

    }

    /**
     * Walks the scheduled groups and returns the first one whose name and map both match, or null.
     * For example, ("mapA", "morning") matches only a bean named morning on mapA, not morning on
     * mapB.
     */
    private MapTaskClockListActivity.TaskTimeBean getSelectTaskTime(String taskMap, String taskTask) {
        List<MapTaskClockListActivity.TaskTimeBean> scheduleTaskTimeBeans = RobotInfoGetUtils.getInstance().getScheduleTaskTimeBeans();
        for (MapTaskClockListActivity.TaskTimeBean bean : scheduleTaskTimeBeans) {
            if (taskTask.equals(bean.getTimetask_name())) {
                if (taskMap.equals(bean.getMap_name())) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Fills the form from an existing group. Name and map are disabled because
     * onTitleViewClickModify sends them unchanged from the bean, and together they identify the
     * group. The task options are rebuilt for the bean's map last.
     */
    private void initSelectData2(MapTaskClockListActivity.TaskTimeBean bean, List<String> taskList) {
        //选中的 任务列表
        mTimetask_list.addAll(taskList);
        LogUtils.i("mTimetask_list", mTimetask_list.size());
        // The tag, not the displayed text, is what checkData tests and what both save paths parse
        // as the days array.
        selectRecycle.setTag(bean.getDays());
        String recycleText = TaskClockUtils.getDaysStr(this, bean.getDays());
        selectRecycle.setText(recycleText);

        inputName.setText(bean.getTimetask_name());
        inputName.setEnabledFalse();

        select_map.setText(bean.getMap_name());
        select_map.setEnabledFalse();
        //获取选中的 时间
        selectTime.setTime(bean.getStart_time());
        //initSelectTaskList值依赖于 mapName
        initSelectTaskList(bean.getMap_name());
    }
    //初始化 任务的数据

    public void initSelectTaskList(String mapName) {
        // Builds the choosable options, with a null mapName turning off map filtering. It first
        // adds existing timed groups (skipping default_taskgroup) with their task lists, then adds
        // single tasks: on V3 from getTaskAllMap filtered by map, and otherwise from every
        // PathItemBean with no map filter. The result becomes the tag of selectTask.
        RobotInfoGetUtils infoGetUtils = RobotInfoGetUtils.getInstance();
        List<MapTaskClockListActivity.TaskTimeBean> taskTimeBeans = new ArrayList<>();
        //添加 任务组
        List<MapTaskClockListActivity.TaskTimeBean> scheduleTaskTimeBeans = infoGetUtils.getScheduleTaskTimeBeans();
        if (scheduleTaskTimeBeans != null && scheduleTaskTimeBeans.size() > 0) {
            String defaultName = "default_taskgroup";
            for (MapTaskClockListActivity.TaskTimeBean bean : scheduleTaskTimeBeans) {
                //排除 默认任务组
                if (defaultName.equals(bean.getTimetask_name())) {
                    continue;
                }
                // 判断是否地图一致
                if (mapName != null) {
                    if (!mapName.equals(bean.getMap_name())) {
                        continue;
                    }
                }
                MapTaskClockListActivity.TaskTimeBean bean1 = new MapTaskClockListActivity.TaskTimeBean();
                // Marks a group option with the localized task_time label. For example, " patrol "
                // becomes "patrol(" + label + ")", and the option reuses the source bean's task
                // list.
                bean1.setTimetask_name(bean.getTimetask_name().trim() + "(" + getString(R.string.task_time) + ")");
                bean1.setTimetask_list(bean.getTimetask_list());
                taskTimeBeans.add(bean1);
            }
        }
        //添加 任务点
        if (RobotInfoGetUtils.getInstance().isV3()) {
            List<MapTasksBean> taskAllMap = infoGetUtils.getTaskAllMap();
            if (taskAllMap != null && taskAllMap.size() > 0) {
                for (MapTasksBean bean : taskAllMap) {
                    // 判断是否地图一致
                    if (mapName != null) {
                        if (!mapName.equals(bean.getMap_name())) {
                            continue;
                        }
                    }
                    // Maps with a null or empty task list add no options.
                    if (bean.getTask_list() == null || bean.getTask_list().size() <= 0) {
                        continue;
                    }
                    for (String task : bean.getTask_list()) {
                        MapTaskClockListActivity.TaskTimeBean bean1 = new MapTaskClockListActivity.TaskTimeBean();
                        List<String> taskList = new ArrayList<>();
                        bean1.setTimetask_name(task.trim());
                        taskList.add(task.trim());
                        bean1.setTimetask_list(taskList);
                        taskTimeBeans.add(bean1);
                    }

                }
            }

        } else {
            // Older data has no per-map grouping here, so every path item becomes an option with
            // its name untrimmed.
            List<PathItemBean> pathItemBeans = infoGetUtils.getPathItemBeans();
            if (pathItemBeans != null && pathItemBeans.size() > 0) {
                for (PathItemBean bean : pathItemBeans) {
                    MapTaskClockListActivity.TaskTimeBean bean1 = new MapTaskClockListActivity.TaskTimeBean();
                    List<String> taskList = new ArrayList<>();
                    bean1.setTimetask_name(bean.getTask_name());
                    taskList.add(bean.getTask_name());
                    bean1.setTimetask_list(taskList);
                    taskTimeBeans.add(bean1);
                }

            }
        }
        // The tag is set even when the list is empty, so once this has run, onSelectTaskClick's
        // null check passes.
        selectTask.setTag(taskTimeBeans);

    }


    @OnClick(R.id.base_nav_back)
    public void onTitleViewClicked(View view) {
        close();
    }

    @OnClick(R.id.base_nav_right)
    public void onTitleRightClicked(View view) {
        // Validates first, then edits only when both extras are present and the group still
        // exists; every other case is sent as a new group.
        log("onTitleRightClicked() called with: selectTime.getTime() = [" + selectTime.getTime() + "]");
        boolean checkData = checkData();
        if (!checkData) {
            return;
        }
        //编辑
        String taskMap = getIntent().getStringExtra(ExtraDataTaskClockMapName);
        String taskTask = getIntent().getStringExtra(ExtraDataTaskClockTaskName);
        if (taskMap != null && taskTask != null) {
            MapTaskClockListActivity.TaskTimeBean selectTimeBean = getSelectTaskTime(taskMap, taskTask);
            if (selectTimeBean != null) {
                onTitleViewClickModify(selectTimeBean);
                return;
            }
        }
        //添加
        onTitleSaveInner();
    }

    /**
     * Runs three checks in order, and the first failure shows its toast and returns false: a
     * non-empty name, at least one selected task, and a repeat tag. The start time is not checked
     * here.
     */
    private boolean checkData() {
        //校验参数
        int checkSizeName = inputName.getTextTv().getText().length();
        if (checkSizeName < 1) {
            toast(getString(R.string.task_time_add_input_name));
            return false;
        }
        int checkSizeTaskList = mTimetask_list.size();
        if (checkSizeTaskList < 1) {
            toast(getString(R.string.task_time_add_select_task));
            return false;
        }
        Object recycleTag = selectRecycle.getTag();
        if (recycleTag == null) {
            toast(getString(R.string.task_time_add_select_recyle));
            return false;
        }
        return true;
    }


    /**
     * Creates a group on the robot's current map from RobotInfoGetUtils rather than from the map
     * field's text, with enable fixed at 1. On success it returns RESULT_OK to the caller, shows a
     * toast and closes.
     */
    private void onTitleSaveInner() {
        //周期
        JSONArray jDays = JSONObject.parseArray((String) selectRecycle.getTag());
        String mapName = RobotInfoGetUtils.getInstance().getMapName();
        String timetask_add = "timetask_add";
        HttpX.postData_8886(timetask_add)
                .upJson(new JSONObject()
                        .fluentPut("timetask_name", inputName.getTextTv().getText())
                        .fluentPut("map_name", mapName)
                        .fluentPut("timetask_list", mTimetask_list)
                        .fluentPut("days", jDays)
                        .fluentPut("enable", 1)
                        .fluentPut("start_time", selectTime.getTime())
                        .toJSONString())
                .execute(new HttpCallBack<BaseBean>(this) {
                    @Override
                    protected void onSuccess(BaseBean baseBean) {
                        MapTaskClockDetailActivity.this.setResult(RESULT_OK);
                        ToastUtils.toast(MapTaskClockDetailActivity.this, MapTaskClockDetailActivity.this.getString(R.string.task_time_save_success));
                        MapTaskClockDetailActivity.this.close();
                    }

                });
    }

    /**
     * Updates an existing group. The name, map and enable flag come from the stored bean, so only
     * the task list, days and start time change through the form.
     */
    private void onTitleViewClickModify(MapTaskClockListActivity.TaskTimeBean bean) {
        //周期
        JSONArray jDays = JSONObject.parseArray((String) selectRecycle.getTag());

        String mapName = bean.getMap_name();
        HttpX.postData_8886("timetask_modofied")
                .upJson(new JSONObject()
                        .fluentPut("timetask_name", bean.getTimetask_name())
                        .fluentPut("map_name", mapName)
                        .fluentPut("timetask_list", mTimetask_list)
                        .fluentPut("days", jDays)
                        .fluentPut("enable", bean.getEnable())
                        .fluentPut("start_time", selectTime.getTime())
                        .toJSONString())
                .execute(new HttpCallBack<BaseBean>(this) {
                    @Override
                    protected void onSuccess(BaseBean baseBean) {
                        MapTaskClockDetailActivity.this.setResult(RESULT_OK);
                        ToastUtils.toast(MapTaskClockDetailActivity.this, MapTaskClockDetailActivity.this.getString(R.string.task_time_edit_success));
                        MapTaskClockDetailActivity.this.close();
                    }

                });
    }

    //适配器
    //单选的场景

    public static class TaskCheckedAdapter extends BaseItemDraggableAdapter<String, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
        /**
         * Index of the checked row in getData(); -1 means no row is checked. The adapter keeps a
         * single checked row and shifts this index as rows are removed, moved or dragged.
         */
        private int checkIndex = -1;
        BaseActivity mapActivity;
        Handler handler;

        public TaskCheckedAdapter(BaseActivity activity) {
            super(R.layout.activity_task_clock_detail_item, new ArrayList<>());
            this.mapActivity = activity;
            // Created on the constructing thread and used to delay data changes and the loading
            // dialog's teardown.
            this.handler = new Handler();
            setOnItemChildClickListener(this);
        }


        @Override
        public void remove(int position) {
            if (getData().size() < 1) {
                return;
            }
            if (checkIndex < 0) {
                return;
            }
            if (checkIndex > getData().size() - 1) {
                return;
            }
            super.remove(position);
            if (getData().size() > 0) {
                if (checkIndex > 0) {
                    checkIndex--;
                }
                notifyDataSetChanged();
            }

        }

        /**
         * Moves the checked item one step up (isReduce) or down and keeps it checked, refusing at
         * either end. Up: [a,b,c] at index 1 becomes [b,a,c] at 0. Down: [a,b,c] at 1 becomes
         * [a,c,b] at 2.
         */
        private void moveItem(boolean isReduce) {
            if (checkIndex < 0) {
                return;
            }
            if (isReduce && checkIndex == 0) {
                return;
            }
            if (!isReduce && checkIndex == getData().size() - 1) {
                return;
            }

            String item = getData().remove(checkIndex);
            if (isReduce) {
                // Subtracting two lets the pre-increment on the next line land one slot above the
                // original position; for a downward move, the increment alone lands one slot
                // below.
                checkIndex -= 2;
            }
            getData().add(++checkIndex, item);
            notifyDataSetChanged();

        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Registers the text view as a child click target so taps reach onItemChildClick.
            CheckedTextView checkedTextView = (CheckedTextView) helper.getView(R.id.text);
            checkedTextView.setText(item);
            helper.addOnClickListener(R.id.text);
            //点选选中

        }

        @Override
        public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            // Tapping a different row moves the check there and redraws; tapping the checked row
            // again changes nothing.
            if (R.id.text == view.getId()) {
                if (checkIndex != position) {
                    checkIndex = position;
                    notifyDataSetChanged();
                }

            }

        }

        public void setCheckIndex(int position) {
            // Positions outside the current data are ignored. A valid one is applied on the UI
            // thread through the activity, so callers need not be on it.
            if (position < 0) {
                return;
            }
            if (position >= getData().size()) {
                return;
            }
            mapActivity.runOnUiThread(() -> {
                this.checkIndex = position;
                notifyDataSetChanged();
            });
        }

        private void log(String message) {
            com.selvovel.common.utils.LogUtils.log("TaskCheckedAdapter", message);
        }

        /**
         * An empty list is ignored when the adapter is already empty, so no loading dialog
         * flashes. Other data, including null or an empty list over existing data, is applied
         * after 300 ms.
         */
        @Override
        public void setNewData(List<String> data) {
            if (data != null && data.size() == 0) {
                if (data.size() == getData().size()) {
                    return;
                }
            }
            // The 300 ms delay outlasts the 200 ms after which showDataChangeLoading attaches its
            // layout listener, so the layout caused by the new data is the one that dismisses the
            // dialog.
            showDataChangeLoading();
            // 延迟 200+100毫秒 "刷新"数据
            handler.postDelayed(() -> {
                super.setNewData(data);
            }, 300);

        }

        @Override
        public void addData(Collection<? extends String> newData) {
            // Null or empty input returns before any dialog is shown. Past this point the
            // collection is non-empty, so loadingTime is always 300, as in setNewData.
            if (newData == null || newData.size() < 1) {
                return;
            }
            showDataChangeLoading();
            int loadingTime = 0;
            if (newData != null && newData.size() > 0) {
                loadingTime = 300;
            }
            handler.postDelayed(() -> {
                super.addData(newData);
            }, loadingTime);

        }

        private void showDataChangeLoading() {
            // Each call opens its own progress dialog. After 200 ms it adds a one-shot global
            // layout listener to the RecyclerView that dismisses that dialog and then removes
            // itself.
            log("showDataChangeLoading() called");
            Dialog dialog = HttpX.showProgressDialog(mapActivity);
            handler.postDelayed(() -> {
                ViewTreeObserver viewTreeObserver = getRecyclerView().getViewTreeObserver();
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        log("onGlobalLayout() called");
                        //关闭动画
                        dialog.dismiss();
                        viewTreeObserver.removeOnGlobalLayoutListener(this);
                    }
                });
            }, 200);
        }

        /**
         * Adding a single item goes straight to the base adapter, with no dialog or delay.
         */
        @Override
        public void addData(String data) {
            super.addData(data);
        }

        public void onSwipEnd(int position) {
            // Called from clearView when a swipe or drag gesture ends. If the checked row sat just
            // after position, the check moves back onto position on the RecyclerView's next post;
            // for example, checkIndex 3 with position 2 becomes 2.
            if (getData().size() < 1) {
                return;
            }
            if (position < 0) {
                return;
            }
            if (position > getData().size() - 1) {
                return;
            }
            if (checkIndex == position + 1) {
                getRecyclerView().post(() -> {
                    checkIndex = position;
                    notifyDataSetChanged();
                });
            }
        }

        /**
         * Copies every item in display order, not only the checked one, into a new JSONArray.
         */
        public JSONArray getCheckList() {
            JSONArray array = new JSONArray();
            for (String s : getData()) {
                array.add(s);
            }

            return array;
        }
    }

    /**
     * Connects the base adapter's swipe and drag callbacks to a TaskCheckedAdapter. Only
     * clearView, drag start and drag end do any work; the other callbacks are empty.
     */
    public static class TaskCheckSwiperDragListener implements OnItemSwipeListener, OnItemDragListener {
        TaskCheckedAdapter adapter;

        public TaskCheckSwiperDragListener(TaskCheckedAdapter adapter) {

            this.adapter = adapter;
        }

        //滑动的监听

        @Override
        public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {

        }

        @Override
        public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
            // Hands the holder's current position to the adapter so the check index can be
            // corrected after the gesture.
            adapter.onSwipEnd(viewHolder.getPosition());
        }

        @Override
        public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {

        }

        @Override
        public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {

        }

        //拖拽的监听

        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int position) {
            // On API 21 and above, fades the dragged row to half opacity over 300 ms;
            // onItemDragEnd restores it with the reverse animation.
            BaseViewHolder holder = (BaseViewHolder) viewHolder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ValueAnimator va = ValueAnimator.ofFloat(1f, 0.5f);
                va.addUpdateListener(animation -> {
                    float v = (float) animation.getAnimatedValue();
                    holder.itemView.setAlpha(v);
                });
                va.setDuration(300);
                va.start();
            }

        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {

            // The check follows the dropped row to its new adapter position.
            adapter.setCheckIndex(viewHolder.getAdapterPosition());
            BaseViewHolder holder = (BaseViewHolder) viewHolder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ValueAnimator va = ValueAnimator.ofFloat(0.5f, 1f);
                va.addUpdateListener(animation -> {
                    float v = (float) animation.getAnimatedValue();
                    holder.itemView.setAlpha(v);
                });
                va.setDuration(300);
                va.start();
            }
        }
    }

    /**
     * Sets the toolbar title and shows the save action on the right. It attaches debounced click
     * handlers to the task, repeat and name fields, gives the map field a plain click listener,
     * and then calls setEnabledFalse on the map field.
     */
    private void initView() {
        //标题
        baseToolbarTitle.setText(getString(R.string.task_time));
        baseNavRight.setText(R.string.icon_save);
        baseNavRight.setVisibility(View.VISIBLE);
        //空数据的提示
        LayoutInflater.from(this).inflate(R.layout.default_empty_view, null)
                .setBackgroundColor(getResources().getColor(R.color.white));


        //点击事件
        ClickUtils.applySingleDebouncing(selectTask.getTextTv(), view -> onSelectTaskClick());
        ClickUtils.applySingleDebouncing(selectRecycle.getTextTv(), view -> onSelectRecycleClick());
        //点击事件
        select_map.getTextTv().setOnClickListener(view -> {
            onSelectMapClick(select_map);
        });
        ClickUtils.applySingleDebouncing(inputName.getTextTv(), view -> {
            onNameClick();
        });
        select_map.setEnabledFalse();

    }


    private void onSelectMapClick(TagTextView select_map) {
        // After a map is picked, this shows the map, rebuilds the task options for it, and clears
        // the name if a scheduled group already uses that name on the chosen map.
        PickTaskMainDispatchUtils.onSelectMapClick(this, strings -> {
            String mapName = strings.get(0);
            select_map.setText(mapName);
            initSelectTaskList(mapName);
            List<MapTaskClockListActivity.TaskTimeBean> scheduleTaskTimeBeans = RobotInfoGetUtils.getInstance().getScheduleTaskTimeBeans();
            if (scheduleTaskTimeBeans != null) {
                for (MapTaskClockListActivity.TaskTimeBean bean : scheduleTaskTimeBeans) {
                    //判断 地图 和 组名一致
                    String timetask_name = bean.getTimetask_name();
                    String map_name = bean.getMap_name();
                    if (timetask_name.equals(inputName.getTextTv().getText()) && map_name.equals(select_map.getTextTv().getText())) {
                        toast(getString(R.string.err_task_time_name_exit));
                        inputName.setText("");
                    }
                }
            }

        });
    }

    private void onNameClick() {
        // The entered name is trimmed and rejected with a toast when it is empty, equals
        // default_taskgroup, or already names a group on the map currently shown. Only an accepted
        // name is written to the field, and the callback then returns true.
        DialogInputUtils.showDialogInputName(this, getString(R.string.task_name), "", (dialog, inputView, extraView) -> {
            EditText inputEv = (EditText) inputView;
            String inputName2 = inputEv.getText().toString().trim();
            if (TextUtils.isEmpty(inputName2)) {
                toast(getString(R.string.task_name_input_please));
                return false;
            }
            String inputName3 = inputName2.trim();
            //定时任务 的默认名称
            String defaultName = "default_taskgroup";
            if (defaultName.equals(inputName3)) {
                toast(getString(R.string.err_task_time_name_confilt_defualt));
                return false;
            }
            List<MapTaskClockListActivity.TaskTimeBean> scheduleTaskTimeBeans = RobotInfoGetUtils.getInstance().getScheduleTaskTimeBeans();
            if (scheduleTaskTimeBeans != null) {
                for (MapTaskClockListActivity.TaskTimeBean bean : scheduleTaskTimeBeans) {
                    //判断 地图 和 组名一致
                    String timetask_name = bean.getTimetask_name();
                    String map_name = bean.getMap_name();
                    if (timetask_name.equals(inputName3) && map_name.equals(select_map.getTextTv().getText())) {
                        toast(getString(R.string.err_task_time_name_exit));
                        return false;
                    }
                }
            }
            inputName.setText(inputName3);
            return true;
        });
    }

    private void onSelectTaskClick() {
        // Without the options tag the picker cannot open, so this asks the user to wait and forces
        // a reload.
        if (selectTask.getTag() == null) {
            toast(getString(R.string.err_get_task_list_later));
            loadDataForce();
            return;
        }
        //执行次数
        int loop;
        try {
            // The repeat count must parse as an integer. For example, "3" gives loop 3, while ""
            // or "abc" throws, shows a toast and stops here.
            loop = Integer.parseInt(select_task_num.getText());
        } catch (Exception e) {
            e.printStackTrace();
            toast(getString(R.string.err_input_task_num));
            return;
        }

        //选择哪个任务  //当前定时任务
        List<MapTaskClockListActivity.TaskTimeBean> list1 = (List<MapTaskClockListActivity.TaskTimeBean>) selectTask.getTag();
        // Passes the current selection, the options and the loop count to the picker; the result
        // comes back through onBus_Select_task, not as an activity result.
        LogUtils.i(mTimetask_list.size(), list1.size());
        Intent intent = new Intent(MapTaskClockDetailActivity.this, OptionalTaskListActivity.class);
        intent.putExtra("taskList", (Serializable) mTimetask_list);
        intent.putExtra("chooseTask", (Serializable) list1);
        intent.putExtra("loop", loop);
        startActivity(intent);
    }

    private void onSelectRecycleClick() {
        //回传值
        TaskClockRecycleFragment fragment = new TaskClockRecycleFragment().setInitValue(selectRecycle.getTag());
        fragment.setSubmitCallback((view1, integers) -> {

            String recycleText = TaskClockUtils.getRecycleText(this, integers);
            String recycleTag = TaskClockUtils.getRecycleTag(integers);
            log("onSelectRecycleClick() called recycleText " + recycleText);
            log("onSelectRecycleClick() called recycleTag " + recycleTag);

            selectRecycle.setText(recycleText);
            selectRecycle.setTag(recycleTag);
            return true;
        });
        fragment.show(getSupportFragmentManager(), "recycle");
    }

    /**
     * Called from onCreate after initView; the form's values are filled later by loadData through
     * initSelectData.
     */
    private void initValue() {

    }
}
