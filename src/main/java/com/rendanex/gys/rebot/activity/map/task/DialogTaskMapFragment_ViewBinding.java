/*
 * Binds the title, the two recycler views and the submit and cancel buttons into a
 * DialogTaskMapFragment, routes button clicks to its handlers, and undoes all of this in unbind(),
 * which may run only once.
 */
package com.rendanex.gys.rebot.activity.map.task;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.selvovel.common.keep.recycleview.MaxHeightRecyclerView;

public class DialogTaskMapFragment_ViewBinding implements Unbinder {
  private DialogTaskMapFragment target;

  private View dialogSubmitView;

  private View dialogCancelView;

  public DialogTaskMapFragment_ViewBinding(final DialogTaskMapFragment target, View source) {
    this.target = target;

    View view;
    // The title id comes from butterknife.R, matching the @BindView(butterknife.R.id.title)
    // declaration on the fragment.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    target.lrvMap = Utils.findRequiredViewAsType(source, com.rendanex.hefei.R.id.lrv_map, "field 'lrvMap'", MaxHeightRecyclerView.class);
    target.lrvTask = Utils.findRequiredViewAsType(source, com.rendanex.hefei.R.id.lrv_task, "field 'lrvTask'", MaxHeightRecyclerView.class);
    // Submit and cancel are each found once and then used twice: cast to RoundTextView for the
    // field, and given a debouncing listener for the handler. castView throws if the view is
    // another type.
    view = Utils.findRequiredView(source, com.rendanex.hefei.R.id.dialog_submit, "field 'dialogSubmit' and method 'onDialogBtSubmitClick'");
    target.dialogSubmit = Utils.castView(view, com.rendanex.hefei.R.id.dialog_submit, "field 'dialogSubmit'", RoundTextView.class);
    dialogSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialogBtSubmitClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.rendanex.hefei.R.id.dialog_cancel, "field 'dialogCancel' and method 'onDialogBtCancelClick'");
    target.dialogCancel = Utils.castView(view, com.rendanex.hefei.R.id.dialog_cancel, "field 'dialogCancel'", RoundTextView.class);
    dialogCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialogBtCancelClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DialogTaskMapFragment target = this.target;
    // A second unbind() fails here because the first one nulled this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.lrvMap = null;
    target.lrvTask = null;
    target.dialogSubmit = null;
    target.dialogCancel = null;

    // Detaching the listeners releases the anonymous classes that capture the fragment.
    dialogSubmitView.setOnClickListener(null);
    dialogSubmitView = null;
    dialogCancelView.setOnClickListener(null);
    dialogCancelView = null;
  }
}
