/*
 * ButterKnife binding that looks up the two credential fields and three clickable views in the
 * activity's layout and routes their clicks to the matching activity methods. The one-argument
 * constructor binds against the window's decor view, and unbind undoes every binding exactly once.
 */
package com.rendanex.gys.rebot.activity.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendanex.hefei.R;
import com.selvovel.view.OneKeyClearEditText;

public class UserLoginActivity_ViewBinding implements Unbinder {
  private UserLoginActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View view2131362116;

  private View view2131361886;

  private View view2131362444;

  public UserLoginActivity_ViewBinding(UserLoginActivity target) {
    // Uses the whole window content as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  public UserLoginActivity_ViewBinding(final UserLoginActivity target, View source) {
    this.target = target;

    View view;
    target.loginName = Utils.findRequiredViewAsType(source, R.id.login_name, "field 'loginName'", OneKeyClearEditText.class);
    target.loginPd = Utils.findRequiredViewAsType(source, R.id.login_pd, "field 'loginPd'", OneKeyClearEditText.class);
    view = Utils.findRequiredView(source, R.id.login_submit, "method 'onViewClicked'");
    view2131362116 = view;
    // DebouncingOnClickListener filters rapid repeated taps before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_app_privacypolicy, "method 'onUserAppPrivacyPolicyClicked'");
    view2131362444 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAppPrivacyPolicyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.app_useragreement, "method 'onUserAppUserAgreementClicked'");
    view2131361886 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAppUserAgreementClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UserLoginActivity target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginName = null;
    target.loginPd = null;

    // Listeners are removed and view references dropped so the views no longer hold the activity.
    view2131362116.setOnClickListener(null);
    view2131362116 = null;
    view2131362444.setOnClickListener(null);
    view2131362444 = null;
    view2131361886.setOnClickListener(null);
    view2131361886 = null;
  }
}
