/*
 * Shows one search filter as a vertical block: a title, an optional pair of min/max price boxes,
 * and a grid of option labels taken from a Filter. setFilter must run before the grid is tapped, a
 * box is edited or hasSelection is called, because it creates the adapter those paths use. For the
 * "range" type, tapping an option copies its bounds into the two boxes. Typing in either box
 * clears every grid selection through the text watcher. When there are more than four options, a
 * toggle switches the grid between the first four labels and all of them.
 */
package com.calravo.purchase.search.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calravo.core.fonts.CustomEditText;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.purchase.R;
import com.calravo.purchase.app.adapter.SearchFilterAdapter;
import com.calravo.purchase.app.model.Filter;
import com.calravo.purchase.app.model.FilterValue;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.MyGridView;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索筛选条件子项View
 */
public class SearchFilterItemView extends LinearLayout implements TextWatcher, View.OnClickListener {

    protected ViewFinder viewFinder;

    public Filter filter;

    private LinearLayout priceLayout;

    // 输入框
    public CustomEditText leftEditText;

    public CustomEditText rightEditText;

    public MyGridView gridView;

    private CustomTextView indicatorView;

    private ImageView groupImageView;

    public SearchFilterAdapter<String> adapter;

    private ArrayList<String> values;

    /**
     * True while the grid shows only the first four labels; the toggle reads it to decide which
     * way to switch.
     */
    boolean collapsed = false;

    private Context context;

