/*
 * Shows a dialog of outside-control rows and three mode buttons, and turns each tap into HTTP
 * control requests. onCreateView binds the views, creates the adapter, fills it with the rows from
 * getAdapterValue, then copies device states from the host activity. Later state pushes arrive
 * through onBus_UtilsBean. A row tap goes from ControlAdapter.convert to doCtrlHttp, which maps
 * the row id and the chosen option to a request body. doTask then runs the requests off the main
 * thread behind a progress dialog. The host activity must be a BaseMapStateActivity, since several
 * methods cast to it.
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
import com.flyco.roundview.RoundTextView;
import com.rendanex.gys.rebot.activity.map.base.BaseMapStateActivity;
import com.rendanex.gys.rebot.bean_bus.Bus_UtilsBean;
import com.rendanex.hefei.R;
import com.lzy.okgo.request.base.BodyRequest;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.base.BaseDialogFragment;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.HttpX.HttpMultiContinueRequest;
import com.selvovel.common.keep.recycleview.DividerItemDecorationHeight;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.view.WyxControlView;
import com.selvovel.view.ListRecycleView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialogControlV2Fragment extends BaseDialogFragment {
   /**
    * Lazily creates one instance and returns that same object on every later call, since the
    * static field is never reset here.
    */
   public static DialogControlV2Fragment getInstance(){
       if (fragment == null) {
            fragment = new DialogControlV2Fragment();
       }
        return fragment;
    }
    static DialogControlV2Fragment fragment;
    @BindView(R.id.lrv)
    ListRecycleView lrv;
    private ControlAdapter controlAdapter;
    @BindView(R.id.base_nav_right)
    TextView baseNavRight;
    @BindView(R.id.base_toolbar_title)
    TextView baseToolbarTitle;

    /**
     * Set in onCreateView and used in onDestroyView to drop the bound view references.
     */
    Unbinder bind;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the layout root's params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.activity_robot_control, null);
        bind = ButterKnife.bind(this, view);
        // initRootView must run before initView, because initView fills controlAdapter, which only
        // exists once initRootView has created it.
        initRootView();
        initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The shared toolbar layout has a back button; this dialog hides it and closes through
        // base_nav_right instead.
        view.findViewById(R.id.base_nav_back).setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guards against onDestroyView running when no bind happened in onCreateView.
        if (bind != null) {
            bind.unbind();
        }
    }

    private void initRootView() {
        lrv.setLayoutManager(new LinearLayoutManager(getActivity()));
        lrv.addItemDecoration(new DividerItemDecorationHeight(getActivity(), 5));
        controlAdapter = new ControlAdapter();
        lrv.setAdapter(controlAdapter);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs on the main thread, so the adapter is updated where its views live; each push
     * overwrites the state of rows whose id matches a device_id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus_UtilsBean(Bus_UtilsBean utilsState) {
        log("onBus_UtilsBean() called with: utilsState = [" + utilsState + "]");
        controlAdapter.setNewValue_(utilsState.getItems());
    }

    private void initView() {
        baseToolbarTitle.setText(getString(R.string.outside_control));
        baseNavRight.setText(com.rendanex.hefei.R.string.icon_close);
        baseNavRight.setVisibility(View.VISIBLE);
        // Rows are set first so the state copy below has rows to match against; if the activity
        // has no state yet, rows keep their default state until a bus event arrives.
        controlAdapter.setNewData(getAdapterValue());
        Bus_UtilsBean utilsState = ((BaseMapStateActivity) getActivity()).getUtilsState();
        if (utilsState != null) {
            controlAdapter.setNewValue_(utilsState.getItems());
        }
    }

    /**
     * Builds the rows in display order, each with an id, an icon string, a label and two string
     * arrays from resources. Each id must match the device_id values in state updates and a branch
     * in doCtrlHttp. Six rows are always present; id 41 is added only when the host reports
     * isSpray, and id 203 only when isSw85 is false, so the list holds six to eight rows.
     */
    private List<WyxControlView.WyxControlBean> getAdapterValue() {
        List<WyxControlView.WyxControlBean> values = new ArrayList<>();
        values.add(new WyxControlView.WyxControlBean(2, getResources().getString(com.rendanex.hefei.R.string.icon_main_brush), getResources().getString(R.string.outside_control_bt_main_brush),
                getResources().getStringArray(R.array.control_type_speed),
                getResources().getStringArray(R.array.control_type_speed_value)
        ));
        values.add(new WyxControlView.WyxControlBean(5, getResources().getString(com.rendanex.hefei.R.string.icon_air_fan), getResources().getString(R.string.outside_control_bt_air_fan),
                getResources().getStringArray(R.array.control_type_speed),
                getResources().getStringArray(R.array.control_type_speed_value)
        ));
        values.add(new WyxControlView.WyxControlBean(0, getResources().getString(com.rendanex.hefei.R.string.icon_switch), getResources().getString(R.string.outside_control_bt_left_brush),
                getResources().getStringArray(R.array.control_type_switch),
                getResources().getStringArray(R.array.control_type_switch_value)
        ));
        values.add(new WyxControlView.WyxControlBean(1, getResources().getString(com.rendanex.hefei.R.string.icon_switch), getResources().getString(R.string.outside_control_bt_right_brush),
                getResources().getStringArray(R.array.control_type_switch),
                getResources().getStringArray(R.array.control_type_switch_value)
        ));
        values.add(new WyxControlView.WyxControlBean(4, getResources().getString(com.rendanex.hefei.R.string.icon_lift), getResources().getString(R.string.outside_control_bt_main_brush_up_down),
                getResources().getStringArray(R.array.control_type_lift2),
                getResources().getStringArray(R.array.control_type_lift_value2)
        ));
        values.add(new WyxControlView.WyxControlBean(3, getResources().getString(com.rendanex.hefei.R.string.icon_lift), getResources().getString(R.string.outside_control_bt_edge_brush_updown),
                getResources().getStringArray(R.array.control_type_lift2),
                getResources().getStringArray(R.array.control_type_lift_value2)
        ));
        // The cast requires the host to be a BaseMapStateActivity; any other host throws
        // ClassCastException here.
        BaseMapStateActivity activity = (BaseMapStateActivity) getActivity();
        if (activity.isSpray()) {
            values.add(new WyxControlView.WyxControlBean(41, getResources().getString(com.rendanex.hefei.R.string.icon_flag), getResources().getString(R.string.outside_control_bt_spray_control),
                    getResources().getStringArray(R.array.control_type_switch),
                    getResources().getStringArray(R.array.control_type_switch_value)
            ));
        }
        if (!activity.isSw85()) {
            values.add(new WyxControlView.WyxControlBean(203, getResources().getString(com.rendanex.hefei.R.string.icon_carpet), getResources().getString(R.string.outside_control_bt_carpet),
                    getResources().getStringArray(R.array.control_type_speed),
                    getResources().getStringArray(R.array.control_type_speed_value)
            ));
        }
        return values;
    }

    @Override
    protected void loadData(boolean _hasLoadData) {
        super.loadData(_hasLoadData);

    }

    @OnClick(R.id.base_nav_right)
    public void onBaeNavCloseClick() {
        log("onAllOpenClick() called");
        dismiss();
    }

    @OnClick(R.id.allOpen)
    public void onModeAllOpenClick(RoundTextView clickView) {
        log("onAllOpenClick() called");
        // Sends id 6 with val 1; onModeAllCloseClick sends the same id with val 0.
        doTask(HttpMultiContinueRequest.instance(getCtrlRequest(6, 1), 1, getString(R.string.success)));
    }

    /**
     * Builds {"id":id,"val":val} for the utils_ctrl endpoint; a negative val leaves the val key
     * out. Example: getCtrlRequest(6, 1) gives {"id":6,"val":1}.
     */
    private BodyRequest getCtrlRequest(int id, int val) {
        JSONObject json = new JSONObject();
        json.fluentPut("id", id);
        if (val >= 0) {
            json.fluentPut("val", val);
        }
        return HttpX.postData_8886("utils_ctrl").upJson(json.toJSONString());
    }

    @OnClick(R.id.allClose)
    public void onModeAllCloseClick(RoundTextView clickView) {
        log("onAllCloseClick() called");
        doTask(HttpMultiContinueRequest.instance(getCtrlRequest(6, 0), 1, getString(R.string.success)));
    }

    /**
     * Wraps the given requests in a list so both overloads share one run path.
     */
    public void doTask(HttpMultiContinueRequest... requests) {
        doTask(Arrays.asList(requests));
    }

    public void doTask(List<HttpMultiContinueRequest> instance) {
        // The dialog is handed to HttpObserver below, together with the activity.
        Dialog dialog = HttpX.showProgressDialog(getActivity(), getString(R.string.outside_control_doing));
        Observable task = HttpX.httpObservable(instance);
        // Network work runs on the io scheduler and the callbacks on the main thread, so the
        // toasts below happen on the main thread.
        task.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpX.HttpObserver((BaseActivity) getActivity(), dialog) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // getContext is null once the fragment is detached, so the toast and the getString
                // call are skipped rather than failing after the dialog has gone.
                if (getContext() != null) toast(getString(R.string.outside_control_doing_error));
            }

            @Override
            public void onNext(String s) {
                super.onNext(s);
                log("onNext() called with: s = [" + s + "]");
                // Blank responses produce no toast; any other text is shown as returned.
                if (!TextUtils.isEmpty(s.trim())) {
                    toast(s);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Same detached check as in onError.
                if (getContext() != null) toast(getString(R.string.outside_control_doing_end));
            }
        });
    }

    @OnClick(R.id.quietMode)
    public void onModeQuietModeClick(RoundTextView clickView) {
        log("onQuietModeClick() called");
        // Sends id 8 with val 1.
        doTask(HttpMultiContinueRequest.instance(getCtrlRequest(8, 1), 1, getString(R.string.success)));
    }

    @Override
    public void log(String m) {
        // Every message from this dialog uses the ControlActivity log tag.
        LogUtils.log("ControlActivity", m);
    }

    /**
     * Lists WyxControlBean rows, each drawn by one WyxControlView.
     */
    private class ControlAdapter extends BaseQuickAdapter<WyxControlView.WyxControlBean, BaseViewHolder> {

        public ControlAdapter() {
            super(com.rendanex.hefei.R.layout.activity_robot_control_item_v2, new ArrayList<>());
        }

        /**
         * A null or empty list changes nothing. Otherwise each row takes the state of the first
         * item whose device_id equals its id; rows with no match keep their old state, and items
         * with no matching row are ignored. Example: rows with ids 2 and 5 and items [(5, 1)] set
         * only row 5's state to 1.
         */
        public void setNewValue_(List<Bus_UtilsBean.UtilsBean> utilsBeans) {
            if (utilsBeans != null && utilsBeans.size() >= 1) {
                for (WyxControlView.WyxControlBean datum : getData()) {
                    for (Bus_UtilsBean.UtilsBean items : utilsBeans) {
                        if (datum.getId() == items.getDevice_id()) {
                            datum.setState(items.getState());
                            break;
                        }
                    }
                }
                // One full refresh after all rows are updated, instead of one per row.
                notifyDataSetChanged();
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, WyxControlView.WyxControlBean item) {
            // The item layout's root view must be a WyxControlView or this cast throws.
            WyxControlView convertView = (WyxControlView) helper.convertView;
            convertView.setWyxControlBean(item);
            // The listener is replaced on every bind, so a recycled view always reports its
            // current row.
            convertView.setOnItemClick((view, controlBean, state) -> {
                doCtrlHttp(view, controlBean, state);
            });
        }
    }

    /**
     * Each branch builds one request from the row id and the tapped option index; an id with no
     * branch leaves the list empty, and doTask still runs with it. Example: row 2 with state 2
     * sends {"id":2,"val":500}, and row 4 with state 1 sends {"id":4,"val":200}.
     */
    private void doCtrlHttp(WyxControlView view, WyxControlView.WyxControlBean controlBean, int state) {
        log("doCtrlHttp() called with: view = [" + view + "], controlBean = [" + controlBean + "], index = [" + state + "]");
        int id = controlBean.getId();
        List<HttpMultiContinueRequest> requests = new ArrayList<>();
        // Ids 4 and 3 use the lift mapping, ids 2 and 5 the speed mapping, and ids 0 and 1 the
        // edge mapping, all through utils_ctrl; only id 1 passes 3 rather than 1 as the second
        // argument.
        if (id == 4) {
            //上面的主刷
            requests.add(HttpMultiContinueRequest.instance(getCtrlRequest(id, getHttpLiftStateValue(state)), 1, getString(R.string.success)));
        } else if (id == 2) {
            //主刷按钮
            requests.add(HttpMultiContinueRequest.instance(getCtrlRequest(id, getHttpSpeedStateValue(state)), 1, getString(R.string.success)));
        } else if (id == 0) {
            //左边刷
            requests.add(HttpMultiContinueRequest.instance(getCtrlRequest(id, getHttpEdgeSpeedStateValue(state)), 1, getString(R.string.success)));
        } else if (id == 1) {
            //右边刷
            requests.add(HttpMultiContinueRequest.instance(getCtrlRequest(id, getHttpEdgeSpeedStateValue(state)), 3, getString(R.string.success)));
        } else if (id == 3) {
            //两边的动作
            requests.add(HttpMultiContinueRequest.instance(getCtrlRequest(id, getHttpLiftStateValue(state)), 1, getString(R.string.success)));
        } else if (id == 5) {
            //风机
            requests.add(HttpMultiContinueRequest.instance(getCtrlRequest(id, getHttpSpeedStateValue(state)), 1, getString(R.string.success)));
        } else if (id == 41) {
            //开关喷壶
            requests.add(HttpMultiContinueRequest.instance(HttpX.postData_8886("disinfect_ctrl").upJson(new JSONObject().fluentPut("speed_Value", getHttpSprayStateValue(state)).toJSONString()), 1, getString(R.string.success)));
        } else if (id == 203) {
            // Id 203 sends a clean_mode name instead of a number, so state 2 gives
            // {"clean_mode":"carpet_m"}; id 41 above sends speed_Value to disinfect_ctrl.
            requests.add(HttpMultiContinueRequest.instance(HttpX.postData_8886("robot_params_set").upJson(new JSONObject().fluentPut("clean_mode", getHttpCarpetValue(state)).toJSONString()), 1, getString(R.string.success)));

        }
        doTask(requests);
    }

    /**
     * States 1 to 3 map to carpet_l, carpet_m and carpet_h; any other state, including 0, maps to
     * normal.
     */
    private String getHttpCarpetValue(int state) {
        if (state == 1) {
            return "carpet_l";
        }
        if (state == 2) {
            return "carpet_m";
        }
        if (state == 3) {
            return "carpet_h";
        }
        return "normal";
    }

    /**
     * Only state 1 gives 1; every other state gives 0.
     */
    private int getHttpEdgeSpeedStateValue(int state) {
        if (state == 1) {
            return 1;
        }
        return 0;
    }

    /**
     * State 1 gives 200, and any other state, including 0, gives 1000, so only two values are ever
     * sent.
     */
    private int getHttpLiftStateValue(int state) {
        if (state == 1) {
            return 200;
        }
        return 1000;
    }

    /**
     * States 1, 2 and 3 give 200, 500 and 1000; any other state gives 0.
     */
    private int getHttpSpeedStateValue(int state) {
        if (state == 1) {
            return 200;
        }
        if (state == 2) {
            return 500;
        }
        if (state == 3) {
            return 1000;
        }
        return 0;
    }

    /**
     * State 1 gives 65535; any other state gives 0.
     */
    private int getHttpSprayStateValue(int state) {
        if (state == 1) {
            return 65535;
        }
        return 0;
    }
}
