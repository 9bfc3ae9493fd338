package com.rendanex.gys.rebot.activity.main;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rendanex.hefei.R;
import com.selvovel.common.keep.base.BaseMainActivity;
import com.selvovel.view.TextViewFontImage;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * The main screen: the device list and the account page, one tab each.
 */
public class MainActivity extends BaseMainActivity {

    @BindView(R.id.main_device_list)
    TextViewFontImage mainDeviceList;
    @BindView(R.id.main_my)
    TextViewFontImage mainMy;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        Fragment[] fragments = {FragmentDeviceList.getInstance(), FragmentMy.getInstance()};
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mainDeviceList.setChecked(position == 0);
                mainMy.setChecked(position == 1);
            }
        });
        mainDeviceList.setChecked(true);
    }

    @OnClick(R.id.main_device_list)
    void onMainDeviceListClicked(TextViewFontImage view) {
        viewpager.setCurrentItem(0);
    }

    @OnClick(R.id.main_my)
    void onMainMyClicked(TextViewFontImage view) {
        viewpager.setCurrentItem(1);
    }
}
