/*
 * A compound LinearLayout that shows a title, an icon, a wave-style level indicator and two to six
 * selectable option buttons described by a WyxControlBean. The constructor inflates the layout,
 * then builds a bean from XML attributes and applies it through setWyxControlBean, which can also
 * be called later. The bean's keys label the buttons, and its values are the state strings that
 * setCurrentValue matches to choose the checked button. A click reports the button's position
 * among the visible buttons to the OnItemClick listener.
 */
package com.selvovel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendanex.hefei.R;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.view.titanic.WaveView;

import java.util.Arrays;
import java.util.List;

public class WyxControlView extends LinearLayout {
    private View rootView;
    WaveView title_wave_view;
    TextView tvTitle;
    TextView tvTitleIcon;
    SelectorCheckTextView rb1;
    SelectorCheckTextView rb2;
    SelectorCheckTextView rb3;
    SelectorCheckTextView rb4;
    SelectorCheckTextView rb5;
    SelectorCheckTextView rb6;
    /**
     * The visible buttons in display order; index i matches keys[i] and values[i], and it is also
     * the index passed to OnItemClick.
     */
    List<SelectorCheckTextView> rbs;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    OnItemClick onItemClick;
    /**
     * All six buttons, used so that buttons not in rbs can be hidden.
     */
    List<SelectorCheckTextView> rbAll;
    WyxControlBean controlBean;
    public interface OnItemClick {
        void onItemClick(WyxControlView controlView, WyxControlBean controlBean, int index);
    }


    public WyxControlView(Context context) {
        this(context, null);
    }

