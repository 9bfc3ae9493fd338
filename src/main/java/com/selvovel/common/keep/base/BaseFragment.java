/*
 * Base fragment that loads data when it becomes visible, cancels its OkGo requests when torn down,
 * and listens on EventBus while attached. onResume and setUserVisibleHint(true) both go through
 * onVisible, which calls loadData with the hasLoadData flag and then sets it, so subclasses can
 * tell a first load from a repeat. hasLoadData and listDataPage survive recreation through the
 * saved instance state. Activity launches go through the host BaseActivity's transition hook.
 * Subclasses add work through onCreateIdle, onViewEvent, onInVisible and loadData.
 */
package com.selvovel.common.keep.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rendanex.gys.rebot.bean_bus.Bus_MapName;
import com.lzy.okgo.OkGo;
import com.selvovel.common.utils.SPUtils;
import com.selvovel.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends Fragment {


    /**
     * Stays false until onVisible or loadDataForce first calls loadData. It is passed to loadData
     * as the first-load/repeat signal, and it is saved and restored with the instance state.
     */
    protected boolean hasLoadData = false;
    /**
     * Page counter for list loading; starts at 1 and is persisted under "listDataPage".
     */
    protected int listDataPage = 1;


    public int getListDataPage() {
        return listDataPage;
    }

    public void setListDataPage(int listDataPage) {
        this.listDataPage = listDataPage;
    }

    public void toast(String message) {
        // The message is dropped unless the fragment is attached and visible, so getActivity() is
        // non-null whenever the toast is shown.
        if (isAdded()&&isVisible()) {
            ToastUtils.toast(getActivity(), message, Toast.LENGTH_SHORT);
        }
    }

    public int getLanguage() {
        // Reads "KeyLocal" with default 0. The stored value must be an Integer for the unboxing
        // cast to succeed.
        return (int) SPUtils.get(getActivity(), "KeyLocal", 0);
    }


    /**
     * Stays null until the first addHttpTag call. Duplicates are kept, and every entry is
     * cancelled in both onDestroyView and onDestroy.
     */
    protected List<Object> tags;

    /**
     * 不需要去手动管理，离开这个Fragment的时候，会尝试取消请求
     */
    public void addHttpTag(Object object) {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        tags.add(object);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels requests tagged with the fragment itself, then each added tag. The list is not
        // cleared, so the same tags are cancelled again in onDestroy.
        OkGo.getInstance().cancelTag(this);
        if (tags != null) {
            Log.w("FragmentSetRobot", "tag Size : " + tags.size());
            for (Object tag : tags) {
                OkGo.getInstance().cancelTag(tag);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the cancellation when the fragment itself is destroyed, which also catches tags
        // added after the view was destroyed.
        OkGo.getInstance().cancelTag(this);
        if (tags != null) {
            for (Object tag : tags) {
                OkGo.getInstance().cancelTag(tag);
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Applies the host's transition after launching. Nothing happens if the host is not a
        // BaseActivity, including when getActivity() is null.
        contextAnimal();
    }

    public void contextAnimal() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).contextAnimal();
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        contextAnimal();
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        contextAnimal();
    }


    /**
     * Delegates to the host BaseActivity's no-animation variant; no method in this class calls it.
     */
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
    public void onAttach(Context context) {
        log("onAttach() called with: context = [" + context + "]");
        // mContext is stored before super.onAttach. Registration is paired with unregister in
        // onDetach, and EventBus accepts it because onBus_MapName is a @Subscribe method.
        mContext = context;
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }


    public Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The idle handler fires once, when the current thread's queue first goes idle, because it
        // returns false. The null check skips onCreateIdle if the fragment has been detached by
        // then.
        Looper.myQueue().addIdleHandler(() -> {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    onCreateIdle();
                });
            }
            return false;
        });
    }


    /**
     * Hook for deferred startup work; runs on the UI thread after creation has settled.
     */
    protected void onCreateIdle() {

    }

    @Override
    public void onDetach() {
        log("onDetach() called");
        // Unregisters before super.onDetach, mirroring the registration made after super.onAttach.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onStart() {
        log("onStart() called");
        super.onStart();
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
        // The bundle is null on first creation, so the fields keep their defaults. A missing key
        // yields 0 or false.
        if (savedInstanceState != null) {
            listDataPage = savedInstanceState.getInt("listDataPage");
            hasLoadData = savedInstanceState.getBoolean("hasLoadData");
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        log("onSaveInstanceState() called with: outState = [" + outState + "]");
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onViewStateRestored.
        outState.putInt("listDataPage", listDataPage);
        outState.putBoolean("hasLoadData", hasLoadData);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        log("onCreateView() called with: inflater = [" + inflater + "], container = [" + container + "], savedInstanceState = [" + savedInstanceState + "]");
        // Subclasses supply the view. The base Fragment inflates only a layout given to its
        // constructor and otherwise returns null.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        log("onResume() called with: ");
        super.onResume();
        // Every resume re-enters onVisible, so returning to the fragment triggers loadData(true)
        // after the first load.
        onVisible();
    }


    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Gives subclasses the root view once it exists, before any state is restored.
        onViewEvent(view);
    }


    //waite override
    protected void onViewEvent(View rootView) {

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        log("setUserVisibleHint() called with: isVisibleToUser = [" + isVisibleToUser + "]");
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may send the hint before the view exists; onVisible's guard then skips loading
        // until onResume.
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInVisible();
        }
    }

    // 当页面隐藏的时候
    protected void onInVisible() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 当页面可见的时候
    protected void onVisible() {
        log("onVisible() called  getUserVisibleHint()" + getUserVisibleHint() + " isVisible() " + isVisible());
        // Loading requires the user-visible hint, attachment, and a created view. Example: the
        // first passing call runs loadData(false) and sets the flag, so each later resume runs
        // loadData(true).
        if (getUserVisibleHint() && isAdded() && getView() != null) {
            loadData(hasLoadData);
            hasLoadData = true;
        }
    }


    //override
    protected void loadData(boolean _hasLoadData) {
        log("loadData() called with:  _hasLoadData " + _hasLoadData);
    }


    /**
     * The next onVisible then passes false again, so it is treated as a first load.
     */
    public void loadDataClear() {
        hasLoadData = false;
    }

    /**
     * Loads at once, regardless of visibility, as a first load (false); afterwards the flag is
     * true.
     */
    public void loadDataForce() {
        loadData(false);
        hasLoadData = true;
    }

    /**
     * Does nothing, so the lifecycle log calls produce no output unless a subclass overrides this.
     */
    protected void log(String msg) {
    }

    /**
     * Delivered on the main thread; the empty default lets subclasses override it only when they
     * need map-name events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus_MapName(Bus_MapName mapNamesList) {

    }

}
