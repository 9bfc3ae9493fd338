/*
 * Connects TaskClockRecycleFragment's annotated fields to views found in the inflated layout, and
 * sends submit and cancel clicks to its handlers through debouncing listeners; unbind undoes both.
 */
package com.rendanex.gys.rebot.activity.map.timetask;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TaskClockRecycleFragment_ViewBinding implements Unbinder {
    private TaskClockRecycleFragment target;

    /**
     * The two clickable views are kept so that unbind can detach their listeners.
     */
    private View view7f0a00d6;
    private View view7f0a00d1;

    /**
     * Each required lookup throws if the view is missing or has the wrong type, and names the
     * field or method in its message.
     */
    public TaskClockRecycleFragment_ViewBinding(final TaskClockRecycleFragment target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.lrv = Utils.findRequiredViewAsType(source, com.rendanex.hefei.R.id.lrv, "field 'lrv'", RecyclerView.class);
        view = Utils.findRequiredView(source, com.rendanex.hefei.R.id.dialog_submit, "field 'dialogSubmit' and method 'onDialogSubmitClicked'");
        target.dialogSubmit = Utils.castView(view, com.rendanex.hefei.R.id.dialog_submit, "field 'dialogSubmit'", TextView.class);
        view7f0a00d6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDialogSubmitClicked();
            }
        });
        view = Utils.findRequiredView(source, com.rendanex.hefei.R.id.dialog_cancel, "field 'dialogCancel' and method 'onDialogCancelClicked'");
        target.dialogCancel = Utils.castView(view, com.rendanex.hefei.R.id.dialog_cancel, "field 'dialogCancel'", TextView.class);
        view7f0a00d1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDialogCancelClicked();
            }
        });
    }

    @Override
    public void unbind() {
        TaskClockRecycleFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes a second unbind call fail the check above.
        this.target = null;

        target.title = null;
        target.lrv = null;
        target.dialogSubmit = null;
        target.dialogCancel = null;

        // Detaching the listeners stops later clicks from reaching a fragment whose view fields
        // are now null.
        view7f0a00d6.setOnClickListener(null);
        view7f0a00d6 = null;
        view7f0a00d1.setOnClickListener(null);
        view7f0a00d1 = null;
    }
}
