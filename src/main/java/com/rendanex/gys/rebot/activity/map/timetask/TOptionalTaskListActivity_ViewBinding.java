/*
 * Binds every toolbar view, the add view and the list of a TOptionalTaskListActivity to its
 * fields, searching under a root view. The back view also gets a debounced listener that calls
 * onTitleViewClicked. unbind nulls each field, detaches that listener and throws if called after
 * the binding is already cleared.
 */
package com.rendanex.gys.rebot.activity.map.timetask;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendanex.hefei.R;
import com.selvovel.view.ListRecycleView;

public class TOptionalTaskListActivity_ViewBinding implements Unbinder {
  private TOptionalTaskListActivity target;

  /**
   * Holds the back view so unbind can remove its click listener.
   */
  private View view7f0a0072;

  public TOptionalTaskListActivity_ViewBinding(TOptionalTaskListActivity target) {
    // With no root given, views are searched under the window's decor view, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  public TOptionalTaskListActivity_ViewBinding(final TOptionalTaskListActivity target,
      View source) {
    this.target = target;

    View view;
    // The back view is found once as a plain View, cast for the field, and the same instance gets
    // the click listener.
    view = Utils.findRequiredView(source, R.id.base_nav_back, "field 'baseNavBack' and method 'onTitleViewClicked'");
    target.baseNavBack = Utils.castView(view, R.id.base_nav_back, "field 'baseNavBack'", TextView.class);
    view7f0a0072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleViewClicked(p0);
      }
    });
    target.baseToolbarTitle = Utils.findRequiredViewAsType(source, R.id.base_toolbar_title, "field 'baseToolbarTitle'", TextView.class);
    target.baseNavRight = Utils.findRequiredViewAsType(source, R.id.base_nav_right, "field 'baseNavRight'", TextView.class);
    target.baseNavRight2 = Utils.findRequiredViewAsType(source, R.id.base_nav_right2, "field 'baseNavRight2'", TextView.class);
    target.baseNavRight3 = Utils.findRequiredViewAsType(source, R.id.base_nav_right3, "field 'baseNavRight3'", TextView.class);
    target.baseNavRight4 = Utils.findRequiredViewAsType(source, R.id.base_nav_right4, "field 'baseNavRight4'", TextView.class);
    target.baseNavRight5 = Utils.findRequiredViewAsType(source, R.id.base_nav_right5, "field 'baseNavRight5'", TextView.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", TextView.class);
    target.baseToolBar = Utils.findRequiredViewAsType(source, R.id.base_tool_bar, "field 'baseToolBar'", RelativeLayout.class);
    target.lrv = Utils.findRequiredViewAsType(source, R.id.lrv, "field 'lrv'", ListRecycleView.class);
  }

  @Override
  public void unbind() {
    TOptionalTaskListActivity target = this.target;
    // The target reference is the only "bound" flag, so a second unbind fails here before any
    // field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseNavBack = null;
    target.baseToolbarTitle = null;
    target.baseNavRight = null;
    target.baseNavRight2 = null;
    target.baseNavRight3 = null;
    target.baseNavRight4 = null;
    target.baseNavRight5 = null;
    target.tvAdd = null;
    target.baseToolBar = null;
    target.lrv = null;

    // Detached through the saved view, since the target's field was nulled above.
    view7f0a0072.setOnClickListener(null);
    view7f0a0072 = null;
  }
}
