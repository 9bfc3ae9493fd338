package com.selvovel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Search bar: a one-line input with a search button. The search key on the keyboard and the
 * button both hand the trimmed text to the search listener. The android:hint set on this layout
 * becomes the input's hint.
 */
public class SearchLayout extends LinearLayout {
    private final OneKeyClearEditText editText;
    private OnSearchListener searchListener;

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        editText = new OneKeyClearEditText(context, null);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        editText.setHint(a.getText(0));
        a.recycle();
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearch();
                return true;
            }
            return false;
        });
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        ImageView searchBt = new ImageView(context);
        searchBt.setImageResource(android.R.drawable.ic_menu_search);
        searchBt.setOnClickListener(v -> onSearch());
        addView(searchBt, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void onSearch() {
        if (searchListener != null) {
            searchListener.onSearch(getSearchStr());
        }
    }

    public void setSearchListener(OnSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getSearchStr() {
        return editText.getText().toString().trim();
    }

    public interface OnSearchListener {
        void onSearch(String str);
    }
}
