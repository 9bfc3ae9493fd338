/*
 * Shows the logged-in user's devices as a paged, searchable list, with online, offline and total
 * counts above it. onCreateView binds the views, and initViewValue wires the search box, refresh
 * and load-more listeners to a new adapter and resets paging to page 1. loadData, when its flag
 * says nothing has been loaded yet, posts one request for the current page filtered by the search
 * text and a second request for the counts. A search saves its text, resets to page 1 and forces a
 * reload; the saved text is put back into the box the next time the view is built. Tapping a row's
 * layout hands that device to MainCleanDispatchUtils.
 */
package com.rendanex.gys.rebot.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendanex.gys.rebot.activity.login.UserLoginActivity;
import com.rendanex.gys.rebot.bean_cloud.CloudDeviceInfo;
import com.rendanex.gys.rebot.bean_cloud.CloudDeviceList;
import com.rendanex.gys.rebot.bean_cloud.CloudUserBean;
import com.rendanex.gys.rebot.bean_cloud.DeviceCountBean;
import com.rendanex.hefei.R;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.base.BaseFragment;
import com.selvovel.common.keep.glide.GlideInit;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.bean.BaseBeanCloud;
import com.selvovel.common.keep.http.callback.HttpCallBack;
import com.selvovel.common.keep.http.callback.HttpListCallBack;
import com.selvovel.common.utils.SPUtils;
import com.selvovel.view.ListRecycleView;
import com.selvovel.view.ListRefreshLayout;
import com.selvovel.view.SearchLayout;
import com.selvovel.view.utils.RefreshLoadMoreListener;

/**
 * 设备列表Fragment
 */
public class FragmentDeviceList extends BaseFragment {
    @BindView(R.id.search_layout)
    SearchLayout searchLayout;
    @BindView(R.id.lrv)
    ListRecycleView lrv;
    @BindView(R.id.lrl)
    ListRefreshLayout lrl;
    /**
     * Count labels filled by the count request; the callback checks online for null to tell
     * whether the views are still bound.
     */
    @BindView(R.id.online)
    TextView online;
    @BindView(R.id.offline)
    TextView offline;
    @BindView(R.id.allnum)
    TextView allnum;
    /**
     * Built anew in each initViewValue and dropped in onDestroyView, so it lives only as long as
     * one view.
     */
    private DeviceListAdapter deviceListAdapter;
    Unbinder bind;
    /**
     * Preference key under which onSearchClick stores the last search text and initViewValue reads
     * it back.
     */
    private static final String Sp_SearchKey = "FragmentDeviceList_Sp_SearchKey";

    /**
     * Shared static instance. getInstance hands back this same fragment on every call, so its
     * fields carry over between view creations; each new view lists from page 1 again.
     */
    private static BaseFragment fragment;

