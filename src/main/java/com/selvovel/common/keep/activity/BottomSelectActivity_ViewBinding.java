package com.selvovel.common.keep.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendanex.hefei.R;
import com.selvovel.view.ListRecycleView;

/**
 * Binds four views and four click targets. The three close targets share one handler, which is
 * passed the clicked view.
 */
public class BottomSelectActivity_ViewBinding implements Unbinder {
  private BottomSelectActivity target;

  private View view7f0a0239;

  private View view7f0a00df;

  private View view7f0a01f0;

  private View view7f0a026e;

  public BottomSelectActivity_ViewBinding(BottomSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BottomSelectActivity_ViewBinding(final BottomSelectActivity target, View source) {
    this.target = target;

    View view;
    target.lrv = Utils.findRequiredViewAsType(source, R.id.lrv, "field 'lrv'", ListRecycleView.class);
    target.submitLayout = Utils.findRequiredViewAsType(source, R.id.submit_layout, "field 'submitLayout'", ViewGroup.class);
    target.title_layout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'title_layout'", ViewGroup.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClicked'");
    view7f0a0239 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // empty_view, rv_layout and title_close all lead to close(), so tapping outside the list or on
    // the close icon dismisses the sheet.
    view = Utils.findRequiredView(source, R.id.empty_view, "method 'onCloseViewClicked'");
    view7f0a00df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rv_layout, "method 'onCloseViewClicked'");
    view7f0a01f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_close, "method 'onCloseViewClicked'");
    view7f0a026e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseViewClicked(p0);
      }
    });
  }

  /**
   * Runs only once. It nulls the bound fields and removes each listener, so the views stop holding
   * this binding and its activity.
   */
  @Override
  public void unbind() {
    BottomSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lrv = null;
    target.submitLayout = null;
    target.title_layout = null;
    target.title_tv = null;

    view7f0a0239.setOnClickListener(null);
    view7f0a0239 = null;
    view7f0a00df.setOnClickListener(null);
    view7f0a00df = null;
    view7f0a01f0.setOnClickListener(null);
    view7f0a01f0 = null;
    view7f0a026e.setOnClickListener(null);
    view7f0a026e = null;
  }
}
