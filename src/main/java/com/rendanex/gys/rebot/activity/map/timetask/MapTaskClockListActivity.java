/*
 * Shows the list of scheduled tasks and handles adding, editing, deleting, renaming, enabling,
 * disabling and starting them. An int intent extra equal to 1 switches the whole screen to the
 * elevator variant, which changes the titles, the detail screen and the HTTP endpoint names.
 * Loading only asks RobotInfoGetUtils to refresh. The list arrives later as a
 * Bus_ScheduledTask_TaskTimeBean event on the main thread, so the EventBus registration made in
 * onCreate must stay in place until onDestroy. Every change is posted through HttpX, and each row
 * is updated only in the success callback.
 */
package com.rendanex.gys.rebot.activity.map.timetask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendanex.gys.rebot.activity.map.task.TaskStartUtils;
import com.rendanex.gys.rebot.bean.MapTasksBean;
import com.rendanex.gys.rebot.bean_bus.Bus_ScheduledTask_TaskTimeBean;
import com.rendanex.gys.rebot.data.RobotInfoGetUtils;
import com.rendanex.hefei.R;
import com.selvovel.common.dialog.DialogInputUtils;
import com.selvovel.common.dialog.DialogTextUtils;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.bean.BaseBean;
import com.selvovel.common.keep.http.callback.HttpCallBack;
import com.selvovel.common.utils.ClickUtils;
import com.selvovel.common.utils.TaskClockUtils;
import com.selvovel.view.EasySwipeMenuLayout;
import com.selvovel.view.ListRecycleView;
import com.selvovel.view.ListRefreshLayout;
import com.selvovel.view.utils.RefreshLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 定时任务页面
 */
public class MapTaskClockListActivity extends BaseActivity {
    /**
     * Intent extra key; the value 1 selects elevator mode, and any other value or a missing extra
     * (which reads as 0) selects normal mode.
     */
    final static public String ExtraTimeTaskIsElevator = "MapTaskClockListActivity_ExtraTimeTaskIsElevator";
    @BindView(R.id.base_toolbar_title)
    TextView baseToolbarTitle;

    @BindView(R.id.add)
    TextView addTv;
    @BindView(R.id.lrv)
    ListRecycleView lrv;
    @BindView(R.id.lrl)
    ListRefreshLayout lrl;
    private TaskTimeAdapter taskTimeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any refresh is requested, so the list event reaches
        // onBus_TaskTimeBean.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_map_task_clock_list);
        ButterKnife.bind(this);
        setStatusBarColorPrimary();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private boolean isEditElevatorClock(){
        return 1 == getIntent().getIntExtra(ExtraTimeTaskIsElevator,0);
    }

    @Override
    protected void onResumeIdle() {
        hasLoadData = true;
        super.onResumeIdle();
    }

    @Override
    protected void onLoadResumeData() {
        super.onLoadResumeData();
        // The progress dialog stays open until onBus_TaskTimeBean closes it when the list event
        // arrives.
        HttpX.showProgressDialog(this);
        if(isEditElevatorClock()){
            RobotInfoGetUtils.getInstance().refreshElevatorTimeTaskList();
        }else {
            RobotInfoGetUtils.getInstance().refreshTimeTaskList2();
        }
    }

    /**
     * Rows whose timetask_name equals this exact string are left out of the displayed list.
     */
    public static final String FastWorkTimeTaskName = "default_taskgroup";
    private void initView() {
        baseToolbarTitle.setText(getString(isEditElevatorClock() ? R.string.elevator_task_time:R.string.task_time));
        addTv.setText(getString(isEditElevatorClock() ? R.string.elevator_map_task_clock_add : R.string.map_task_clock_add));
        lrv.setLayoutManager(new LinearLayoutManager(this));
        lrv.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        lrl.setRefreshListener(new RefreshLoadMoreListener(this));
        taskTimeAdapter = new TaskTimeAdapter(this);
        taskTimeAdapter.bindToRecyclerView(lrv);
        // Shown whenever the adapter has no rows, including when filtering removes every entry.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.default_empty_view, null);
        emptyView.setBackgroundColor(getResources().getColor(R.color.white));
        taskTimeAdapter.setEmptyView(emptyView);
    }

