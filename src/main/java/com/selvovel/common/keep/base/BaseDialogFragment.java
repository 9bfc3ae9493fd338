/*
 * Dialog fragment base that follows BaseActivity's conventions: loadData gets the hasLoadData flag
 * when the fragment resumes or becomes user-visible, the page counter and flag are saved and
 * restored, and OkGo requests tagged with the fragment or added tags are cancelled when its view
 * and the fragment are destroyed. It is registered on the default EventBus from onAttach until
 * onDetach, and in onStart its dialog window is sized to 85% of the screen width. Activity starts
 * made through it use the host BaseActivity's transitions.
 */
package com.selvovel.common.keep.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.rendanex.gys.rebot.bean_bus.Bus_MapName;
import com.rendanex.hefei.R;
import com.lzy.okgo.OkGo;
import com.selvovel.common.utils.SPUtils;
import com.selvovel.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Assigned in onAttach, so it is null before the first attach.
     */
    public Context mContext;

    protected boolean hasLoadData = false;
    protected int listDataPage = 1;
    protected List<Object> tags;

    public int getListDataPage() {
        return listDataPage;
    }

    public void setListDataPage(int listDataPage) {
        this.listDataPage = listDataPage;
    }

    /**
     * Applies Theme_dialog before showing; every instance uses the same fragment tag.
     */
    public void show(BaseActivity activity) {
        setStyle(STYLE_NORMAL, R.style.Theme_dialog);
        show(activity.getSupportFragmentManager(), "DialogControlV3Fragment");
    }

    public void toast(final String s) {

        // Dropped when not added or not visible, so a toast from a late callback after dismissal
        // is not shown.
        if (isAdded() && isVisible()) {
            ToastUtils.toast(getActivity(), s, Toast.LENGTH_SHORT);
        }
    }

    public int getLanguage() {
        // Returns 0 unless KeyLocal was stored; BaseApplication reads the same key, with 1 meaning
        // English.
        return (int) SPUtils.get(getActivity(), "KeyLocal", 0);
    }

    public void addHttpTag(Object str) {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        tags.add(str);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled here and again in onDestroy, so requests stop when the view goes even if the
        // fragment instance is kept.
        OkGo.getInstance().cancelTag(this);
        if (tags != null) {
            Log.w("FragmentSetRobot", "tag Size : " + tags.size());
            for (Object o : tags) {
                OkGo.getInstance().cancelTag(o);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        if (tags != null) {
            for (Object o : tags) {
                OkGo.getInstance().cancelTag(o);
            }
        }


    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        contextAnimal();
    }

    public void contextAnimal() {
        // No transition when the host is not a BaseActivity or the fragment is detached, because a
        // null getActivity fails the instanceof check.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).contextAnimal();
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        contextAnimal();    //过场动画
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        contextAnimal();
    }

    public void contextAnimalNone() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).contextAnimalNone();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        contextAnimal();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        log("onAttach() called with: context = [" + context + "]");

        mContext = context;
        super.onAttach(context);
        // Paired with unregister in onDetach, so events reach onBus_MapName only while the
        // fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns false, so it runs once; if the fragment is detached by the time the queue is
        // idle, onCreateIdle is skipped.
        Looper.myQueue().addIdleHandler(() -> {
            if (getActivity() != null) getActivity().runOnUiThread(
                    this::onCreateIdle);
            return false;
        });

    }

    protected void onCreateIdle() {

    }


    @Override
    public void onDetach() {
        log("onDetach() called");

        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onStart() {
        log("onStart() called");

        super.onStart();
        //Fragment内获取屏幕宽度设置为dialog的大小
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Example: a 1080-pixel-wide display gives a 918-pixel-wide dialog; the height is left as
        // the theme sets it.
        params.width = (int) (displayMetrics.widthPixels * 0.85F);
        params.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onStop() {
        log("onStop() called");

        super.onStop();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        log("onViewStateRestored() called with: savedInstanceState = [" + savedInstanceState + "]");

        super.onViewStateRestored(savedInstanceState);
        // Runs after onViewCreated, so onViewEvent still sees the initial values when the fragment
        // is recreated.
        if (savedInstanceState != null) {
            listDataPage = savedInstanceState.getInt("listDataPage");
            hasLoadData = savedInstanceState.getBoolean("hasLoadData");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        log("onSaveInstanceState() called with: outState = [" + outState + "]");

        super.onSaveInstanceState(outState);
        outState.putInt("listDataPage", listDataPage);
        outState.putBoolean("hasLoadData", hasLoadData);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        log("onCreateView() called with: inflater = [" + inflater + "], container = [" + container + "], savedInstanceState = [" + savedInstanceState + "]");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        log("onResume() called with: ");

        super.onResume();
        // Called on every resume, but onVisible loads only when the visible hint is true and a
        // view exists.
        onVisible();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewEvent(view);
    }
    protected void onViewEvent(View root){

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        log("setUserVisibleHint() called with: isVisibleToUser = [" + isVisibleToUser + "]");


        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) { //可见状态
            onVisible();
        } else { //不可见状态
            onInVisible();
        }
    }

    /**
     * Empty, so every log call in this class prints nothing unless a subclass overrides it.
     */
    protected void log(String s) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onVisible() {
        log("onVisible() called  getUserVisibleHint()" + getUserVisibleHint() + " isVisible() " + isVisible());
        if ((getUserVisibleHint()) && (isAdded()) && (getView() != null)) {
            // The first load passes false and each later one true, until loadDataClear resets the
            // flag.
            loadData(hasLoadData);
            hasLoadData = true;
        }
    }

    protected void loadData(boolean _hasLoadData) {
        log("loadData() called with:  _hasLoadData " + _hasLoadData);
    }

    protected void onInVisible() {

    }

    public void loadDataClear() {
        hasLoadData = false;
    }

    public void loadDataForce() {
        // Unlike BaseActivity.loadDataForce, this also marks data as loaded, so the next onVisible
        // passes true.
        loadData(false);
        hasLoadData = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus_MapName(Bus_MapName mapName) {
    }
}
