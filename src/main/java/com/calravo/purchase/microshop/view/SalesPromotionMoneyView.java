/*
 * Builds a vertical list of promotion rows from lists of texts and folds it so only the first row
 * stays visible until the view is tapped. setTags rebuilds all rows and then reapplies the stored
 * expanded flag, so the fold state carries over to new data; setExpanded and the click toggle
 * change only the visibility of rows after the first.
 */
package com.calravo.purchase.microshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.purchase.app.util.DensityUtils;

import java.util.List;

/**
 * An order's promotion amounts, one row per tag (its name, then its amount). Collapsed it shows
 * the first row only; a tap expands or collapses it.
 */
public class SalesPromotionMoneyView extends LinearLayout implements View.OnClickListener {

    private boolean expanded;

    public SalesPromotionMoneyView(Context context) {
        this(context, null);
    }

    public SalesPromotionMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Ten dp on the sides and half of that above and below.
        int padding = DensityUtils.dip2px(10.0F);
        setPadding(padding, padding / 2, padding, padding / 2);
        // The whole block is the tap target, not a single row.
        setOnClickListener(this);
    }

    /** Each tag is a list of texts: the promotion's name first, its amount last. */
    public void setTags(List<List<String>> tags) {
        // Clearing first keeps repeated calls from stacking rows; a null list leaves the view
        // empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (List<String> tag : tags) {
            if (tag == null || tag.isEmpty()) {
                continue;
            }
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            TextView name = new TextView(getContext());
            name.setText(tag.get(0));
            // Width 0 with weight 1 lets the name take whatever width the amount leaves, which
            // pushes the amount to the right edge.
            row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            TextView amount = new TextView(getContext());
            amount.setGravity(Gravity.RIGHT);
            // A one-element tag gets its name and an empty amount.
            amount.setText(tag.size() > 1 ? tag.get(tag.size() - 1) : null);
            row.addView(amount, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(row);
        }
        setExpanded(expanded);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Starting at 1 keeps the first row shown: with three rows collapsed, rows 1 and 2 become
        // GONE.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expanded ? VISIBLE : GONE);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onClick(View v) {
        setExpanded(!expanded);
    }
}
