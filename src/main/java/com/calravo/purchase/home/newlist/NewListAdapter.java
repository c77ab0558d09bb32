/*
 * Shows products as a single group without a header, so each flat position equals the product
 * index. getChildView builds or reuses a row holding an optional note, an image, and title and
 * price texts. The note comes from noteAt, which scans updateList for a range starting or ending
 * at the row's index; setUpdateList swaps that list and redraws. With no header rows, getView
 * never calls getGroupView.
 */
package com.calravo.purchase.home.newlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.model.UpdateInfo;

import java.util.ArrayList;

/**
 * The home list in list mode: one row per product, in productList order (so a row's position is
 * its product index), with the start and end notes of each update range shown above the rows at
 * its start index and end index.
 */
public class NewListAdapter extends BaseListAdapter {

    private final Context context;
    private final ArrayList<Product> products;
    private ArrayList<UpdateInfo> updateList;

    public NewListAdapter(Context context, ArrayList<Product> products, ArrayList<UpdateInfo> updateList) {
        this.context = context;
        this.products = products;
        this.updateList = updateList;
    }

    public void setUpdateList(ArrayList<UpdateInfo> updateList) {
        this.updateList = updateList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public boolean hasGroupHeader(int groupPosition) {
        return false;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return products.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    private String noteAt(int index) {
        if (updateList == null) {
            return null;
        }
        for (UpdateInfo info : updateList) {
            // The first matching entry wins, and a start match is checked before an end match.
            // Example: with ranges 0-4 and 5-9, row 4 shows the first range's end note and row 5
            // shows the second range's start note.
            if (info.getStartIndex() == index) {
                return info.getStartInfo();
            }
            if (info.getEndIndex() == index) {
                return info.getEndInfo();
            }
        }
        return null;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        // A recycled view is cast as the layout built below: child 0 is the note, and child 1 is a
        // line holding the image and a vertical block of title and price.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.addView(new TextView(context));
            LinearLayout line = new LinearLayout(context);
            // The image is a square whose side is the space_50_dp dimension.
            int size = context.getResources().getDimensionPixelSize(R.dimen.space_50_dp);
            line.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.addView(new TextView(context));
            texts.addView(new TextView(context));
            line.addView(texts);
            row.addView(line);
        }
        Product product = products.get(childPosition);
        TextView note = (TextView) row.getChildAt(0);
        String text = noteAt(childPosition);
        // Visibility is set on every bind because a recycled row may still carry a note from
        // another position.
        note.setVisibility(text == null ? View.GONE : View.VISIBLE);
        note.setText(text);
        LinearLayout line = (LinearLayout) row.getChildAt(1);
        ImageLoader.getInstance().display((ImageView) line.getChildAt(0), product.getImgUrl(), R.drawable.loading_product);
        LinearLayout texts = (LinearLayout) line.getChildAt(1);
        ((TextView) texts.getChildAt(0)).setText(product.getTitle());
        ((TextView) texts.getChildAt(1)).setText(product.getNewPrice());
        return row;
    }

    @Override
    public View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
        return null;
    }
}
