/*
 * Shows up to four text items in a nested grid and opens a web page when an item is tapped. It
 * implements the grid's adapter interface over items. initViews inflates the layout, sets this
 * view to GONE and registers it as the grid's click listener. getCount, getItem and createItemView
 * read from items. A tap opens promiseText under the brand-promise title through actionListener,
 * but only when that text is non-empty.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.ItemSource;
import com.calravo.purchase.app.view.NestedLineGridView;
import com.calravo.purchase.microshop.productdetailnew.ProductDetailConstants;
import com.calravo.purchase.microshop.productdetailnew.imagebrowse.ProductDetailPresenter;

import java.util.ArrayList;

public class ProductPriletorServiceView extends RelativeLayout implements NestedLineGridView.NestedGridAdapter,
        ItemSource, ProductDetailConstants {
    private NestedLineGridView serviceGrid;
    /**
     * Source list for every adapter method; it must be non-null before the grid asks for a count
     * or an item.
     */
    private ArrayList<String> items;
    private ProductDetailPresenter actionListener;
    /**
     * Text passed to openWebPage on a tap; null or empty text makes taps do nothing.
     */
    private String promiseText;

    public ProductPriletorServiceView(Context context) {
        super(context);
        initViews();
    }

    public ProductPriletorServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    public ProductPriletorServiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.product_detail_priletor_service_view, this);
        serviceGrid = (NestedLineGridView) findViewById(R.id.nlgv_chuchujiew_service_view);
        // Starts GONE, whatever the layout declares.
        setVisibility(View.GONE);
        serviceGrid.setOnItemClickListener(this);
    }

    @Override
    public int getCount() {
        // Caps the count at four, so six items give 4 and three items give 3.
        if (items.size() <= 4) {
            return items.size();
        } else {
            return 4;
        }
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns the list size for every position rather than a per-item value.
        return items.size();
    }

    @Override
    public View createItemView(int i, ViewGroup viewGroup) {
        View itemView = inflate(getContext(), R.layout.product_detail_promise_item_view, null);
        TextView promiseView = (TextView) itemView.findViewById(R.id.tv_promise_content);
        promiseView.setText(CommonUtils.nullToEmpty((String) getItem(i)));
        // With fewer than four items, each cell gets an equal share of the screen width minus 10dp
        // on each side; if 10dp is 30 px, a 1080 px screen with three items gives (1080 - 60) / 3
        // = 340 px per cell.
        if(items.size()<4){
            itemView.setLayoutParams(new LinearLayout.LayoutParams(((CommonUtils.getScreenWidth())-DensityUtils.dip2px(10.0F)*2)/getCount(),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }else{
            // Four or more items size to their content, with a 10dp right padding between cells.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            itemView.setPadding(0,0, DensityUtils.dip2px(10.0F),0);
        }
        return itemView;
    }

    @Override
    public void onItemClick(View parent, View v, int position, long id) {
        // Any tapped position opens the same page, because the position is not read.
        if (!TextUtils.isEmpty(promiseText)) {
            actionListener.openWebPage("品牌承诺", promiseText);
        }
    }
}
