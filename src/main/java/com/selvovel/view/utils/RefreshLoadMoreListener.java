package com.selvovel.view.utils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.base.BaseFragment;

/**
 * Paging for a host screen: pull-to-refresh reloads page 1, load-more asks for the next page.
 * Either way the host reloads through loadDataForce, which reads the page from the host.
 */
public class RefreshLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
    private BaseFragment baseFragment;
    private BaseActivity baseActivity;

    public RefreshLoadMoreListener(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    public RefreshLoadMoreListener(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * Called by ListRefreshLayout when the user pulls the list down far enough.
     */
    public void onRefreshing() {
        if (baseFragment != null) {
            baseFragment.setListDataPage(1);
            baseFragment.loadDataForce();
        } else {
            baseActivity.setListDataPage(1);
            baseActivity.loadDataForce();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (baseFragment != null) {
            baseFragment.setListDataPage(baseFragment.getListDataPage() + 1);
            baseFragment.loadDataForce();
        } else {
            baseActivity.setListDataPage(baseActivity.getListDataPage() + 1);
            baseActivity.loadDataForce();
        }
    }
}
