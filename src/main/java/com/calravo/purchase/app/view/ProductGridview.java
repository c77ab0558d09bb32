/*
 * A vertical layout that inflates a product grid into itself and, when an item is tapped, hands
 * the product list and the tapped position to TemplateUtils.
 */
package com.calravo.purchase.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.calravo.purchase.R;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;

import java.util.List;

public class ProductGridview extends LinearLayout implements AdapterView.OnItemClickListener {

    private MyGridView gridView;
    private List<BaseBean> products;
    
    private String subtitle = null;
    private String label = null;
    private String hint = null;

    public ProductGridview(Context context) {
        super(context);
        initView();
    }

    public ProductGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressLint("NewApi")
    public ProductGridview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        this.setOrientation(VERTICAL);
        // With this as the root, the inflated children are attached here, and the returned view is
        // this layout.
        View view = View.inflate(getContext(), R.layout.product_gridview, this);
        // The view with the gridview id in the layout must be a MyGridView, or the cast fails.
        gridView = (MyGridView) view.findViewById(R.id.gridview);
        bindListeners();

    }

    private void bindListeners() {
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 处理用户点击
        validatePosition(position);

        // The whole list is passed together with the index, not a single item.
        TemplateUtils.startTemplateWithBaseBean(products, position);
    }

    /**
     * Returns early for an empty list or a position past the end, such as position 4 with 4
     * products.
     */
    private void validatePosition(int position) {
        if (CommonUtils.isListEmpty(products)) {
            return;
        }

        if (position > products.size() - 1) {
            return;
        }
    }
}
