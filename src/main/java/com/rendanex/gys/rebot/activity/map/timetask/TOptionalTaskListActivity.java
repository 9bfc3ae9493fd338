/*
 * Shows an editable, portrait-locked list of tasks, each pairing a map name with a task name,
 * loaded from the "taskList" intent extra; rows can be swiped away or dragged into a new order.
 * The add button opens a multi-select dialog over the "chooseTask" groups and appends one item per
 * task, stamped with the "mapName" extra and repeated "loop" times. Back, by toolbar view or
 * hardware key, posts the adapter's list on the default EventBus as a Bus_T_Select_Task. The
 * adapter and swipe/drag listener are the nested types of ElevatorMapTaskClockDetailActivity.
 */
package com.rendanex.gys.rebot.activity.map.timetask;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.rendanex.gys.rebot.bean_bus.Bus_T_Select_Task;
import com.rendanex.hefei.R;
import com.selvovel.common.dialog.DialogListUtils;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.bean.Select2Bean;
import com.selvovel.view.ListRecycleView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 电梯
 */
public class TOptionalTaskListActivity extends BaseActivity {

	@BindView(R.id.base_nav_back)
	TextView baseNavBack;
	@BindView(R.id.base_toolbar_title)
	TextView baseToolbarTitle;
	@BindView(R.id.base_nav_right)
	TextView baseNavRight;
	@BindView(R.id.base_nav_right2)
	TextView baseNavRight2;
	@BindView(R.id.base_nav_right3)
	TextView baseNavRight3;
	@BindView(R.id.base_nav_right4)
	TextView baseNavRight4;
	@BindView(R.id.base_nav_right5)
	TextView baseNavRight5;
	@BindView(R.id.tv_add)
	TextView tvAdd;
	@BindView(R.id.base_tool_bar)
	RelativeLayout baseToolBar;
	@BindView(R.id.lrv)
	ListRecycleView lrv;


	/**
	 * Replaced by the intent list on every resume and given to the adapter.
	 */
	private List<MapTaskClockListActivity.TaskTimeItemBean> mTimetask_list;
	private List<MapTaskClockListActivity.TaskTimeBean> mChooseTaskList;
	/**
	 * Repeat count from the "loop" extra, -1 when absent; at 0 or below no items are appended.
	 */
	private int mLoop;
	private ElevatorMapTaskClockDetailActivity.TaskCheckedAdapter adapter;
	/**
	 * Map name written into each added item; getStringExtra gives null when the "mapName" extra is
	 * absent.
	 */
	private String mMapName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_optional_task_list);
		// Locks this screen to portrait before binding views.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ButterKnife.bind(this);

		tvAdd.setVisibility(View.VISIBLE);

		initRecyclerView();
		initListener();
	}

	private void initRecyclerView() {
		baseToolbarTitle.setText(R.string.elevator_task_list);
		lrv.setLayoutManager(new LinearLayoutManager(this));

		adapter = new ElevatorMapTaskClockDetailActivity.TaskCheckedAdapter(this);
		adapter.bindToRecyclerView(lrv);

		// Drag and swipe both go through this callback, and the same helper is passed to
		// enableDragItem so drags started by the adapter use it.
		ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
		itemTouchHelper.attachToRecyclerView(lrv);

		// Rows can be swiped out toward either horizontal edge.
		itemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
		ElevatorMapTaskClockDetailActivity.TaskCheckSwiperDragListener taskCheckSwiperDragListener = new ElevatorMapTaskClockDetailActivity.TaskCheckSwiperDragListener(adapter);

		// 开启滑动删除
		adapter.enableSwipeItem();
		adapter.setOnItemSwipeListener(taskCheckSwiperDragListener);
		adapter.enableDragItem(itemTouchHelper);
		adapter.setOnItemDragListener(taskCheckSwiperDragListener);
	}

	private void initListener() {
		tvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				List<Select2Bean> itemBeanList = new ArrayList<>();
				// Dialog rows follow mChooseTaskList order, so the returned indices map back into
				// that list; the list is set in onResumeIdle.
				for (MapTaskClockListActivity.TaskTimeBean bean : mChooseTaskList) {
					Select2Bean selectPointBean = new Select2Bean(bean.getTimetask_name());
					itemBeanList.add(selectPointBean);
				}
				DialogListUtils.showDialogMultiple(TOptionalTaskListActivity.this,
						getString(R.string.task), itemBeanList, (v, selectedList) -> {
							if (selectedList.size() > 0) {
								List<MapTaskClockListActivity.TaskTimeItemBean> taskList = new ArrayList<>();
								MapTaskClockListActivity.TaskTimeItemBean item;
								// Each task name becomes a new item, so repeats are separate
								// objects. Example: mLoop 2, selected [1], group 1 = [a, b] gives
								// items a, b, a, b, each carrying mMapName.
								for (int j = 0; j < mLoop; j++) {
									for (Integer select : selectedList) {
										MapTaskClockListActivity.TaskTimeBean task_bean = mChooseTaskList.get(select);
										for(String task : task_bean.getTimetask_list()){
											item = new MapTaskClockListActivity.TaskTimeItemBean();
											item.setMap_name(mMapName);
											item.setTask_name(task);
											taskList.add(item);
										}
									}
								}
								// New items go after the rows already shown.
								adapter.addData(taskList);
							}
							// Returns true whether or not anything was selected.
							return true;
						});
			}
		});
	}

	@Override
	protected void onResumeIdle() {
		super.onResumeIdle();

		// Each resume resets the adapter to the intent list, so swipes, drags and additions made
		// before leaving the screen are not kept across a pause.
		mTimetask_list = (List<MapTaskClockListActivity.TaskTimeItemBean>) getIntent().getSerializableExtra("taskList");
		adapter.setNewData(mTimetask_list);

		mChooseTaskList = (List<MapTaskClockListActivity.TaskTimeBean>) getIntent().getSerializableExtra("chooseTask");
		mLoop = getIntent().getIntExtra("loop", -1);
		mMapName = getIntent().getStringExtra("mapName");
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();

		LogUtils.i("测试返回键1");
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The list is posted before the event goes on to super, which receives every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtils.i("测试返回键3");

			Bus_T_Select_Task bus_select_task = new Bus_T_Select_Task();
			bus_select_task.setSelectTasks(adapter.getData());
			EventBus.getDefault().post(bus_select_task);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 后退事件
	 */
	@OnClick(R.id.base_nav_back)
	public void onTitleViewClicked(View view) {
		// The list is posted after close() because the adapter field stays readable.
		close();

		Bus_T_Select_Task bus_select_task = new Bus_T_Select_Task();
		// The size is used only for the log line below.
		int size = adapter.getData().size();
		bus_select_task.setSelectTasks(adapter.getData());
		EventBus.getDefault().post(bus_select_task);

		LogUtils.i("测试返回键2",size);
	}
}
