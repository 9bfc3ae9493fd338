package com.selvovel.common.keep.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendanex.hefei.R;

public class PermissionsActivity_ViewBinding implements Unbinder {
  private PermissionsActivity target;

  public PermissionsActivity_ViewBinding(PermissionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PermissionsActivity_ViewBinding(PermissionsActivity target, View source) {
    this.target = target;

    // The view with id image is bound as a TextView. If the layout puts another view type there,
    // binding throws.
    target.textView = Utils.findRequiredViewAsType(source, R.id.image, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    PermissionsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
