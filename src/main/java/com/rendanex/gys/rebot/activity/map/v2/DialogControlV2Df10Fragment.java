/*
 * Shows an outside-control dialog with one control row, id 41, whose state follows device-state
 * events and whose switch sends an HTTP request. onCreateView creates the adapter in initRootView
 * before initView fills it and seeds the row states from the host activity's current state;
 * onBus_UtilsBean applies later updates. Clicking a row goes to doCtrlHttp, which builds a request
 * list and passes it to doTask. doTask runs the requests on an IO thread behind a progress dialog
 * and reports the outcome as toasts on the main thread. The host activity must be both a
 * BaseMapStateActivity and a BaseActivity, because of the casts.
 */
package com.rendanex.gys.rebot.activity.map.v2;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendanex.gys.rebot.activity.map.base.BaseMapStateActivity;
import com.rendanex.gys.rebot.bean_bus.Bus_UtilsBean;
import com.rendanex.hefei.R;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.base.BaseDialogFragment;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.recycleview.DividerItemDecorationHeight;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.view.WyxControlView;
import com.selvovel.view.ListRecycleView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialogControlV2Df10Fragment extends BaseDialogFragment {


    /**
     * Holds the single shared instance that getInstance creates on its first call and returns on
     * every later call.
     */
    static DialogControlV2Df10Fragment fragment;
    @BindView(R.id.lrv)
    ListRecycleView lrv;
    @BindView(R.id.base_nav_right)
    TextView baseNavRight;
    @BindView(R.id.base_toolbar_title)
    TextView baseToolbarTitle;
    Unbinder bind;

    public static DialogControlV2Df10Fragment getInstance() {
        if (fragment == null) {
            fragment = new DialogControlV2Df10Fragment();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_robot_control, null);
        bind = ButterKnife.bind(this, view);
        initRootView(view);
        // Must run after initRootView, which creates the controlAdapter used here.
        initView();


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the back button, leaving the right-hand close icon as the way to dismiss the
        // dialog.
        view.findViewById(R.id.base_nav_back).setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bind != null) {
            bind.unbind();
        }
    }

    /**
     * Only id 41 adds a request, e.g. i = 1 posts {"isStart":1} to serial_control. Other ids leave
     * the list empty, and it still goes to doTask.
     */
    private void doCtrlHttp(WyxControlView view, WyxControlView.WyxControlBean controlBean, int i) {
        log("doCtrlHttp() called with: view = [" + view + "], controlBean = [" + controlBean + "], index = [" + i + "]");
        int id = controlBean.getId();
        List<HttpX.HttpMultiContinueRequest> task = new ArrayList<>();
        if (id == 41) {
            task.add(HttpX.HttpMultiContinueRequest.instance(HttpX.postData_8886("serial_control").upJson(new JSONObject().fluentPut("isStart", i).toJSONString()), 1, getString(R.string.success)));
        }
        //通知发起请求。
        doTask(task);
    }


    private void initRootView(View inflate) {
        inflate.findViewById(R.id.bt_layout).setVisibility(View.GONE);
        lrv.setLayoutManager(new LinearLayoutManager(getActivity()));
        lrv.addItemDecoration(new DividerItemDecorationHeight(getActivity(), 5));
        controlAdapter = new ControlAdapter();
        lrv.setAdapter(controlAdapter);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus_UtilsBean(Bus_UtilsBean utilsState) {
        log("onBus_UtilsBean() called with: utilsState = [" + utilsState + "]");
        //更新器械状态。
        controlAdapter.setNewValue_(utilsState.getItems());
    }

    private void initView() {
        baseToolbarTitle.setText(getString(R.string.outside_control));
        baseNavRight.setText(R.string.icon_close);
        baseNavRight.setVisibility(View.VISIBLE);

        controlAdapter.setNewData(getAdapterValue());


        // If the host has no state yet, the row keeps the state from getAdapterValue until the
        // first event arrives.
        Bus_UtilsBean utilsState = ((BaseMapStateActivity) getActivity()).getUtilsState();


        if (utilsState != null) {
            controlAdapter.setNewValue_(utilsState.getItems());
        }


    }

    private List<WyxControlView.WyxControlBean> getAdapterValue() {
        List<WyxControlView.WyxControlBean> results = new ArrayList<>();
        results.add(new WyxControlView.WyxControlBean(41, getResources().getString(R.string.icon_flag), getResources().getString(R.string.outside_control_bt_spray_control), getResources().getStringArray(R.array.control_type_switch), getResources().getStringArray(R.array.control_type_switch_value)));
        return results;
    }


    private class ControlAdapter extends BaseQuickAdapter<WyxControlView.WyxControlBean, BaseViewHolder> {
        public ControlAdapter() {
            super(R.layout.activity_robot_control_item, new ArrayList<>());

        }

        /**
         * 更新值操作，仅对同一个设备ID适用。
         *
         * @param utilsBeans
         */
        public void setNewValue_(List<Bus_UtilsBean.UtilsBean> utilsBeans) {
            // A null or empty list leaves every row unchanged and skips the refresh.
            if (utilsBeans == null || utilsBeans.size() < 1) {
                return;
            }
            // Matches rows to devices by row id and device_id, and the first match wins; e.g. a
            // row with id 41 takes the state of the first item whose device_id is 41, and a row
            // with no match keeps its old state.
            for (WyxControlView.WyxControlBean data : getData()) {
                for (Bus_UtilsBean.UtilsBean utilsBean : utilsBeans) {
                    if (data.getId() == utilsBean.getDevice_id()) {
                        data.setState(utilsBean.getState());
                        break;
                    }
                }
            }
            //设置完后就马上更新。
            notifyDataSetChanged();
        }


        @Override
        protected void convert(BaseViewHolder helper, WyxControlView.WyxControlBean item) {
            // Relies on the item layout's root view being a WyxControlView; the listener is set
            // again on each bind so that it refers to the current item.
            WyxControlView convertView = (WyxControlView) helper.convertView;
            convertView.setWyxControlBean(item);
            convertView.setOnItemClick((view, controlBean, i) -> {
                doCtrlHttp(view, controlBean, i);
            });
        }
    }


    /**
     * 通用任务。
     *
     * @param list
     */
    public void doTask(List<HttpX.HttpMultiContinueRequest> list) {
        Dialog dialog = HttpX.showProgressDialog(getActivity(), getString(R.string.outside_control_doing));
        // Requests run on an IO thread and callbacks arrive on the main thread so they can show
        // toasts.
        HttpX.httpObservable(list).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpX.HttpObserver((BaseActivity) getActivity(), dialog) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Skips the toast once the fragment is detached, because getString would throw
                // without a context.
                if (getContext() != null) DialogControlV2Df10Fragment.this.toast(getString(R.string.outside_control_doing_error));
            }

            @Override
            public void onNext(String s) {
                super.onNext(s);
                DialogControlV2Df10Fragment.this.log("onNext() called with: s = [" + s + "]");
                // Any response text that is not blank is shown to the user as it is.
                if (!TextUtils.isEmpty(s.trim())) {
                    DialogControlV2Df10Fragment.this.toast(s);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (getContext() != null) DialogControlV2Df10Fragment.this.toast(getString(R.string.outside_control_doing_end));
            }
        });
    }


    private ControlAdapter controlAdapter;

    @Override
    protected void loadData(boolean _hasLoadData) {
        super.loadData(_hasLoadData);
    }

    @OnClick(R.id.base_nav_right)
    public void onBaeNavCloseClick() {
        log("onAllOpenClick() called");
        dismiss();
    }


    @Override
    public void log(String text) {
        LogUtils.log("ControlActivity", text);
    }
}
