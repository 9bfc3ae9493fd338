/*
 * Connects ActivityRosBagSet to its views: the constructor looks up start, stop, clear, tv and
 * base_nav_right3 under a root view, fills the activity's fields and attaches debounced click
 * listeners that call its click methods. The clickable views are kept so that unbind can detach
 * their listeners and clear the activity's fields.
 */
package com.rendanex.gys.rebot.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendanex.hefei.R;
import com.selvovel.view.TagTextView;

public class ActivityRosBagSet_ViewBinding implements Unbinder {
  private ActivityRosBagSet target;

  private View startClickView;

  private View stopClickView;

  private View clearClickView;

  private View titleRight3ClickView;

  public ActivityRosBagSet_ViewBinding(ActivityRosBagSet target) {
    // Uses the window's decor view as the root, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityRosBagSet_ViewBinding(final ActivityRosBagSet target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception when an id is absent, so every id bound here must
    // be present under the root.
    view = Utils.findRequiredView(source, R.id.start, "field 'start' and method 'onStartClicked'");
    target.start = Utils.castView(view, R.id.start, "field 'start'", TagTextView.class);
    startClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.stop, "field 'stop' and method 'onStopClicked'");
    target.stop = Utils.castView(view, R.id.stop, "field 'stop'", TagTextView.class);
    stopClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStopClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear, "field 'clear' and method 'onClearClicked'");
    target.clear = Utils.castView(view, R.id.clear, "field 'clear'", TagTextView.class);
    clearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClicked();
      }
    });
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    // base_nav_right3 only gets a click handler; no activity field is filled for it.
    view = Utils.findRequiredView(source, R.id.base_nav_right3, "method 'onTitleRight3RefreshClick'");
    titleRight3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleRight3RefreshClick();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityRosBagSet target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.start = null;
    target.stop = null;
    target.clear = null;
    target.tv = null;

    // Listeners are removed so the detached views no longer call into the activity.
    startClickView.setOnClickListener(null);
    startClickView = null;
    stopClickView.setOnClickListener(null);
    stopClickView = null;
    clearClickView.setOnClickListener(null);
    clearClickView = null;
    titleRight3ClickView.setOnClickListener(null);
    titleRight3ClickView = null;
  }
}
