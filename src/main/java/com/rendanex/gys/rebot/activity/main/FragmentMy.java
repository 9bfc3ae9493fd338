/*
 * Shows the account page: avatar and name of the stored login, the app version, a push switch, and
 * entries for clearing the cache, opening the privacy policy and user agreement, fetching an
 * authorization code, checking for updates and logging out. onCreateView only binds views;
 * onVisible refills them through initViewValue each time the page becomes visible, so login or
 * push changes show on return. Handlers are attached to the layout's views through ButterKnife,
 * and the push switch both drives and mirrors JPush's stopped state.
 */
package com.rendanex.gys.rebot.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import cn.jpush.android.api.JPushInterface;

import com.rendanex.gys.rebot.activity.login.UserLoginActivity;
import com.rendanex.gys.rebot.bean_cloud.CloudUserBean;
import com.rendanex.gys.rebot.data.CloudApkUtils;
import com.rendanex.hefei.R;
import com.selvovel.bmobupdate.BmobUpdateUtils;
import com.selvovel.bmobupdate.bean.NewVersionBean;
import com.selvovel.common.dialog.DialogTextUtils;
import com.selvovel.common.keep.activity.WebViewActivity;
import com.selvovel.common.keep.base.BaseFragment;
import com.selvovel.common.keep.glide.GlideInit;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.bean.BaseBeanCloud;
import com.selvovel.common.keep.http.callback.HttpCallBack;
import com.selvovel.common.utils.CacheUtils;
import com.selvovel.map.view.HrgSwitch;
import com.selvovel.view.TagTextView2;

/**
 * 我的
 */
public class FragmentMy extends BaseFragment {
    @BindView(R.id.user_avator)
    ImageView userAvator;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.check_update)
    TagTextView2 check_update;
    @BindView(R.id.authorization_code)
    TagTextView2 authorization_code;
    @BindView(R.id.jpush_is)
    HrgSwitch jpush_is;
    Unbinder bind;

    /**
     * Held statically so getInstance returns the same fragment on every call after the first.
     */
    private static BaseFragment fragment;

    /**
     * 单例
     */
    public static BaseFragment getInstance() {
        if (fragment == null) {
            fragment = new FragmentMy();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View inflate = inflater.inflate(R.layout.fragment_my, null);
        bind = ButterKnife.bind(this, inflate);

        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bind != null) {

            bind.unbind();
        }
    }


    @Override
    protected void onVisible() {
        super.onVisible();
        // Views are refreshed on every visibility change, not once in onCreateView.
        initViewValue();

        log("onVisible() called jpush RegistrationID " + getPushId());

    }

    public void initViewValue() {
        FragmentActivity activity = getActivity();
        CloudUserBean loginUserBean = UserLoginActivity.getUserBean(activity);
        // Avatar and name are set only with a stored login; without one they keep whatever they
        // showed before.
        if (loginUserBean != null) {

            GlideInit.initUser(activity, loginUserBean.getUrl()).into(userAvator);
            userName.setText(loginUserBean.getAccount());
        }

        // The authorization-code entry shows only when hasDeviceCodeRole() is true and is GONE,
        // taking no space, otherwise, including when there is no login.
        authorization_code.setVisibility(loginUserBean != null && loginUserBean.hasDeviceCodeRole() ? View.VISIBLE : View.GONE);

        check_update.setTagStr(getAppVersionString());
        // The switch is on exactly when JPush reports push as not stopped.
        jpush_is.setChecked(!JPushInterface.isPushStopped(getActivity()));
    }

    /**
     * 清除缓存
     */
    @OnClick({R.id.clear_data})
    public void onClearDataClicked() {
        CacheUtils.clearAppCache(getActivity());
        toast(getString(R.string.clean_cache_success));
    }


    public String getPushId() {
        return JPushInterface.getRegistrationID(getActivity());
    }

    @OnClick({R.id.jpush_is})
    public void onJpushClicked(HrgSwitch view) {

        // Flips the switch first, then makes JPush match the new state: checked resumes push,
        // unchecked stops it.
        view.setChecked(! view.isChecked());
        if (view.isChecked()) {

            JPushInterface.resumePush(getActivity());
        } else {

            JPushInterface.stopPush(getActivity());
        }
    }

    @OnLongClick({R.id.check_update})
    public boolean onCheckUpdateLongClicked() {
        // The result is read by index: element 0 goes into the update bean and element 1 is the
        // released version text.
        String[] strings = CloudApkUtils.getInstance().getReleaseUrl();
        // A substring test, not a version comparison: a release named V1.0.3 would count as latest
        // because the build string contains it.
        if (getAppVersionString().contains(strings[1])){
            toast(getString(R.string.version_latest));
            return true;
        }else {

            // The bean gets Integer.MAX_VALUE as its number and the release version as its version
            // before the update flow starts with a null third argument.
            NewVersionBean bean = new NewVersionBean(Integer.MAX_VALUE, strings[0]);
            bean.setVersion(strings[1]);
            BmobUpdateUtils.update(getActivity(), bean, null);
        }
        // Returning true in both branches consumes the long click, so no normal click follows it.
        return true;
    }

    @OnClick({R.id.logout})
    public void onLogoutClicked() {

        // Clears the stored login, then opens the login screen; FLAG_ACTIVITY_CLEAR_TOP finishes
        // the activities above it when it is already in the task.
        UserLoginActivity.clearUserBean(getActivity());
        //退出登录
        Intent intent = new Intent(getActivity(), UserLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    @OnClick({R.id.user_app_privacypolicy})
    public void onUserAppPrivacyPolicyClicked() {
        // Both legal pages open in the shared web view, with a title string under ExtraTitle and a
        // URL constant under ExtraUrl.
        Intent webview = new Intent(getActivity(), WebViewActivity.class);
        webview.putExtra("ExtraTitle", getString(R.string.user_app_privacypolicy));
        webview.putExtra("ExtraUrl", UserLoginActivity.Url_app_privacypolicy);
        startActivity(webview);
    }
    @OnClick({R.id.app_useragreement})
    public void onUserAppUserAgreementClicked() {
        Intent webview = new Intent(getActivity(), WebViewActivity.class);
        webview.putExtra("ExtraTitle", getString(R.string.app_useragreement));
        webview.putExtra("ExtraUrl", UserLoginActivity.Url_app_useragreement);
        startActivity(webview);
    }

    /**
     * Requests one authorization code for all devices, sending no parameters.
     */
    @OnClick({R.id.authorization_code})
    public void onUserAuthorizationCodeClicked() {
        //所有设备的授权码
        HttpX.postDataCloud("device/deviceGenerateAuthCode")
                .execute(new HttpCallBack<BaseBeanCloud<String>>(this) {
                    @Override
                    protected void onSuccess(BaseBeanCloud<String> bean) {
                        // Only a message code of 0 counts as success; the returned text is then
                        // shown in a dialog whose button does nothing extra, and other codes show
                        // nothing.
                        if (bean.getMessage().getCode() == 0) {

                            DialogTextUtils.showDialog(getActivity(), bean.getData().toString(), (view)->{}, null);
                        }
                    }
                });
    }
    /**
     * Fixed in code; the update row label and the latest-version check both read this text.
     */
    public static String getAppVersionString (){
        return "V1.0.3_release_20240508184038";
    }


}