    public WyxControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WyxControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first, because initAttr reads rootView and setWyxControlBean uses the
        // views found there.
        initView();
        initAttr(context, attrs);

    }

    private void initAttr(Context context, AttributeSet attrs) {
        // Attributes are read by their index in the ControlView styleable array, so the order
        // there decides which bean field each one fills.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ControlView);
        int id = ta.getInt(0, 0);
        String icon = ta.getString(3);
        String title = ta.getString(2);
        CharSequence[] keys = ta.getTextArray(1);
        CharSequence[] values = ta.getTextArray(4);
        // The wave view is looked up here, before setWyxControlBean uses it at the end of this
        // method.
        title_wave_view = rootView.findViewById(R.id.title_wave_view);

        ta.recycle();
        setWyxControlBean(new WyxControlBean(id, icon, title, keys, values));
    }

    private void log(String msg) {
        LogUtils.log("WyxControlView " + tvTitle.getText().toString(), msg);
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_control, this);
        tvTitle = rootView.findViewById(butterknife.R.id.title);
        tvTitleIcon = rootView.findViewById(R.id.title_icon);
        rb1 = rootView.findViewById(R.id.p1);
        rb2 = rootView.findViewById(R.id.p2);
        rb3 = rootView.findViewById(R.id.p3);
        rb4 = rootView.findViewById(R.id.p4);
        rb5 = rootView.findViewById(R.id.p5);
        rb6 = rootView.findViewById(R.id.p6);
        rbAll = Arrays.asList(rb1, rb2, rb3, rb4, rb5, rb6);
    }

    public void setWyxControlBean(WyxControlBean controlBean) {
        this.controlBean = controlBean;
        tvTitleIcon.setText(controlBean.getIcon());
        tvTitle.setText(this.controlBean.getTitle());
        int keyCount1 = controlBean.keys == null ? 0 : controlBean.keys.length;
        int keyCount2 = controlBean.values == null ? 0 : controlBean.values.length;
        // keyCount is the smaller of the two lengths; for example, 4 keys and 3 values give 3, so
        // rb1, rb2 and rb6 are used.
        int keyCount = keyCount1 > keyCount2 ? keyCount2 : keyCount1;
        // The last button is always used; the ones in between fill up by option count.
        if (keyCount == 3) {
            rbs = Arrays.asList(rb1, rb2, rb6);
        } else if (keyCount == 4) {
            rbs = Arrays.asList(rb1, rb2, rb3, rb6);
        } else if (keyCount == 5) {
            rbs = Arrays.asList(rb1, rb2, rb3, rb4, rb6);
        } else if (keyCount == 6) {
            rbs = Arrays.asList(rb1, rb2, rb3, rb4, rb5, rb6);
        } else {
            // Any other count, including 0 and 2, shows only rb1 and rb6.
            rbs = Arrays.asList(rb1, rb6);
        }
        for (SelectorCheckTextView cRb : rbAll) {
            cRb.setVisibility(rbs.indexOf(cRb) >= 0 ? View.VISIBLE : GONE);
        }

        // Only the first keyCount buttons get a label and a click handler; with no keys, rb1 and
        // rb6 keep their layout text and get no handler here.
        for (int i = 0; i < keyCount; i++) {
            String key = controlBean.keys[i];
            SelectorCheckTextView childAt = rbs.get(i);
            childAt.setText(key);
            childAt.setOnClickListener(v -> {
                onRadioButtonClick((SelectorCheckTextView) v);
            });
        }

        // Checks the button that matches the state already stored in the bean; a null or empty
        // state checks nothing.
        setCurrentValue(controlBean.getState());
        // The wave shows only for a progress of 1 or more, and INVISIBLE still keeps its space in
        // the layout; a null progress is drawn as 0.
        title_wave_view.setVisibility((controlBean.getWaterProgress() !=null && controlBean.getWaterProgress() >= 1) ? View.VISIBLE:View.INVISIBLE);
        title_wave_view.setBottomToTopProgress(controlBean.getWaterProgress() != null ? controlBean.getWaterProgress() :0);
    }

    private void onRadioButtonClick(SelectorCheckTextView childAt) {
        log("doCtrlHttp() called with: view = [" + childAt + "]");
        if (onItemClick != null) {
            // The index is taken from rbs, not rbAll; with three options, tapping rb6 reports 2,
            // which matches values[2].
            int i = rbs.indexOf(childAt);
            log("doCtrlHttp() called with: index = [" + i + "]");
            onItemClick.onItemClick(this, controlBean, i);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the visible buttons in rbs are enabled or disabled; hidden ones keep their state.
        for (SelectorCheckTextView tvRb : rbs) {
            tvRb.setEnabled(enabled);
        }
        tvTitle.setEnabled(enabled);
        tvTitleIcon.setEnabled(enabled);
    }

    public void setCurrentValue(String v) {
        if (controlBean != null && controlBean.values != null && controlBean.values.length >= 1) {
            if (v == null || v.length() < 1) {
                return;
            }
            // Falls back to the first option when the value is not found.
            int checkNum = 0;
            // Capped at rbs.size(), and later matches overwrite earlier ones; with values
            // {"0","1","2"} and v "2" in a three-button layout, checkNum becomes 2, which is rb6.
            for (int c = 0; c < controlBean.values.length && c < rbs.size(); c++) {
                if (v.equals(controlBean.values[c])) {
                    checkNum = c;
                }
            }

            SelectorCheckTextView childAt = rbs.get(checkNum);
            // The bean's state is only updated when the chosen button was not already checked, and
            // it stores v itself even when the first option was chosen as a fallback.
            if (!childAt.isChecked()) {
                controlBean.setState(v);
                childAt.setChecked(true);
            }
        }
    }

    /**
     * Holds a control's id, icon, title, option labels (keys), option values, the current state
     * string and an optional water progress.
     */
    public static class WyxControlBean {
        String state;

        public String getState() {
            return state;
        }

        public Integer getWaterProgress() {
            return waterProgress;
        }

        public void setWaterProgress(Integer waterProgress) {
            this.waterProgress = waterProgress;
        }

        Integer waterProgress;
        public int id;
        String icon;
        String title;
        public String[] keys;
        public String[] values;

        /**
         * Each element is cast to String; a null or empty array leaves the matching field null,
         * which setWyxControlBean treats as zero options.
         */
        public WyxControlBean(int id, String icon, String title, CharSequence[] k, CharSequence[] v) {
            this.id = id;
            this.icon = icon;
            this.title = title;
            if (k != null && k.length > 0) {
                this.keys = new String[k.length];
                for (int i = 0; i < k.length; i++) {
                    this.keys[i] = (String) k[i];
                }
            }
            if (v != null && v.length > 0) {
                this.values = new String[v.length];
                for (int i = 0; i < v.length; i++) {
                    this.values[i] = (String) v[i];
                }
            }
        }

        /**
         * Keeps the given arrays as they are, with no conversion or length check.
         */
        public WyxControlBean(int id, String icon, String title, String[] keys, String[] values) {
            this.id = id;
            this.icon = icon;
            this.title = title;
            this.keys = keys;
            this.values = values;
        }

        /**
         * Returns the bean so the call can be chained.
         */
        public WyxControlBean setState(String v) {
            this.state = v;
            return this;
        }

        public WyxControlBean setState(int v) {
            this.state = String.valueOf(v);
            return this;
        }

        public WyxControlBean() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String[] getKeys() {
            return keys;
        }

        public void setKeys(String[] keys) {
            this.keys = keys;
        }

        public String[] getValues() {
            return values;
        }

        public void setValues(String[] values) {
            this.values = values;
        }
    }
}
