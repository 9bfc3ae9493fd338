/*
 * Sets FragmentDeviceList's six view fields from the inflated layout by id, each lookup required
 * and type-checked, and unbind sets them back to null. FragmentDeviceList's ButterKnife.bind call
 * leads here; unbind works once, and a second call throws IllegalStateException because target is
 * already cleared.
 */
package com.rendanex.gys.rebot.activity.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendanex.hefei.R;
import com.selvovel.view.ListRecycleView;
import com.selvovel.view.ListRefreshLayout;
import com.selvovel.view.SearchLayout;

public class FragmentDeviceList_ViewBinding implements Unbinder {
  private FragmentDeviceList target;

  public FragmentDeviceList_ViewBinding(FragmentDeviceList target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in its message.
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", SearchLayout.class);
    target.lrv = Utils.findRequiredViewAsType(source, R.id.lrv, "field 'lrv'", ListRecycleView.class);
    target.lrl = Utils.findRequiredViewAsType(source, R.id.lrl, "field 'lrl'", ListRefreshLayout.class);
    target.online = Utils.findRequiredViewAsType(source, R.id.online, "field 'online'", TextView.class);
    target.offline = Utils.findRequiredViewAsType(source, R.id.offline, "field 'offline'", TextView.class);
    target.allnum = Utils.findRequiredViewAsType(source, R.id.allnum, "field 'allnum'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentDeviceList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchLayout = null;
    target.lrv = null;
    target.lrl = null;
    target.online = null;
    target.offline = null;
    target.allnum = null;
  }
}