    //点击添加 编辑
    private void goDetail(TaskTimeBean item) {
        // The detail screen depends on the mode: normal mode opens MapTaskClockDetailActivity,
        // elevator mode opens ElevatorMapTaskClockDetailActivity.
        Intent intent = new Intent(this, MapTaskClockDetailActivity.class);
        if(isEditElevatorClock()){
            intent = new Intent(this, ElevatorMapTaskClockDetailActivity.class);
        }
        // Copies all of this screen's extras, including the elevator flag, so the detail screen
        // runs in the same mode.
        intent.putExtras(getIntent());
        // Passing null, as the add button does, or an item with no name sends no map or task name,
        // so the detail screen gets no task to edit.
        if (item != null && item.getTimetask_name() != null) {
            intent.putExtra(MapTaskClockDetailActivity.ExtraDataTaskClockMapName, item.getMap_name());
            intent.putExtra(MapTaskClockDetailActivity.ExtraDataTaskClockTaskName, item.getTimetask_name());
        }
        // Request code 999 is matched in onActivityResult.
        startActivityForResult(intent, 999);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the detail screen reloads the list; a cancelled result leaves it
        // as it is.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            loadDataForce();
        }
    }

    @Override
    protected void loadData(boolean hasLoadData) {
        super.loadData(hasLoadData);
        // Refreshes only when nothing has been loaded yet; otherwise the existing rows stay.
        if (!hasLoadData) {
            HttpX.showProgressDialog(this);
            if(isEditElevatorClock()){
                RobotInfoGetUtils.getInstance().refreshElevatorTimeTaskList();
            }else {
                RobotInfoGetUtils.getInstance().refreshTimeTaskList2();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus_TaskTimeBean(Bus_ScheduledTask_TaskTimeBean mapInfoFinish) {
        HttpX.cancelDialog();
        lrl.refreshComplete();
        // The event carries the complete list, so each event replaces all rows rather than
        // appending to them.
        List<TaskTimeBean> taskTimeBeans = mapInfoFinish.getTaskTimeBeans();
        // A null or empty list clears the adapter, so rows already on screen are removed and the
        // empty view appears.
        if (taskTimeBeans != null && taskTimeBeans.size() > 0) {
            List<TaskTimeBean> list=new ArrayList<>();
            for (TaskTimeBean item:taskTimeBeans){
                if (!FastWorkTimeTaskName.equals(item.getTimetask_name()))
                    list.add(item);
            }
            // A new comparator is built for each event, so it compares against the map name
            // current at that moment.
            Collections.sort(list,new TaskTimeBeanCompare());
            taskTimeAdapter.setNewData(list);
        } else {
            taskTimeAdapter.setNewData(new ArrayList<TaskTimeBean>());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EasySwipeMenuLayout.resetStatus();
    }

    @OnClick(R.id.base_nav_back)
    public void onTitleViewClicked(View view) {
        close();
    }

    /**
     * Opens the detail screen with no item, as for adding.
     */
    @OnClick(R.id.add)
    public void onTitleRightClicked(View view) {
        goDetail(null);
    }


    /**
     * Orders entries with the robot's current map first, then the other maps alphabetically, and
     * entries with a null or empty map name last. Example: with current map "B", the names ["C",
     * "", "B", "A"] sort to "B", "A", "C", "".
     */
    public static class TaskTimeBeanCompare implements Comparator<TaskTimeBean> {
        /**
         * Replaced in the constructor; if getMapName returns null, equals never matches, so no
         * entry is sorted first as the current map.
         */
        String currentMapName="";
        public TaskTimeBeanCompare(){
            currentMapName=RobotInfoGetUtils.getInstance().getMapName();
        }
        @Override
        public int compare(TaskTimeBean o1, TaskTimeBean o2) {
            String mapName1=o1.getMap_name();
            String mapName2=o2.getMap_name();
            if (mapName1==null ||mapName1.length()<1)
                return (mapName2==null ||mapName2.length()<1) ? 0 : 1;
            if (mapName2==null ||mapName2.length()<1)
                return -1;
            if (mapName1.equals(currentMapName))
                return mapName2.equals(currentMapName) ? 0 : -1;
            if (mapName2.equals(currentMapName))
                return 1;
            return mapName1.compareTo(mapName2);

        }
    }


    /**
     * One map and task pair inside an elevator scheduled task; onStartTask turns each pair into
     * one MapTasksBean.
     */
    public static class TaskTimeItemBean implements Serializable {

        /**
         * task_name : sdsf
         * map_name : sddsssaa
         */

        private String task_name;
        private String map_name;

        public String getTask_name() {
            return task_name;
        }

        public void setTask_name(String task_name) {
            this.task_name = task_name;
        }

        public String getMap_name() {
            return map_name;
        }

        public void setMap_name(String map_name) {
            this.map_name = map_name;
        }
    }

    /**
     * One scheduled task as delivered in the list event; enable is 1 when the task is switched on.
     */
    public static class TaskTimeBean implements Serializable {

        /**
         * enable : 1
         * timetask_list : ["sssssss","sssssss……","sssssss"]
         * start_time : 11:21:22
         * days : 135
         * timetask_name : 这是一个定时任务8
         */

        private int enable;
        /**
         * Task list used when starting in normal mode.
         */
        private List<String> timetask_list;
        private String start_time;
        private String days;
        private String timetask_name;
        /**
         * Per-map task list used when starting in elevator mode.
         */
        private List<TaskTimeItemBean> elevator_timetask_list;
        private String map_name;

        public List<TaskTimeItemBean> getElevator_timetask_list() {
            return elevator_timetask_list;
        }

        public void setElevator_timetask_list(List<TaskTimeItemBean> elevator_timetask_list) {
            this.elevator_timetask_list = elevator_timetask_list;
        }

        public String getMap_name() {
            return map_name;
        }

        /**
         * Display form of map_name, shown in normal-mode rows, where a null value becomes "-".
         */
        public String getMap_name_str() {
            if(map_name==null) return "-";
            return map_name;
        }
        public void setMap_name(String map_name) {
            this.map_name = map_name;
        }

        /**
         * Reads only enable, timetask_list, start_time, days and timetask_name, in that order,
         * which must match the order the Parcel was written in; map_name and
         * elevator_timetask_list stay null.
         */
        protected TaskTimeBean(Parcel in) {
            enable = in.readInt();
            timetask_list = in.createStringArrayList();
            start_time = in.readString();
            days = in.readString();
            timetask_name = in.readString();
        }

        public TaskTimeBean() {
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

        // 格式化为 HH:mm
        public String getStart_timeStr() {
            String s=start_time.replaceAll("-",":");
            String[] last=s.split(":");
            if (last.length<2)
                return s;
            String last1 = (last[0].length()<2 ? ("0"+last[0]):last[0])
                   +":"+((last[1].length()<2 ? ("0"+last[1]):last[1]));
            return last1;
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


    }

    /**
     * Declared as an inner class so it can call the activity's isEditElevatorClock and goDetail;
     * it registers itself as its own item and child listener.
     */
    public class TaskTimeAdapter extends BaseQuickAdapter<TaskTimeBean, BaseViewHolder> implements
            BaseQuickAdapter.OnItemChildClickListener,//子点击
            BaseQuickAdapter.OnItemChildLongClickListener,//子长按
            BaseQuickAdapter.OnItemClickListener//item点击
    {
        BaseActivity activity;

        public TaskTimeAdapter(BaseActivity activity) {
            super(R.layout.actiivty_map_task_time_item);
            this.activity = activity;
            setOnItemClickListener(this);
            setOnItemChildClickListener(this);
            setOnItemChildLongClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder help, TaskTimeBean item) {
            String taskNameText=activity.getString(R.string.task_name) + ":" + item.getTimetask_name();
            // Elevator rows show only the task name; normal rows add a second line with the map
            // name, or "-" when there is none.
            taskNameText=isEditElevatorClock()?taskNameText:taskNameText+"     \n"+activity.getString(R.string.map_name) + ":" + item.getMap_name_str();
            help.setText(R.id.task_time_name, taskNameText)
                    .setText(R.id.task_time_cycle, TaskClockUtils.getDaysStr(activity, item.getDays()))
                    .setText(R.id.task_time_start, item.getStart_timeStr())
                    .setChecked(R.id.task_open, item.enable == 1)
                    .addOnClickListener(R.id.rename)
                    .addOnClickListener(R.id.del)
                    .addOnClickListener(R.id.task_start)
                    .addOnClickListener(R.id.text_layout)
                    .addOnClickListener(R.id.task_open)
                    .addOnLongClickListener(R.id.text_layout)//长按切换侧滑菜单
            ;
        }

        /**
         * Flips enable between 0 and 1, where any non-zero value counts as on, and sends the new
         * value to the server; the stored value and the row change only after a successful reply.
         */
        private void doItemEnableChange(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            TaskTimeBean data = getItem(position);
            int enableNew = data.enable == 0 ? 1 : 0;
            if (data.getEnable() == enableNew) return;
            // Both modes send the same JSON body; only the endpoint name differs.
            String api="timetask_cancel";//定时
            if(isEditElevatorClock()){
                api="elevator_timetask_cancel";
            }
            HttpX.postData_8886(api)
                    .upJson(new JSONObject()
                            .fluentPut("map_name", data.getMap_name())
                            .fluentPut("timetask_name", data.getTimetask_name())
                            .fluentPut("enable", enableNew)
                            .toJSONString()
                    )
                    .execute(new HttpCallBack<BaseBean>(activity) {
                        @Override
                        protected void onSuccess(BaseBean baseBean) {
                            data.setEnable(enableNew);
                            notifyItemChanged(position);
                        }
                    })
            ;

        }

        @Override
        public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            int id = view.getId();
            if (id == R.id.del) {
                onDelClick(baseQuickAdapter, view, i);
            } else if (id == R.id.task_open) {
                doItemEnableChange(baseQuickAdapter, view, i);
            } else if (id == R.id.task_start) {
                onStartTask(i);
            } else if (id == R.id.rename) {
                // Taps that ClickUtils reports as invalid are logged and ignored, so a quick
                // double tap does not open two rename dialogs.
                if (ClickUtils.isInvalidClick(view)) {
                    LogUtils.i("testDuoci");
                    return;
                }
                onRenameClick(baseQuickAdapter, view, i);
            } else if (id == R.id.text_layout) {
                //如果滑动中关闭菜单
                if (!((EasySwipeMenuLayout) getViewByPosition(i, R.id.root)).isClosed()){
                    EasySwipeMenuLayout.resetStatus();
                    return;
                }else{
                    goDetail(getItem(i));
                }
            }
        }

        /**
         * A tap on the whole row does nothing; the detail screen opens only from the text_layout
         * child.
         */
        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        }

        /**
         * Builds new beans that carry only timetask_name; every other field keeps its default. A
         * null or empty adapter list gives an empty list.
         */
        public ArrayList<MapTaskClockListActivity.TaskTimeBean> getDataSimple() {
            List<TaskTimeBean> data = super.getData();
            ArrayList<MapTaskClockListActivity.TaskTimeBean> list = new ArrayList<>();
            if(data!=null && data.size()>0) {
                for (int i = 0, s = data.size(); i < s; i++) {
                    TaskTimeBean task = data.get(i);
                    MapTaskClockListActivity.TaskTimeBean obj = new MapTaskClockListActivity.TaskTimeBean();
                    obj.setTimetask_name(task.getTimetask_name());
                    list.add(obj);
                }
            }
            return list;
        }
        /**
         * Asks for confirmation first; the delete request is sent only from the dialog's confirm
         * callback.
         */
        private void onDelClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            DialogTextUtils.showDialog(
                    activity,
                    getString(R.string.del_confirm2),
                    getString(R.string.task_del_content),
                    (view2) -> {
                        TaskTimeBean bean = getItem(i);
                        onDelTimeTaskClickInner(i);
                    });
        }

        //开始任务
        public void onStartTask(int i) {
            TaskTimeBean bean = getItem(i);
            List<MapTasksBean> mapTasks = new ArrayList<>();
            if(!isEditElevatorClock()){//单个地图
                MapTasksBean mapTasksBean = new MapTasksBean();
                mapTasksBean.setMap_name(RobotInfoGetUtils.getInstance().getMapName());
                mapTasksBean.setTask_list(bean.getTimetask_list());
                mapTasks.add(mapTasksBean);
            }else{//电梯版本
                List<TaskTimeItemBean> depart=bean.getElevator_timetask_list();
                for(TaskTimeItemBean temp:depart){
                    MapTasksBean mapTasksBean = new MapTasksBean();
                    mapTasksBean.setMap_name(temp.getMap_name());
                    mapTasksBean.setTask_list(temp.getTask_name());
                    mapTasks.add(mapTasksBean);
                }
            }

            // 先取消当前任务，无论结果如何都启动
            HttpX.postData_8886("task_cancel")
                    .execute(new HttpCallBack<BaseBean>(MapTaskClockListActivity.this) {
                        @Override
                        protected boolean onErrorCode(int resultCode) {
                            TaskStartUtils.onBtStartClick2(MapTaskClockListActivity.this,mapTasks,()->{
                                toast(getString(R.string.success));
                            });
                            return true;
                        }

                        @Override
                        protected void onSuccess(BaseBean baseBean) {
                            TaskStartUtils.onBtStartClick2(MapTaskClockListActivity.this,mapTasks,()->{
                                toast(getString(R.string.success));
                            });
                        }
                    });

        }

        /**
         * Deletes the task on the server. On success it removes the row at the position captured
         * when the tap happened and also removes the matching entry from the cached list in
         * RobotInfoGetUtils, so the cache and the screen agree.
         */
        private void onDelTimeTaskClickInner(int position) {
            TaskTimeBean bean = getItem(position);
            // The mode is read once into a final local so the callback uses the same mode as the
            // request.
            boolean isEditElevatorClockFinal = isEditElevatorClock();
            String api=isEditElevatorClockFinal?"elevator_timetask_delete":"timetask_delete";
            HttpX.postData_8886(api)
                    .upJson(new JSONObject()
                            .fluentPut("map_name", bean.getMap_name())
                            .fluentPut("timetask_name", bean.getTimetask_name())
                            .toJSONString())
                    .execute(new HttpCallBack<BaseBean>(activity) {
                        @Override
                        protected void onSuccess(BaseBean baseBean) {
                            remove(position);
                            if(isEditElevatorClockFinal) {//删除电梯版缓存 task
                                List<MapTaskClockListActivity.TaskTimeBean> elevatorData = RobotInfoGetUtils.getInstance().getElevatorTaskTimeBeans();
                                if (elevatorData != null && elevatorData.size() > 0) {
                                    for (int i = 0, s = elevatorData.size(); i < s; i++) {
                                        MapTaskClockListActivity.TaskTimeBean e = elevatorData.get(i);
                                        // Elevator entries are matched by task name alone; only
                                        // the first match is removed.
                                        if (e.getTimetask_name().equals(bean.getTimetask_name())) {
                                            elevatorData.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }else {//删除普通定时缓存 task
                                List<MapTaskClockListActivity.TaskTimeBean> scheduleData = RobotInfoGetUtils.getInstance().getScheduleTaskTimeBeans();
                                if (scheduleData != null && scheduleData.size() > 0) {
                                    for (int i = 0, s = scheduleData.size(); i < s; i++) {
                                        MapTaskClockListActivity.TaskTimeBean e = scheduleData.get(i);
                                        // Normal entries must match both map name and task name;
                                        // TextUtils.equals also treats two null map names as
                                        // equal.
                                        if (TextUtils.equals(e.getMap_name(), bean.getMap_name()) && e.getTimetask_name().equals(bean.getTimetask_name())) {
                                            scheduleData.remove(i);
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                    });
        }

        /**
         * Sends the old and new names with the map name; the row shows the new name only after the
         * server accepts the change.
         */
        private void onRenameClickInner(int positon, String text, TaskTimeBean data) {
            HttpX.postData_8886(isEditElevatorClock()?"elevator_timetask_rename":"timetask_rename")
                    .upJson(new JSONObject()
                            .fluentPut("map_name", data.getMap_name())
                            .fluentPut("timetask_oldname", data.getTimetask_name())
                            .fluentPut("timetask_newname", text)
                            .toJSONString()
                    )
                    .execute(new HttpCallBack<BaseBean>(activity) {
                        @Override
                        protected void onSuccess(BaseBean baseBean) {
                            data.setTimetask_name(text);
                            notifyItemChanged(positon);
                        }
                    });
        }

        /**
         * The dialog opens with empty text. Empty input shows a prompt and returns false;
         * otherwise the rename request is sent and true is returned.
         */
        private void onRenameClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            DialogInputUtils.showDialogInputName(
                    activity,
                    getString(R.string.time_task_name),
                    "",
                    (dialog, editText, layout) -> {
                        log("onBt2Click() called");
                        EditText editText2 = (EditText) editText;
                        String text = editText2.getText().toString();
                        if (TextUtils.isEmpty(text)) {
                            toast(getString(R.string.time_task_name_input));
                            return false;
                        }
                        onRenameClickInner(i, text, getItem(i));
                        return true;
                    });
        }

        /**
         * A long press on text_layout, which is registered in convert, toggles that row's swipe
         * menu and returns true to report the press as handled.
         */
        @Override
        public boolean onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            log("onItemChildLongClick() called with: baseQuickAdapter = [" + baseQuickAdapter + "], view = [" + view + "], i = [" + i + "]");

            EasySwipeMenuLayout swipeMenuLayout = (EasySwipeMenuLayout) getViewByPosition(i, R.id.root);
            swipeMenuLayout.handlerSwipe();
            return true;
        }
    }

}
