/*
 * A relocalization button for the map screen, wired at construction according to which robot
 * generation RobotInfoGetUtils reports. On the V2 path, a click checks the button, which turns the
 * attached HrgLayerImageView into a one-rectangle drawing mode. A second click converts that
 * rectangle into network map coordinates and posts relocation_start on a background executor,
 * behind a progress dialog. The dialog stays up until onEventStateBean reports the result, and
 * dismissing it after the request was accepted sends relocation_cancel. On the V3 path, a click
 * lists the stored flag points and relocates at the chosen tag, while long clicks or the fast-work
 * attribute ask for relocation at the charging dock.
 */
package com.rendanex.gys.rebot.viewbt;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rendanex.gys.rebot.activity.map.base.BaseMapDrawerActivity;
import com.rendanex.gys.rebot.bean.FlagBean;
import com.rendanex.gys.rebot.bean.MapConfig;
import com.rendanex.gys.rebot.bean.RobotStateBean;
import com.rendanex.gys.rebot.data.RobotInfoGetUtils;
import com.rendanex.hefei.R;
import com.selvovel.common.dialog.DialogInputUtils;
import com.selvovel.common.dialog.DialogListUtils;
import com.selvovel.common.dialog.DialogTextUtils;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.bean.SelectBean;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.JsonUtils;
import com.selvovel.common.keep.http.bean.BaseBean;
import com.selvovel.common.keep.http.callback.HttpCallBack;
import com.selvovel.common.keep.http.callback.HttpCallBack2;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.common.utils.SPUtils;
import com.selvovel.common.utils.StringUtil;
import com.selvovel.common.utils.ToastUtils;
import com.selvovel.map.util.MapUtils;
import com.selvovel.map.view.HrgLayerImageView;
import com.selvovel.map.view.layer.LayerRect;
import com.selvovel.view.TextViewFontImage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;

public class BtLocationAgainView extends TextViewFontImage {

    /**
     * Map view supplied by setHrgLayerImageView. The V2 checked-mode code uses it without a null
     * check, so it must be set before the button is used.
     */
    HrgLayerImageView iv;
    /**
     * Created only on the V2 path as a three-thread pool. It is shut down on detach and recreated
     * on the next rectangle submit.
     */
    private ExecutorService executorService;
    /**
     * Progress dialog of the current rectangle relocation. Its dismiss listener decides whether a
     * cancel is sent.
     */
    private Dialog dialog;
    /**
     * Set only 1.6 s after relocation_start returned an ok code. It gates both the success
     * handling in onEventStateBean and the cancel sent on dismiss.
     */
    private boolean isSendLocation;
    /**
     * Read from the first attribute of the BtLocationAgainView styleable and defaults to false.
     * When true, a click goes straight to dock relocation and no checked mode is set up.
     */
    private boolean isFastWork;//是否是快捷操作

    public BtLocationAgainView(Context context) {
        this(context, null);
    }

