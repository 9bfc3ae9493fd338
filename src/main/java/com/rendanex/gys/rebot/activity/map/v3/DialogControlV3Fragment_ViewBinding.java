/*
 * ButterKnife binding for DialogControlV3Fragment. The constructor looks up the layout's required
 * views, stores them into the fragment's fields, and installs debouncing click listeners that call
 * the fragment's handlers. unbind reverses this once: it clears the fields and listeners so the
 * views stop calling into the fragment.
 */
package com.rendanex.gys.rebot.activity.map.v3;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.rendanex.hefei.R;
import com.selvovel.view.ListRecycleView;

public class DialogControlV3Fragment_ViewBinding implements Unbinder {
  private DialogControlV3Fragment target;

  private View baseNavRightView;

  private View allOpenView;

  private View allCloseView;

  private View quietModeView;

  /**
   * Each findRequiredView call throws if the id is missing from the layout, using the quoted
   * description in the error. The base_nav_right view is both stored in a field and wired to the
   * close handler.
   */
  @UiThread
  public DialogControlV3Fragment_ViewBinding(final DialogControlV3Fragment target, View source) {
    this.target = target;

    target.lrv = Utils.findRequiredViewAsType(source, R.id.lrv, "field 'lrv'", ListRecycleView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.base_nav_right, "field 'baseNavRight' and method 'onBaeNavCloseClick'");
    target.baseNavRight = Utils.castView(view, R.id.base_nav_right, "field 'baseNavRight'", TextView.class);
    baseNavRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBaeNavCloseClick();
      }
    });
    target.baseToolbarTitle = Utils.findRequiredViewAsType(source, R.id.base_toolbar_title, "field 'baseToolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.allOpen, "method 'onModeAllOpenClick'");
    allOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to RoundTextView, so the allOpen, allClose and
        // quietMode views must be of that type.
        target.onModeAllOpenClick(Utils.castParam(p0, "doClick", 0, "onModeAllOpenClick", 0, RoundTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.allClose, "method 'onModeAllCloseClick'");
    allCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModeAllCloseClick(Utils.castParam(p0, "doClick", 0, "onModeAllCloseClick", 0, RoundTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.quietMode, "method 'onModeQuietModeClick'");
    quietModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModeQuietModeClick(Utils.castParam(p0, "doClick", 0, "onModeQuietModeClick", 0, RoundTextView.class));
      }
    });
  }

  /**
   * Clears the target first so that a second call throws, then nulls the three bound fields and
   * detaches the four click listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    DialogControlV3Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lrv = null;
    target.baseNavRight = null;
    target.baseToolbarTitle = null;

    baseNavRightView.setOnClickListener(null);
    baseNavRightView = null;
    allOpenView.setOnClickListener(null);
    allOpenView = null;
    allCloseView.setOnClickListener(null);
    allCloseView = null;
    quietModeView.setOnClickListener(null);
    quietModeView = null;
  }
}
