/*
 * Connects a PickDateTimeFragment to the views of its inflated layout, and undoes that later. The
 * constructor looks up each required view by id and assigns it to the fragment's package-visible
 * field. It also routes clicks on submit and cancel to the fragment's handlers. unbind reverses
 * all of this. ButterKnife.bind in onCreateView creates this binder, and onDestroyView calls
 * unbind.
 */
package com.selvovel.common.keep.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendanex.hefei.R;
import com.weigan.loopview.LoopView;

public class PickDateTimeFragment_ViewBinding implements Unbinder {
  private PickDateTimeFragment target;

  /**
   * Holds the submit view so unbind can remove its click listener; view7f0a00d1 does the same for
   * cancel.
   */
  private View view7f0a00d6;

  private View view7f0a00d1;

  @UiThread
  public PickDateTimeFragment_ViewBinding(final PickDateTimeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, so a layout missing any of these views fails at
    // bind time instead of leaving a null field. The message names the field and the handler.
    view = Utils.findRequiredView(source, R.id.dialog_submit, "field 'dialogSubmit' and method 'onDialogSubmitClicked'");
    target.dialogSubmit = Utils.castView(view, R.id.dialog_submit, "field 'dialogSubmit'", TextView.class);
    view7f0a00d6 = view;
    // DebouncingOnClickListener ignores clicks that arrive before the current one is handled, so a
    // quick double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialogSubmitClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_cancel, "field 'dialogCancel' and method 'onDialogCancelClicked'");
    target.dialogCancel = Utils.castView(view, R.id.dialog_cancel, "field 'dialogCancel'", TextView.class);
    view7f0a00d1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialogCancelClicked();
      }
    });
    target.pickerYear = Utils.findRequiredViewAsType(source, R.id.picker_year, "field 'pickerYear'", LoopView.class);
    target.pickerMonth = Utils.findRequiredViewAsType(source, R.id.picker_month, "field 'pickerMonth'", LoopView.class);
    target.pickerDay = Utils.findRequiredViewAsType(source, R.id.picker_day, "field 'pickerDay'", LoopView.class);
    target.pickerHour = Utils.findRequiredViewAsType(source, R.id.picker_hour, "field 'pickerHour'", LoopView.class);
    target.pickerMinute = Utils.findRequiredViewAsType(source, R.id.picker_minute, "field 'pickerMinute'", LoopView.class);
    target.pickerSecond = Utils.findRequiredViewAsType(source, R.id.picker_second, "field 'pickerSecond'", LoopView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'titleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PickDateTimeFragment target = this.target;
    // target is cleared first, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment outlive its view without keeping the views.
    target.dialogSubmit = null;
    target.dialogCancel = null;
    target.pickerYear = null;
    target.pickerMonth = null;
    target.pickerDay = null;
    target.pickerHour = null;
    target.pickerMinute = null;
    target.pickerSecond = null;
    target.titleTv = null;

    view7f0a00d6.setOnClickListener(null);
    view7f0a00d6 = null;
    view7f0a00d1.setOnClickListener(null);
    view7f0a00d1 = null;
  }
}
