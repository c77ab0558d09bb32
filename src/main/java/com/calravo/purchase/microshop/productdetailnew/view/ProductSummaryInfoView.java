/*
 * Shows product summary entries as a two-column table of titles and contents. setSummaryInfo
 * stores the data and calls refresh, which hides the table container when there is nothing to show
 * and otherwise makes it visible and adds one TableRow per entry. createCell styles each cell by
 * column and underlines it when the entry asks for it.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.ProductSummaryInfo;
import com.calravo.purchase.app.util.DensityUtils;

import java.util.List;

public class ProductSummaryInfoView extends RelativeLayout {
    private Context context;
    private TableLayout infoTable;
    /**
     * The data refresh reads, so refresh can be called again after setSummaryInfo.
     */
    private ProductSummaryInfo summaryInfo;

    public ProductSummaryInfoView( Context context )
    {
        super( context );
        initView( context );
    }

    public ProductSummaryInfoView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        initView( context );
    }

    private void initView( Context context )
    {
        this.context = context;
        LayoutInflater.from( context ).inflate( R.layout.product_summary_info_view, this );
        infoTable = (TableLayout) findViewById( R.id.id_tablelayout_info );
    }

    public void setSummaryInfo(ProductSummaryInfo summaryInfo) {
        this.summaryInfo = summaryInfo;
        refresh();
    }

    public void refresh() {
        // A null info or a null list hides the container; an empty list shows it with no rows
        // added.
        if(summaryInfo == null || summaryInfo.getInfoList()==null){
            findViewById(R.id.id_rl_summary_table_container).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.id_rl_summary_table_container).setVisibility(View.VISIBLE);
        fillTable();
    }

    private void fillTable() {
        List<ProductSummaryInfo.SummaryInfo> infoList = summaryInfo.getInfoList();
        int listSize = infoList.size();
        // Each row gets the title cell (type 0) and then the content cell (type 1), both given the
        // entry's underline flag.
        for( int i = 0; i < listSize; i++ ) {
            TableRow tableRow = new TableRow( context );
            tableRow.addView( createCell( context, infoList.get( i ).getTitle(), 0 ,infoList.get( i ).getUnderLine()));
            tableRow.addView( createCell( context, infoList.get( i ).getContent(), 1 ,infoList.get( i ).getUnderLine()));
            infoTable.addView( tableRow );
        }
    }

    /**
     * type 0 styles a grey title cell, type 1 a dark content cell, and any other type keeps the
     * default style; underLine 1 adds an underline.
     */
    private TextView createCell( Context context, String text, int type, int underLine )
    {
        TextView textView = new CustomTextView( context );
        textView.setText( text );
        textView.setGravity( Gravity.CENTER_VERTICAL );
        if(type == 0){
            textView.setTextColor( getResources().getColor( R.color.color_999999 ) );
            textView.setTextSize( 12 );
        } else if(type == 1) {
            // Weight 1 lets the content column take the width the title column leaves free; the
            // padding puts 21dp before the text and 10dp below it.
            textView.setLayoutParams( new TableRow.LayoutParams( LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, 1.0f ));
            textView.setTextColor( getResources().getColor( R.color.color_333333 ) );
            textView.setPadding(DensityUtils.dip2px(20+1),0,0,DensityUtils.dip2px(10));
            textView.setTextSize( 12 );
        }
        if(underLine == 1){
            // setFlags replaces all paint flags, anti-aliasing included, so the next line turns it
            // back on.
            textView.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG );
            textView.getPaint().setAntiAlias( true);//抗锯齿
            textView.setText(text);
        }

        return textView;
    }
}
