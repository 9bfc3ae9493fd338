/*
 * A font-icon button that shows and drives the robot's return-to-dock cycle. A caller pushes a
 * state code through setState, which swaps the icon and label and sets the checked look. A click
 * then posts the command that matches the stored state through HttpX.postData_8886 and toasts when
 * the reply code is ok. The state field is the only link between the two paths, so clicks send
 * nothing until setState has stored 1, 2 or 3.
 */
package com.rendanex.gys.rebot.viewbt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import com.rendanex.hefei.R;
import com.lzy.okgo.request.PostRequest;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.bean.BaseBean;
import com.selvovel.common.keep.http.callback.HttpCallBack;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.common.utils.ToastUtils;
import com.selvovel.view.TextViewFontImage;

public class BtGoHomeView extends TextViewFontImage {

    /**
     * Starts at 0, which matches none of the click branches, so the button is inert until setState
     * stores 1, 2 or 3.
     */
    private int state;

    public BtGoHomeView(Context context) {
        this(context, null);
    }

    public BtGoHomeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtGoHomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initTarget();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    private void initTarget() {
        setOnClickListener(view -> doOnClick());
    }

    public void setState(int state) {
        log("BtGoHomeView setState() called with: state = [" + state + "]");
        // Re-enables on every call, including repeats that return early below.
        setEnabled(true);
        // Identical states skip the redraw. Because the field starts at 0, setState(0) on a fresh
        // view also returns here.
        if (this.state == state) {
            return;
        }


        if (state == 1) {//可以回去充电| 1
            String s = getContext().getString(R.string.icon_go_charge);
            setTextTop(s);
            setTextTopChecked(s);
            String str = getContext().getString(R.string.map_clean_gohome);
            setTextStr(str, str);

        } else if (state == 2) {//返回充电中|2
            String s = getContext().getString(R.string.icon_gohome_cancel);
            setTextTop(s);
            setTextTopChecked(s);
            String str = getContext().getString(R.string.map_clean_gohome_cancel);
            setTextStr(str, str);

        } else if (state == 3) {//充电中|3
            String s = getContext().getString(R.string.icon_clean_charge);
            setTextTop(s);
            setTextTopChecked(s);
            String str = getContext().getString(R.string.map_clean_cancel);
            setTextStr(str, str);
        }

        // Only states 2 and 3 look checked. Any other value above 1, such as 4, is also checked
        // and stored but keeps the previous icon and text.
        setChecked(state > 1);
        this.state = state;
    }

    private void doOnClick() {
        PostRequest request = null;
        // Maps 1 to go_home, 2 to cancel_go_home and 3 to docker_back. Any other stored value
        // leaves request null, and nothing is sent.
        if (state == 1) {
            request = HttpX.postData_8886("go_home");
        } else if (state == 2) {
            request = HttpX.postData_8886("cancel_go_home");
        } else if (state == 3) {
            request = HttpX.postData_8886("docker_back");
        }
        if (request != null) {
            // The callback takes the context as a BaseActivity, so this view must live in one or
            // the cast throws.
            request.execute(new HttpCallBack<BaseBean>((BaseActivity) getContext()) {
                @Override
                protected void onSuccess(BaseBean baseBean) {
                    // A reply without an ok code gets no toast from this view.
                    if (baseBean.isCodeOk()) {
                        toast(BtGoHomeView.this.getContext().getString(R.string.success));
                    }
                }
            });
        }
    }


    private void toast(String text) {
        ToastUtils.toast(getContext(), text, Toast.LENGTH_SHORT);
    }

    private void log(String msg) {
        LogUtils.log("BtGoHomeView", msg);
    }
}
