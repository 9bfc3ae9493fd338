package com.rendanex.gys.rebot.activity.popup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvovel.view.FontUtils;

import java.util.ArrayList;

/**
 * Drop-down menu listing PopupItemBean entries, each an icon glyph and a title. A tap on an entry
 * is passed to OnItemClick with its position (also given as the id); the popup stays open until
 * the callback dismisses it.
 */
public class ListPopupWindow extends PopupWindow {

    public interface OnItemClick {
        void onItemClick(ListPopupWindow popupWindow, View view, int position, long id);
    }

    private final Context context;
    private final View anchor;
    private final OnItemClick onItemClick;
    private final LinearLayout listLayout;
    private final float density;

    public ListPopupWindow(Context context, ArrayList<PopupItemBean> list, View anchor, OnItemClick onItemClick) {
        super(context);
        this.context = context;
        this.anchor = anchor;
        this.onItemClick = onItemClick;
        this.density = context.getResources().getDisplayMetrics().density;

        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setPadding(0, dp(6), 0, dp(6));
        fillItems(list);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(6));
        setBackgroundDrawable(background);
        setElevation(dp(4));
        setContentView(listLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Replaces the entries; an open popup is resized and placed against its anchor again.
     */
    public void updateData(ArrayList<PopupItemBean> list) {
        fillItems(list);
        if (isShowing()) {
            update(anchor, -1, -1);
        }
    }

    private void fillItems(ArrayList<PopupItemBean> list) {
        listLayout.removeAllViews();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            listLayout.addView(createItemView(list.get(i), i),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private View createItemView(PopupItemBean item, int position) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(16), dp(10), dp(20), dp(10));
        TypedArray ta = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        row.setBackground(ta.getDrawable(0));
        ta.recycle();

        TextView icon = new TextView(context);
        icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        icon.setTextColor(Color.parseColor("#333333"));
        FontUtils.setTypeFace(context, icon);
        icon.setText(item.getIcon());
        row.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTextColor(Color.parseColor("#333333"));
        title.setSingleLine(true);
        title.setText(item.getTitle());
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = dp(12);
        row.addView(title, titleParams);

        row.setOnClickListener(v -> {
            if (onItemClick != null) {
                onItemClick.onItemClick(ListPopupWindow.this, v, position, position);
            }
        });
        return row;
    }

    private int dp(float value) {
        return (int) (value * density + 0.5f);
    }
}
