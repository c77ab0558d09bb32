/*
 * Custom view holding size tables through the ItemSource interface, where each item is one table
 * made of rows of strings. createItemView turns one table into a grid with a fixed column count:
 * each row is padded with empty strings or cut to that count, and the rows are flattened into one
 * list for SizeTableAdapter. The adapter draws the header row and the first column in the default
 * colour and the other cells in red. The view starts hidden.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.ItemSource;
import com.calravo.purchase.app.view.MyGridView;
import com.calravo.purchase.app.view.NestedLineGridView;

import java.util.ArrayList;

/**
 * 尺码信息View
 */
public class ProductSizeInfoView extends RelativeLayout implements ItemSource {

    /**
     * Each element is one table, each table is a list of rows, and each row is a list of cell
     * strings.
     */
    private ArrayList<ArrayList<ArrayList<String>>> tables;

    private NestedLineGridView sizeGrid;

    private static final int MAX_COLUMN_COUNT = 7;

    /**
     * This is the number of cells per row. It is set by setupColumns for each table, capped at
     * MAX_COLUMN_COUNT.
     */
    private int columnCount = MAX_COLUMN_COUNT;

    public ProductSizeInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public ProductSizeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProductSizeInfoView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.product_detail_size_info_view, this);
        sizeGrid = (NestedLineGridView) findViewById(R.id.nlgv_size_info_view);
        // Hidden on creation; nothing in this class shows it again.
        setVisibility(GONE);
    }

    @Override
    public int getCount() {
        return tables.size();
    }

    public Object getItem(int position) {
        return tables.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View createItemView(int position, ViewGroup parent) {
        View view = View.inflate(getContext(), R.layout.product_detail_size_info_table_view,
            null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        MyGridView gridView = (MyGridView) view.findViewById(R.id.gv_size_info_table);
        ArrayList<String> datas = new ArrayList<String>();
        // The unchecked cast relies on each item being a list of rows, as the type of tables
        // declares.
        ArrayList<ArrayList<String>> firstData = (ArrayList<ArrayList<String>>) getItem(position);
        // setupColumns must run first, because the padding and cutting below read the columnCount
        // it stores.
        setupColumns(gridView, firstData);
        for(ArrayList<String> data : firstData) {
            // Null rows are skipped, so they add no cells and do not shift the rows after them.
            if(data == null) {
                continue;
            }
            // Short rows are padded in place with empty strings, so the stored row itself grows;
            // long rows are replaced by a copy of their first columnCount cells. E.g. rows of 9
            // and 5 cells give columnCount 7: the first keeps cells 0 to 6, and the second gains
            // two empty cells.
            if(data.size() <= columnCount) {
                // 补齐列数
                for(int i = data.size(); i < columnCount; i++) {
                    data.add("");
                }
            } else {
                data = new ArrayList<String>(data.subList(0, columnCount));
            }
            datas.addAll(data);
        }
        // Flattening works because every added row has exactly columnCount cells, so row r fills
        // positions r*columnCount up to the next row's start.
        SizeTableAdapter adapter = new SizeTableAdapter(datas);
        gridView.setAdapter(adapter);
        return view;
    }

    // 设置最大列数
    private void setupColumns(MyGridView gridView, ArrayList<ArrayList<String>> data) {
        // The column count is the lower of the upper limit and the longest non-null row, so a
        // table whose rows are all 3 long uses 3 columns.
        columnCount = Math.min(MAX_COLUMN_COUNT, maxRowLength(data));
        gridView.setNumColumns(columnCount);
    }

    // 得到一行的最大列数
    private int maxRowLength(ArrayList<ArrayList<String>> data) {
        // Null rows count as zero, so an empty or all-null table yields 0.
        int result = 0;
        for(ArrayList<String> temp : data) {
            if(temp != null) {
                result = temp.size() > result ? temp.size() : result;
            }
        }
        return result;
    }

    private class SizeTableAdapter extends BaseAdapter {

        private ArrayList<String> data;

        public SizeTableAdapter(ArrayList<String> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell view is built on every call; convertView is not reused.
            TextView textView = new CustomTextView(getContext());
            textView.setGravity(Gravity.LEFT);
            textView.setTextSize(14);
            textView.setPadding(0, DensityUtils.dip2px(10), 0,
                DensityUtils.dip2px(10));
            // The first row (position below columnCount) and the first column (position divisible
            // by columnCount) use the default colour. With 3 columns, position 3 is in the first
            // column and position 4 is red. columnCount is read from the outer field at draw time.
            if(position % columnCount == 0 || position < columnCount) {
                textView.setTextColor(getResources().getColor(R.color.default_text));
            } else {
                textView.setTextColor(getResources().getColor(R.color.color_red));
            }
            textView.setText(CommonUtils.nullToEmpty(data.get(position)));
            return textView;
        }
    }
}
