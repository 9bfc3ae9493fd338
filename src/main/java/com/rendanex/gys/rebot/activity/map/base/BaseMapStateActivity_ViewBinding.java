/*
 * Binds the views of a BaseMapStateActivity layout into the activity's fields and routes six
 * clickable views to activity handlers through ButterKnife's debouncing click listener. The
 * constructor looks up every view once, and unbind() reverses each step. unbind() nulls the
 * injected fields, detaches the listeners and drops its own view references, so it can run only
 * once per binding instance.
 */
package com.rendanex.gys.rebot.activity.map.base;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendanex.gys.rebot.activity.map.warn.DeviceWarnLayout;
import com.rendanex.hefei.R;
import com.selvovel.map.view.HrgMapImageViewTaskPath;
import com.selvovel.view.BatteryView;
import com.selvovel.view.GoodTextView;
import com.selvovel.view.TextViewFontImage;

public class BaseMapStateActivity_ViewBinding implements Unbinder {
  /**
   * Cleared first thing in unbind(), so a null value marks a binding that has already been torn
   * down.
   */
  private BaseMapStateActivity target;

  /**
   * The clickable views are kept only so unbind() can remove their listeners later; the activity
   * never receives these six views as fields.
   */
  private View moreView;

  private View bt2View;

  private View bt3View;

  private View btMapAddCancelView;

  private View btMapAddSaveView;

  private View baseNavBackView;

  public BaseMapStateActivity_ViewBinding(BaseMapStateActivity target) {
    // The window's decor view is the widest search root, so any view in the activity's window can
    // be found from it.
    this(target, target.getWindow().getDecorView());
  }

  public BaseMapStateActivity_ViewBinding(final BaseMapStateActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, so the
    // layout must contain all eight views with exactly these classes.
    target.baseToolbarTitle = Utils.findRequiredViewAsType(source, R.id.base_toolbar_title, "field 'baseToolbarTitle'", TextView.class);
    target.task_progress = Utils.findRequiredViewAsType(source, R.id.task_progress, "field 'task_progress'", GoodTextView.class);
    target.mapArea = Utils.findRequiredViewAsType(source, R.id.map_area, "field 'mapArea'", GoodTextView.class);
    target.map_name = Utils.findRequiredViewAsType(source, R.id.map_name, "field 'map_name'", GoodTextView.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", HrgMapImageViewTaskPath.class);
    target.btBattery = Utils.findRequiredViewAsType(source, R.id.charging, "field 'btBattery'", BatteryView.class);
    target.warnUtils = Utils.findRequiredViewAsType(source, R.id.warn_layout, "field 'warnUtils'", DeviceWarnLayout.class);
    target.task_name = Utils.findRequiredViewAsType(source, R.id.task_name, "field 'task_name'", GoodTextView.class);
    // Each listener is an anonymous class that holds the target activity until unbind() detaches
    // it; repeated rapid clicks are filtered by the debouncing base class.
    view = Utils.findRequiredView(source, R.id.more, "method 'onViewHeaderMoreClick'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewHeaderMoreClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt2, "method 'onBtStartStopClick'");
    bt2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam hands the clicked view to the handler as a TextViewFontImage, and throws an
        // exception naming the handler if the view is another type.
        target.onBtStartStopClick(Utils.castParam(p0, "doClick", 0, "onBtStartStopClick", 0, TextViewFontImage.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.bt3, "method 'onBtPauseResumeClick'");
    bt3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtPauseResumeClick(Utils.castParam(p0, "doClick", 0, "onBtPauseResumeClick", 0, TextViewFontImage.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_map_add_cancel, "method 'onBtMapAddCancelClick'");
    btMapAddCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtMapAddCancelClick(Utils.castParam(p0, "doClick", 0, "onBtMapAddCancelClick", 0, TextViewFontImage.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_map_add_save, "method 'onBtMapAddSaveClick'");
    btMapAddSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtMapAddSaveClick(Utils.castParam(p0, "doClick", 0, "onBtMapAddSaveClick", 0, TextViewFontImage.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.base_nav_back, "method 'onBaseNavBackClicked'");
    baseNavBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBaseNavBackClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BaseMapStateActivity target = this.target;
    // A second call fails here because the first call already nulled this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseToolbarTitle = null;
    target.task_progress = null;
    target.mapArea = null;
    target.map_name = null;
    target.iv = null;
    target.btBattery = null;
    target.warnUtils = null;
    target.task_name = null;

    // Removing the listeners drops the anonymous classes, and their captured activity, from views
    // that may outlive the binding.
    moreView.setOnClickListener(null);
    moreView = null;
    bt2View.setOnClickListener(null);
    bt2View = null;
    bt3View.setOnClickListener(null);
    bt3View = null;
    btMapAddCancelView.setOnClickListener(null);
    btMapAddCancelView = null;
    btMapAddSaveView.setOnClickListener(null);
    btMapAddSaveView = null;
    baseNavBackView.setOnClickListener(null);
    baseNavBackView = null;
  }
}
