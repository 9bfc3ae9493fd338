/*
 * A labeled input row with a tag view and an edit field inflated from a layout, set up from XML
 * attributes. In verify mode the tag acts as a button: a click posts a request, and a reply with
 * code 200 starts a 60-second countdown that disables the tag until it ends. In normal mode an
 * inputType code picks the keyboard type and input filters for the field. Construction inflates
 * the children first, then reads the attributes and applies the styling. The countdown timer field
 * is shared by the start and stop methods and by detaching from the window.
 */
package com.selvovel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.flyco.roundview.RoundTextView;
import com.rendanex.hefei.R;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.callback.SimpleCommonCallback;
import com.selvovel.common.keep.input.InputFilterDecimalNumber;
import com.selvovel.common.keep.input.InputFilterDomain;
import com.selvovel.common.keep.input.InputFilterEmail;
import com.selvovel.common.keep.input.InputFilterIP;
import com.selvovel.common.keep.input.InputFilterMobile;
import com.selvovel.common.keep.input.InputFilterWord;
import com.selvovel.common.keep.input.InputFilterWord2;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.common.utils.PhoneInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TagEditView extends LinearLayout {
    private String tagStr;
    /**
     * True puts the view in verify mode: a button-styled tag, phone input and a countdown timer.
     */
    private boolean isVerfy;
    private RoundTextView tagTv;
    private OneKeyClearEditText textTv;
    /**
     * Read as an integer count of dp (default 10) and converted to pixels using screen density in
     * initView2.
     */
    private float padding;
    private int inputType;
    private int inputMax;
    private float textSize;
    private int tagColor;
    private CountDownTimer countDownTimer;


    public TagEditView(Context context) {
        this(context, null);
    }

    public TagEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The children must exist before initAttr, because it writes text into tagTv and textTv at
        // once.
        initView();
        initAttr(attrs);
    }

    public OneKeyClearEditText getTextTv() {
        return textTv;
    }

    public TextView getTagTv() {
        return tagTv;
    }

    private void initAttr(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TagEditView);

        tagStr = ta.getString(5);
        tagTv.setText(tagStr);
        textTv.setText(ta.getString(7));
        textTv.setHint(ta.getString(8));
        padding = ta.getInteger(4, 10);
        isVerfy = ta.getBoolean(3, false);
        inputType = ta.getInteger(1, 0);
        inputMax = ta.getInteger(0, 0);
        tagColor = ta.getColor(2, Color.GRAY);
        // getDimension returns pixels, so the text size is later applied with COMPLEX_UNIT_PX.
        textSize = ta.getDimension(6, getResources().getDimension(R.dimen.font_size_14));
        ta.recycle();

        initView2();
    }

    private void initView2() {
        log(isVerfy + "-" + inputType + "-" + inputMax);
        if (isVerfy) {
            //设置认证样式
            tagTv.getDelegate().setStrokeColor(getResources().getColor(R.color.colorAccent));
            tagTv.setTextColor(getResources().getColor(R.color.colorAccent));
            tagTv.getDelegate().setStrokeWidth(1);
            tagTv.setGravity(Gravity.CENTER);
            tagTv.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.view_size_2), 0, getResources().getDimensionPixelOffset(R.dimen.view_size_2));
            tagTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_12));
            tagTv.getDelegate().setCornerRadius(3);
            tagTv.setText("发送验证码");
            tagTv.setMinWidth((int) (80 * PhoneInfo.getScreenMetrics(getContext()).density));
            // Replaces any existing filters on the field with a 4-character length filter plus the
            // mobile filter.
            textTv.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(4),
                    new InputFilterMobile()
            });
            textTv.setInputType(InputType.TYPE_CLASS_PHONE);
            tagTv.setOnClickListener(new VerfyGetOnClickListener());
        } else {
            //设置限制
            setInnerInputFilter();
        }
        // Outside verify mode the tag takes the color and size from the attributes; in verify mode
        // it keeps the verify style set above.
        if (!isVerfy) {
            tagTv.setTextColor(tagColor);
            tagTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        textTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (padding >= 0) {
            // For example, padding 10 at density 3.0 gives 30 px on all four sides of the first
            // child.
            int dp = (int) (padding * PhoneInfo.getScreenMetrics(getContext()).density);
            getChildAt(0).setPadding(dp, dp, dp, dp);
        }
    }

    private void setInnerInputFilter() {
        List<InputFilter> inputFilterList = new ArrayList<>();
        // The length filter goes in first, so it runs before any type filter added below.
        if (inputMax > 0) {
            inputFilterList.add(new InputFilter.LengthFilter(inputMax));
        }
        //0 不处理
        //1 电话
        //2 姓名，英文字母(含·.)
        //3 仅小数输入
        //33 仅小数输入，长度限制
        //34  密码
        //4 IP末段
        //5 英文字母(大写)
        //6 英文字母数字(大写)
        //7 域名输入
        //8 邮箱
        if (inputType == 1) {
            textTv.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else if (inputType == 2) {
            textTv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            inputFilterList.add(new InputFilterWord());
        } else if (inputType == 3) {
            textTv.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            inputFilterList.add(new InputFilterDecimalNumber().setDecimalNumber(2));
        } else if (inputType == 33) {
            textTv.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            inputFilterList.add(new InputFilterDecimalNumber().setDecimalNumber(3));
        } else if (inputType == 34) {
            textTv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (inputType == 4) {
            textTv.setInputType(InputType.TYPE_CLASS_PHONE);
            inputFilterList.add(new InputFilterIP());
        } else if (inputType == 5) {
            textTv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            inputFilterList.add(new InputFilterWord());
            // AllCaps follows the word filter, so text is uppercased only after it passes the word
            // filter.
            inputFilterList.add(new InputFilter.AllCaps());
        } else if (inputType == 6) {
            textTv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            inputFilterList.add(new InputFilterWord2());
            inputFilterList.add(new InputFilter.AllCaps());
        } else if (inputType == 7) {
            textTv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            inputFilterList.add(new InputFilterDomain());
        } else if (inputType == 8) {
            textTv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            inputFilterList.add(new InputFilterEmail());
        }
        // setFilters is called only when the list is non-empty. With inputMax 0 and type 0, 1 or
        // 34, the field keeps the filters it already had.
        if (inputFilterList.size() > 0) {
            int size = inputFilterList.size();
            InputFilter[] inputFilters = new InputFilter[size];
            for (int i = 0; i < size; i++) {
                inputFilters[i] = inputFilterList.get(i);
            }
            textTv.setFilters(inputFilters);
        }
    }

    public void addInputType(int type) {
        // ORs extra flags onto the current input type, so the flags already set are kept.
        textTv.setInputType(type | textTv.getInputType());
    }

    /**
     * Rebuilds the filters for the new code without checking verify mode.
     */
    public void setInputType(int inputType) {
        this.inputType = inputType;
        setInnerInputFilter();
    }

    private void log(String s) {
        LogUtils.log(TagEditView.class, s);
    }

    public void startTimeCounter() {
        tagTv.setEnabled(false);
        // Counts down 60 s in 1 s steps; the tag stays disabled until onFinish re-enables it.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            // 参数依次为总时长,和计时的时间间隔
            @Override
            public void onTick(long millisUntilFinished) {
                // The int cast applies before the division, so 45000 ms remaining shows as "45s".
                tagTv.setText((int) millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                tagTv.setText("重新获取");
                tagTv.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only verify mode cancels the countdown when the view leaves the window.
        if (isVerfy) {
            stopTimeCounter();
        }
    }

    public void stopTimeCounter() {
        // The timer is null until startTimeCounter has run once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        tagTv.setEnabled(true);
        tagTv.setText("发送验证码");
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_tag_edit, this);
        tagTv = findViewById(R.id.tag_text_1);
        textTv = findViewById(R.id.tag_text_2);
    }

    public String getText() {
        return textTv.getText().toString();
    }

    public void setText(String s) {
        textTv.setText(s);
    }

    public void setTagHitText(String s) {
        // tagStr must be non-null, since its length sets where the span starts. For tagStr "Name"
        // and s "opt", the span covers index 4 to 9, so "(opt)" is drawn gray at 0.8× size.
        String tagStr2 = tagStr + "(" + s + ")";
        SpannableString spannableString = new SpannableString(tagStr2);
        spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), tagStr.length(), tagStr2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.8f), tagStr.length(), tagStr2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tagTv.setText(spannableString);
    }

    public void setEnabledFalse() {
        textTv.setTextColor(getResources().getColor(R.color.text_gray));
        textTv.setEnabled(false);
    }

    public void setEnabledTrue() {
        textTv.setTextColor(getResources().getColor(R.color.text_item_33));
        textTv.setEnabled(true);
    }

    private class VerfyGetOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Sends a request built by HttpX to "sms/smsSend" with type 2; the countdown starts
            // only when the reply's code field is 200.
            HttpX.postData_8886("sms/smsSend")
                    .params("type", 2)
                    .execute(new SimpleCommonCallback<JSONObject>(getContext()) {
                        @Override
                        public void onSuccess(JSONObject bean, Call call, Response response) {
                            if (bean.getIntValue("code") == 200) {
                                startTimeCounter();
                            } else {
                                // Any other code shows the reply's msg field with the callback's
                                // toast.
                                toast(bean.getString("msg"));
                            }
                        }
                    });
        }
    }
}
