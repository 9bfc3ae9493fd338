/*
 * Builds a checkable compound view from an inflated layout holding a top text, a content text and
 * an optional circle marker, and redraws both texts from shared fields in refreshView whenever the
 * checked or enabled state changes. The chainable setters only store strings, so callers must call
 * refreshView afterwards to see them. A long press opens one popup that is created on first use,
 * kept in popupWindow and reused. It is either a list built from XML text arrays or an inflated
 * layout. Picking a list item copies its icon and text into the view, records the index, refreshes
 * and notifies OnLongItemClick.
 */
package com.selvovel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendanex.hefei.R;
import com.selvovel.common.utils.FastClickCheck;
import com.selvovel.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TextViewFontImage extends LinearLayout implements Checkable {
    TextView top;
    TextView content;
    private TextView content_circle;
    private int textColor;
    private int textColorChecked;
    private String topStr;
    private String topStrCheck;
    private String textStr;
    private String textStrCheck;
    private float fontSize;
    private float textSize;
    private int drawPadding;
    boolean isCheck;
    private boolean isContentRightCircle;
    private int disableColor;

    private SelectorCheckTextView.OnCheckedChangeListener mOnCheckedChangeListener;
    private SelectorCheckTextView.OnCheckedChangeListener mOnCheckedChangeListener2;
    private CharSequence[] longClickItemsStr;
    private CharSequence[] longClickItemsIcon;
    private CharSequence[] longClickItemsIcon2;
    private boolean longClickItemsStrUse;
    private boolean longClickItemsIconUse;

    BasePopupWindow popupWindow;
    private int longClickShowLayoutID;

    /**
     * Common base so the view can hold either popup kind in one field and call show() without
     * knowing which; the base show() does nothing.
     */
    private static class BasePopupWindow extends PopupWindow {
        public BasePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        void show() {

        }
    }

    private static class LayoutPopup extends BasePopupWindow {
        List<ItemBean> items;
        TextViewFontImage view;

        public LayoutPopup(Context context, TextViewFontImage view, int layoutID) {
            super(context, null, R.style.slide_bottom);
            this.items = items;
            this.view = view;

            View inflate = LayoutInflater.from(view.getContext()).inflate(layoutID, null);
            initView(inflate, view);

            // measure(0, 0) passes UNSPECIFIED specs, so the content gets its wrap-content size
            // now; show() reads that measured size to place the popup before it has ever been laid
            // out on screen.
            inflate.measure(0, 0);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setOutsideTouchable(true);
            setContentView(inflate);

        }

        private void initView(View inflate, TextViewFontImage view) {

        }

        @Override
        void show() {
            int[] loctions = new int[2];
            view.getLocationOnScreen(loctions);
            // Centers the popup horizontally over the view: for a view at screen x 100 with width
            // 200 and a popup 120 wide, x = 100 + 100 - 60 = 140.
            int x = loctions[0] + view.getMeasuredWidth() / 2 - getContentView().getMeasuredWidth() / 2;
            // y does not depend on the view's vertical position: it is screen height minus popup
            // height minus view height minus 20 pixels, so with 1920, 300 and 150 the popup's top
            // is at 1450, near the bottom of the screen.
            int y = view.getResources().getDisplayMetrics().heightPixels - getContentView().getMeasuredHeight() - view.getMeasuredHeight()-20;
            log("show() called" + x + "--" + y);
            showAtLocation(view, Gravity.TOP | Gravity.LEFT, x, y);
        }
    }

    private static class ItemListPopup extends BasePopupWindow {
        List<ItemBean> items;
        TextViewFontImage view;

        public ItemListPopup(Context context, TextViewFontImage view, List<ItemBean> items) {
            super(context, null, R.style.slide_bottom);
            this.items = items;
            this.view = view;

            View inflate = LayoutInflater.from(view.getContext()).inflate(R.layout.view_text_font_img_popup, null);
            initView(inflate, view);

            // Measured here with UNSPECIFIED specs so show() can center the popup from its
            // wrap-content size.
            inflate.measure(0, 0);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setOutsideTouchable(true);
            setContentView(inflate);

        }

        private void initView(View inflate, TextViewFontImage view) {

            // The popup layout must contain a ListRecycleView with id lrv; each ItemBean becomes
            // one row through ItemAdapter, which is also given this popup so a tap can dismiss it.
            ListRecycleView lrv = (ListRecycleView) inflate.findViewById(R.id.lrv);
            lrv.setLayoutManager(new LinearLayoutManager(inflate.getContext()));

            ItemAdapter itemAdapter = new ItemAdapter(view, this);
            itemAdapter.bindToRecyclerView(lrv);
            itemAdapter.setNewData(items);
        }

        @Override
        void show() {
            int[] loctions = new int[2];
            view.getLocationOnScreen(loctions);
            // Same placement as LayoutPopup.show(): centered horizontally over the view and
            // anchored near the bottom of the screen.
            int x = loctions[0] + view.getMeasuredWidth() / 2 - getContentView().getMeasuredWidth() / 2;
            int y = view.getResources().getDisplayMetrics().heightPixels - getContentView().getMeasuredHeight() - view.getMeasuredHeight()-20;
            log("show() called" + x + "--" + y);
            showAtLocation(view, Gravity.TOP | Gravity.LEFT, x, y);
        }
    }


    /**
     * Binds ItemBean rows and handles its own item taps, writing the choice straight into the
     * owning view's fields.
     */
    private static class ItemAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
        TextViewFontImage textViewFontImage;
        ItemListPopup itemListPopup;

        public ItemAdapter(TextViewFontImage view, ItemListPopup itemListPopup) {
            super(R.layout.view_text_font_img_popup_item);
            this.textViewFontImage = view;
            this.itemListPopup = itemListPopup;
            setOnItemClickListener(this);

        }

        @Override
        protected void convert(BaseViewHolder helper, ItemBean item) {
            helper.setText(R.id.font_img_top, item.getIcon())
                    .setText(R.id.font_img_content, item.getStr());
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Dismisses first, then applies the choice; the popup stays in popupWindow, so the
            // next long press shows the same instance.
            itemListPopup.dismiss();
            ItemBean item = getItem(position);

            // With icon use on, icon2 wins over icon when present and becomes the top text; with
            // the flag off the top text is left unchanged.
            if (textViewFontImage.longClickItemsIconUse) {
                textViewFontImage.topStr = (String) (item.icon2 != null ? item.icon2 : item.icon);
            }
            if (textViewFontImage.longClickItemsStrUse) {
                textViewFontImage.textStr = (String) item.str;
            }

            // The index is stored before refreshView and the listener call, so getLongPopupIndex()
            // already returns the new position inside the callback.
            textViewFontImage.longPopupIndex = position;
            textViewFontImage.refreshView();

            OnLongItemClick onLongItemClick1 = textViewFontImage.getOnLongItemClick();

            if (onLongItemClick1 != null) {
                onLongItemClick1.onItemClick(textViewFontImage, position, item);
            }
        }
    }

    /**
     * One popup row: icon shows in the top slot and str in the content slot, while icon2 is an
     * optional replacement for icon that is copied into the view on selection.
     */
    public static class ItemBean {
        CharSequence icon2;
        CharSequence icon;
        CharSequence str;

        public ItemBean(CharSequence icon, CharSequence str) {
            this.icon = icon;
            this.str = str;
        }

        public ItemBean setIcon2(CharSequence icon2) {
            this.icon2 = icon2;
            return this;
        }

        public CharSequence getIcon2() {
            return icon2;
        }

        public CharSequence getIcon() {
            return icon;
        }

        public CharSequence getStr() {
            return str;
        }
    }

    public interface OnLongItemClick {
        void onItemClick(TextViewFontImage view, int pos, ItemBean itemBean);
    }

    OnLongItemClick onLongItemClick;
    /**
     * Position of the last item picked from the list popup; it stays 0 until a pick happens.
     */
    int longPopupIndex;

    public int getLongPopupIndex() {
        return longPopupIndex;
    }


    public View getLongPopupView() {
        // Null until the first long press creates a popup.
        return popupWindow == null ? null : popupWindow.getContentView();
    }


    public TextViewFontImage(Context context) {
        this(context, null);
    }

    public TextViewFontImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewFontImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before inflating, because initView uses drawPadding, the long-click
        // arrays and longClickShowLayoutID to set margins and choose the long-press handler.
        initAttr(context, attrs);
        initView();
    }

    private void initAttr(Context context, AttributeSet attrs) {
        // Values are read by styleable index. Sizes fall back to the dimen resources, colors to
        // black (gray for the disabled color), the two Use flags and isCheckConflit to true, and
        // absent strings or arrays stay null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewFontImage);
        fontSize = typedArray.getDimension(3, getResources().getDimension(R.dimen.font_size_14));
        drawPadding = (int) typedArray.getDimension(5, getResources().getDimension(R.dimen.view_size_2));

        textColorChecked = typedArray.getColor(10, Color.BLACK);
        textSize = typedArray.getDimension(12, getResources().getDimension(R.dimen.font_size_18));
        textColor = typedArray.getColor(9, Color.BLACK);
        disableColor = typedArray.getColor(11, Color.GRAY);
        topStr = typedArray.getString(13);
        topStrCheck = typedArray.getString(14);

        textStr = typedArray.getString(7);
        textStrCheck = typedArray.getString(8);

        isCheck = typedArray.getBoolean(1, false);
        isContentRightCircle = typedArray.getBoolean(2, false);
        longClickItemsStr = typedArray.getTextArray(18);
        longClickItemsStrUse = typedArray.getBoolean(19, true);
        longClickItemsIcon = typedArray.getTextArray(15);
        longClickItemsIconUse = typedArray.getBoolean(17, true);

        isCheckConflit = typedArray.getBoolean(21, true);
        longClickItemsIcon2 = typedArray.getTextArray(16);
        // 0 means no layout popup; initView installs the layout handler only for a positive id.
        longClickShowLayoutID = typedArray.getResourceId(20, 0);

        typedArray.recycle();
    }

    private boolean isCheckConflit;

    public boolean isCheckConflit() {
        return isCheckConflit;
    }

    public TextViewFontImage setTextTop(String topStr) {
        this.topStr = topStr;
        return this;
    }

    public void setOnLongItemClick(OnLongItemClick onLongItemClick) {
        this.onLongItemClick = onLongItemClick;
    }

    onLongPopupShowCallBack onLongClickPopupShowCallBack;

    public void setOnLongClickPopupShowCallBack(onLongPopupShowCallBack onLongClickPopupShowCallBack) {
        this.onLongClickPopupShowCallBack = onLongClickPopupShowCallBack;
    }

    public interface onLongPopupShowCallBack {
        void onShowPopup(boolean isShow);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Wraps the listener so that a click is dropped whenever FastClickCheck reports it as too
        // soon after the previous one.
        super.setOnClickListener(v -> {
            if (!FastClickCheck.getInstance().check()) {
                return;
            }
            l.onClick(v);
        });
    }


    public OnLongItemClick getOnLongItemClick() {
        return onLongItemClick;
    }

    public TextViewFontImage setTextTopChecked(String topStrCheck) {
        this.topStrCheck = topStrCheck;
        return this;
    }

    /**
     * Turns a pixel dimension back into density-independent units, rounded to the nearest, because
     * TextView.setTextSize(float) takes sp. For 54px at density 3.0, 54 / 3 + 0.5 = 18.5, which
     * truncates to 18.
     */
    private int dp2sp(float dp) {
        return (int) (dp / getResources().getDisplayMetrics().density + 0.5f);
    }

    public TextViewFontImage setTextStr(String textStr, String textStrCheck) {
        this.textStr = textStr;
        this.textStrCheck = textStrCheck;
        return this;
    }

    private void initView() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        LayoutInflater.from(getContext()).inflate(R.layout.view_text_font_img, this);
        top = (TextView) findViewById(R.id.font_img_top);
        content = (TextView) findViewById(R.id.font_img_content);
        content_circle = (TextView) findViewById(R.id.font_img_content_circle);
        // Margins go on the content text only, and only for a positive padding; the cast expects
        // the layout to give content MarginLayoutParams.
        if (drawPadding > 0) {
            ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
            layoutParams1.setMargins(drawPadding, drawPadding, drawPadding, drawPadding);
        }

        if (longClickItemsStr != null && longClickItemsStr.length > 0) {
            // Text and icon arrays are paired by index, so a length mismatch fails at construction
            // rather than when the popup is built.
            if (longClickItemsStr.length != longClickItemsIcon.length) {
                throw new RuntimeException("drawableLongClickItemsStr与drawableLongClickItemsIcon的长度须一致");
            }
            setOnLongClickListener(view -> onItemLongClickShowItems());
        }

        // Runs after the list case, so when both a layout id and item arrays are set, the layout
        // handler replaces the list one.
        if (longClickShowLayoutID > 0) {
            setOnLongClickListener(view -> onItemLongClickShowLayout());
        }
        content_circle.setVisibility(isContentRightCircle ? VISIBLE : GONE);
        refreshView();
    }

    private boolean onItemLongClickShowLayout() {
        // Built on the first long press and cached; later presses only show it again.
        if (popupWindow == null) {
            popupWindow = new LayoutPopup(getContext(), this, longClickShowLayoutID);
        }
        popupWindow.show();
        if (onLongClickPopupShowCallBack != null) {
            onLongClickPopupShowCallBack.onShowPopup(true);
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private boolean onItemLongClickShowItems() {
        // Items are built only on the first long press, from the arrays read at construction.
        if (popupWindow == null) {
            List<ItemBean> items = new ArrayList<>();
            int size = longClickItemsStr.length;
            for (int i = 0; i < size; i++) {
                ItemBean bean = new ItemBean(longClickItemsIcon[i], longClickItemsStr[i]);
                // icon2 values are used only when their array has exactly as many entries as the
                // text array; otherwise every bean keeps just its icon.
                if (longClickItemsIcon2 != null && longClickItemsIcon2.length == size) {
                    bean.setIcon2(longClickItemsIcon2[i]);
                }
                items.add(bean);
            }
            popupWindow = new ItemListPopup(getContext(), this, items);
        }
        popupWindow.show();
        if (onLongClickPopupShowCallBack != null) {
            onLongClickPopupShowCallBack.onShowPopup(true);
        }
        return true;
    }

    public TextViewFontImage refreshView() {
        // The top text falls back to topStr when unchecked or when no checked variant is set;
        // setText hides it for an empty string.
        setText(top, isCheck && topStrCheck != null ? topStrCheck : topStr);
        content.setTextSize(dp2sp(textSize));
        // Disabled overrides checked: the color is disableColor whenever the view is disabled,
        // otherwise textColorChecked or textColor by check state. The top text gets the same
        // choice in setText.
        content.setTextColor(isEnabled() ? isCheck ? textColorChecked : textColor : disableColor);
        content.setText(isCheck && textStrCheck != null ? textStrCheck : textStr);

        return this;
    }


    public TextView getContentView() {
        return content;
    }

    public TextView getTopView() {
        return top;
    }

    /**
     * A null or empty string hides the TextView with GONE; otherwise the view is shown with the
     * state color, the fontSize size and the typeface from FontUtils.
     */
    private void setText(TextView tv, String str) {
        if (!TextUtils.isEmpty(str)) {
            tv.setVisibility(VISIBLE);
            tv.setTextColor(isEnabled() ? isCheck ? textColorChecked : textColor : disableColor);
            tv.setTextSize(dp2sp(fontSize));
            tv.setText(str);
            FontUtils.setTypeFace(getContext(), tv);
        } else {
            tv.setVisibility(GONE);
        }

    }

    public void setOnCheckedChangeListener(SelectorCheckTextView.OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    public void setOnCheckedChangeListener2(SelectorCheckTextView.OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener2 = onCheckedChangeListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Refreshes so that the disabled color is applied at once.
        refreshView();
    }

    @Override
    public boolean isChecked() {
        return isCheck;
    }

    @Override
    public void setChecked(boolean isCheck) {
        // Setting the current state again only redraws; the listeners fire only on a real change,
        // and both fire before the redraw.
        if (this.isCheck == isCheck) {
            refreshView();
        } else {
            this.isCheck = isCheck;
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, isCheck);
            }
            if (mOnCheckedChangeListener2 != null) {
                mOnCheckedChangeListener2.onCheckedChanged(this, this.isCheck);
            }
            refreshView();
        }
    }

    @Override
    public void toggle() {
        // Unlike setChecked, toggle redraws before notifying, and it notifies both listeners on
        // every call because the state always flips.
        this.isCheck = !this.isCheck;
        refreshView();
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, this.isCheck);
        }
        if (mOnCheckedChangeListener2 != null) {
            mOnCheckedChangeListener2.onCheckedChanged(this, this.isCheck);
        }
    }

    private static void log(String msg) {
        LogUtils.log("TextViewFontImage", msg);
    }

}
