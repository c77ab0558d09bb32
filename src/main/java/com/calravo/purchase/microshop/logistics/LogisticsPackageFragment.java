/*
 * Renders one package of a multi-package shipment inside the logistics pager. newInstance packs
 * title, index and package into arguments, and onCreateView inflates and finds the views.
 * onActivityCreated then binds the package and registers the root view with the host's pager under
 * its index, so the pager can size itself to that page. The host must be LogisticsActivity, since
 * its public viewPager is reached by a cast.
 */
package com.calravo.purchase.microshop.logistics;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.view.MyListView;
import com.calravo.purchase.microshop.adapter.LogisticsTraceAdapter;
import com.calravo.purchase.microshop.bean.LogisticsItem;
import com.calravo.purchase.microshop.model.LogisticsModel;

import java.util.ArrayList;

public class LogisticsPackageFragment extends Fragment {

    private TextView logisticsNameView;
    private TextView orderNumberView;
    private TextView logisticsStateView;
    private TextView noLogisticsInfoView;
    private MyListView logisticsDetailsListView;
    private String title;

    /**
     * State travels in the arguments bundle; the package goes in through putSerializable, so
     * LogisticsModel has to stay Serializable.
     */
    public static LogisticsPackageFragment newInstance(String title, LogisticsModel data, int viewPostition) {
        LogisticsPackageFragment logisticsPackageFragment = new LogisticsPackageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("position", viewPostition);
        bundle.putSerializable("data", data);
        logisticsPackageFragment.setArguments(bundle);
        return logisticsPackageFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so the views bindData writes to already exist and getView()
        // returns the inflated root.
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
            LogisticsModel logisticsModel = (LogisticsModel) bundle.getSerializable("data");
            bindData(logisticsModel);
            int position = getArguments().getInt("position");
            ((LogisticsActivity) getActivity()).viewPager.setViewPosition(getView(), position);
            // Only the first page posts a layout request, 100 ms later, so the pager measures
            // again once page 0's view is in its map; the pager's current position starts at 0.
            if (position == 0) {
                final LogisticsActivity activity = (LogisticsActivity) getActivity();
                activity.viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.viewPager.requestLayout();
                    }
                }, 100);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_logistics_package_view, container, false);
        logisticsNameView = (TextView) rootView.findViewById(R.id.tv_logistics_name);
        orderNumberView = (TextView) rootView.findViewById(R.id.tv_order_number);
        logisticsStateView = (TextView) rootView.findViewById(R.id.tv_logistics_state);
        noLogisticsInfoView = (TextView) rootView.findViewById(R.id.tv_no_logistics_info);
        logisticsDetailsListView = (MyListView) rootView.findViewById(R.id.lv_logistics_details);
        return rootView;
    }

    public void bindData(LogisticsModel logisticsModel) {
        // A null package or an empty company name returns before touching any view, leaving the
        // layout's defaults. The shown name is not trimmed here, though the fallback message trims
        // it.
        if (logisticsModel == null || TextUtils.isEmpty(logisticsModel.getShipping_company_value())) {
            return;
        }
        logisticsNameView.setText(logisticsModel.getShipping_company_value());
        orderNumberView.setText(logisticsModel.getShipping_sn());
        logisticsStateView.setText(logisticsModel.getShipping_status_text());

        ArrayList<LogisticsItem> items = logisticsModel.getShipping_array();
        // Trace items replace the notice. With none, the notice shows ship_error_msg when
        // non-empty, otherwise a message built from the company and shipping number.
        if (items != null && items.size() > 0) {
            WidgetUtils.setGone(noLogisticsInfoView, true);
            WidgetUtils.setGone(logisticsDetailsListView, false);
            LogisticsTraceAdapter logisticsDetailsAdapter = new LogisticsTraceAdapter(getActivity(), items);
            logisticsDetailsListView.setAdapter(logisticsDetailsAdapter);
        } else {
            WidgetUtils.setGone(logisticsDetailsListView, true);
            WidgetUtils.setGone(noLogisticsInfoView, false);
            String noLogisticsInfoString = "物流信息返回失败 : ( \n请去" + logisticsModel.getShipping_company_value().trim()
                    + "查询您的物流信息" + "\n您物流单号：" + logisticsModel.getShipping_sn();
            noLogisticsInfoView.setText(TextUtils.isEmpty(logisticsModel.getShip_error_msg()) ? noLogisticsInfoString
                    : logisticsModel.getShip_error_msg());
        }
    }
}
