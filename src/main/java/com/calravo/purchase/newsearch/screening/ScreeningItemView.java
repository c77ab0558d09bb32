/*
 * A collapsible filter row that shows one Filter either as a grid of tag options or, for range
 * filters, as a pair of number editors with optional preset tags. setData reads the filter type,
 * applies the layout style, marks options selected from a cached filter, and then toggles
 * expansion. Grid clicks and editor typing keep each other in step: a click fills or clears the
 * editors with notifyEnabled off, while typing with it on deselects every option. getReturnFilter
 * turns the current state into a Filter and writes the selection back into the held Filter object.
 */
package com.calravo.purchase.newsearch.screening;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calravo.core.fonts.CustomEditText;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Filter;
import com.calravo.purchase.app.model.FilterValue;
import com.calravo.purchase.app.view.MyGridView;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.List;

public class ScreeningItemView extends LinearLayout implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, ScreeningItemListener {

    protected ViewFinder viewFinder;
    private RelativeLayout titleLayout;
    private CustomTextView indicatorText;
    private ImageView groupImage;
    private CustomTextView tagsText;
    private LinearLayout priceLayout;
    private CustomEditText leftEditor;
    private CustomEditText rightEditor;
    private View dividerView;
    private MyGridView gridView;
    private View itemDivider;

    /**
     * The Filter given to setData; getReturnFilter overwrites its values with the current
     * selection.
     */
    private Filter filter;
    /**
     * One entry per option of filter, in the same order as the grid positions used by onItemClick.
     */
    private List<ScreeningFilterValue> filterValues;
    private ScreeningTagAdapter adapter;

    /**
     * Starts false, so the first setData expands the item; range items never change it.
     */
    private boolean expanded = false;
    /**
     * Turned off while syncEditText edits the editors, so beforeTextChanged does not wipe the
     * selection the click just made.
     */
    private boolean notifyEnabled = true;
    /**
     * Stays INVALID until setData sees a known type; INVALID items ignore grid clicks.
     */
    private SelectType selectType = SelectType.INVALID;

    public ScreeningItemView(Context context) {
        super(context);
        initViews(context);
    }

