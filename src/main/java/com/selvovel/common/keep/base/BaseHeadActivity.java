/*
 * Activity base that wraps each screen in a shared layout with a title bar. onCreate installs
 * activity_base through the superclass, and the overridden setContentView methods then place
 * subclass content inside the base_content frame rather than replacing the window. initBaseView
 * finds the bar's views and routes their clicks through FastClickCheck to overridable hooks, with
 * the back button calling close(). Setters adjust the title text, its arrow, a two-line title, and
 * the left and right buttons. Subclasses must call setContentView after super.onCreate, because
 * base_content exists only from then on.
 */
package com.selvovel.common.keep.base;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.rendanex.hefei.R;
import com.selvovel.common.utils.FastClickCheck;

@SuppressWarnings("ResultOfMethodCallIgnored")
@SuppressLint("Registered")
public class BaseHeadActivity extends BaseActivity {

    private View titleLayout;
    protected TextView titleTv;
    protected TextView titleBack;
    protected TextView titleRight;
    protected View headerLine;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass directly, since this class's own override inflates into
        // base_content, which does not exist until this layout is set.
        super.setContentView(R.layout.activity_base);
        // Must follow the layout call, because findViewById cannot find the bar's views before it.
        initBaseView();
    }


    protected void setTitleCancel() {
        // Replaces the back arrow with text by clearing all four compound drawables.
        titleBack.setText("取消");
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }


    protected void hiddenTitleLayout() {
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflates the layout and appends it to base_content. Existing children are kept, unlike
        // the View overload.
        View.inflate(this, layoutResID, (ViewGroup) findViewById(R.id.base_content));
    }

    @Override
    public void setContentView(View view) {
        // A null view is ignored. A non-null view replaces everything already in base_content.
        if (view == null) {
            return;
        }
        FrameLayout content = findViewById(R.id.base_content);
        content.removeAllViews();
        content.addView(view);
    }

    protected void initBaseView() {
        titleTv = (TextView) findViewById(R.id.base_toolbar_title);
        titleLayout = findViewById(R.id.base_tool_bar);
        titleBack = (TextView) findViewById(R.id.base_nav_back);
        titleRight = (TextView) findViewById(R.id.base_nav_right);
        headerLine = findViewById(R.id.header_line);
        titleBack.setOnClickListener(new BackTitleClick(this));
        titleRight.setOnClickListener(new RightTitleClick());
        titleTv.setOnClickListener(new TitleClick());
        titleLayout.setBackgroundColor(getResources().getColor(R.color.title_bg));
    }



    private class RightTitleClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The click is ignored when check() returns false, so rapid repeats do not fire the
            // hook.
            if (!FastClickCheck.getInstance().check()) {
                return;
            }
            onRightClick();
        }
    }
    protected void onRightClick(){

    }

    private class TitleClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!FastClickCheck.getInstance().check()) {
                return;
            }
            onTitleClick();
        }
    }
    protected void onTitleClick(){

    }


    /**
     * 点击返回的监听
     */
    public static class BackTitleClick implements View.OnClickListener {
        /**
         * The back click calls close() on this activity. BaseMainActivity overrides close() for a
         * double-press exit.
         */
        BaseActivity activity;

        public BackTitleClick(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (!FastClickCheck.getInstance().check()) {
                return;
            }
            activity.close();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void setTitle(CharSequence title) {
        // title must be non-null because toString() is called on it. It delegates with arrowId 0,
        // which leaves the title drawables unchanged.
        setTitle(title.toString(), 0);
    }

    public void setTitle(String title, int arrowId) {
        if (title != null && titleTv != null) {
            titleTv.setText(title);
        }
        // A non-zero id draws that drawable to the right of the title at its minimum size, with
        // 10px padding. 0 leaves existing drawables as they are.
        if (arrowId != 0) {
            Drawable drawable = getResources().getDrawable(arrowId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleTv.setCompoundDrawablePadding(10);
            titleTv.setCompoundDrawables(null, null, drawable, null);
        }
    }

    protected void setTitleLines(String title, String subTitle) {
        log("setTitleLines() called with: title = [" + title + "]");
        // Forces two lines, then joins title and subtitle with a newline so the one-argument
        // overload styles the second part.
        titleTv.setLines(2);
        setTitleLines(title + "\n" + subTitle);
    }

    protected void setTitleLines(String title) {
        // Repositions the title to the right of the back button. This requires RelativeLayout
        // params, or the cast fails.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.base_nav_back);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        SpannableString msp = new SpannableString(title);
        int indexOf = title.indexOf("\n");
        // Only text after a newline at index 1 or later is shrunk to half size and greyed.
        // Example: "Map\nFloor 2" gives indexOf 3, so the spans cover indices 4 to 11.
        if (indexOf > 0) {
            msp.setSpan(new RelativeSizeSpan(0.5f), indexOf + 1, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray666666)), indexOf + 1, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        titleTv.setText(msp);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void setTitleBackVisible() {
        // Hides the back button entirely (GONE).
        titleBack.setVisibility(View.GONE);
    }


    public void setTitleRight(CharSequence text, int drawableId) {
        if (titleRight == null) {
            return;
        }
        // Null text with drawable 0 hides the button; anything else enables and shows it. Null
        // text is set as "", and the drawable goes on the right.
        if (text == null && drawableId == 0) {
            titleRight.setVisibility(View.GONE);
        } else {
            titleRight.setEnabled(true);
            titleRight.setVisibility(View.VISIBLE);
        }
        titleRight.setText(text == null ? "" : text);
        titleRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
    }

    public void setTitleLeft(String text, int drawableId) {
        if (titleBack == null) {
            return;
        }
        // Same rules as setTitleRight, but for the back button, with the drawable on the left.
        if (text == null && drawableId == 0) {
            titleBack.setVisibility(View.GONE);
        } else {
            titleBack.setEnabled(true);
            titleBack.setVisibility(View.VISIBLE);
        }
        titleBack.setText(text == null ? "" : text);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
    }

    @Override
    public void close() {
        super.close();
    }

    protected void emptyClick() {

    }

}
