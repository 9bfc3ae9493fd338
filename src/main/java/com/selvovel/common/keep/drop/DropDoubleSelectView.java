/*
 * Two-level picker: the left list shows top-level CitiesBean entries and the right list shows the
 * children of the selected one. setData fills the left adapter, marks its first entry selected and
 * shows that entry's children on the right. Clicking a left entry with no children reports [entry,
 * null] to OnItemClick, while one with children replaces the right list. Clicking a leaf on the
 * right reports [selected left entry, leaf]. Each adapter keeps its own selectID, which its
 * convert compares against each row's id to decide the highlight.
 */
package com.selvovel.common.keep.drop;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.rendanex.hefei.R;
import com.selvovel.common.utils.PhoneInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装一个两级选择器
 */
public class DropDoubleSelectView extends LinearLayout {
    protected RecyclerView proviceRv;
    protected RecyclerView cityRv;
    private final Context context;
    View view;
    OnItemClick onItemClick;

    public DropDoubleSelectView(Context context) {
        this(context, null);
    }

    public DropDoubleSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDoubleSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * data must not be null, since size is read first. The first id is stored before setNewData so
     * the first bind already highlights it. An empty list clears the left side but leaves the
     * right list as it was.
     */
    public void setData(List<CitiesBean> data) {
        FirstAdapter firstAdapter = (FirstAdapter) proviceRv.getAdapter();
        if (data.size() > 0)
            firstAdapter.selectID = data.get(0).getId();
        firstAdapter.setNewData(data);
        if (data.size() > 0)
            ((SecondAdapter) cityRv.getAdapter()).setNewData(data.get(0).getChild());
    }

