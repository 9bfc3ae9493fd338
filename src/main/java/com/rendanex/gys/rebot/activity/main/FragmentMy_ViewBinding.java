/*
 * Binds FragmentMy: it finds five fields by id, attaches the fragment's click and long-click
 * handlers to seven views, and unbind clears both. Each view that carries a listener is kept in
 * its own field so unbind can remove exactly that listener; check_update, authorization_code and
 * jpush_is serve both as fields and as click sources. Calling unbind a second time throws
 * IllegalStateException.
 */
package com.rendanex.gys.rebot.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendanex.hefei.R;
import com.selvovel.map.view.HrgSwitch;
import com.selvovel.view.TagTextView2;

public class FragmentMy_ViewBinding implements Unbinder {
  private FragmentMy target;

  /**
   * Kept only so unbind can detach each view's listener.
   */
  private View checkUpdateView;
  private View authorizationCodeView;
  private View jpushIsView;
  private View clearDataView;
  private View logoutView;
  private View privacyPolicyView;
  private View userAgreementView;

  public FragmentMy_ViewBinding(final FragmentMy target, View source) {
    this.target = target;

    View view;
    target.userAvator = Utils.findRequiredViewAsType(source, R.id.user_avator, "field 'userAvator'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    // The view is looked up once, then cast to the field's type and given its listener; the
    // description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.check_update, "field 'check_update' and method 'onCheckUpdateLongClicked'");
    target.check_update = Utils.castView(view, R.id.check_update, "field 'check_update'", TagTextView2.class);
    checkUpdateView = view;
    // A plain long-click listener, not a debouncing one; it returns the fragment's result, which
    // is true in every branch, so the long click is consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onCheckUpdateLongClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.authorization_code, "field 'authorization_code' and method 'onUserAuthorizationCodeClicked'");
    target.authorization_code = Utils.castView(view, R.id.authorization_code, "field 'authorization_code'", TagTextView2.class);
    authorizationCodeView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a double tap sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAuthorizationCodeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.jpush_is, "field 'jpush_is' and method 'onJpushClicked'");
    target.jpush_is = Utils.castView(view, R.id.jpush_is, "field 'jpush_is'", HrgSwitch.class);
    jpushIsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam checks that the clicked view is an HrgSwitch before passing it on, and throws
        // otherwise.
        target.onJpushClicked(Utils.castParam(p0, "doClick", 0, "onJpushClicked", 0, HrgSwitch.class));
      }
    });
    // clear_data and the views after it have only handlers and no field on the fragment.
    view = Utils.findRequiredView(source, R.id.clear_data, "method 'onClearDataClicked'");
    clearDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearDataClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "method 'onLogoutClicked'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_app_privacypolicy, "method 'onUserAppPrivacyPolicyClicked'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAppPrivacyPolicyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.app_useragreement, "method 'onUserAppUserAgreementClicked'");
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAppUserAgreementClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentMy target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so a repeat call fails at the check above instead of running twice.
    this.target = null;

    target.userAvator = null;
    target.userName = null;
    target.check_update = null;
    target.authorization_code = null;
    target.jpush_is = null;

    // Detaching the listeners keeps a late click from calling into a fragment whose views are
    // gone.
    checkUpdateView.setOnLongClickListener(null);
    checkUpdateView = null;
    authorizationCodeView.setOnClickListener(null);
    authorizationCodeView = null;
    jpushIsView.setOnClickListener(null);
    jpushIsView = null;
    clearDataView.setOnClickListener(null);
    clearDataView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
  }
}
