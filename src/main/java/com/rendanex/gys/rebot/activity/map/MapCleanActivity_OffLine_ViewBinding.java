package com.rendanex.gys.rebot.activity.map;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendanex.hefei.R;
import com.selvovel.map.view.HrgLayerImageView;

public class MapCleanActivity_OffLine_ViewBinding implements Unbinder {
  private MapCleanActivity_OffLine target;

  public MapCleanActivity_OffLine_ViewBinding(MapCleanActivity_OffLine target) {
    this(target, target.getWindow().getDecorView());
  }

  public MapCleanActivity_OffLine_ViewBinding(MapCleanActivity_OffLine target, View source) {
    this.target = target;

    target.baseToolbarTitle = Utils.findRequiredViewAsType(source, R.id.base_toolbar_title, "field 'baseToolbarTitle'", TextView.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", HrgLayerImageView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
  }

  @Override
  public void unbind() {
    MapCleanActivity_OffLine target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseToolbarTitle = null;
    target.iv = null;
    target.tv = null;
  }
}