    public ScreeningItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ScreeningItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ScreeningItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = inflate(context, R.layout.item_screening, this);
        viewFinder = new ViewFinder(view);
        titleLayout = (RelativeLayout) viewFinder.findView(R.id.title_layout);
        indicatorText = (CustomTextView) viewFinder.findView(R.id.indicator_tv);
        groupImage = (ImageView) viewFinder.findView(R.id.groupImageView);
        tagsText = (CustomTextView) viewFinder.findView(R.id.tags);
        priceLayout = (LinearLayout) viewFinder.findView(R.id.price);
        leftEditor = (CustomEditText) viewFinder.findView(R.id.leftEditor);
        rightEditor = (CustomEditText) viewFinder.findView(R.id.rightEditor);
        gridView = (MyGridView) viewFinder.findView(R.id.grid_view);
        itemDivider = viewFinder.findView(R.id.item_divider);
        dividerView = viewFinder.findView(R.id.divider_view);
        bindListeners();
    }

    private void bindListeners() {
        titleLayout.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        leftEditor.addTextChangedListener(this);
        rightEditor.addTextChangedListener(this);
    }

    /**
     * A null filter leaves the view unchanged. setType must run before setStyle and
     * updateFilterList, because both branch on selectType.
     */
    public void setData(Filter filter, Filter cachedFilter) {
        if (filter != null) {
            this.filter = filter;
            indicatorText.setText(filter.getLabel());
            setType(filter);
            setStyle(filter);
            updateFilterList(filter, cachedFilter);
        }
    }

    private void setType(Filter filter) {
        if (filter != null) {
            // Any type string other than the three known ones maps to INVALID.
            switch (filter.getType()) {
                case "single":
                    selectType = SelectType.SINGLE;
                    break;
                case "multiple":
                    selectType = SelectType.MULTIPLE;
                    break;
                case "range":
                    selectType = SelectType.RANGE;
                    break;
                default:
                    selectType = SelectType.INVALID;
                    break;
            }
        }
    }

    private void setStyle(Filter filter) {
        // Range filters flip the price layout, the group image and the divider relative to the
        // other types.
        if (filter != null && selectType == SelectType.RANGE) {
            WidgetUtils.setGone(priceLayout, false);
            WidgetUtils.setInvisible(groupImage, true);
        } else {
            WidgetUtils.setGone(priceLayout, true);
            WidgetUtils.setInvisible(groupImage, false);
        }
        WidgetUtils.setGone(dividerView, selectType != SelectType.RANGE);
    }

    private void updateFilterList(Filter newFilter, Filter cachedFilter) {
        if (newFilter == null || CollectionUtils.isEmpty(newFilter.getValues())) {
            return;
        }
        buildValueList(newFilter, cachedFilter);
        adapter = new ScreeningTagAdapter(getContext(), filterValues);
        gridView.setAdapter(adapter);
        // Runs after the adapter is set, so the label built on expand reflects the restored
        // selection. On the first call expanded is false and the item expands; a second setData
        // after that collapses it.
        refreshExpandState();
    }

    private void buildValueList(Filter filter, Filter cache) {
        if (filter == null || CollectionUtils.isEmpty(filter.getValues())) {
            return;
        }
        // For range filters the first cached value is written into the editors; for example, a
        // cached 100-200 fills in 100 and 200.
        if (cache != null && !CollectionUtils.isEmpty(cache.getValues()) && selectType == SelectType.RANGE) {
            setEditText(cache.getValues().get(0));
        }
        filterValues = new ArrayList<>();
        for (FilterValue item : filter.getValues()) {
            ScreeningFilterValue temp = new ScreeningFilterValue();
            temp.setFilterValue(item);
            // An option is preselected only when the cache is the same filter, matched on key,
            // type and label, and holds a value equal to it by equalsValue.
            if (isSameFilter(filter, cache) && containsValue(item, cache)) {
                temp.setSelected(true);
            } else {
                temp.setSelected(false);
            }
            filterValues.add(temp);
        }
    }

    private boolean isSameFilter(Filter filter, Filter cache) {
        return filter != null && cache != null && filter.getKey().equals(cache.getKey()) && filter.getType().equals(cache.getType()) && filter.getLabel().equals(cache.getLabel());
    }

    private boolean containsValue(FilterValue item, Filter cache) {
        if (item == null || cache == null || CollectionUtils.isEmpty(cache.getValues())) {
            return false;
        }
        for (FilterValue temp : cache.getValues()) {
            if (item.equalsValue(temp)) {
                return true;
            }
        }
        return false;
    }

    private void refreshExpandState() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void collapse() {
        // Range items keep no expand state, so collapse and expand do nothing for them.
        if (selectType != SelectType.RANGE) {
            expanded = false;
            groupImage.setImageResource(R.drawable.groupup);
            WidgetUtils.setGone(gridView, false);
            updateLabel(false);
        }
    }

    public void expand() {
        if (selectType != SelectType.RANGE) {
            expanded = true;
            groupImage.setImageResource(R.drawable.groupdown);
            WidgetUtils.setGone(gridView, true);
            updateLabel(true);
        }
    }

    private void updateLabel(boolean expanded) {
        if (expanded) {
            tagsText.setText(getSelectedFilterLabel());
        } else {
            tagsText.setText("");
        }
    }

    /**
     * Labels come from getReturnFilter, which also writes the selection into filter. A null item
     * adds no text but still gets a separator: labels A, null, C give A、、C.
     */
    private String getSelectedFilterLabel() {
        String label = "";
        Filter selectFilter = getReturnFilter();
        if (selectFilter == null || CollectionUtils.isEmpty(selectFilter.getValues())) {
            return label;
        }
        StringBuilder builder = new StringBuilder();
        final String separator = "、";
        for (int index = 0; index < selectFilter.getValues().size(); index += 1) {
            FilterValue item = selectFilter.getValues().get(index);
            if (item != null) {
                builder.append(item.getLabel());
            }
            if (index != selectFilter.getValues().size() - 1) {
                builder.append(separator);
            }
        }
        label = builder.toString();
        return label;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Any edit to either editor while notifyEnabled is true deselects every grid option, so
        // typed numbers replace a chosen preset.
        if (adapter != null && notifyEnabled) {
            for (ScreeningFilterValue item : filterValues) {
                item.setSelected(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // This only warns at 8 or more characters and keeps the text itself; the toast needs an
        // Activity context.
        if (s.length() >= 8) {
            Context context = getContext();
            if (context instanceof Activity) {
                ToastUtils.showToast(((Activity) context), R.string.user_input_limit);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both ids toggle expansion in the same way.
        if (view.getId() == R.id.title_layout || view.getId() == R.id.groupImageView) {
            if (expanded) {
                collapse();
            } else {
                expand();
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (CollectionUtils.isEmpty(filterValues) || selectType == SelectType.INVALID || filterValues.get(position) == null || adapter == null) {
            return;
        }
        // Steps run in this order: other options are cleared for non-multiple types, the editors
        // are synced using the state before the toggle, and then the clicked option flips.
        // Example: a single type with A selected; clicking B clears A and selects B, and clicking
        // B again only deselects it.
        ScreeningFilterValue item = filterValues.get(position);
        trackOverseasClick(item);
        clearOtherSelections(position);
        syncEditText(item);
        toggleSelected(item);
        adapter.notifyDataSetChanged();
    }

    private void trackOverseasClick(ScreeningFilterValue item) {
        // Sends an analytics event only when the clicked option's label equals this specific
        // label.
        if (item.getFilterValue() != null && item.getFilterValue().getLabel().equals("海外购")) {
            UmengStat.trackEvent(getContext(), "category_and_search_screen_worldwide");
        }
    }

    private void clearOtherSelections(int index) {
        if (!CollectionUtils.isEmpty(filterValues)) {
            // Multiple-choice items keep their other selections; every other type keeps only the
            // clicked option.
            if (selectType != SelectType.MULTIPLE) {
                for (int i = 0; i < filterValues.size(); i += 1) {
                    if (i != index) {
                        filterValues.get(i).setSelected(false);
                    }
                }
            }
        }
    }

    private void syncEditText(ScreeningFilterValue value) {
        if (value != null) {
            notifyEnabled = false;
            // The option is still in its pre-toggle state here. If it is selected it is about to
            // be deselected, so the editors are emptied; otherwise they get its range.
            if (value.isSelected()) {
                leftEditor.getText().clear();
                rightEditor.getText().clear();
            } else {
                setEditText(value.getFilterValue());
            }
            notifyEnabled = true;
        }
    }

    private void setEditText(FilterValue value) {
        // Only range items with a non-empty value touch the editors.
        if (selectType == SelectType.RANGE && !TextUtils.isEmpty(value.getValue())) {
            String[] temp = splitRange(value.getValue());
            if (temp == null || temp.length <= 0) {
                return;
            }
            leftEditor.setText(temp[0]);
            leftEditor.setSelection(temp[0].length());
            // A one-part split, as from an open-ended range, is padded so that the right editor is
            // emptied.
            if (temp.length <= 1) {
                temp = new String[]{temp[0], ""};
            }
            rightEditor.setText(temp[1]);
            rightEditor.setSelection(temp[1].length());
        }
    }

    private String[] splitRange(String filterValue) {
        // Example: 100-200 splits into 100 and 200, while >500 becomes 500- and splits into just
        // 500, because String.split drops trailing empty strings.
        return TextUtils.isEmpty(filterValue) ? null : normalizeRange(filterValue).split("-");
    }

    private String normalizeRange(String value) {
        // Any value containing > loses its first character and gains a trailing dash, so >500
        // becomes 500-.
        return value.contains(">") ? value.substring(1, value.length()) + "-" : value;
    }

    private void toggleSelected(ScreeningFilterValue item) {
        if (item != null) {
            if (item.isSelected()) {
                item.setSelected(false);
            } else {
                item.setSelected(true);
            }
        }
    }

    @Override
    public void validateRange() {
        try {
            // Swaps the editors when left is greater, so 500 and 100 become 100 and 500. Empty or
            // non-numeric text throws inside the try, is printed, and leaves both editors
            // unchanged. The setText calls run beforeTextChanged with notifyEnabled on, which
            // deselects the grid options.
            int leftValue = Integer.valueOf(leftEditor.getText().toString().trim());
            int rightValue = Integer.valueOf(rightEditor.getText().toString().trim());
            if (leftValue > rightValue) {
                leftEditor.setText(String.valueOf(rightValue));
                rightEditor.setText(String.valueOf(leftValue));
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public void resetSelection() {
        // Does nothing when there are no options, even if the editors hold text. Clearing the
        // editors also triggers beforeTextChanged.
        if (!CollectionUtils.isEmpty(filterValues)) {
            leftEditor.getText().clear();
            rightEditor.getText().clear();
            updateLabel(false);
            for (ScreeningFilterValue item : filterValues) {
                item.setSelected(false);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public Filter getReturnFilter() {
        return applyValues(filter);
    }

    /**
     * Range items get one value built from the editors, and other items get their selected
     * options. The result is null when nothing ends up in the filter's values.
     */
    private Filter applyValues(Filter filter) {
        if (filter == null) {
            return null;
        }
        if (selectType == SelectType.RANGE) {
            filter.setValues(getRangeFilterValues());
        } else {
            filter.setValues(getSelectFilterValues());
        }
        return CollectionUtils.isEmpty(this.filter.getValues()) ? null : filter;
    }

    private List<FilterValue> getSelectFilterValues() {
        // Returns null when there are no options; otherwise it returns the selected options in
        // grid order, possibly none.
        if (CollectionUtils.isEmpty(filterValues)) {
            return null;
        }
        List<FilterValue> itemList = new ArrayList<>();
        for (ScreeningFilterValue item : filterValues) {
            if (item.isSelected() && item.getFilterValue() != null) {
                itemList.add(item.getFilterValue());
            }
        }
        return itemList;
    }

    private List<FilterValue> getRangeFilterValues() {
        // The value carries only the range text, with no label. When the input cannot be parsed,
        // getRangeText returns an empty string, which is treated here like no input.
        FilterValue filterValue = new FilterValue();
        if (TextUtils.isEmpty(getRangeText())) {
            return null;
        }
        filterValue.setValue(getRangeText());
        List<FilterValue> list = new ArrayList<>();
        list.add(filterValue);
        return list;
    }

    private String getRangeText() {
        // Examples: empty and 300 give 0-300, 300 and empty give 300-, 500 and 100 give 100-500,
        // and 200 and 200 give 200-200; both empty give null.
        String leftText = leftEditor.getText().toString().trim();
        String rightText = rightEditor.getText().toString().trim();
        // 没有输入任何值
        if (TextUtils.isEmpty(leftText) && TextUtils.isEmpty(rightText)) {
            return null;
        }
        if (TextUtils.isEmpty(leftText)) {
            leftText = "0";
        }
        if (TextUtils.isEmpty(rightText)) {
            rightText = "";
        }
        if (!TextUtils.isEmpty(rightText)) {
            try {
                int leftValue = Integer.parseInt(leftText);
                int rightValue = Integer.parseInt(rightText);
                return leftValue < rightValue ? leftValue + "-" + rightValue : rightValue + "-" + leftValue;
            } catch (Exception exp) {
                // Non-numeric text yields an empty string after it is logged.
                Logger.log(exp.getMessage());
                return "";
            }
        } else {
            return leftText + "-" + rightText;
        }
    }

    /**
     * Public so the owner can remove this item's bottom divider.
     */
    public void hideDivider() {
        WidgetUtils.setGone(itemDivider, true);
    }

    /**
     * INVALID is the state before setData and the state for unknown type strings.
     */
    public enum SelectType {
        INVALID, RANGE, SINGLE, MULTIPLE;
    }

}
