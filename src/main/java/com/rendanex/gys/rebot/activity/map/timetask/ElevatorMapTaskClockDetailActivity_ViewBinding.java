/*
 * Binds the activity's layout views to its fields and sends taps on the back and right toolbar
 * buttons to the activity's handlers. Each lookup uses ButterKnife's required-view helpers, which
 * fail at once if an id is missing or has the wrong type. The constructor fills the fields and
 * sets click listeners. unbind must then be called once to null the fields and remove the
 * listeners, and a second call throws.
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

public class ElevatorMapTaskClockDetailActivity_ViewBinding implements Unbinder {
  private ElevatorMapTaskClockDetailActivity target;

  /**
   * Kept so unbind can remove the listener from the same view it was set on, since the target's
   * field is nulled first.
   */
  private View baseNavBackView;

  private View baseNavRightView;

  public ElevatorMapTaskClockDetailActivity_ViewBinding(ElevatorMapTaskClockDetailActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public ElevatorMapTaskClockDetailActivity_ViewBinding(final ElevatorMapTaskClockDetailActivity target,
      View source) {
    this.target = target;

    target.baseToolbarTitle = Utils.findRequiredViewAsType(source, R.id.base_toolbar_title, "field 'baseToolbarTitle'", TextView.class);
    View view;
    // Fetched once as a plain View so the same instance serves both the typed field cast and
    // listener registration.
    view = Utils.findRequiredView(source, R.id.base_nav_back, "field 'baseNavBack' and method 'onTitleViewClicked'");
    target.baseNavBack = Utils.castView(view, R.id.base_nav_back, "field 'baseNavBack'", TextView.class);
    baseNavBackView = view;
    // The debouncing listener ignores extra taps that arrive while a click is still being handled,
    // so repeated taps do not fire the handler several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.base_nav_right, "field 'baseNavRight' and method 'onTitleRightClicked'");
    target.baseNavRight = Utils.castView(view, R.id.base_nav_right, "field 'baseNavRight'", TextView.class);
    baseNavRightView = view;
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
    ElevatorMapTaskClockDetailActivity target = this.target;
    // After the first unbind, target is null, so any further call fails here.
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

    // Removing the listeners stops the anonymous classes from keeping a reference to the activity
    // after unbinding.
    baseNavBackView.setOnClickListener(null);
    baseNavBackView = null;
    baseNavRightView.setOnClickListener(null);
    baseNavRightView = null;
  }
}
