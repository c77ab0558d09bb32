/*
 * Renders the first size table as a bordered TableLayout. setData stores the nested lists and
 * hides the container when there is no data or any cell is an empty string; otherwise it shows the
 * container and rebuilds the table. The first row becomes a header row with top backgrounds and
 * the remaining rows get bottom backgrounds. In every row the last cell takes the right-edge
 * variant, and cells share the row width by equal weight.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;

import java.util.ArrayList;

public class ProductSizeTableView extends RelativeLayout {

    private TableLayout tableLayout;
    private Context context;
    /**
     * Tables, then rows, then cells; only the first table is rendered.
     */
    private ArrayList<ArrayList<ArrayList<String>>> sizeData;

    public ProductSizeTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductSizeTableView(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.product_size_table_view, this);
        tableLayout = (TableLayout) findViewById(R.id.id_product_size_table);

    }

    public void setData(ArrayList<ArrayList<ArrayList<String>>> sizeData) {
        // 尺码数据为空或存在空单元格时隐藏表格
        this.sizeData = sizeData;
        // The table is hidden when there is no data or any cell is an empty string. Only the
        // container is hidden, and it is shown again when valid data arrives.
        if (CommonUtils.isListEmpty(this.sizeData) || !allCellsFilled()) {
            findViewById(R.id.id_ll_dimens_table_container).setVisibility(View.GONE);
        } else {
            findViewById(R.id.id_ll_dimens_table_container).setVisibility(View.VISIBLE);
            buildTable();
        }
    }

    /**
     * Scans every cell of every table, not just the rendered one, and stops at the first empty
     * string; null cells are not treated as empty here.
     */
    private boolean allCellsFilled() {
        for (ArrayList<ArrayList<String>> tableDatas : sizeData) {
            for (ArrayList<String> rowDatas : tableDatas) {
                for (String cell : rowDatas) {
                    if ("".equals(cell)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private void buildTable() {
        // 分别获取尺码表的行和列, 生成相应的表格
        tableLayout.removeAllViews();
        // The column count comes from the header row, so each body row is read up to that width.
        // E.g. a table of three rows of four cells gives one header row and rowCount 2, and each
        // row has three plain cells plus one right-edge cell.
        int colCount = sizeData.get(0).get(0).size();
        ArrayList<ArrayList<String>> content = sizeData.get(0);
        int rowCount = content.size() - 1;
        // 添加第一行
        TableRow rowFirst = new TableRow(context);
        // All header cells but the last use the top background; the last one takes the top-right
        // variant.
        for (int i = 0; i < colCount - 1; i++) {
            rowFirst.addView(createCell(context, content.get(0).get(i), R.drawable.product_size_left_top));
        }
        rowFirst.addView(createCell(context, content.get(0).get(colCount - 1), R.drawable.product_size_left_top_right));
        tableLayout.addView(rowFirst);

        // tableLayout is cleared first, so each call to buildTable shows only the current rows.
        for (int i = 1; i <= rowCount; i++) {
            TableRow rowAll = new TableRow(context);
            for (int j = 0; j < colCount - 1; j++) {
                rowAll.addView(createCell(context, content.get(i).get(j), R.drawable.product_size_left_bottom));
            }
            rowAll.addView(createCell(context, content.get(i).get(colCount - 1), R.drawable.product_size_left_bottom_right));
            tableLayout.addView(rowAll);
        }
    }

    private TextView createCell(Context context, String text, int res_id) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(getResources().getColor(R.color.color_666666));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(12);
        textView.setHeight(DensityUtils.dip2px(30));
        // Width WRAP_CONTENT with weight 1 lets the row split its width evenly among the cells,
        // while setHeight fixes each cell at 30dp.
        TableRow.LayoutParams param = new TableRow.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            1.0f);
        textView.setLayoutParams(param);
        // -1 means no background; every call in this class passes a drawable.
        if (res_id != -1) {
            textView.setBackgroundResource(res_id);
        }

        return textView;
    }
}
