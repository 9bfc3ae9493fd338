/*
 * Loads one page of a list into the BaseQuickAdapter already attached to a ListRecycleView. The
 * page number comes from the host's getListDataPage. Page 1 replaces the adapter data or shows an
 * empty view, later pages append, and any page with fewer than PageSize rows ends load-more. Rows
 * are taken from a BaseBeanT holding a List or BaseListData, or from a BaseBeanCloud holding a
 * CloudDeviceList. Transport errors and the offline code show a network-error view whose button
 * makes the host reload through loadDataForce.
 */
package com.selvovel.common.keep.http.callback;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendanex.gys.rebot.bean_cloud.CloudDeviceList;
import com.rendanex.hefei.R;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.base.BaseFragment;
import com.selvovel.common.keep.http.Constant;
import com.selvovel.common.keep.http.bean.BaseBean;
import com.selvovel.common.keep.http.bean.BaseBeanCloud;
import com.selvovel.common.keep.http.bean.BaseBeanT;
import com.selvovel.common.keep.http.bean.BaseListData;
import com.selvovel.view.ListRecycleView;
import com.selvovel.view.ListRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public abstract class HttpListCallBack<T extends BaseBean> extends SimpleCommonCallback<T>  {
    /**
     * Rows per full page; a shorter page is taken as the last one.
     */
    public static final int PageSize = 10;
    protected ListRefreshLayout listRefreshLayout;
    ListRecycleView listRecycleView;
    protected BaseQuickAdapter baseQuickAdapter;
    BaseFragment baseFragment;
    BaseActivity baseActivity;
    int defaultEmptyView;
    /**
     * Consulted only for an empty first page; a non-zero response code always shows the empty
     * view.
     */
    boolean noDataShowEmptyView;

    public HttpListCallBack(BaseFragment baseFragment, ListRecycleView listRecycleView, ListRefreshLayout listRefreshLayout) {
        super(baseFragment);
        this.baseFragment = baseFragment;
        this.listRecycleView = listRecycleView;
        this.listRefreshLayout = listRefreshLayout;
        // The page is read once here, so the progress decision in init is fixed at construction.
        // The adapter must be set before this callback is built.
        init(baseFragment.getListDataPage());
    }

    public HttpListCallBack(BaseActivity baseActivity, ListRecycleView listRecycleView, ListRefreshLayout listRefreshLayout) {
        super(baseActivity);
        this.baseActivity = baseActivity;
        this.listRecycleView = listRecycleView;
        this.listRefreshLayout = listRefreshLayout;
        init(baseActivity.getListDataPage());
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        // One of the two hosts is always non-null, because each constructor dereferences its own.
        int listDataPage = baseActivity != null ? baseActivity.getListDataPage() : baseFragment.getListDataPage();
        // On the first page the layout shows its loading state, unless a pull-to-refresh is
        // already running.
        if (listDataPage == 1) if (listRefreshLayout != null) {
            if (!listRefreshLayout.isRefreshing()) listRefreshLayout.setLoading();
        }
    }

    protected void init(int listDataPage) {
        RecyclerView.Adapter adapter = listRecycleView.getAdapter();
        if (adapter == null) {
            throw new RuntimeException("选设置ListRecycleView的适配器为BaseQuickAdapter");
        }
        if (adapter instanceof BaseQuickAdapter) {
            baseQuickAdapter = (BaseQuickAdapter) adapter;
        } else {
            throw new RuntimeException("选设置ListRecycleView的适配器为BaseQuickAdapter");
        }
        // Later pages rely on the load-more footer, so the progress dialog is kept only for page 1
        // and only if it was enabled; showProgress starts out true.
        setShowProgress(listDataPage == 1 && showProgress);
        defaultEmptyView = R.layout.default_empty_view;
        noDataShowEmptyView = true;
    }

    public Activity getActivity() {
        if (baseActivity != null) return baseActivity;
        return baseFragment.getActivity();
    }


    public HttpListCallBack<T> setDefaultEmptyView(int defaultEmptyView) {
        this.defaultEmptyView = defaultEmptyView;
        return this;
    }

    public HttpListCallBack<T> setNoDataShowEmptyView(boolean noDataShowEmptyView) {
        this.noDataShowEmptyView = noDataShowEmptyView;
        return this;
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        if (listRefreshLayout != null) listRefreshLayout.refreshComplete();
        baseQuickAdapter.loadMoreComplete();
        onErrorNet(listRecycleView, v -> onErrorNetClick());
    }

    @Override
    public void onSuccess(T baseBean, Call call, okhttp3.Response response) {

        if (listRefreshLayout != null) listRefreshLayout.refreshComplete();
        baseQuickAdapter.loadMoreComplete();
        boolean hasActivity;
        int what = baseBean.getCode();
        hasActivity = baseActivity != null;

        if (what == Constant.HttpCodeNoNet) {
            // 请求网络异常
            toast(baseBean.getMsg());
            onErrorNet(listRecycleView, v -> onErrorNetClick());
            return;
        }
        // Any other non-zero code clears the rows already shown, on any page, and shows the
        // default empty view.
        if (what != 0) {
            toast(baseBean.getMsg());
            baseQuickAdapter.setNewData(new ArrayList());
            baseQuickAdapter.setEmptyView(defaultEmptyView);
            return;
        }

        // Stays null when the payload matches none of the shapes below; null is then handled like
        // an empty page.
        List listData = null;
        if (baseBean instanceof BaseBeanT) {
            BaseBeanT baseStringT = (BaseBeanT) baseBean;
            if (baseStringT.getData() != null) {
                if (baseStringT.getData() instanceof List) {
                    listData = (List) baseStringT.getData();
                } else if (baseStringT.getData() instanceof BaseListData) {
                    listData = ((BaseListData) baseStringT.getData()).getList();
                }
            }
        } else if (baseBean instanceof BaseBeanCloud) {
            final BaseBeanCloud baseStringCloud = (BaseBeanCloud) baseBean;
            Object data = baseStringCloud.getData();

            if (data instanceof CloudDeviceList) {
                listData = ((CloudDeviceList) data).getList();
            }
        }
        int listDataPage = hasActivity ? baseActivity.getListDataPage() : baseFragment.getListDataPage();
        if (listDataPage == 1) {
            baseQuickAdapter.setEnableLoadMore(true);

            if (listData == null || listData.size() < 1) {
                if (noDataShowEmptyView) {
                    baseQuickAdapter.setNewData(new ArrayList());
                    baseQuickAdapter.setEmptyView(defaultEmptyView);
                }
            } else {
                List newData = onSuccess(listData, true);
                baseQuickAdapter.setNewData(newData);
            }
            // Example: page 1 with 7 rows shows them and ends load-more; with 10 rows, load-more
            // stays on for page 2.
            if (listData == null || listData.size() < PageSize) {
                baseQuickAdapter.setEnableLoadMore(false);
                baseQuickAdapter.loadMoreEnd();
            }
        } else {
            // An empty later page appends nothing and, being shorter than PageSize, ends
            // load-more.
            if (listData != null && listData.size() > 0) {
                List newData = onSuccess(listData, false);
                baseQuickAdapter.addData(newData);
            }
            if (listData == null || listData.size() < PageSize) {
                baseQuickAdapter.setEnableLoadMore(false);
                baseQuickAdapter.loadMoreEnd();
            }
        }
    }

    /**
     * Hook for subclasses to reshape rows before they reach the adapter; onRefresh is true for
     * page 1. Returning the list as it is keeps the rows unchanged.
     */
    protected List onSuccess(List list, boolean onRefresh) {
        return list;
    }

    /**
     * Static so other list code can reuse it; the adapter must be a BaseQuickAdapter. The data is
     * emptied so the inflated error view, set as the empty view, becomes visible, and its
     * error_net child gets the click listener.
     */
    public static void onErrorNet(ListRecycleView listRecycleView, View.OnClickListener onClickListener) {
        BaseQuickAdapter adapter = (BaseQuickAdapter) listRecycleView.getAdapter();
        adapter.setNewData(new ArrayList());
        View inflate = LayoutInflater.from(listRecycleView.getContext()).inflate(R.layout.default_error_net, null);
        inflate.findViewById(R.id.error_net).setOnClickListener(onClickListener);
        adapter.setEmptyView(inflate);
    }

    /**
     * Retries by asking whichever host built this callback to reload.
     */
    private void onErrorNetClick() {
        if (baseFragment != null) {
            baseFragment.loadDataForce();
        } else if (baseActivity != null) {
            baseActivity.loadDataForce();
        }
    }
}
