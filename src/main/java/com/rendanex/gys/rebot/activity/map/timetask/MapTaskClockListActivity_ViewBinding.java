/*
 * Looks up the toolbar title, list and refresh layout of a MapTaskClockListActivity under a root
 * view and stores them in its fields. It also wires two debounced click handlers: the add view
 * calls onTitleRightClicked and the back view calls onTitleViewClicked. The two clickable views
 * are kept here so that unbind can later detach their listeners. unbind undoes all of this once,
 * and a second call throws.
 */
package com.rendanex.gys.rebot.activity.map.timetask;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendanex.hefei.R;
import com.selvovel.view.ListRecycleView;
import com.selvovel.view.ListRefreshLayout;

public class MapTaskClockListActivity_ViewBinding implements Unbinder {
  private MapTaskClockListActivity target;

  /**
   * Holds the back view so unbind can remove its click listener.
   */
  private View view7f0a0072;

  /**
   * Holds the add view so unbind can remove its click listener.
   */
  private View view7f0a0050;

  public MapTaskClockListActivity_ViewBinding(MapTaskClockListActivity target) {
    // With no root given, views are searched under the window's decor view, so the layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MapTaskClockListActivity_ViewBinding(final MapTaskClockListActivity target,
      View source) {
    this.target = target;

    View view;
    target.baseToolbarTitle = Utils.findRequiredViewAsType(source, R.id.base_toolbar_title, "field 'baseToolbarTitle'", TextView.class);
    target.lrv = Utils.findRequiredViewAsType(source, R.id.lrv, "field 'lrv'", ListRecycleView.class);
    target.lrl = Utils.findRequiredViewAsType(source, R.id.lrl, "field 'lrl'", ListRefreshLayout.class);
    // The add view is both a bound field and a click target, so it is looked up once as a plain
    // View and then cast, and the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.add, "field 'addTv' and method 'onTitleRightClicked'");
    target.addTv = Utils.castView(view, R.id.add, "field 'addTv'", TextView.class);
    view7f0a0050 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleRightClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.base_nav_back, "method 'onTitleViewClicked'");
    view7f0a0072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MapTaskClockListActivity target = this.target;
    // The target reference is the "still bound" flag, so a second unbind fails here before any
    // field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseToolbarTitle = null;
    target.lrv = null;
    target.lrl = null;
    target.addTv = null;

    view7f0a0050.setOnClickListener(null);
    view7f0a0050 = null;
    view7f0a0072.setOnClickListener(null);
    view7f0a0072 = null;
  }
}
