package com.selvovel.common.keep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendanex.hefei.R;
import com.selvovel.common.keep.base.BaseFloatFullActivity;
import com.selvovel.common.keep.bean.SelectBean;
import com.selvovel.view.ListRecycleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom list of SelectBean items passed in ExtraListData. Single mode returns on the first tap
 * with ResultIndex set. Multi mode returns the whole list when submit is pressed.
 */
public class BottomSelectActivity extends BaseFloatFullActivity {
    public static final int RequestCodeForPick = 632;

    public static final String ExtraListData = "BottomSingleSelectActivity_ExtraListData";
    public static final String ExtraTitleStr = "BottomSingleSelectActivity_ExtraTitleStr";
    public static final String ResultData = "BottomSingleSelectActivity_data";
    /**
     * 选择哪一项标签
     */
    public static final String ResultIndex = "BottomSingleSelectActivity_index";
    /**
     * 选择模式：单选
     */
    public static final int SelectModeSingle = 1;

    /**
     * 选择模式：多选
     */
    public static final int SelectModeMulti = 2;

    /**
     * 选择模式：单选 or 多选
     */
    public static final String ExtraSelectMode = "BottomSingleSelectActivity_ExtraSelectMode";

    @BindView(R.id.lrv)
    ListRecycleView lrv;

    @BindView(R.id.submit_layout)
    ViewGroup submitLayout;

    @BindView(R.id.title_layout)
    ViewGroup title_layout;

    @BindView(R.id.title_tv)
    TextView title_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_single_select);
        setStatusBarTranslucent();
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        lrv.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_line));
        lrv.addItemDecoration(dividerItemDecoration);
        BSBAdapter adapter = new BSBAdapter();

        adapter.setEnableLoadMore(false);
        adapter.bindToRecyclerView(lrv);
        adapter.setNewData(getIntent().getParcelableArrayListExtra(ExtraListData));
        // The submit row appears only in multi mode. A missing mode extra reads as 0, which
        // matches neither mode.
        if (getIntent().getIntExtra(ExtraSelectMode, 0) == SelectModeMulti)//多选模式
            submitLayout.setVisibility(View.VISIBLE);
        String titleStr = getIntent().getStringExtra(ExtraTitleStr);
        if (titleStr != null) {
            title_layout.setVisibility(View.VISIBLE);
            title_tv.setText(titleStr);
        }
    }

    @OnClick(R.id.submit)
    public void onViewClicked() {
        Intent intent = new Intent();
        // The result is the adapter's whole list with each item's isSelect flag, not just the
        // chosen items.
        intent.putParcelableArrayListExtra(ResultData, ((ArrayList<SelectBean>) ((BaseQuickAdapter) lrv.getAdapter()).getData()));
        setResult(RESULT_OK, intent);
        close();
    }

    @Override
    public void close() {
        finish();
        // Run after finish so the sheet closes with no exit animation.
        contextAnimalNone();
    }

    @OnClick({R.id.rv_layout, R.id.empty_view, R.id.title_close})
    public void onCloseViewClicked(View v) {
        close();
    }

    private class BSBAdapter extends BaseQuickAdapter<SelectBean, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
        /**
         * Stays true only if no incoming item was preselected. Nothing sets it back to true.
         */
        boolean isAllUnChecked = true;

        @Override
        public void setNewData(List<SelectBean> data) {
            super.setNewData(data);
            for (SelectBean item : data) {
                if (item.isSelect()) {
                    isAllUnChecked = false;
                    break;
                }
            }
        }

        public BSBAdapter() {
            super(R.layout.simple_cb);
            setOnItemChildClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, SelectBean item) {
            helper.setText(butterknife.R.id.text, item.getTitle());
            helper.setChecked(butterknife.R.id.text, item.isSelect());
            helper.addOnClickListener(butterknife.R.id.text);
            // In single mode with nothing preselected, the check drawable is removed so no row
            // shows a mark.
            if (getIntent().getIntExtra(ExtraSelectMode, 0) == SelectModeSingle && isAllUnChecked) {
                TextView textView = helper.getView(butterknife.R.id.text);
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (view.getId() == butterknife.R.id.text) {
                if (getIntent().getIntExtra(ExtraSelectMode, 0) == SelectModeSingle) {
                    List<SelectBean> newData = getData();
                    Intent intent = new Intent();
                    // The result carries every extra the activity was started with, plus the list
                    // and the tapped position.
                    intent.putExtras(getIntent());
                    intent.putParcelableArrayListExtra(ResultData, (ArrayList) newData);
                    intent.putExtra(ResultIndex, position);
                    BottomSelectActivity.this.setResult(RESULT_OK, intent);
                    close();
                    contextAnimalNone();
                } else {
                    ((CheckedTextView) view).setChecked(!getData().get(position).isSelect());
                    getData().get(position).setSelect(((CheckedTextView) view).isChecked());
                }
            }
        }
    }
}
