package com.selvovel.common.keep.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the text view and the reject and accept handlers. unbind may be called only once.
 */
public class ActivityStatement_ViewBinding implements Unbinder {
  private ActivityStatement target;

  private View view7f0a01e1;

  private View view7f0a0019;

  public ActivityStatement_ViewBinding(ActivityStatement target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityStatement_ViewBinding(final ActivityStatement target, View source) {
    this.target = target;

    View view;
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    view = Utils.findRequiredView(source, com.rendanex.hefei.R.id.reject, "method 'onRejectClicked'");
    view7f0a01e1 = view;
    // The debouncing listener ignores a second click that arrives before the next frame, so one
    // quick double tap cannot run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRejectClicked();
      }
    });
    view = Utils.findRequiredView(source, com.rendanex.hefei.R.id.accept, "method 'onAcceptClicked'");
    view7f0a0019 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityStatement target = this.target;
    // A second unbind throws instead of quietly clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;

    view7f0a01e1.setOnClickListener(null);
    view7f0a01e1 = null;
    view7f0a0019.setOnClickListener(null);
    view7f0a0019 = null;
  }
}
