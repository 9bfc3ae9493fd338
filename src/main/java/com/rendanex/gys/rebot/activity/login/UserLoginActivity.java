/*
 * Login screen that prefills the saved account, checks both fields, posts them to the cloud login
 * endpoint and, on a zero result code, hands the user to onLoginSuccess. That method starts JPush,
 * binds the push registration to the user, caches the user in a static field, saves it as JSON in
 * preferences and opens MainActivity. Because getUserBean and clearUserBean are static, other
 * screens read and clear the same cached user. Each onStart with a stored user refreshes its token
 * and goes through onLoginSuccess again.
 */
package com.rendanex.gys.rebot.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.KeyboardUtils;
import com.rendanex.gys.rebot.activity.main.MainActivity;
import com.rendanex.gys.rebot.bean_cloud.CloudUserBean;
import com.rendanex.hefei.R;
import com.jpushx.JpushBindUtils;
import com.jpushx.JpushUtils;
import com.selvovel.common.keep.activity.WebViewActivity;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.bean.BaseBeanCloud;
import com.selvovel.common.keep.http.callback.HttpCallBack;
import com.selvovel.common.utils.SPUtils;
import com.selvovel.view.OneKeyClearEditText;

/**
 * 用户登陆
 */
public class UserLoginActivity extends BaseActivity {
    /**
     * Pages opened in WebViewActivity by the two agreement links; both are static but not final.
     */
    public static String Url_app_privacypolicy = "http://cloud.example/app_privacypolicy.html";
    public static String Url_app_useragreement = "http://cloud.example/app_useragreement.html";
    /**
     * Preference key for the logged-in user as a fastjson string: written by onLoginSuccess, read
     * by getUserBean, removed by clearUserBean.
     */
    public static final String Sp_UserInfo = "UserLoginActivity_UserInfo";//登陆用户信息
    public static final String Sp_UserName = "UserLoginActivity_Sp_UserName";
    /**
     * Read only for prefill and removed after each successful login; this class never writes it.
     */
    public static final String Sp_UserPassword = "UserLoginActivity_UserPassword";

    /**
     * Process-wide cache of the current user, shared by every instance and the static helpers;
     * null until a login, a refresh or a getUserBean load.
     */
    private static CloudUserBean cloudUserBean;

    @BindView(R.id.login_name)
    OneKeyClearEditText loginName;
    @BindView(R.id.login_pd)
    OneKeyClearEditText loginPd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        ButterKnife.bind(this);

        initView();

        ActivityUtils.activityDestoryOutThis(this);

    }

    private void initView() {
        String sp_UserName = SPUtils.getString(this, Sp_UserName);
        String sp_UserPassword = SPUtils.getString(this, Sp_UserPassword);
        loginName.setText(sp_UserName);
        loginPd.setText(sp_UserPassword);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so this screen cannot be left with the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.hideSoftInput(this);
    }



    public static void clearUserBean(Context context) {
        // Removes the stored user, then unbinds the push registration with the cached user's id,
        // so the cached user must be set when this is called.
        SPUtils.remove(context,
                Sp_UserInfo);
        //解绑用户
        JpushBindUtils.unBindUser(cloudUserBean.getUserIdTrue(), JpushUtils.getJpushId(context));
        cloudUserBean = null;
    }

    public static CloudUserBean getUserBean(Context context) {
        // Cache first, else preferences when a context is given: after a process restart the first
        // call parses the stored JSON, and later calls return that object even with a null
        // context.
        if (cloudUserBean != null) {
            return cloudUserBean;
        }
        if (context != null) {
            String userStr = SPUtils.getString(context, Sp_UserInfo);
            if (!TextUtils.isEmpty(userStr)) {
                cloudUserBean = JSONObject.parseObject(userStr, CloudUserBean.class);
                return cloudUserBean;
            }
        }
        return null;
    }

    /**
     * 自动更新token
     */
    @Override
    public void onStart() {
        super.onStart();
        checkRefreshToken();
    }

    private void checkRefreshToken() {
        CloudUserBean userBean = getUserBean(this);
        // Without a stored user nothing is sent. On a non-zero code the message is toasted and the
        // old token stays; on success the new token passes through onLoginSuccess, which re-saves
        // the user and opens MainActivity.
        if (userBean != null) {
            HttpX.postDataCloud("user/refreshToken").execute(new HttpCallBack<BaseBeanCloud<String>>(this) {
                @Override
                protected void onSuccess(BaseBeanCloud<String> bean) {
                    if (bean.getMessage().getCode() != 0) {
                        toast(bean.getMessage().getMessage());
                        return;
                    }

                    userBean.setToken(bean.getData());
                    onLoginSuccess(userBean);

                }
            });
        }

    }

    @OnClick(R.id.login_submit)
    public void onViewClicked() {
        String name_ = loginName.getText().toString();
        String passwd_ = loginPd.getText().toString();
        // Only empty input is rejected; whitespace-only input passes and is sent as an empty
        // string after trim.
        if (TextUtils.isEmpty(name_)) {
            toast(getString(R.string.login_input_name));
            return;
        }
        if (TextUtils.isEmpty(passwd_)) {
            toast(getString(R.string.login_input_passwd));
            return;
        }

        HttpX.postDataCloud("login")
                .params("account", name_.trim())
                .params("password", passwd_.trim())
                .params("type", "user")
                .execute(new HttpCallBack<BaseBeanCloud<CloudUserBean>>(this) {
                    @Override
                    protected void onSuccess(BaseBeanCloud<CloudUserBean> bean) {

                        if (bean.getMessage().getCode() != 0) {
                            toast(bean.getMessage().getMessage());
                            return;
                        }
                        // The trimmed account is kept for the next prefill while the stored
                        // password is dropped.
                        SPUtils.put(UserLoginActivity.this, Sp_UserName, name_.trim());
                        SPUtils.remove(UserLoginActivity.this, Sp_UserPassword);

                        onLoginSuccess(bean.getData());
                    }
                });
    }

    private void onLoginSuccess(CloudUserBean bean) {
        // JPush is initialised before its registration id is read for binding; the JSON copy lets
        // getUserBean restore the user once the static cache is gone.
        JpushUtils.initJpush(this);
        cloudUserBean = bean;
        //绑定用户
        JpushBindUtils.bindUser(bean, JPushInterface.getRegistrationID(this));

        SPUtils.put(UserLoginActivity.this,
                Sp_UserInfo, JSONObject.toJSONString(bean));
        Intent intent = new Intent(UserLoginActivity.this, MainActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.user_app_privacypolicy)
    public void onUserAppPrivacyPolicyClicked() {
        // ExtraTitle and ExtraUrl carry the page title and address; the agreement link below uses
        // the same pair.
        Intent intent = new Intent(UserLoginActivity.this, WebViewActivity.class);
        intent.putExtra("ExtraTitle", getString(R.string.user_app_privacypolicy));
        intent.putExtra("ExtraUrl", Url_app_privacypolicy);
        startActivity(intent);
    }

    @OnClick(R.id.app_useragreement)
    public void onUserAppUserAgreementClicked() {
        Intent intent = new Intent(UserLoginActivity.this, WebViewActivity.class);
        intent.putExtra("ExtraTitle", getString(R.string.app_useragreement));
        intent.putExtra("ExtraUrl", Url_app_useragreement);
        startActivity(intent);
    }

}
