/*
 * Shows an editable list of task names handed in through the "taskList" intent extra; rows can be
 * swiped away or dragged into a new order. The add button opens a multi-select dialog over the
 * task groups from "chooseTask" and appends the chosen groups' tasks, repeated "loop" times.
 * Leaving by the toolbar back view or the hardware back key posts the adapter's current list on
 * the default EventBus as a Bus_Select_Task. The adapter and the swipe/drag listener are the
 * nested types of MapTaskClockDetailActivity.
 */
package com.rendanex.gys.rebot.activity.map.timetask;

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
import com.rendanex.gys.rebot.bean_bus.Bus_Select_Task;
import com.rendanex.hefei.R;
import com.selvovel.common.dialog.DialogListUtils;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.bean.Select2Bean;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.view.ListRecycleView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OptionalTaskListActivity extends BaseActivity {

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
   * Stays null until the first onResumeIdle, and that null is the test that limits the intent load
   * to one time.
   */
  private List<String> mTimetask_list;
  /**
   * Task groups offered by the add dialog; reread from the intent on every resume, so the add
   * handler expects onResumeIdle to have run.
   */
  private List<MapTaskClockListActivity.TaskTimeBean> mChooseTaskList;
  /**
   * Repeat count from the "loop" extra, -1 when the extra is absent; at 0 or below, the outer add
   * loop never runs and nothing is appended.
   */
  private int mLoop;
  private MapTaskClockDetailActivity.TaskCheckedAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_optional_task_list);
    ButterKnife.bind(this);

    tvAdd.setVisibility(View.VISIBLE);

    initRecyclerView();
    initListener();
  }

  private void initRecyclerView() {
    baseToolbarTitle.setText(R.string.elevator_task_list);
    lrv.setLayoutManager(new LinearLayoutManager(this));

    adapter = new MapTaskClockDetailActivity.TaskCheckedAdapter(this);
    adapter.bindToRecyclerView(lrv);

    // The same ItemTouchHelper goes to both the RecyclerView and enableDragItem, so drags started
    // by the adapter run through this callback.
    ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
    itemTouchHelper.attachToRecyclerView(lrv);

    // Rows can be swiped out toward either horizontal edge.
    itemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
    MapTaskClockDetailActivity.TaskCheckSwiperDragListener taskCheckSwiperDragListener = new MapTaskClockDetailActivity.TaskCheckSwiperDragListener(adapter);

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
        // Dialog rows follow mChooseTaskList order, so the indices the dialog returns map straight
        // back into that list.
        for (MapTaskClockListActivity.TaskTimeBean bean : mChooseTaskList) {
          Select2Bean selectPointBean = new Select2Bean(bean.getTimetask_name());
          itemBeanList.add(selectPointBean);
        }
        DialogListUtils.showDialogMultiple(OptionalTaskListActivity.this,
                getString(R.string.task), itemBeanList, (v, selectedList) -> {
                  if (selectedList.size() > 0) {
                    List<String> taskList = new ArrayList<>();
                    // The outer loop repeats the whole selection, and the inner loop follows the
                    // order of selectedList. Example: mLoop 2, selected [0, 2], group 0 = [a, b],
                    // group 2 = [c] gives a, b, c, a, b, c.
                    for (int j = 0; j < mLoop; j++) {
                      for (Integer select : selectedList) {
                        MapTaskClockListActivity.TaskTimeBean task_bean = mChooseTaskList.get(select);
                        taskList.addAll(task_bean.getTimetask_list());
                      }
                    }
                    // New tasks go after the rows already shown.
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

    HttpX.cancelDialog();

    // The adapter is filled from the intent's list on the first call only, so later resumes keep
    // swipes, drags and additions made since.
    if (mTimetask_list == null) {
      mTimetask_list = (List<String>) getIntent().getSerializableExtra("taskList");
      adapter.setNewData(mTimetask_list);
    }

    // Unlike the task list, these two values are read from the intent again on every resume.
    mChooseTaskList = (List<MapTaskClockListActivity.TaskTimeBean>) getIntent().getSerializableExtra("chooseTask");
    mLoop = getIntent().getIntExtra("loop", -1);
  }


  @Override
  public void onBackPressed() {
    super.onBackPressed();

    LogUtils.i("测试返回键1");
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The list is posted before the event goes on to super, which receives every key, back or not.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      LogUtils.i("测试返回键3");

      Bus_Select_Task bus_select_task = new Bus_Select_Task();
      // Subscribers receive whatever the adapter holds at this moment, including swipes, drags and
      // additions.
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

    Bus_Select_Task bus_select_task = new Bus_Select_Task();
    // The size is used only for the log line below.
    int size = adapter.getData().size();
    bus_select_task.setSelectTasks(adapter.getData());
    EventBus.getDefault().post(bus_select_task);

    LogUtils.i("测试返回键2",size);
  }
}
