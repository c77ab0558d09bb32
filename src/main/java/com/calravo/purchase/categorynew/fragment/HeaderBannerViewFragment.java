/*
 * Fragment whose only content is a header banner layout, inflated with the application context
 * when the base constructor calls createView; it loads no data.
 */
package com.calravo.purchase.categorynew.fragment;

import android.view.View;

import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;

public class HeaderBannerViewFragment extends BaseFragment {
    private View rootView;
    @Override
    protected View createView() {
        rootView=View.inflate(CalravoApplication.getAppContext(), R.layout.fragment_headerbannerview, null);

        return rootView;
    }

    @Override
    public void initData() {
        
    }
}
