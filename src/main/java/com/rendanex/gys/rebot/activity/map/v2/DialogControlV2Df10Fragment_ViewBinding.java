/*
 * Connects DialogControlV2Df10Fragment's list, close and title views from the inflated layout, and
 * sends debounced close clicks to onBaeNavCloseClick; unbind clears the fields and detaches the
 * listener.
 */
package com.rendanex.gys.rebot.activity.map.v2;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendanex.hefei.R;
import com.selvovel.view.ListRecycleView;

public class DialogControlV2Df10Fragment_ViewBinding implements Unbinder {
    private DialogControlV2Df10Fragment target;

    /**
     * The close view is kept so that unbind can remove its click listener.
     */
    private View view7f0a0073;

    public DialogControlV2Df10Fragment_ViewBinding(final DialogControlV2Df10Fragment target, View source) {
        this.target = target;

        View view;
        target.lrv = Utils.findRequiredViewAsType(source, R.id.lrv, "field 'lrv'", ListRecycleView.class);
        // The lookup throws if the view is missing, naming both the field and the click method it
        // serves.
        view = Utils.findRequiredView(source, R.id.base_nav_right, "field 'baseNavRight' and method 'onBaeNavCloseClick'");
        target.baseNavRight = Utils.castView(view, R.id.base_nav_right, "field 'baseNavRight'", TextView.class);
        view7f0a0073 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBaeNavCloseClick();
            }
        });
        target.baseToolbarTitle = Utils.findRequiredViewAsType(source, R.id.base_toolbar_title, "field 'baseToolbarTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        DialogControlV2Df10Fragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes a repeated unbind call fail the check above.
        this.target = null;

        target.lrv = null;
        target.baseNavRight = null;
        target.baseToolbarTitle = null;

        // Detaching the listener stops later clicks from calling into a fragment whose views are
        // now null.
        view7f0a0073.setOnClickListener(null);
        view7f0a0073 = null;
    }
}
