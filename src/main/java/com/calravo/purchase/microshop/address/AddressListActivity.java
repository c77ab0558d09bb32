/*
 * Shows the user's delivery addresses in a list, filled when AddressListPresenter calls onLoaded
 * with the list, the maximum number of addresses and a limit text. The add button opens
 * AddressActivity for a result unless the list is already at the maximum, and any RESULT_OK coming
 * back reloads the list. When the intent carries the value 11, tapping a row hands that address
 * back to the caller and closes the page; otherwise row taps do nothing.
 */
package com.calravo.purchase.microshop.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calravo.core.exception.BaseError;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.storage.db.autogen.CustomerAddress;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.microshop.adapter.AddressListAdapter;
import com.calravo.purchase.microshop.address.presenter.AddressListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收货地址；从订单确认页进入时（formOrderCommitToAdddressAdd为11）点选一条地址以"address"返回
 */
public class AddressListActivity extends BaseMVPActivity implements AddressListPresenter.AddressListView {

    private ListView listView;
    private TextView limitView;
    private TextView addView;
    private AddressListAdapter adapter;
    private List<CustomerAddress> addresses = new ArrayList<CustomerAddress>();
    /**
     * Holds 10 until the first onLoaded replaces it with the loaded value; limitDesc stays null
     * until that same call.
     */
    private int maxCount = 10;
    private String limitDesc;
    /**
     * Decides whether a row tap returns an address; set once in process from the intent.
     */
    private boolean fromOrderConfirm;

    @Override
    protected Presenter createPresenter() {
        return new AddressListPresenter(false, this);
    }

    @Override
    protected RefreshablePage getUi() {
        return this;
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView = (ListView) mViewFinder.findView(R.id.lv_address);
        limitView = (TextView) mViewFinder.findView(R.id.tv_address_limit);
        addView = (TextView) mViewFinder.findView(R.id.tv_add_address);
        ((AddressListPresenter) getPresenter()).setEmptyView((EmptyView) mViewFinder.findView(R.id.emptyView));
    }

    @Override
    protected void process() {
        super.process();
        topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBarView.getMiddleView().setTopBarTitle("收货地址");
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra reads as 0, so the page then behaves as a plain address list.
        fromOrderConfirm = getIntent().getIntExtra("formOrderCommitToAdddressAdd", 0) == 11;
        adapter = new AddressListAdapter(this);
        // The adapter gets the current (empty) list now; onLoaded hands it each newly loaded list
        // again, so the two never drift apart.
        adapter.setAddresses(addresses);
        String selectedId = getIntent().getStringExtra("address_id");
        // A null id reaches the adapter as an empty string.
        adapter.setSelectedId(selectedId == null ? "" : selectedId);
        listView.setAdapter(adapter);
        ((AddressListPresenter) getPresenter()).requestAddresses();
    }

    @Override
    protected void setViewListener() {
        super.setViewListener();
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the default maximum of 10 and 10 rows shown, a tap only shows the limit
                // text and AddressActivity is not opened.
                if (adapter.getCount() >= maxCount) {
                    ToastUtils.show(AddressListActivity.this, limitDesc);
                    return;
                }
                Intent intent = new Intent(AddressListActivity.this, AddressActivity.class);
                intent.putExtra("pageProperty", 1);
                startActivityForResult(intent, 0);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (fromOrderConfirm) {
                    returnAddress((CustomerAddress) adapter.getItem(position));
                }
            }
        });
    }

    /**
     * The address goes back as a Serializable under "address" with RESULT_OK, so the caller reads
     * it in its own onActivityResult.
     */
    private void returnAddress(CustomerAddress address) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("address", address);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; only RESULT_OK reloads, so backing out of
        // AddressActivity keeps the current list.
        if (resultCode == RESULT_OK) {
            ((AddressListPresenter) getPresenter()).requestAddresses();
        }
    }

    @Override
    public void onLoaded(List<CustomerAddress> addressList, int maxCount, String limitDesc) {
        this.maxCount = maxCount;
        this.limitDesc = limitDesc;
        // A null list becomes an empty one, so getCount is 0 and the add button is allowed.
        addresses = addressList == null ? new ArrayList<CustomerAddress>() : addressList;
        adapter.setAddresses(addresses);
        adapter.notifyDataSetChanged();
        limitView.setText(limitDesc);
    }

    @Override
    public void onError(BaseError error) {
    }
}