    public BtLocationAgainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtLocationAgainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr2(context,attrs);
        // If the robot is neither V2 nor V3, no listeners are installed and the button does
        // nothing.
        if(RobotInfoGetUtils.getInstance().isV2()){
            initLocation();
        }else if(RobotInfoGetUtils.getInstance().isV3()){
            initLocation2();
        }
    }

    private void initAttr2(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BtLocationAgainView);
        isFastWork = typedArray.getBoolean(0,false);
        typedArray.recycle();
    }

    /**
     * Created only on the V2 path, so V3 code that toasts off the main thread has no handler to
     * post to.
     */
    private Handler handler;
    private void initLocation() {
        // The no-argument Handler binds to the Looper of the constructing thread, which is
        // normally the UI thread for a view.
        handler = new Handler();
        executorService = Executors.newFixedThreadPool(3);

        if(isFastWork){
            setOnClickListener(view -> doOnLongClick_home_locate());
        }else{
            setOnClickListener(view -> doOnClick());
            setOnLongClickListener(view -> doOnLongClick());

            // Checked changes switch the map view between rectangle drawing and normal mode.
            setOnCheckedChangeListener2((checkable, s) -> onBtLocationChangeListener(checkable, s));
        }
    }

    private void initLocation2() {
        if(isFastWork){
            setOnClickListener(view -> doOnLongClick_home_locate());
        }else{
            setOnClickListener(view -> doOnClick2());
            setOnLongClickListener(view -> doOnLongClick());
        }
    }

    private void doOnClick2() {//重定位
        //弹窗弹出选择
        List<FlagBean> mapFlagList = RobotInfoGetUtils.getInstance().getMapFlagList();
        // A null or empty flag list ends with a toast and no dialog.
        if(mapFlagList==null || mapFlagList.size()<1){
            toast(getContext().getString(R.string.no_flag_point));
            return;
        }
        List<SelectBean> listBeans = new ArrayList<>();
        for (FlagBean flagBean : mapFlagList){
            StringBuffer stringBuffer = new StringBuffer();
            // Builds each row as "name [x , y , z]" with every coordinate formatted by formatNum5.
            // Each coordinate is cast to Double, so a position entry of another type throws.
            stringBuffer.append(flagBean.getTag_name())
                    .append(" [")
                    .append(StringUtil.formatNum5((Double) flagBean.getPosition().get(0)))
                    .append(" , ")
                    .append(StringUtil.formatNum5((Double) flagBean.getPosition().get(1)))
                    .append(" , ")
                    .append(StringUtil.formatNum5((Double) flagBean.getPosition().get(2)))
                    .append("]");
            String s = stringBuffer.toString();
            SpannableString spannableString=new SpannableString(s);
            // Shrinks everything after the tag name to 70 % size. For tag "A" and text "A [1 , 2 ,
            // 3]", the span runs from index 1 to the end.
            spannableString.setSpan(new RelativeSizeSpan(0.7f),flagBean.getTag_name().length(),s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            listBeans.add(new SelectBean(spannableString));
        }
        if(listBeans.size()<1){
            toast(getContext().getString(R.string.no_flag_point));
            return;
        }

        DialogListUtils.showDialogSingle(getContext(), getContext().getString(R.string.map_clean_location), listBeans, (dialog, listBean) -> {
            // The first element of the selection is read as an Integer index into mapFlagList.
            // Rows were added in list order, so the index maps back to the same flag.
            Integer integer = (Integer) listBean.get(0);
            FlagBean flagBean = mapFlagList.get(integer);
            doRobotByFlag(flagBean);
            return true;
        });

    }

    private void doRobotByFlag(FlagBean flagBean) {//执行
        flagBean.getPosition();
        // The request carries only the current map name and the tag name, not the flag's
        // coordinates.
        JSONObject jsonObject = new JSONObject()
                .fluentPut("map_name",RobotInfoGetUtils.getInstance().getMapName())
                .fluentPut("tag_name",flagBean.getTag_name());
        HttpX.postData_8886("relocation_start")
                .upJson(jsonObject.toJSONString())
                .execute(new HttpCallBack<BaseBean>((BaseActivity) getContext()) {
                    @Override
                    protected void onSuccess(BaseBean baseBean) {
                    }
                });
    }

    /**
     * If rectangle mode is on, a long press leaves it; otherwise it offers dock relocation.
     * Returning true consumes the press, so no click follows.
     */
    private boolean doOnLongClick() {
        //1>取消选中
        //2>进入到充电桩对准
        if (isChecked()) {
            setChecked(false);
            iv.setLayerAddType(HrgLayerImageView.PathType.PathTypeNone);
        } else {
            doOnLongClick_home_locate();
        }
        return true;
    }

    private void doOnLongClick_home_locate() {
        //充电桩附近对准
        DialogTextUtils.showDialog(getContext(), getContext().getString(R.string.robot_home_charing_body), view -> {
            doOnLongClick_home_locate_http();
        });
    }

    private void doOnLongClick_home_locate_http() {
        HttpX.postData_8886("docker_relocation")
                .execute(new HttpCallBack<BaseBean>((BaseActivity) getContext()) {
                    @Override
                    protected void onSuccess(BaseBean baseBean) {
                        toast(BtLocationAgainView.this.getContext().getString(R.string.map_location_send));
                    }
                }.setShowProgress(true));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling the button while rectangle mode is on also turns that mode off. The iv null
        // check covers calls made before setHrgLayerImageView.
        if (!enabled) {
            if (iv != null && isChecked()) {
                setChecked(false);
                iv.setLayerAddType(HrgLayerImageView.PathType.PathTypeNone);
            }
        }
    }

    private void onBtLocationChangeListener(Checkable checkable, boolean s) {
        log("onBtLocationChangeListener() called with: checkable = [" + checkable + "], isCheck = [" + s + "]");
        //虚线框-禁止旋转
        if (s) {
            // Clears any existing layers first, then allows exactly one rectangle that cannot be
            // rotated.
            iv.cleanAll();
            iv.setLayerAddType(HrgLayerImageView.PathType.PathTypeRectRotateDisable);
            iv.setLayerEditType(HrgLayerImageView.EditType.EditTypeOrigin);
            iv.setMaxLayerNum(1);
        } else {
            iv.setLayerAddType(HrgLayerImageView.PathType.PathTypeNone);
            // Lowers the layer limit to 0 before cleanAll removes the drawn rectangle.
            iv.setMaxLayerNum(0);
            iv.cleanAll();
        }
    }

    public void setHrgLayerImageView(HrgLayerImageView iv) {
        this.iv = iv;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The executor is null on the V3 path, so the null check is needed here.
        if (executorService != null) {
            executorService.shutdown();
        }
    }


    private void doOnClick() {//重定位
        // The tip dialog is skipped once the stored flag is set or while the button is already
        // checked. A checked button submits the rectangle; an unchecked one toggles into drawing
        // mode.
        if (SPUtils.getBoolean(getContext(), "MapCleanActivity_onBtLocationClickSuccess")|| isChecked()) {
            if (isChecked()) {
                onBtLocationClickInnerChecked();
            } else {
                toggle();
            }
        } else {
            DialogInputUtils.showDialogTip(getContext(), getContext().getString(R.string.map_location_body), "MapCleanActivity_onBtLocationClickSuccess", (bottomBaseDialog, v, inputStr) -> {
                toggle();
                return true;
            });
        }

    }

    private boolean onBtLocationClickInnerChecked() {//按钮进入选择模式下-点击事件-查看矩形是否符合-符合就可以点击
        // Fails unless at least one layer exists and the first one is a LayerRect.
        boolean fail = !(iv.layerList.size() > 0 && iv.layerList.get(0) instanceof LayerRect);
        // The context must be a BaseMapDrawerActivity, because the map config comes from it.
        BaseMapDrawerActivity activity = (BaseMapDrawerActivity) getContext();
        if (fail) {
            toast(activity.getString(R.string.err_no_rect));
            return false;
        }

        MapConfig mapConfig = activity.getMapConfig();
        if (mapConfig == null) {
            toast(activity.getString(R.string.error_map_para));
            return false;
        }

        // The progress dialog is shown before the background work starts. Any later dismiss,
        // whether from an error, from locationSuccess or from the user, runs this listener.
        dialog = HttpX.showProgressDialog(activity);
        dialog.setOnDismissListener(dialogInterface -> {
            if (isSendLocation) {//如果取消-发送取消命令
                toast(activity.getString(R.string.map_location_canced));
                HttpX.postData_8886("relocation_cancel").execute(new HttpCallBack2());
                isSendLocation = false;
                //发送取消重定位
                toggle();
            }
        });

        // Covers a view that was detached, which shut the pool down, and then reattached.
        if (executorService.isShutdown()) {
            executorService = Executors.newFixedThreadPool(3);
        }
        try {
            // The request below uses a blocking execute(), so it must run here rather than on the
            // UI thread.
            executorService.submit(() -> doRobot(activity, mapConfig, dialog));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    private void doRobot(BaseMapDrawerActivity activity, MapConfig mapConfig, Dialog dialog) {//定位2
        doAotingInner2(activity, mapConfig, dialog);
    }


    private void doAotingInner2(BaseMapDrawerActivity activity, MapConfig mapConfig, Dialog dialog) {//按矩形区域重定位
        // The caller has already checked that the first layer is a LayerRect before submitting
        // this work.
        LayerRect layerBase = (LayerRect) iv.layerList.get(0);
        PointF pS = layerBase.getStartP();
        PointF pE = layerBase.getEndP();
        PointF pointFS = new PointF(pS.x, pS.y);
        PointF pointFE = new PointF(pE.x, pE.y);


        {
            // Converts the rectangle corners from view coordinates to original map pixels before
            // localToNet turns them into network coordinates.
            pointFS = iv.getOriginScalePoint(pointFS);
            pointFE = iv.getOriginScalePoint(pointFE);
        }

        //面积不能大于 100
        PointF pointNetS = MapUtils.localToNet((int) pointFS.x, (int) pointFS.y, mapConfig);
        PointF pointNetE = MapUtils.localToNet((int) pointFE.x, (int) pointFE.y, mapConfig);

        log("onBtLocationClick() called with: startNet = [" + pointNetS + "]");
        log("onBtLocationClick() called with: endNet = [" + pointNetE + "]");


        // The area is |dx| times |dy| in network units. An 8 by 12 rectangle (96) passes, while 10
        // by 11 (110) is rejected. isSendLocation is still false at this point, so the dismiss
        // sends no cancel.
        if (Math.abs(pointNetE.y - pointNetS.y) * Math.abs(pointNetE.x - pointNetS.x) > 100) {
            toast(activity.getString(R.string.error_rect_greater100));
            dialog.dismiss();
            return;
        }

        JSONArray startPoint = new JSONArray();
        startPoint.add(pointNetS.x);
        startPoint.add(pointNetS.y);

        try {
            // lu and rd are the drag start and end points as drawn, not reordered into corners.
            JSONObject jsonObject = new JSONObject()
                    .fluentPut("lu", new JSONArray().fluentAdd(pointNetS.x).fluentAdd(pointNetS.y))
                    .fluentPut("rd", new JSONArray().fluentAdd(pointNetE.x).fluentAdd(pointNetE.y));
            Response response = HttpX.postData_8886("relocation_start")
                    .upJson(jsonObject.toJSONString())
                    .execute();
            // The blocking call returns an okhttp Response, whose body text is checked for an ok
            // code.
            if (JsonUtils.isCodeOk(response.body().string())) {
                toast(activity.getString(R.string.map_location_send));
                // The flag turns on only 1600 ms later. Until then, a state report is ignored and
                // a dismiss sends no cancel.
                handler.postDelayed(() -> isSendLocation = true, 1600);
            } else {
                toast(activity.getString(R.string.map_location_error));
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            toast(activity.getString(R.string.map_location_error));
            dialog.dismiss();
        }
    }

    private void toast(String text) {
        // Identifies the UI thread by its name; calls from any other thread are posted through
        // handler.
        if (Thread.currentThread().getName().equals("main")) {
            ToastUtils.toast(getContext(), text, Toast.LENGTH_SHORT);
        } else {
            handler.post(() -> ToastUtils.toast(getContext(), text, Toast.LENGTH_SHORT));
        }
    }

    private void log(String msg) {
        LogUtils.log("LocationAgainView", msg);
    }

    public void onEventStateBean(RobotStateBean taskStateBean) {
        // A relocation_start value of 0 counts as finished, but only while a request of this view
        // is pending. Reports at other times are ignored.
        if (taskStateBean.getRelocation_start() == 0) {//上一次成功的定位
            if (isSendLocation) {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    //主线程
                    locationSuccess();
                } else {
                    // View.post runs locationSuccess on the UI thread, where the dialog and the
                    // toggle must be touched.
                    post(() -> locationSuccess());
                }
            }
        }
    }

    /**
     * Closes the progress dialog, clears the pending flag and toggles the button back. Unchecking
     * then removes the rectangle through the checked-change listener.
     */
    private void locationSuccess() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        toast(getContext().getString(R.string.map_location_end));
        isSendLocation = false;
        toggle();
    }


    public static class RobotException extends RuntimeException {
        public RobotException(String s) {
            super(s);
        }
    }

}