    /**
     * 单例
     */
    public static BaseFragment getInstance() {
        if (fragment == null) {
            fragment = new FragmentDeviceList();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means the layout params of the root view are not resolved
        // against container.
        View inflate = inflater.inflate(R.layout.fragment_device_list, null);
        // Binding has to happen before initViewValue, which uses every bound view.
        bind = ButterKnife.bind(this, inflate);
        initViewValue();

        return inflate;
    }


    private void initViewValue() {

        searchLayout.setSearchListener((str) -> {
            onSearchClick(str);
        });
        lrv.setLayoutManager(new LinearLayoutManager(getActivity()));
        lrv.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        deviceListAdapter = new DeviceListAdapter();
        // Paging is reset before the adapter is attached and before any request can read the page
        // number.
        setListDataPage(1);
        deviceListAdapter.bindToRecyclerView(lrv);
        // One listener object, built on this fragment, serves both pull-to-refresh and load-more.
        RefreshLoadMoreListener listener = new RefreshLoadMoreListener(this);

        lrl.setRefreshListener(listener);
        deviceListAdapter.setOnLoadMoreListener(listener, lrv);

        String searchStr = SPUtils.getString(getActivity(), Sp_SearchKey);
        // Nothing is set when the stored text is null or empty, so the box keeps its default.
        if (!TextUtils.isEmpty(searchStr)) {

            searchLayout.getEditText().setText(searchStr);
        }
    }

    @Override
    public void onPause() {
        searchLayout.clearFocus();
        super.onPause();
    }

    @Override
    protected void loadData(boolean _hasLoadData) {
        super.loadData(_hasLoadData);

        // Both requests run only when the flag is false; otherwise the call does nothing beyond
        // the base class.
        if (!_hasLoadData) {

            // The user id comes from the stored login; the list request sends the current page,
            // the search text as deviceCode and a fixed page size of 20, and its callback is given
            // the list and refresh views to fill.
            CloudUserBean loginUserBean = UserLoginActivity.getUserBean(getActivity());
            //获取设备列表
            HttpX.postDataCloud("device/selectDevice")
                    .params("userId", loginUserBean.getUserId())
                    .params("currentPage", getListDataPage())
                    .params("deviceCode", searchLayout.getSearchStr())
                    .params("pageSize", 20)
                    .execute(new HttpListCallBack<BaseBeanCloud<CloudDeviceList>>(this, lrv, lrl) {
                    });

            //获取设备在线、离线数量
            HttpX.postDataCloud("device/selectDeviceCount")
                    .params("userId", loginUserBean.getUserId())
                    .execute(new HttpCallBack<BaseBeanCloud<DeviceCountBean>>(getActivity()) {
                        @Override
                        protected void onSuccess(BaseBeanCloud<DeviceCountBean> bean) {
                            // After onDestroyView the bound fields are null, so a late response is
                            // ignored; offline and allnum are bound and cleared along with online.
                            if (bean.getData() != null && online != null) {
                                // Prefixing an empty string turns each numeric count into text for
                                // setText.
                                online.setText("" + bean.getData().getOnlineNum());
                                offline.setText("" + bean.getData().getOfflineNum());
                                allnum.setText("" + bean.getData().getAllNum());
                            }
                        }

                    });
        }
    }

    //搜索按钮点击
    private void onSearchClick(String str) {
        // The text is saved before the reload so a rebuilt view restores the same search; paging
        // restarts at 1 for the new filter.
        SPUtils.put(getActivity(), Sp_SearchKey, str);
        setListDataPage(1);
        loadDataForce();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loadDataClear();
        // The adapter holds the old RecyclerView, so it goes with the view; initViewValue makes a
        // new one.
        deviceListAdapter = null;
        // bind stays null if no view was ever bound.
        if (bind != null) {

            bind.unbind();
        }
    }


    /**
     * 设备列表适配器
     */
    class DeviceListAdapter extends BaseQuickAdapter<CloudDeviceInfo, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

        /**
         * Every row uses one item layout; child clicks fire only for views registered with
         * addOnClickListener in convert.
         */
        public DeviceListAdapter() {
            super(R.layout.fragment_device_list_item);
            setOnItemChildClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder holder, CloudDeviceInfo bean) {
            // The name shows the device code, black when getOnlineInt() is 0 and gray otherwise;
            // the task line joins map, job and coverage with single spaces, so a null part prints
            // as the word null.
            holder.setText(R.id.device_name, bean.getDeviceCode())
                    .setText(R.id.device_sn, bean.getDeviceSerialNumber())
                    .setText(R.id.device_address, bean.getAddress())
                    .addOnClickListener(R.id.layout)
                    .setTextColor(R.id.device_name,
                            getResources().getColor(bean.getOnlineInt() == 0 ? R.color.black : R.color.gray666666))

                    .setText(R.id.device_task, bean.getMap() + " " + bean.getJob() + " " + bean.getTmpCoverage())
            ;

            ImageView imageView = holder.getView(R.id.device_type_iv);
            // The online value is passed to the image loader together with the device image URL.
            GlideInit.initGood(FragmentDeviceList.this.getActivity(), bean.getDeviceUrl(), bean.getOnlineInt()).into(imageView);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // position indexes the adapter's data; the device goes to the dispatcher with the host
            // activity cast to BaseActivity and a null third argument.
            CloudDeviceInfo deviceInfo = (CloudDeviceInfo) adapter.getItem(position);
            MainCleanDispatchUtils.onDeviceItemClick((BaseActivity) FragmentDeviceList.this.getActivity(), deviceInfo, null);
        }
    }
}
