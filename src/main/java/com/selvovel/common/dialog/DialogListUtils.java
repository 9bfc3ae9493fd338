/*
 * Builds and shows list-selection dialogs. Each entry point inflates a shared layout, fills a
 * RecyclerView with selectable beans, sizes the window and wires the submit button to pass the
 * adapter's selected positions to an OnConfirmClick. Two adapters back the list. One toggles
 * SelectBean rows in single or multiple mode. The other mixes checkbox, text-input and seek-bar
 * rows of Select2Bean under an int mode. Each adapter keeps the selection twice, as flags on the
 * beans and as a list of positions, and its click handlers update both together so the positions
 * handed to the callback match the rows shown.
 */
package com.selvovel.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendanex.hefei.R;
import com.selvovel.common.keep.bean.Select2Bean;
import com.selvovel.common.keep.bean.SelectBean;
import com.selvovel.common.keep.recycleview.DividerItemDecorationBottom;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.common.utils.ToastUtils;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;

public class DialogListUtils {
    /**
     * Multiple-choice dialog with submit/cancel labels and no cancel callback.
     */
    public static Dialog showDialog(Context context, String titleId, List<SelectBean> data, final OnConfirmClick callBack) {
        return showDialog(context, titleId, context.getString(R.string.dialog_submit), context.getString(R.string.dialog_cancel), data, true, callBack, null);
    }

    /**
     * Single-choice variant: the adapter runs in single mode and the buttons use yes/no labels.
     */
    public static Dialog showDialogSingle(Context context, String titleId, List<SelectBean> data, final OnConfirmClick callBack) {
        return showDialog(context, titleId, context.getString(R.string.dialog_yes), context.getString(R.string.dialog_no), data, false, callBack, null);
    }

    /**
     * Shared builder for both SelectBean overloads, which always pass a null cancel callback.
     */
    private static Dialog showDialog(Context context, String titleId, String confirm, String cancel, List<SelectBean> data, boolean canMultiple, final OnConfirmClick callBackSubmit, final View.OnClickListener callBackCancel) {
        int res = R.layout.dialog_list_layout;
        View view = View.inflate(context, res, null);
        if (!TextUtils.isEmpty(titleId)) {
            TextView tv_title = view.findViewById(R.id.title);
            tv_title.setText(titleId);
        }
        TextView cancelView = view.findViewById(R.id.dialog_cancel);
        // An empty cancel label hides the cancel button entirely, leaving only submit.
        if (!TextUtils.isEmpty(cancel)) {
            cancelView.setText(cancel);
        } else {
            cancelView.setVisibility(View.GONE);
        }
        TextView submitView = view.findViewById(R.id.dialog_submit);
        // An empty confirm label keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(confirm)) submitView.setText(confirm);

        final RecyclerView recyclerView = view.findViewById(R.id.lrv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecorationBottom(context, DividerItemDecoration.VERTICAL));
        final DialogListAdapter adapter = new DialogListAdapter();
        adapter.setCanMultiple(canMultiple);
        recyclerView.setAdapter(adapter);

        // Seeds the adapter's position list from the beans' own isSelect flags, so pre-selected
        // items count as chosen before any click.
        adapter.setNewData(data);

        final Dialog dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The window is sized after show() using the display metrics.
        Window window = dialog.getWindow();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // 85% of the screen width, e.g. 1080 px wide gives 918 px.
        lp.width = (int) (dm.widthPixels * 0.85f);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        submitView.setOnClickListener((View v) -> {
                    List<Integer> selectIndex = adapter.getSelectIndex();
                    // With nothing selected a toast is shown and the dialog stays open.
                    if (selectIndex.size() < 1) {
                        ToastUtils.toast(context, context.getString(R.string.please_select_item));
                        return;
                    }
                    if (callBackSubmit != null && selectIndex.size() > 0) {
                        callBackSubmit.onClick(recyclerView, selectIndex);
                    }
                    // Dismissed after the callback runs, so the callback still sees the open
                    // dialog and its RecyclerView.
                    dialog.dismiss();
                }
        );
        cancelView.setOnClickListener((View v) -> {
            // Cancel dismisses first and then notifies the listener.
            dialog.dismiss();
            if (callBackCancel != null) callBackCancel.onClick(v);
        });
        return dialog;
    }