    private void initView() {
        // Inflating with this as root attaches the layout to this view; the bottom margin of 100
        // set below is in pixels.
        view = LayoutInflater.from(context).inflate(R.layout.drop_double_select_layout, this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.bottomMargin = 100;
        view.setLayoutParams(layoutParams);
        proviceRv = view.findViewById(R.id.provice);
        proviceRv.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        proviceRv.setLayoutManager(new LinearLayoutManager(context));
        // bindToRecyclerView attaches the adapter, which setData and both click handlers later
        // read back by casting getAdapter.
        new FirstAdapter(context).bindToRecyclerView(proviceRv);

        cityRv = view.findViewById(R.id.city);
        // With this LinearLayoutManager, GridItemDecoration skips its grid branch and gives zero
        // offsets, and SecondAdapter's span sizes are not consulted.
        cityRv.setLayoutManager(new LinearLayoutManager(context));
        cityRv.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        GridItemDecoration itemDecoration = new GridItemDecoration(context);
        // The span is given in dp and scaled by density, e.g. 10 at density 3 gives 30 px; edge
        // cells get no outer space.
        itemDecoration.setEdgeViewShowSpace(false).setHorizontalSpan(10);
        cityRv.addItemDecoration(itemDecoration);

        new SecondAdapter(context).bindToRecyclerView(cityRv);
    }

    private void log(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }


    public static class CitiesBean implements MultiItemEntity {
        private String name;
        private String id;
        private String parent_code;
        private List<CitiesBean> child;

        public CitiesBean(String name) {
            this.name = name;
        }

        public CitiesBean(String id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Type 1 means the entry has children (a group row), type 2 means a leaf; both null and
         * empty child lists count as a leaf.
         */
        @Override
        public int getItemType() {
            if (getChild() == null || getChild().size() == 0) {
                return 2;
            }
            return 1;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Reads the same field as getParent_code, just as setCity writes the same field as
         * setChild.
         */
        public String getParent_id() {
            return parent_code;
        }

        public void setParent_id(String parent_id) {
            this.parent_code = parent_id;
        }

        public List<CitiesBean> getChild() {
            return child;
        }

        public void setChild(List<CitiesBean> child) {
            this.child = child;
        }

        public void setCity(List<CitiesBean> child) {
            this.child = child;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getParent_code() {
            return parent_code;
        }

        public void setParent_code(String parent_code) {
            this.parent_code = parent_code;
        }

    }

    /**
     * 一级联动Adapter
     */
    private class FirstAdapter extends BaseQuickAdapter<CitiesBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
        /**
         * Id of the highlighted left entry, or null while nothing is selected; entries whose id is
         * null never highlight.
         */
        String selectID;
        Context context;

        public FirstAdapter(Context context) {
            super(R.layout.linkage_select1_layout);
            setOnItemClickListener(this);
            this.context = context;
            if (getData().size() > 0) {
                selectID = getData().get(0).getId();
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, CitiesBean item) {
            TextView textView = ((TextView) helper.itemView);
            textView.setText(item.getName());
            if (item.getId() != null && item.getId().equals(selectID)) {
                textView.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                textView.setBackgroundColor(Color.parseColor("#f0f0f0"));
            }
        }

        /**
         * Linear search using TextUtils.equals, so a null selectID matches the first entry with a
         * null id; returns null when no entry matches.
         */
        public CitiesBean getSelectBean() {
            for (CitiesBean citiesBean : mData) {
                if (TextUtils.equals(citiesBean.getId(), selectID)) {
                    return citiesBean;
                }
            }
            return null;
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Clears the old highlight first by finding its row, nulling selectID and redrawing
            // it, so two left rows are never shown as selected.
            if (selectID != null) {
                int n = getData().size();
                for (int i = 0; i < n; i++) {
                    if (selectID.equals(getData().get(i).getId())) {
                        selectID = null;
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
            CitiesBean citiesBean = getItem(position);

            selectID = citiesBean.getId();
            notifyItemChanged(position);
            // A childless left entry is reported on its own with null as the second element; the
            // right list keeps whatever it showed before.
            if (citiesBean.getChild() == null || citiesBean.getChild().size() == 0) {
                if (onItemClick != null) {
                    List<CitiesBean> selectChilds = new ArrayList<>(2);
                    selectChilds.add(citiesBean);
                    selectChilds.add(null);
                    onItemClick.onItemClick(selectChilds, position);
                }
            } else {
                // The new children replace the right list, but SecondAdapter's selectID is kept,
                // so a leaf with the previously selected id shows as highlighted.
                SecondAdapter secondAdapter = (SecondAdapter) cityRv.getAdapter();
                secondAdapter.setNewData(citiesBean.getChild());
            }
        }
    }

    /**
     * 二级联动Adapter
     */
    private class SecondAdapter extends BaseQuickAdapter<CitiesBean, BaseViewHolder> implements BaseQuickAdapter.SpanSizeLookup, BaseQuickAdapter.OnItemClickListener {
        String selectID;
        Context context;
        /**
         * Text colour and padding from the first bound row; group rows change padding, so leaf
         * rows restore these values.
         */
        ColorStateList defaultTextColors;
        int defaultPaddingLeft;
        int defaultPaddingRight;
        int defaultPaddingBottom;

        public SecondAdapter(Context context) {
            super(R.layout.linkage_select1_layout);
            setSpanSizeLookup(this);
            setOnItemClickListener(this);
            this.context = context;
            if (getData().size() > 0) {
                selectID = getData().get(0).getId();
            }
        }

        /**
         * Group rows take the whole row and leaves take one span, e.g. with 3 spans a group gets 3
         * and each leaf 1.
         */
        @Override
        public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
            if (getItem(i).getItemType() == 1) {
                return gridLayoutManager.getSpanCount();
            }
            return 1;
        }

        @Override
        protected void convert(BaseViewHolder helper, CitiesBean item) {
            TextView textView = ((TextView) helper.itemView);
            textView.setText(item.getName());
            // Captured once, on the first bind and before any setPadding below touches a view, so
            // the values are the layout's own.
            if (defaultTextColors == null) {
                defaultTextColors = textView.getTextColors();
                defaultPaddingLeft = textView.getPaddingLeft();
                defaultPaddingRight = textView.getPaddingRight();
                defaultPaddingBottom = textView.getPaddingBottom();
            }
            // Leaves are centred with restored horizontal and bottom padding; the selected leaf
            // uses the accent colour.
            if (item.getItemType() == 2) {
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(defaultPaddingLeft, textView.getPaddingTop(), defaultPaddingRight, defaultPaddingBottom);
                if (item.getId() != null && item.getId().equals(selectID)) {
                    textView.setTextColor(Color.parseColor("#F5CE13"));
                } else {
                    textView.setTextColor(Color.parseColor("#003333"));
                }
            } else if (item.getItemType() == 1) {
                // Group rows are left-aligned with the default colour, no horizontal padding, and
                // bottom padding set equal to top padding.
                textView.setGravity(Gravity.LEFT);
                textView.setTextColor(defaultTextColors);
                int padding = textView.getPaddingTop();
                textView.setPadding(0, padding, 0, padding);
            }
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            CitiesBean citiesBean = getItem(position);
            // Clicks on group rows are ignored, and without a listener a leaf click does not
            // change the selection either.
            if (citiesBean.getItemType() == 2) {
                if (onItemClick != null) {
                    if (selectID != null) {
                        int n = getData().size();
                        for (int i = 0; i < n; i++) {
                            if (selectID.equals(getData().get(i).getId())) {
                                selectID = null;
                                notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                    selectID = citiesBean.getId();
                    notifyItemChanged(position);
                    if (onItemClick != null) {
                        List<CitiesBean> selectChilds = new ArrayList<>(2);
                        // The first element comes from the left adapter's current selection and is
                        // null when its id is not found in the left data.
                        selectChilds.add(((FirstAdapter) proviceRv.getAdapter()).getSelectBean());
                        selectChilds.add(citiesBean);
                        onItemClick.onItemClick(selectChilds, position);
                    }
                }
            }
        }
    }


    /**
     * Spaces cells of a grid so gaps are equal; it only acts when the RecyclerView uses a
     * GridLayoutManager.
     */
    private class GridItemDecoration extends RecyclerView.ItemDecoration {
        private final Context context;
        private boolean edgeViewShowSpace = true;
        private int verticalSpan;
        private int horizontalSpan;
        private float density;

        public GridItemDecoration(Context context) {
            this.context = context;
            density = PhoneInfo.getScreenMetrics(context).density;
            // Both spans default to 10 dp in pixels, truncated, e.g. 27 at density 2.75.
            verticalSpan = horizontalSpan = (int) (10 * density);
        }

        public GridItemDecoration setHorizontalSpan(int horizontalSpan) {
            this.horizontalSpan = (int) (horizontalSpan * density);
            return this;
        }

        public GridItemDecoration setVerticalSpan(int verticalSpan) {
            this.verticalSpan = (int) (verticalSpan * density);
            return this;
        }

        public GridItemDecoration setEdgeViewShowSpace(boolean edgeViewShowSpace) {
            this.edgeViewShowSpace = edgeViewShowSpace;
            return this;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            BaseQuickAdapter baseQuickAdapter = (BaseQuickAdapter) parent.getAdapter();
            int adapterPosition = parent.getChildAdapterPosition(view);
            // Subtracts header rows so the position can be checked against the data size; headers,
            // footers and empty data get the default offsets.
            int rPoP = adapterPosition - baseQuickAdapter.getHeaderLayoutCount();
            if (baseQuickAdapter.getData().size() > 0) {
                if (rPoP >= 0 && rPoP < baseQuickAdapter.getData().size()) {
                    if (layoutManager instanceof GridLayoutManager) {
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                        int spanCount = gridLayoutManager.getSpanCount();
                        GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
                        int spanGroupIndex = spanSizeLookup.getSpanGroupIndex(adapterPosition, spanCount);
                        int spanIndex = spanSizeLookup.getSpanIndex(adapterPosition, spanCount);
                        int spanSize = spanSizeLookup.getSpanSize(adapterPosition);
                        System.out.println("getItemOffsets adapterPosition " + adapterPosition + " spanGroupIndex " + spanGroupIndex + " spanIndex " + spanIndex);
                        if (edgeViewShowSpace) {
                            // Edge mode gives every border the full span; e.g. 3 spans, span 30:
                            // index 0 gets left 30 right 10, index 1 gets 20 and 20, index 2 gets
                            // 10 and 30, so every inner gap is 30.
                            outRect.set(horizontalSpan * (spanCount - spanIndex) / spanCount, horizontalSpan, horizontalSpan * (spanIndex + 1) / spanCount, horizontalSpan);
                        } else {
                            // Items wider than one span, such as group rows, get no offsets in
                            // this mode.
                            if (spanSize != 1) {
                                return;
                            }
                            // Each cell loses edgeSpan in total so widths stay equal; e.g. 3
                            // spans, span 30: edgeSpan 20, index 0 gets 0 and 20, index 1 gets 10
                            // and 10, index 2 gets 20 and 0, giving inner gaps of 30.
                            int edgeSpan = horizontalSpan * (spanCount - 1) / spanCount;
                            int leftS;
                            int rightS;
                            if (spanIndex == 0) {
                                leftS = 0;
                                rightS = edgeSpan;
                            } else if (spanCount - 1 == spanIndex) {
                                leftS = edgeSpan;
                                rightS = 0;
                            } else {
                                leftS = spanIndex * horizontalSpan / spanCount;
                                rightS = horizontalSpan - (spanIndex + 1) * horizontalSpan / spanCount;
                            }

                            // Top and bottom also use edgeSpan, so two rows are separated by twice
                            // that amount.
                            outRect.set(leftS, edgeSpan, rightS, edgeSpan);
                        }

                        return;
                    }
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                    return;
                }
            }

            super.getItemOffsets(outRect, view, parent, state);

        }
    }

    /**
     * Receives a two-element list, [left entry, right leaf or null], and the clicked row's
     * position in the list that was clicked.
     */
    public interface OnItemClick {

        void onItemClick(List<CitiesBean> citiesBeans, int grandParentPosition);
    }
}
