/*
 * Adds left and right side drawers to the map activity. initBaseDrawerView must run after the
 * layout is set: it finds the drawer, toggle and list views, locks both drawers closed and hides
 * both toggles. The user can't swipe a drawer open, so a drawer opens only through its toggle once
 * baseLeftDrawerEnable or baseRightDrawerEnable makes that toggle visible. Pull-to-refresh on the
 * left list goes to the onRefreshLeftList hook, and onStop closes any open drawer.
 */
package com.rendanex.gys.rebot.activity.map.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.rendanex.hefei.R;
import com.selvovel.common.keep.base.BaseHeadActivity;
import com.selvovel.view.ListRecycleView;
import com.selvovel.view.ListRefreshLayout;
import com.selvovel.view.utils.RefreshLoadMoreListener;

public class BaseMapDrawerActivity extends BaseMapActivity {

	public DrawerLayout drawerLayout;
	TextView showRight;
	View showLeft;
	public ListRecycleView pathList;

	public ListRefreshLayout pathLrl;

	public ListRecycleView lrvRight;

	protected void _goSet() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		log("onWindowFocusChanged() called with: hasFocus = [" + hasFocus + "]");
	}

	@Override
	protected void loadData(boolean _hasLoadData) {
		super.loadData(_hasLoadData);
	}


	public void initBaseDrawerView() {
		drawerLayout = (DrawerLayout) findViewById(R.id.clean_map_drawerlayout);
		showRight = findViewById(R.id.show_right);
		showLeft = findViewById(R.id.show_left);

		pathList = findViewById(R.id.path_list);
		pathLrl = findViewById(R.id.path_lrl);

		lrvRight = findViewById(R.id.lrv);


		// pathLrl and drawerLayout are used without null checks here and in later methods, so the
		// layout must contain both ids.
		pathLrl.addEasyEvent(new RefreshLoadMoreListener(this) {
			@Override
			public void onRefreshing() {
				super.onRefreshing();
				onRefreshLeftList(pathLrl);
			}
		});

		// Locked closed blocks swipe gestures, but the openDrawer calls made by the toggles still
		// open the drawers.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		// 左侧开关
		if (showLeft != null) {
			showLeft.setVisibility(View.GONE);
			showLeft.setOnClickListener(view -> onShowLeftClicked());
		}

		if (showRight != null) {
			showRight.setVisibility(View.GONE);
			showRight.setOnClickListener(view -> drawerLayout.openDrawer(Gravity.RIGHT));
		}

		setStatusMapDrawer(drawerLayout);

		// These header and close buttons are optional; each one is wired only if the layout has
		// it.
		if (findViewById(R.id.base_nav_back) != null) {
			findViewById(R.id.base_nav_back).setOnClickListener(new BaseHeadActivity.BackTitleClick(this));
		}
		if (findViewById(R.id.close_left) != null) {
			findViewById(R.id.close_left).setOnClickListener(view -> drawerLayout.closeDrawer(Gravity.LEFT));
		}
		if (findViewById(R.id.close_right) != null) {
			findViewById(R.id.close_right).setOnClickListener(view -> drawerLayout.closeDrawer(Gravity.RIGHT));
		}
	}

	/**
	 * Also ends any refresh still running on the left list when the drawer opens.
	 */
	public void onShowLeftClicked() {
		drawerLayout.openDrawer(Gravity.LEFT);
		pathLrl.refreshComplete();
	}

	protected void onRefreshLeftList(ListRefreshLayout pathLrl) {
		log("ontRefreshLeftList() called with: pathLrl = [" + pathLrl + "]");
	}


	/**
	 * Each call adds another BaseMapDrawerListener, whose callbacks do nothing; showLeft must
	 * exist in the layout.
	 */
	public void baseLeftDrawerEnable() {
		showLeft.setVisibility(View.VISIBLE);
		drawerLayout.addDrawerListener(new BaseMapDrawerListener());
	}

	public void baseRightDrawerEnable() {
		showRight.setVisibility(View.VISIBLE);
		drawerLayout.addDrawerListener(new BaseMapDrawerListener());
	}

	private class BaseMapDrawerListener implements DrawerLayout.DrawerListener {

		@Override
		public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

		}

		@Override
		public void onDrawerOpened(@NonNull View drawerView) {

		}

		@Override
		public void onDrawerClosed(@NonNull View drawerView) {

		}

		@Override
		public void onDrawerStateChanged(int newState) {

		}

	}

	/**
	 * Closing both drawers on stop means the screen always returns with the drawers shut;
	 * initBaseDrawerView must have run so that drawerLayout is set.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
		}
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		}

	}
}
