/*
 * A sort header that cycles through descending and ascending order on each click and shows a
 * matching end-side drawable. The sort state lives in one field that clicks and setSortState both
 * change; each also sets the checked state inherited from the parent class. Only clicks notify the
 * OnStateChange listener. The free-form flag string comes from XML and can be read by that
 * listener to tell headers apart.
 */
package com.selvovel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.rendanex.hefei.R;

public class SortTextView extends EdgeLineCheckTextView {
    private Drawable ascDrawable, descDrawable, normalDrawable;

    private SortState sortState = SortState.None;

    private String flag;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    private OnStateChange onStateChange;

    public void setOnStateChange(OnStateChange onStateChange) {
        this.onStateChange = onStateChange;
    }

    public SortTextView(Context context) {
        this(context, null);
    }

    public SortTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be loaded before initView, because initView puts the normal drawable in
        // place straight away.
        initAttr(context, attrs);
        initView();
    }

    /**
     * This setter does not notify onStateChange. Asc and Desc mark the view checked; None unchecks
     * it and shows the normal drawable again.
     */
    public void setSortState(SortState sortState) {
        this.sortState = sortState;
        if (this.sortState == SortState.Asc) {
            setChecked(true);
            setDrawRight(ascDrawable);
        } else if (this.sortState == SortState.Desc) {
            setChecked(true);
            setDrawRight(descDrawable);
        } else {
            setChecked(false);
            setDrawRight(normalDrawable);
        }
    }

    private void initView() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doOnClick();
            }
        });
        setDrawRight(normalDrawable);


    }

    public SortState getSortState() {
        return sortState;
    }

    private void setDrawRight(Drawable drawableRight) {
        // The start, top and bottom slots are read back so that only the end drawable changes.
        setCompoundDrawablesRelativeWithIntrinsicBounds(getCompoundDrawables()[0], getCompoundDrawables()[1],
                drawableRight, getCompoundDrawables()[3]);
    }

    private void doOnClick() {
        if (isChecked() && normalDrawable == null) {
            return;
        }
        // The cycle runs None→Desc, Desc→Asc, Asc→Desc, so a first click always gives descending
        // order and None cannot be reached by clicking.
        if (sortState == SortState.Asc) {
            sortState = SortState.Desc;
            setDrawRight(descDrawable);
        } else if (sortState == SortState.Desc) {
            sortState = SortState.Asc;
            setDrawRight(ascDrawable);
        } else {
            //初始化到降序
            sortState = SortState.Desc;
            setDrawRight(descDrawable);
        }
        // The view is marked checked after every handled click, and the listener is called last so
        // it sees the new state.
        setChecked(true);
        if (onStateChange != null) {
            onStateChange.onStateChange(this);
        }
    }

    private void initAttr(Context context, AttributeSet attrs) {

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SortTextView);
        ascDrawable = ta.getDrawable(0);
        normalDrawable = ta.getDrawable(2);
        descDrawable = ta.getDrawable(1);
        flag = ta.getString(3);


        ta.recycle();

    }

    public interface OnStateChange {

        void onStateChange(SortTextView stv);
    }

    public enum SortState {
        None, Asc, Desc
    }
}
