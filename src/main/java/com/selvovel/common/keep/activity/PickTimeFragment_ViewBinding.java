/*
 * Binds a PickTimeFragment to its layout. The constructor looks up submit, cancel, the hour and
 * minute wheels and the title by id, and stores them in the fragment's fields. It also sends
 * clicks on the two buttons to the fragment's handlers. unbind clears those fields and both
 * listeners, and works only once.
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

public class PickTimeFragment_ViewBinding implements Unbinder {
  private PickTimeFragment target;

  /**
   * Kept so unbind can detach the submit listener; view7f0a00d1 does the same for cancel.
   */
  private View view7f0a00d6;

  private View view7f0a00d1;

  @UiThread
  public PickTimeFragment_ViewBinding(final PickTimeFragment target, View source) {
    this.target = target;

    View view;
    // A missing id throws here at bind time; the message names the field and the handler.
    view = Utils.findRequiredView(source, R.id.dialog_submit, "field 'dialogSubmit' and method 'onDialogSubmitClicked'");
    target.dialogSubmit = Utils.castView(view, R.id.dialog_submit, "field 'dialogSubmit'", TextView.class);
    view7f0a00d6 = view;
    // Debounced, so a rapid second tap is ignored until the first has been handled.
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
    target.pickerHour = Utils.findRequiredViewAsType(source, R.id.picker_hour, "field 'pickerHour'", LoopView.class);
    target.pickerMinute = Utils.findRequiredViewAsType(source, R.id.picker_minute, "field 'pickerMinute'", LoopView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'titleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PickTimeFragment target = this.target;
    // target is cleared first, so a repeated unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogSubmit = null;
    target.dialogCancel = null;
    target.pickerHour = null;
    target.pickerMinute = null;
    target.titleTv = null;

    view7f0a00d6.setOnClickListener(null);
    view7f0a00d6 = null;
    view7f0a00d1.setOnClickListener(null);
    view7f0a00d1 = null;
  }
}
