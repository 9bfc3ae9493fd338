/*
 * Connects DialogControlV2Fragment's three view fields and four click handlers to views found in
 * the inflated layout, and later detaches them. ButterKnife.bind in the fragment runs this
 * constructor and returns this object as the Unbinder that onDestroyView calls. unbind clears the
 * fragment fields and every listener, and a second call throws.
 */
package com.rendanex.gys.rebot.activity.map.v2;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.rendanex.hefei.R;
import com.selvovel.view.ListRecycleView;

public class DialogControlV2Fragment_ViewBinding implements Unbinder {
  /**
   * Nulled in unbind, where a null value marks the bindings as already cleared.
   */
  private DialogControlV2Fragment target;

  /**
   * Each clicked view is kept so unbind can remove its listener.
   */
  private View view7f0a0073;

  private View view7f0a005b;

  private View view7f0a005a;

  private View view7f0a01db;

  public DialogControlV2Fragment_ViewBinding(final DialogControlV2Fragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw if the id is missing from the layout, so
    // the layout must contain every bound id.
    target.lrv = Utils.findRequiredViewAsType(source, R.id.lrv, "field 'lrv'", ListRecycleView.class);
    view = Utils.findRequiredView(source, R.id.base_nav_right, "field 'baseNavRight' and method 'onBaeNavCloseClick'");
    target.baseNavRight = Utils.castView(view, R.id.base_nav_right, "field 'baseNavRight'", TextView.class);
    view7f0a0073 = view;
    // Debouncing listeners drop a click that arrives before the previous click's re-enable post
    // has run, so a quick double tap fires the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBaeNavCloseClick();
      }
    });
    target.baseToolbarTitle = Utils.findRequiredViewAsType(source, R.id.base_toolbar_title, "field 'baseToolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.allOpen, "method 'onModeAllOpenClick'");
    view7f0a005b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to RoundTextView and throws if the allOpen view is
        // another type.
        target.onModeAllOpenClick(Utils.castParam(p0, "doClick", 0, "onModeAllOpenClick", 0, RoundTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.allClose, "method 'onModeAllCloseClick'");
    view7f0a005a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModeAllCloseClick(Utils.castParam(p0, "doClick", 0, "onModeAllCloseClick", 0, RoundTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.quietMode, "method 'onModeQuietModeClick'");
    view7f0a01db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModeQuietModeClick(Utils.castParam(p0, "doClick", 0, "onModeQuietModeClick", 0, RoundTextView.class));
      }
    });
  }

  @Override
  public void unbind() {
    DialogControlV2Fragment target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lrv = null;
    target.baseNavRight = null;
    target.baseToolbarTitle = null;

    view7f0a0073.setOnClickListener(null);
    view7f0a0073 = null;
    view7f0a005b.setOnClickListener(null);
    view7f0a005b = null;
    view7f0a005a.setOnClickListener(null);
    view7f0a005a = null;
    view7f0a01db.setOnClickListener(null);
    view7f0a01db = null;
  }
}
