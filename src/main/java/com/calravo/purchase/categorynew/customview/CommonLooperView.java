/*
 * Inflates a ViewPager into this RelativeLayout and gives it a ShopPagerAdapter built from the
 * data passed at construction. The constructor stores the context and data before it calls
 * initView, because setupAdapter reads both.
 */
package com.calravo.purchase.categorynew.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.calravo.purchase.R;
import com.calravo.purchase.search.adapter.ShopPagerAdapter;

public class CommonLooperView<T> extends RelativeLayout {
    private T data;
    private Context context;
    private ViewPager looperPager;

    public CommonLooperView(Context context, T data) {
        super(context);
        this.context = context;
        this.data = data;
        initView();
    }

    public void initView() {
        // Passing this as the root attaches the layout's children to this view, so findViewById on
        // the result searches them.
        View view = View.inflate(context,R.layout.item_loopepager,this);
        looperPager = (ViewPager) view.findViewById(R.id.looper_viewpager);
        setupAdapter();
    }

    private void setupAdapter() {
        looperPager.setAdapter(new ShopPagerAdapter<T>(context, data));
    }
}
