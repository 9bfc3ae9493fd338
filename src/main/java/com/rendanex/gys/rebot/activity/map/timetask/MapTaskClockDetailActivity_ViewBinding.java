/*
 * Binds the views of MapTaskClockDetailActivity's layout to the activity's fields and routes taps
 * on the two toolbar buttons to its click handlers. The two-argument constructor does every
 * lookup, and Utils reports a missing or wrongly typed view by throwing, so the layout must
 * contain each id. unbind reverses the work: it clears the fields and detaches both listeners, and
 * it may run only once per binding.
 */
package com.rendanex.gys.rebot.activity.map.timetask;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendanex.hefei.R;
import com.selvovel.view.ListRecycleView;
import com.selvovel.view.TagEditView;
import com.selvovel.view.TagTextView;
import com.selvovel.view.TimePickerView;

public class MapTaskClockDetailActivity_ViewBinding implements Unbinder {
  private MapTaskClockDetailActivity target;

  /**
   * Holds the base_nav_right view after binding so unbind can remove its click listener.
   */
  private View view7f0a0073;

  /**
   * Holds the base_nav_back view after binding so unbind can remove its click listener.
   */
  private View view7f0a0072;

  public MapTaskClockDetailActivity_ViewBinding(MapTaskClockDetailActivity target) {
    // Searches the whole window from its decor view, so any view in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public MapTaskClockDetailActivity_ViewBinding(final MapTaskClockDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.baseToolbarTitle = Utils.findRequiredViewAsType(source, R.id.base_toolbar_title, "field 'baseToolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.base_nav_back, "field 'baseNavBack' and method 'onTitleViewClicked'");
    target.baseNavBack = Utils.castView(view, R.id.base_nav_back, "field 'baseNavBack'", TextView.class);
    view7f0a0072 = view;
    // DebouncingOnClickListener filters rapid repeat taps before calling the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.base_nav_right, "field 'baseNavRight' and method 'onTitleRightClicked'");
    target.baseNavRight = Utils.castView(view, R.id.base_nav_right, "field 'baseNavRight'", TextView.class);
    view7f0a0073 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleRightClicked(p0);
      }
    });
    target.lrv = Utils.findRequiredViewAsType(source, R.id.lrv, "field 'lrv'", ListRecycleView.class);
    target.selectRecycle = Utils.findRequiredViewAsType(source, R.id.select_recycle, "field 'selectRecycle'", TagTextView.class);
    target.inputName = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'inputName'", TagTextView.class);
    target.selectTask = Utils.findRequiredViewAsType(source, R.id.select_task, "field 'selectTask'", TagTextView.class);
    target.select_map = Utils.findRequiredViewAsType(source, R.id.select_map, "field 'select_map'", TagTextView.class);
    target.select_task_num = Utils.findRequiredViewAsType(source, R.id.select_task_num, "field 'select_task_num'", TagEditView.class);
    target.selectTime = Utils.findRequiredViewAsType(source, R.id.select_time, "field 'selectTime'", TimePickerView.class);
  }

  @Override
  public void unbind() {
    MapTaskClockDetailActivity target = this.target;
    // Clearing target first makes a second call to unbind throw instead of running the cleanup
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseToolbarTitle = null;
    target.baseNavBack = null;
    target.baseNavRight = null;
    target.lrv = null;
    target.selectRecycle = null;
    target.inputName = null;
    target.selectTask = null;
    target.select_map = null;
    target.select_task_num = null;
    target.selectTime = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the activity.
    view7f0a0072.setOnClickListener(null);
    view7f0a0072 = null;
    view7f0a0073.setOnClickListener(null);
    view7f0a0073 = null;
  }
}