    @SuppressLint("NewApi")
    public SearchFilterItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.initView();
    }

    public SearchFilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initView();
    }

    public SearchFilterItemView(Context context) {
        super(context);
        this.context = context;
        this.initView();
    }

    private void initView() {
        // Inflates into this view itself, so the layout's children become direct children of this
        // LinearLayout.
        View view = View.inflate(getContext(), R.layout.item_searchfilter, this);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(getResources().getColor(R.color.color_white));
        bindViews(view);
        bindListeners();
    }

    /**
     * 查找View
     * 
     * @param view
     */
    private void bindViews(View view) {
        viewFinder = new ViewFinder(view);
        indicatorView = (CustomTextView) viewFinder.findView(R.id.indicator_tv);
        groupImageView = (ImageView) viewFinder.findView(R.id.groupImageView);
        priceLayout = (LinearLayout) viewFinder.findView(R.id.price);// 价格
        leftEditText = (CustomEditText) viewFinder.findView(R.id.leftEditor);
        rightEditText = (CustomEditText) viewFinder.findView(R.id.rightEditor);
        gridView = (MyGridView) viewFinder.findView(R.id.grid_view);
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        // Both price boxes share this view as their watcher. Editing either one clears grid
        // selections and reports through onRangeEdited.
        leftEditText.addTextChangedListener(this);
        rightEditText.addTextChangedListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the full values list. This matches the grid even when collapsed, because
                // the collapsed grid shows the first four labels in the same order.
                String label = values.get(position);
                trackWorldwideClick(label);
                adapter.selectItem(position);
                String filterType = SearchFilterItemView.this.filter.getType();
                // selectItem runs first, so the state read here is the one after the tap.
                if (filterType.equals("range") && adapter.selectedStates.elementAt(position)) {
                    // 用户点击选择的是价格类型

                    // 选中某选项，在价格框中显示该选中的值
                    String rangeText = values.get(position);
                    
                    // splitRange turns "1000-2000" into ["1000","2000"] and ">5000" into the
                    // single element ["5000"], which the length check below pads with an empty
                    // upper bound. Setting the box text fires beforeTextChanged, and that clears
                    // every selection, so the tapped item's state is set back to true afterwards.
                    String[] strs = splitRange(rangeText);
                    // 设置选中优惠价格区间的值
                    leftEditText.setText(strs[0]);
                    leftEditText.setSelection(strs[0].length());
                    if (strs.length <= 1) {
                        strs = new String[] {
                            strs[0], ""
                        };
                    }
                    rightEditText.setText(strs[1]);
                    rightEditText.setSelection(strs[1].length());
                    // 更新选中的item状态
                    adapter.selectedStates.setElementAt(true, position);
                    adapter.notifyDataSetChanged();
                    
                } else if (filterType.equals("range") && !adapter.selectedStates.elementAt(position)) {
                    // 取消选中优惠价格的时候，清除输入框内容
                    leftEditText.getText().clear();
                    rightEditText.getText().clear();
                }
            }
        });
        groupImageView.setOnClickListener(this);
    }

    /**
     * 海淘的话，统计一下
     * 
     * @param label
     */
    private void trackWorldwideClick(String label) {
        if (label.equals("海外购")) {
            UmengStat.trackEvent(context, "category_and_search_screen_worldwide");
        }
    }

    /**
     * 绑定Filter
     * 
     * @param filter
     */
    public void setFilter(Filter filter) {
        // Each collectLabels call also replaces the values field. After this method, the field
        // holds the same list that is handed to the adapter.
        this.filter = filter;
        List<FilterValue> filterValues = filter.getValues();

        // 拿到Filter的所有选项,ArrayList<String>类型
        this.values = collectLabels(filterValues);

        // Filter标题
        indicatorView.setText(filter.getLabel());
        // Filter类型
        String type = filter.getType();
        // "range" shows the price boxes with a three-column grid; every other type hides them and
        // uses four columns.
        boolean isPrice = type.equals("range");
        // 超过4个选项，显示收缩按钮
        setGroupToggleVisible(values.size() > 4);
        // 初始化隐藏或者显示价格
        applyRangeLayout(isPrice);

        // Only the "multiple" type builds the adapter with its multi-select flag set.
        boolean multiple = type.equals("multiple");
        adapter = new SearchFilterAdapter<String>(collectLabels(filterValues), context, multiple);
        adapter.setFilterView(this);
        gridView.setAdapter(adapter);
    }

    /**
     * 超过4个选项，才显示展开折叠按钮
     * 
     * @param showToggle
     */
    private void setGroupToggleVisible(boolean showToggle) {
        if (showToggle) {
            groupImageView.setVisibility(View.VISIBLE);
        } else {
            groupImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 判断各个item是否有选中
     * 
     * @return
     */
    public boolean hasSelection() {
        // True when any entry in the adapter's selection states is set.
        return adapter.selectedStates.contains(true);
    }

    public void setExpanded(boolean expand) {
        if (expand) {
            showAll();
        } else {
            showPartial();
        }
    }

    private void applyRangeLayout(boolean isPrice) {
        // 显示价格项
        if (isPrice) {
            priceLayout.setVisibility(View.VISIBLE);
            gridView.setNumColumns(3);
        } else {
            // 隐藏价格项
            priceLayout.setVisibility(View.GONE);
            gridView.setNumColumns(4);
        }
    }

    /**
     * GridView的数据展示
     * 
     * @param filterValues
     * @return
     */
    private ArrayList<String> collectLabels(List<FilterValue> filterValues) {
        values = new ArrayList<String>();
        if (!CommonUtils.isListEmpty(filterValues)) {
            for (FilterValue filterValue : filterValues) {
                // Uses the label when it is not blank and falls back to the raw value, so each
                // FilterValue yields one entry, in order. A null or empty list gives an empty
                // result.
                if (!StringUtils.isBlank(filterValue.getLabel())) {
                    values.add(filterValue.getLabel());
                } else {
                    values.add(filterValue.getValue());
                }
            }
        }
        return values;
    }

    /***
     * @param rangeText
     */
    private String[] splitRange(String rangeText) {
        // 整理格式为"1000-2000"这种形式
        rangeText = normalizeRangeText(rangeText);
        // 按"-"拆分成左右两个值
        return rangeText.split("-");
    }

    /**
     * {@see splitRange}带">"的区间需要转换一下格式
     * 
     * @param rangeText
     * @return
     */
    private String normalizeRangeText(String rangeText) {
        if (rangeText.contains(">")) {
            // Drops the first character and appends "-", so ">5000" becomes "5000-". String.split
            // then discards the trailing empty part, leaving one element.
            return rangeText.substring(1, rangeText.length()) + "-";
        }
        return rangeText;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.groupImageView:
                // 显示全部或部分值
                if (!this.collapsed) {
                    showPartial();
                } else {
                    showAll();
                }
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 显示所有筛选值
     */
    public void showAll() {
        // 展开
        if (!CommonUtils.isListEmpty(values)) {
            // Does nothing for an empty list, leaving the flag and the icon unchanged.
            collapsed = false;
            groupImageView.setImageResource(R.drawable.groupup);
            adapter.setItems(values);
        }
    }

    /**
     * 只显示部分筛选值
     */
    public void showPartial() {
        // 收起
        if (!CommonUtils.isListEmpty(values) && values.size() >= 4) {
            // With exactly four values the sublist is the whole list, so only the icon and the
            // flag change.
            collapsed = true;
            groupImageView.setImageResource(R.drawable.groupdown);
            adapter.setItems(values.subList(0, 4));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Runs before every change to either box, including text set from code, so any edit drops
        // all grid selections.
        Log.i("edit", "beforeTextChanged : " + s);
        clearSelections();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.i("edit", "onTextChanged : " + s);
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.i("edit", "afterTextChanged : " + s);
        // Shows a length-limit toast once the edited text reaches eight characters. The context is
        // cast to Activity, so this view must be built with an Activity context.
        if (s.length() >= 8) {
            ToastUtils.showToast((Activity) context, R.string.user_input_limit);
        }
        String leftText = leftEditText.getText().toString().trim();
        String rightText = rightEditText.getText().toString().trim();
        // Reports true while either box holds non-blank text, and false once both are blank after
        // trimming.
        if (leftText.length() > 0 || rightText.length() > 0) {
            onRangeEdited(true);
        }
        
        if (leftText.length()==0&&rightText.length() == 0) {
            onRangeEdited(false);
        }
    }

    private void clearSelections() {
        // Resets each state in place, then redraws the grid.
        for (int i = 0; i < adapter.selectedStates.size(); i++) {
            adapter.selectedStates.setElementAt(false, i);
        }
        adapter.notifyDataSetChanged();
    }
    
    
    /**
     * Empty hook; a subclass can override it to react to whether a price range has been entered.
     */
    public void onRangeEdited(boolean hasRange){
        
    }

    /**
     * 判断如果左值大于右值，那么左右调换
     */
    public void swapIfReversed() {
        try {
            // Integer.valueOf throws when either box is blank or not a number, and the catch
            // leaves both boxes as they are. For example, 500 and 100 become 100 and 500. Setting
            // the text here also fires the watcher, which clears grid selections.
            int left = Integer.valueOf(leftEditText.getText().toString().trim());
            int right = Integer.valueOf(rightEditText.getText().toString().trim());
            if (left > right) {
                leftEditText.setText(String.valueOf(right));
                rightEditText.setText(String.valueOf(left));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
