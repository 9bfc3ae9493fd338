/*
 * Shows the robot's utility controls (brushes, fan, lifts, spray and the two disinfect sprayers)
 * as a list inside a dialog, and sends the user's choices to the robot over HTTP. The list is
 * first filled from the cached device list in RobotInfoGetUtils when the view is built. Later
 * Bus_UtilsBean events either build the rows, if the list is still empty, or update their states
 * in place. Tapping an option on a row posts that device id and value to "utils_ctrl". The three
 * mode buttons post a mode number to "utils_ctrl_mode" through doTask, which shows a progress
 * dialog while the requests run on the IO scheduler. ButterKnife binds the views in onCreateView
 * and unbinds them in onDestroyView.
 */
package com.rendanex.gys.rebot.activity.map.v3;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.rendanex.gys.rebot.data.RobotInfoGetUtils;
import com.rendanex.hefei.R;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.base.BaseDialogFragment;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.bean.BaseBean;
import com.selvovel.common.keep.http.callback.HttpCallBack;
import com.selvovel.common.keep.recycleview.DividerItemDecorationHeight;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.view.ListRecycleView;
import com.selvovel.view.WyxControlView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialogControlV3Fragment extends BaseDialogFragment {
    Unbinder bind;
    @BindView(R.id.lrv)
    ListRecycleView lrv;
    private ControlAdapter controlAdapter;
    /**
     * Shared across the process: getInstance creates it on the first call and returns this same
     * object on every later call. onCreateView still builds a new adapter each time the view is
     * inflated.
     */
    static DialogControlV3Fragment fragment;

    public static DialogControlV3Fragment getInstance() {
        if (fragment == null) {
            fragment = new DialogControlV3Fragment();
        }
        return fragment;
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with no parent, and onViewCreated hides its back button.
        View inflate = inflater.inflate(R.layout.activity_robot_control, null);
        // Binding must come first because initRootView and initView use the bound views.
        // initRootView must run before initView, since initView fills controlAdapter, which only
        // initRootView creates.
        bind = ButterKnife.bind(this, inflate);
        initRootView();
        initView();
        return inflate;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the layout's back arrow so the dialog can only be closed through base_nav_right.
        view.findViewById(R.id.base_nav_back).setVisibility(View.GONE);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // bind stays null if onCreateView never ran, so the check avoids unbinding nothing.
        if (bind != null) {
            bind.unbind();
        }
    }

    /**
     * index picks one entry from the bean's values array, and that entry is parsed as an int. For
     * example, for row id 10 with index 1 and values[1] equal to "2", the body is
     * {"id":10,"value":2}. An index outside the array, or a non-numeric entry, throws before any
     * request is sent. The host context must be a BaseActivity for the cast in the callback.
     */
    private void doCtrlHttp(WyxControlView view,
                            WyxControlView.WyxControlBean WyxControlBean, int index) {
        log("doCtrlHttp() called with: view = [" + view + "], WyxControlBean = [" + WyxControlBean + "], index = [" + index + "]");
        String[] values = WyxControlBean.values;
        String vale = values[index];
        JSONObject json = new JSONObject()
                .fluentPut("id", WyxControlBean.getId())
                .fluentPut("value", Integer.parseInt(vale));
        HttpX.postData_8886("utils_ctrl").upJson(json.toJSONString())
                .execute(new HttpCallBack<BaseBean>((BaseActivity) getContext()) {
                    @Override
                    protected void onSuccess(BaseBean baseBean) {
                        // A toast appears only when the response code is OK and the dialog is
                        // still attached. Other responses stay silent.
                        if (baseBean.isCodeOk() && DialogControlV3Fragment.this.getContext() != null) {
                            toast(DialogControlV3Fragment.this.getContext().getResources().getString(R.string.success));
                        }
                    }
                });
    }

    private void initRootView() {
        // A vertical list with a divider height of 5 between rows; the adapter starts with an
        // empty list.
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
     * Runs on the main thread because it changes adapter data. If no rows exist yet, whether
     * because the cache was empty or because every id was unrecognised, the event builds them.
     * Otherwise it only copies states into the existing rows, so devices that first appear in a
     * later event are not added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus_UtilsBean(Bus_UtilsBean utilsState) {
        log("onBus_UtilsBean() called with: utilsState = [" + utilsState + "]");
        if (controlAdapter.getData().size() < 1) {
            controlAdapter.setNewViewData_(utilsState.getItems());
        } else {
            controlAdapter.setNewValue_(utilsState.getItems());
        }

    }

    @BindView(R.id.base_nav_right)
    TextView baseNavRight;
    @BindView(R.id.base_toolbar_title)
    TextView baseToolbarTitle;

    private void initView() {
        baseToolbarTitle.setText(getString(R.string.outside_control));
        baseNavRight.setText(R.string.icon_close);
        baseNavRight.setVisibility(View.VISIBLE);
        // When the cache is null, the list stays empty until the first Bus_UtilsBean event builds
        // it.
        if (RobotInfoGetUtils.getInstance().getUtilsBeanList() != null) {
            List<Bus_UtilsBean.UtilsBean> utilsBeanList = RobotInfoGetUtils.getInstance().getUtilsBeanList();
            controlAdapter.setNewViewData_(utilsBeanList);
        }
    }

    /**
     * Closes the dialog through the toolbar's right-hand button.
     */
    @OnClick(R.id.base_nav_right)
    public void onBaeNavCloseClick() {
        log("onAllOpenClick() called");
     dismiss();
    }

    /**
     * Each mode button maps to a fixed mode number: allOpen sends 2, allClose sends 0, and
     * quietMode sends 1.
     */
    @OnClick(R.id.allOpen)
    public void onModeAllOpenClick(RoundTextView view) {
        log("onAllOpenClick() called");
        onModeDoHttpUtils(2);
    }

    @OnClick(R.id.allClose)
    public void onModeAllCloseClick(RoundTextView view) {
        log("onAllCloseClick() called");
        onModeDoHttpUtils(0);
    }

    /**
     * Wraps the single "utils_ctrl_mode" request in a list so it can go through doTask. The other
     * two arguments are passed to HttpMultiContinueRequest.instance as given.
     */
    private void onModeDoHttpUtils(int value) {
        doTask(Arrays.asList(HttpX.HttpMultiContinueRequest.instance(HttpX.postData_8886("utils_ctrl_mode")
                .upJson(new JSONObject().fluentPut("mode", value).toJSONString()), 6, getString(R.string.success))));
    }

    /**
     * 联网命令 多个队列调用
     */
    public void doTask(List<HttpX.HttpMultiContinueRequest> httpMultiContinueRequests) {
        // The progress dialog is shown before subscribing and handed to HttpObserver along with
        // the activity. The requests run on the IO scheduler and all callbacks arrive on the main
        // thread. The activity must be a BaseActivity for the cast.
        Dialog progressDialog = HttpX.showProgressDialog(getActivity(), getString(R.string.outside_control_doing));
        HttpX.httpObservable(httpMultiContinueRequests)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpX.HttpObserver((BaseActivity) getActivity(), progressDialog) {
                    @Override
                    public void onError(Throwable e) {
                        // The parent handler runs first, then an error toast is shown.
                        super.onError(e);
                        DialogControlV3Fragment.this.toast(DialogControlV3Fragment.this.getString(R.string.outside_control_doing_error));
                    }

                    @Override
                    public void onNext(String retMsg) {
                        super.onNext(retMsg);
                        DialogControlV3Fragment.this.log("onNext() called with: s = [" + retMsg + "]");
                        // Only messages that still have text after trimming are shown, so blank
                        // responses produce no toast.
                        if (!TextUtils.isEmpty(retMsg.trim())) {
                            DialogControlV3Fragment.this.toast(retMsg);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The end-of-task toast is shown only on normal completion, not after an
                        // error.
                        DialogControlV3Fragment.this.toast(DialogControlV3Fragment.this.getString(R.string.outside_control_doing_end));
                    }
                });
    }

    @OnClick(R.id.quietMode)
    public void onModeQuietModeClick(RoundTextView view) {
        log("onQuietModeClick() called");
        onModeDoHttpUtils(1);
    }

    /**
     * Each row holds one WyxControlBean, and the row's root view must be a WyxControlView, since
     * convert casts to it.
     */
    private class ControlAdapter extends BaseQuickAdapter<WyxControlView.WyxControlBean, BaseViewHolder> {

        public ControlAdapter() {
            super(R.layout.activity_robot_control_item, new ArrayList<>());

        }

        /**
         * For each existing row, finds the first item whose device id matches and copies its
         * state; rows 42 and 43 also get their water progress recomputed. Items that match no row
         * are ignored, and rows with no matching item keep their old state. Null or empty input
         * returns without redrawing. Otherwise notifyDataSetChanged redraws every row.
         */
        public void setNewValue_(List<Bus_UtilsBean.UtilsBean> items) {
            if (items == null || items.size() < 1) {
                return;
            }
            for (WyxControlView.WyxControlBean controlBean : getData()) {
                loop:
                for (Bus_UtilsBean.UtilsBean bean : items) {
                    // Every path inside this match ends with break loop, so only the first item
                    // with a matching id is used.
                    if (controlBean.getId() == bean.getDevice_id()) {
                        controlBean.setState(bean.getState());
                        if (controlBean.getId() == 42) {
                            setBeanWaterProgress(controlBean.getId(), controlBean);
                            break loop;
                        }
                        if (controlBean.getId() == 43) {
                            setBeanWaterProgress(controlBean.getId(), controlBean);
                        }
                        break loop;
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Rebuilds all rows from items, in the order the items arrive, and replaces the adapter
         * data through setNewData. Only ids 10, 31, 11, 12, 22, 20, 41, 203, 42 and 43 become
         * rows; any other id is dropped. A repeated id gives a repeated row. Null or empty input
         * returns early and keeps the current rows.
         */
        public void setNewViewData_(List<Bus_UtilsBean.UtilsBean> items) {

            if (items == null || items.size() < 1) {
                return;
            }
            List<WyxControlView.WyxControlBean> controlBeans = new ArrayList<>();
            for (Bus_UtilsBean.UtilsBean utilsBean : items) {
                int device_id = utilsBean.getDevice_id();
                // Ids 10, 31, 11, 12 and 203 use the speed option arrays, ids 22 and 20 use the
                // lift arrays, and ids 41, 42 and 43 use the switch arrays. Each label array is
                // paired with a value array, which doCtrlHttp later indexes.
                if (device_id == 10) {
                    controlBeans.add(new WyxControlView.WyxControlBean(
                            device_id
                            , getResources().getString(R.string.icon_main_brush)
                            , getResources().getString(R.string.outside_control_bt_main_brush)
                            , getResources().getStringArray(R.array.control_type_speed)
                            , getResources().getStringArray(R.array.control_type_speed_value)
                    ).setState(utilsBean.getState()));
                } else if (device_id == 31) {
                    controlBeans.add(new WyxControlView.WyxControlBean(
                            device_id
                            , getResources().getString(R.string.icon_air_fan)
                            , getResources().getString(R.string.outside_control_bt_air_fan)
                            , getResources().getStringArray(R.array.control_type_speed)
                            , getResources().getStringArray(R.array.control_type_speed_value)
                    ).setState(utilsBean.getState()));
                } else if (device_id == 11) {
                    controlBeans.add(new WyxControlView.WyxControlBean(
                            device_id
                            , getResources().getString(R.string.icon_switch)
                            , getResources().getString(R.string.outside_control_bt_left_brush)
                            , getResources().getStringArray(R.array.control_type_speed)
                            , getResources().getStringArray(R.array.control_type_speed_value)
                    ).setState(utilsBean.getState()));
                } else if (device_id == 12) {
                    controlBeans.add(new WyxControlView.WyxControlBean(
                            device_id
                            , getResources().getString(R.string.icon_switch)
                            , getResources().getString(R.string.outside_control_bt_right_brush)
                            , getResources().getStringArray(R.array.control_type_speed)
                            , getResources().getStringArray(R.array.control_type_speed_value)
                    ).setState(utilsBean.getState()));
                } else if (device_id == 22) {
                    controlBeans.add(new WyxControlView.WyxControlBean(
                            device_id
                            , getResources().getString(R.string.icon_lift)
                            , getResources().getString(R.string.outside_control_bt_main_brush_up_down)
                            , getResources().getStringArray(R.array.control_type_lift)
                            , getResources().getStringArray(R.array.control_type_lift_value))
                            .setState(utilsBean.getState()));
                } else if (device_id == 20) {
                    controlBeans.add(new WyxControlView.WyxControlBean(
                            device_id
                            , getResources().getString(R.string.icon_lift)
                            , getResources().getString(R.string.outside_control_bt_edge_brush_updown)
                            , getResources().getStringArray(R.array.control_type_lift)
                            , getResources().getStringArray(R.array.control_type_lift_value)
                    ).setState(utilsBean.getState()));
                } else if (device_id == 41) {
                    controlBeans.add(new WyxControlView.WyxControlBean(
                            device_id
                            , getResources().getString(R.string.icon_flag)
                            , getResources().getString(R.string.outside_control_bt_spray_control)
                            , getResources().getStringArray(R.array.control_type_switch)
                            , getResources().getStringArray(R.array.control_type_switch_value)
                    ).setState(utilsBean.getState()));
                } else if (device_id == 203) {
                    controlBeans.add(new WyxControlView.WyxControlBean(
                            device_id
                            , getResources().getString(R.string.icon_carpet)
                            , getResources().getString(R.string.outside_control_bt_carpet)
                            , getResources().getStringArray(R.array.control_type_speed)
                            , getResources().getStringArray(R.array.control_type_speed_value)
                    ).setState(utilsBean.getState()));
                } else if (device_id == 42) {
                    WyxControlView.WyxControlBean wyxControlBean = new WyxControlView.WyxControlBean(
                            device_id
                            , getResources().getString(R.string.icon_spray)
                            , getResources().getString(R.string.outside_control_disinfect_left)
                            , getResources().getStringArray(R.array.control_type_switch)
                            , getResources().getStringArray(R.array.control_type_switch_value)
                    ).setState(utilsBean.getState());
                    // Only the two disinfect rows, ids 42 and 43, get a water progress value,
                    // computed at build time from the latest hardware state.
                    setBeanWaterProgress(device_id, wyxControlBean);
                    controlBeans.add(wyxControlBean);

                } else if (device_id == 43) {
                    WyxControlView.WyxControlBean wyxControlBean = new WyxControlView.WyxControlBean(
                            device_id
                            , getResources().getString(R.string.icon_spray)
                            , getResources().getString(R.string.outside_control_disinfect_right)
                            , getResources().getStringArray(R.array.control_type_switch)
                            , getResources().getStringArray(R.array.control_type_switch_value)
                    ).setState(utilsBean.getState());
                    setBeanWaterProgress(device_id, wyxControlBean);
                    controlBeans.add(wyxControlBean);
                }
            }
            setNewData(controlBeans);
        }

        /**
         * Sets the fill level as a percentage of the total from getDisinfect_l. That total is used
         * for both the 42 and 43 sides. The result is current * 100 / total, cut to an int. For
         * example, a total of 20 and a current level of 7.5 give 37.5, which becomes 37.
         */
        private void setBeanWaterProgress(int l_or_r, WyxControlView.WyxControlBean wyxControlBean) {
            if (l_or_r != 42 && l_or_r != 43) {
                return;
            }
            float liquid_total = RobotInfoGetUtils.getInstance().getRobotParamBean().getDisinfect_l().getLiquid_total();
            // Skips totals below 1, which also avoids dividing by zero; the row keeps its previous
            // progress.
            if (liquid_total < 1) {
                return;
            }
            // With no hardware state received yet, the progress is left unchanged.
            if (BaseMapStateActivity.harewareSateBean != null) {
                float value = l_or_r == 42 ? BaseMapStateActivity.harewareSateBean.getDisinfect_l_liquid() :
                        BaseMapStateActivity.harewareSateBean.getDisinfect_r_liquid();
                wyxControlBean.setWaterProgress((int) (value * 100 / liquid_total));
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, WyxControlView.WyxControlBean controlBean) {
            Log.w("wyx", String.valueOf(controlBean.getId()));
            Log.w("wyx", String.valueOf(controlBean.getWaterProgress()));
            // The cast relies on the row layout's root being a WyxControlView.
            WyxControlView wyxControlView = (WyxControlView) helper.convertView;
            wyxControlView.setWyxControlBean(controlBean);
            // The listener is replaced on every bind, so a recycled view always reports clicks for
            // the bean it currently shows.
            wyxControlView.setOnItemClick((view, WyxControlBean, index) -> {
                doCtrlHttp(view, WyxControlBean, index);
            });
        }
    }

    @Override
    public void log(String msg) {
        LogUtils.log("ControlActivity", msg);
    }
}