    /**
     * Adapter for SelectBean rows that toggles selection on taps of the row's text or checkbox,
     * honoring the single or multiple mode.
     */
    public static class DialogListAdapter extends BaseQuickAdapter<SelectBean, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
        /**
         * Positions of selected rows in the order they were chosen, kept in step with the beans'
         * flags.
         */
        List<Integer> selectPositionList;
        boolean canMultiple;

        public DialogListAdapter() {
            super(R.layout.dialog_list_layout_item);
            // The adapter handles its own child clicks; convert registers the text and checkbox
            // views, so taps on either reach onItemChildClick.
            setOnItemChildClickListener(this);
            selectPositionList = new ArrayList<>();
        }

        @Override
        protected void convert(BaseViewHolder helper, SelectBean item) {
            helper.setText(R.id.text, item.getTitle())
                    .setChecked(R.id.cb, item.isSelect())
                    .addOnClickListener(R.id.text)
                    .addOnClickListener(R.id.cb);

        }

        @Override
        public void setNewData(@Nullable List<SelectBean> data) {
            super.setNewData(data);
            // Appends the index of each already-selected bean to the existing list; each dialog
            // builds a fresh adapter, so the list starts out matching the initial flags.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isSelect()) selectPositionList.add(i);
            }

        }

        public List<Integer> getSelectIndex() {
            // Returns the live list itself, so the caller sees every later toggle.
            return selectPositionList;
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (canMultiple) onMultiple(position);
            else onSingle(position);

        }

        private void onSingle(int position) {
            // Every flag is cleared before the toggle, so the toggle always turns the clicked row
            // on. Tapping an already selected row keeps it selected, and the list ends up holding
            // exactly that one position.
            for (int i = 0; i < getData().size(); i++) getData().get(i).setSelect(false);
            SelectBean item = getItem(position);
            item.setSelect(!item.isSelect());
            // A full refresh is needed because the previously selected row, wherever it is, must
            // redraw unchecked.
            notifyDataSetChanged();
            selectPositionList.clear();
            if (item.isSelect()) {
                selectPositionList.add(position);
            }
        }

        private void onMultiple(int position) {
            SelectBean item = getItem(position);
            // Multiple mode flips only the tapped row and redraws just that row.
            item.setSelect(!item.isSelect());
            notifyItemChanged(position);
            if (!item.isSelect()) {
                // On deselect, the first list entry equal to the position is removed by its index.
                // For example, list [3, 1] with row 1 unchecked becomes [3].
                for (int i = 0; i < selectPositionList.size(); i++) {
                    if (selectPositionList.get(i) == position) {
                        selectPositionList.remove(i);
                        return;
                    }
                }
            } else selectPositionList.add(position);
        }

        public void setCanMultiple(boolean b) {
            this.canMultiple = b;
        }
    }

    /**
     * Multiple-selection dialog over Select2Bean rows; mode 2 lets each checkbox row toggle
     * independently.
     */
    public static Dialog showDialogMultiple(Context context, String titleId, List<Select2Bean> data, final OnConfirmClick callBack) {
        return showDialogMultiple(context, titleId, context.getString(R.string.dialog_submit), context.getString(R.string.dialog_cancel), data, 2, callBack, null);
    }

    /**
     * Like the SelectBean builder, but it takes an int mode and also gives the submit callback to
     * the adapter for mode-0 row taps. It uses a transparent window background and a fixed width.
     */
    private static Dialog showDialogMultiple(Context context, String titleId, String confirm, String cancel, List<Select2Bean> data, int canMultiple, final OnConfirmClick callBackSubmit, final View.OnClickListener callBackCancel) {
        int res = R.layout.dialog_list_layout;
        View view = View.inflate(context, res, null);
        if (!TextUtils.isEmpty(titleId)) {
            TextView tv_title = view.findViewById(R.id.title);
            tv_title.setText(titleId);
        }
        TextView cancelView = view.findViewById(R.id.dialog_cancel);
        if (!TextUtils.isEmpty(cancel)) {
            cancelView.setText(cancel);
        } else {
            cancelView.setVisibility(View.GONE);
        }
        TextView submitView = view.findViewById(R.id.dialog_submit);
        if (!TextUtils.isEmpty(confirm)) submitView.setText(confirm);

        final RecyclerView recyclerView = view.findViewById(R.id.lrv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecorationBottom(context, DividerItemDecoration.VERTICAL));
        final DialogList2Adapter adapter = new DialogList2Adapter();
        adapter.setCanMultiple(canMultiple);
        recyclerView.setAdapter(adapter);

        adapter.setNewData(data);
        // Needed for mode 0, where a row tap reports straight to this callback without going
        // through the submit button.
        adapter.setSubmitCallBack(callBackSubmit);
        final Dialog dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The title feature is requested before show(), because Android rejects requestFeature
        // once the window content exists.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // A fixed 460 dp converted to pixels, e.g. density 2.0 gives 920 px, regardless of screen
        // width.
        lp.width = (int) (dm.density * 460);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        submitView.setOnClickListener((View v) -> {
                    List<Integer> selectIndex = adapter.getSelectIndex();

                    // An empty selection is blocked only in modes 1 and 2; in mode 0 submit passes
                    // an empty list to the callback.
                    if (selectIndex.size() < 1 && canMultiple > 0) {
                        ToastUtils.toast(context, context.getString(R.string.please_select_item));
                        return;
                    }
                    if (callBackSubmit != null) {
                        callBackSubmit.onClick(recyclerView, selectIndex);
                    }
                    dialog.dismiss();
                }
        );
        cancelView.setOnClickListener((View v) -> {
            dialog.dismiss();
            if (callBackCancel != null) callBackCancel.onClick(v);
        });
        // Shown only after the window features, background and size are set.
        dialog.show();
        return dialog;
    }

    /**
     * Multi-type adapter whose rows are plain checkbox items, text inputs or seek bars. Editing an
     * input or dragging a seek bar makes that row the only selection.
     */
    public static class DialogList2Adapter extends BaseMultiItemQuickAdapter<Select2Bean, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
        List<Integer> selectPositionList;
        /**
         * 2 means independent multiple toggles, 1 means single choice with a radio-styled
         * checkbox, and 0 means a tap reports the row at once through submitCallBack.
         */
        protected int canMultiple;
        private OnConfirmClick submitCallBack;

        public DialogList2Adapter() {
            super(new ArrayList<>());
            // Row layouts per item type: 0 is a checkbox row, 1 is a text input and 2 is a seek
            // bar. Each bean's item type picks its row.
            addItemType(0, R.layout.dialog_list_layout_item);
            addItemType(1, R.layout.dialog_list_layout_item_input);
            addItemType(2, R.layout.dialog_list_layout_item_seekbar);
            setOnItemChildClickListener(this);
            selectPositionList = new ArrayList<>();
        }

        @Override
        protected void convert(BaseViewHolder helper, Select2Bean item) {
            int itemViewType = helper.getItemViewType();
            if (itemViewType == 1) {
                helper.addOnClickListener(R.id.text);
                TextView tText = helper.getView(R.id.text);
                EditText editText = helper.getView(R.id.edittext);
                tText.setText(item.getTitle());
                // Focusing the input makes its row the sole selection. The position is read when
                // focus changes rather than at bind time, so it follows row moves.
                editText.setOnFocusChangeListener((view, b) -> {
                    log("convert() called with: EditText b = [" + b + "]");
                    if (b) {
                        clearSelectExcludeIndex(helper.getAdapterPosition());
                    }
                });
            } else if (itemViewType == 2) {
                helper.addOnClickListener(R.id.text);
                TextView tText = helper.getView(R.id.text);
                BubbleSeekBar sb = helper.getView(R.id.seek_bar);
                // Shows the bean's stored value before the listener is attached.
                sb.setProgress(item.getValue());
                tText.setText(item.getTitle());
                sb.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
                    @Override
                    public void onProgressChanged(final BubbleSeekBar bubbleSeekBar, final int progress, final float progressFloat, final boolean fromUser) {
                        log("convert onProgressChanged() called with: bubbleSeekBar = [" + bubbleSeekBar + "], progress = [" + progress + "], progressFloat = [" + progressFloat + "], fromUser = [" + fromUser + "]");
                        // The fromUser check keeps setProgress calls made in code from changing
                        // the bean or the selection; only a drag stores the value and selects the
                        // row.
                        if (fromUser) {
                            item.setValue(progress);
                            clearSelectExcludeIndex(helper.getAdapterPosition());
                        }
                    }
                });
            } else {
                // Mode 1 restyles the checkbox with a radio-like drawable and tint.
                if (canMultiple == 1) {
                    CheckBox cb = helper.getView(R.id.cb);
                    cb.setButtonDrawable(R.drawable.drawable_rb3);
                    cb.setButtonTintList(ColorStateList.valueOf(cb.getResources().getColor(R.color.red_gys)));
                } else if (canMultiple == 0) {
                    // Mode 0 hides the checkbox and marks the selected row by text color and a
                    // trailing drawable instead.
                    CheckBox cb = helper.getView(R.id.cb);
                    cb.setVisibility(View.GONE);
                    TextView tText = helper.getView(R.id.text);
                    tText.setTextColor(cb.getResources().getColor(item.isSelect() ? R.color.warn_color : R.color.black));
                    tText.setPadding(0, 10, 0, 10);
                    tText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, item.isSelect() ? R.drawable.right_white : 0, 0);
                }
                // Taps on the checkbox or the whole text_layout route to onItemChildClick.
                helper.setText(R.id.text, item.getTitle())
                        .setChecked(R.id.cb, item.isSelect())
                        .addOnClickListener(R.id.cb)
                        .addOnClickListener(R.id.text_layout);
            }


        }

        private void log(String log) {
            LogUtils.log("DialogListUtils", log);
        }

        @Override
        public void setNewData(@Nullable List<Select2Bean> data) {
            super.setNewData(data);

            // Appends pre-selected indices, as in the SelectBean adapter.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isSelect()) {
                    selectPositionList.add(i);
                }
            }

        }

        public List<Integer> getSelectIndex() {
            return selectPositionList;
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // In mode 0 the tapped position goes straight to the callback as a one-element list
            // with a null view. The adapter does not close the dialog here.
            if (canMultiple == 2) onMultiple(position);
            else if (canMultiple == 1) onSingle(position);
            else {
                if (submitCallBack != null) {
                    List<Integer> list = new ArrayList<>();
                    list.add(position);
                    submitCallBack.onClick(null, list);
                }
            }
        }

        private void onSingle(int i) {
            log("onSingle() called with: i = [" + i + "]");
            // As in the SelectBean adapter, clearing all flags first means the tapped row always
            // ends up selected, and it is the only entry in the list.
            for (int j = 0; j < getData().size(); j++) getData().get(j).setSelect(false);
            Select2Bean item = getItem(i);
            item.setSelect(!item.isSelect());
            notifyDataSetChanged();
            selectPositionList.clear();
            if (item.isSelect()) {
                selectPositionList.add(i);
            }
        }


        /**
         * 把其他item 取消掉
         *
         * @param adapterPosition exclude index ,not clear select
         */
        private void clearSelectExcludeIndex(int adapterPosition) {
            // Unselects every other selected row and redraws each changed row. For example, with
            // rows 0 and 3 selected, focusing the input at row 2 clears 0 and 3, sets 2 and leaves
            // the list as [2].
            log("clearSelectExcludeIndex() called with: excludeIndex = [" + adapterPosition + "]");
            for (int j = 0; j < getData().size(); j++) {
                Select2Bean select2Bean = getData().get(j);
                if (select2Bean.isSelect() && j != adapterPosition) {
                    select2Bean.setSelect(false);
                    notifyItemChanged(j);
                }
            }
            // An out-of-range position returns once the clearing is done, without selecting
            // anything.
            if (adapterPosition < 0 || adapterPosition >= getData().size()) return;
            Select2Bean item = getItem(adapterPosition);
            // The row's own flag is set without a redraw, since the user is already interacting
            // with that row.
            item.setSelect(true);
            selectPositionList.clear();
            if (item.isSelect()) {
                selectPositionList.add(adapterPosition);
            }
        }

        private void onMultiple(int i) {
            Select2Bean item = getItem(i);
            // Same toggle-and-remove logic as the SelectBean multiple mode.
            item.setSelect(!item.isSelect());
            notifyItemChanged(i);
            if (!item.isSelect()) {
                for (int j = 0; j < selectPositionList.size(); j++) {
                    if (selectPositionList.get(j) == i) {
                        selectPositionList.remove(j);
                        return;
                    }
                }
            } else selectPositionList.add(i);
        }

        public void setCanMultiple(int b) {
            this.canMultiple = b;

        }

        public void setSubmitCallBack(OnConfirmClick callBackSubmit) {
            this.submitCallBack = callBackSubmit;
        }

        public OnConfirmClick getSubmitCallBack() {
            return submitCallBack;
        }
    }

    /**
     * Receives the RecyclerView, or null for a mode-0 row tap, and the list of selected positions.
     */
    public interface OnConfirmClick {
        boolean onClick(View v, List<Integer> selectPosition);

    }

    public interface OnConfirmStringClick {
        void onClick(List<String> data);

    }
}
