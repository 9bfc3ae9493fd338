/*
 * Binds MainActivity's two tab buttons and its ViewPager; each button also gets a debounced click
 * listener that passes the clicked view, checked as TextViewFontImage, to its handler. The
 * one-argument constructor uses the window's decor view as the lookup root. unbind nulls the three
 * fields, removes both listeners and throws IllegalStateException on a second call.
 */
package com.rendanex.gys.rebot.activity.main;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendanex.hefei.R;
import com.selvovel.view.TextViewFontImage;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View mainDeviceListView;
  private View mainMyView;

  public MainActivity_ViewBinding(MainActivity target) {
    // The lookup starts at the decor view, so the content view must already be set or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.main_device_list, "field 'mainDeviceList' and method 'onMainDeviceListClicked'");
    target.mainDeviceList = Utils.castView(view, R.id.main_device_list, "field 'mainDeviceList'", TextViewFontImage.class);
    mainDeviceListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainDeviceListClicked(Utils.castParam(p0, "doClick", 0, "onMainDeviceListClicked", 0, TextViewFontImage.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.main_my, "field 'mainMy' and method 'onMainMyClicked'");
    target.mainMy = Utils.castView(view, R.id.main_my, "field 'mainMy'", TextViewFontImage.class);
    mainMyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainMyClicked(Utils.castParam(p0, "doClick", 0, "onMainMyClicked", 0, TextViewFontImage.class));
      }
    });
    // The ViewPager gets no listener, so only its field is cleared in unbind.
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainDeviceList = null;
    target.mainMy = null;
    target.viewpager = null;

    // Listeners come off after the fields are cleared; the stored views still reach them because
    // they were kept apart from the activity's fields.
    mainDeviceListView.setOnClickListener(null);
    mainDeviceListView = null;
    mainMyView.setOnClickListener(null);
    mainMyView = null;
  }
}
