/*
 * A button that asks a server to send an SMS verification code to the phone number typed in a
 * linked EditText, then counts down 60 seconds before it can be used again. Taps go only to
 * onVerifyGetClick, which needs setPhoneEt to have been called, checks the number, posts the
 * request and starts the countdown on a zero result code. Requests are tagged with this view, so
 * leaving the window cancels them, and detaching also cancels the timer.
 */
package com.selvovel.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.flyco.roundview.RoundTextView;
import com.lzy.okgo.OkGo;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.JsonUtils;
import com.selvovel.common.keep.http.callback.SimpleCommonCallback;
import com.selvovel.common.keep.input.InputFilterMobile;
import com.selvovel.common.utils.ToastUtils;

import okhttp3.Call;
import okhttp3.Response;

public class VerifyGetBt extends RoundTextView {
    private EditText phoneEt;

    public VerifyGetBt(Context context) {
        this(context, null);
    }

    public VerifyGetBt(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyGetBt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        // The super call is needed because this class's own setOnClickListener override does
        // nothing.
        super.setOnClickListener(v -> {
            onVerifyGetClick();
        });
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        getViewTreeObserver().addOnWindowAttachListener(windowAttachListener);
    }

    public void setPhoneEt(EditText phoneEt) {
        // The 11-character limit here matches checkPhone, which accepts exactly 11 digits.
        phoneEt.setFilters(new InputFilter[]{new InputFilterMobile(), new InputFilter.LengthFilter(11)});
        this.phoneEt = phoneEt;
    }

    private final VerfyGetWindowAttachListener windowAttachListener = new VerfyGetWindowAttachListener();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing the listener before adding it keeps it registered once, even though initView
        // already added it in the constructor.
        getViewTreeObserver().removeOnWindowAttachListener(windowAttachListener);
        getViewTreeObserver().addOnWindowAttachListener(windowAttachListener);
    }

    private class VerfyGetWindowAttachListener implements ViewTreeObserver.OnWindowAttachListener {
        @Override
        public void onWindowAttached() {

        }

        @Override
        public void onWindowDetached() {
            // Cancels any SMS request still tagged with this view, so its callbacks do not run
            // after the view leaves the window.
            OkGo.getInstance().cancelTag(VerifyGetBt.this);
        }
    }

    // The click behaviour is fixed internally; external listeners are ignored.
    @Override
    public void setOnClickListener(View.OnClickListener l) {
    }

    private void onVerifyGetClick() {
        if (phoneEt == null) {
            toast("请输入手机号");
            return;
        }
        // Spaces are stripped before the check, so "138 0000 0000" becomes "13800000000" and
        // passes.
        String phoneStr = phoneEt.getText().toString().replaceAll(" ", "").trim().toString();
        boolean checkPhone = checkPhone(phoneStr);
        if (!checkPhone) {
            toast("手机号格式不正确");
            return;
        }
        // Disabled while the request runs so repeated taps send no duplicate. It is re-enabled
        // here on a non-zero code or a failed request, otherwise by the timer's onFinish.
        setEnabled(false);
        JSONObject jsData = new JSONObject();
        jsData.put("codeLen", 4);
        jsData.put("mobile", phoneStr);

        // tag(this) is what lets onWindowDetached cancel this request by tag.
        HttpX.postData_8886("ThirdParty/SMS/SendCode")
                .tag(this)
                .params("smsInfo", jsData.toJSONString())
                .execute(new SimpleCommonCallback<JSONObject>(getContext()) {
                    @Override
                    public void onSuccess(JSONObject jsonObject, Call call, Response response) {
                        super.onSuccess(jsonObject, call, response);
                        // A code of 0 counts as success and starts the countdown; any other code
                        // shows the server message instead.
                        if (JsonUtils.getCode(jsonObject) == 0) {
                            startTimeCounter();
                        } else {
                            toast(JsonUtils.getMsg(jsonObject));
                            setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
                        super.onError(response);
                        setEnabled(true);
                    }
                }.setProgressDismissCancel(false));
    }

    private CountDownTimer countDownTimer;

    /**
     * The method is public and disables the button itself, so calling it directly also blocks taps
     * for the full countdown.
     */
    public void startTimeCounter() {
        setEnabled(false);
        // Runs for 60000 ms and ticks every 1000 ms; the cast applies before the division, so
        // 59500 ms remaining shows "59s".
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((int) millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setText("重新获取");
                setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnWindowAttachListener(windowAttachListener);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void toast(String msg) {
        ToastUtils.toast(getContext(), msg, 0);
    }

    private boolean checkPhone(String phone) {
        // matches() must cover the whole string, so an entry such as "+8613800000000" fails.
        return phone.matches("\\d{11}");
    }
}
