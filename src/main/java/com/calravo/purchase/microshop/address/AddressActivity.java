/*
 * Edits one customer address. process fills the form from the address passed in, or starts a new
 * address that is not the default, and sets up the top bar, whose save button runs saveAddress.
 * The region comes from a location dialog whose picks arrive as AddressHolder events, so the
 * activity registers on EventBus in process and unregisters in onDestroy. saveAddress copies the
 * form into the address and then either saves it locally when there is no auth token or sends it
 * to the add or edit call. onAddressSaved returns the address as the result and finishes.
 */
package com.calravo.purchase.microshop.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.storage.db.autogen.CustomerAddress;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.microshop.address.model.AddressHolder;
import com.calravo.purchase.microshop.address.presenter.AddressPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * 新增/编辑收货地址（pageProperty为1时新增，为2时修改，地址在"aa"中传入）；保存后以"address"返回
 */
public class AddressActivity extends BaseMVPActivity implements AddressPresenter.SaveCallback {

    /**
     * 省市区选择框数据加载完或定位失败时的回调
     */
    public interface Callback {
        void onUpdate();
    }

    private EditText nameView;
    private EditText phoneView;
    private TextView regionView;
    private EditText streetView;
    private ImageView defaultView;
    private int pageProperty;
    private CustomerAddress address;

    @Override
    protected Presenter createPresenter() {
        // The presenter gets this activity as its save callback.
        return new AddressPresenter(false, this);
    }

    @Override
    protected RefreshablePage getUi() {
        return this;
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_address;
    }

    @Override
    protected void initViews() {
        super.initViews();
        nameView = (EditText) mViewFinder.findView(R.id.et_name);
        phoneView = (EditText) mViewFinder.findView(R.id.et_phone);
        regionView = (TextView) mViewFinder.findView(R.id.tv_region);
        streetView = (EditText) mViewFinder.findView(R.id.et_street);
        defaultView = (ImageView) mViewFinder.findView(R.id.iv_defalut_address);
    }

    @Override
    protected void process() {
        super.process();
        EventBus.getDefault().register(this);
        // A missing extra means adding (1); only 2 makes the page edit.
        pageProperty = getIntent().getIntExtra("pageProperty", 1);
        address = (CustomerAddress) getIntent().getSerializableExtra("aa");
        if (address == null) {
            address = new CustomerAddress();
            address.setIsDefault(0);
            // With no address passed in, the page always adds, even if pageProperty said 2.
            pageProperty = 1;
        } else {
            nameView.setText(address.getCustomerName());
            phoneView.setText(address.getCustomerPhoneNumber());
            // An address without a province shows an empty region.
            regionView.setText(regionText(address));
            streetView.setText(address.getDetailedAddress());
        }
        // The default-address icon follows isDefault, which treats a null flag as not default.
        showDefault();
        topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBarView.getMiddleView().setTopBarTitle(pageProperty == 2 ? "编辑收货地址" : "新增收货地址");
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBarView.getRightView().setRightTextViewVisible(true);
        topBarView.getRightView().setRightTextViewText("保存");
        topBarView.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });
    }

    @Override
    protected void setViewListener() {
        super.setViewListener();
        regionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog comes from getInstance. Its text is refreshed from the region view
                // again in onUpdate, when its data has loaded or location failed.
                final LocationDialog dialog = LocationDialog.getInstance();
                dialog.setAddressText(regionView.getText().toString());
                dialog.setCallback(new Callback() {
                    @Override
                    public void onUpdate() {
                        dialog.setAddressText(regionView.getText().toString());
                    }
                });
                dialog.show(getSupportFragmentManager(), "location");
            }
        });
        defaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips between 0 and 1 in memory only; it is stored with the rest of the
                // address on save.
                address.setIsDefault(isDefault() ? 0 : 1);
                showDefault();
            }
        });
    }

    private boolean isDefault() {
        // The null check keeps unboxing a missing flag from throwing.
        return address.getIsDefault() != null && address.getIsDefault() == 1;
    }

    private void showDefault() {
        defaultView.setImageResource(isDefault() ? R.drawable.order_selected : R.drawable.order_unselected);
    }

    private static String regionText(CustomerAddress address) {
        // Example: province A, city B and district C give "A B C".
        return TextUtils.isEmpty(address.getProvince()) ? "" : address.getProvince() + " " + address.getCity() + " " + address.getDistrict();
    }

    /**
     * 省市区选择结果（count为1）及区域id查询结果（count为2）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddressHolder holder) {
        // Count 1 carries a full region pick plus the area id in label. Count 2 only updates the
        // area id and leaves the shown region unchanged.
        if (holder.count == 1 && holder.getAddress() != null) {
            address.setProvince(holder.getAddress().getProvince());
            address.setCity(holder.getAddress().getCity());
            address.setDistrict(holder.getAddress().getDistrict());
            address.setAreaId(holder.label);
            regionView.setText(regionText(address));
        } else if (holder.count == 2) {
            address.setAreaId(holder.label);
        }
    }

    private void saveAddress() {
        AddressPresenter presenter = (AddressPresenter) getPresenter();
        address.setCustomerName(nameView.getText().toString().trim());
        address.setCustomerPhoneNumber(phoneView.getText().toString().trim());
        address.setDetailedAddress(streetView.getText().toString().trim());
        // An empty auth token means no login. The local save reports its own success, and
        // onAddressSaved(0) leaves the address id unchanged.
        if (TextUtils.isEmpty(AccountHelper.getAuthToken(this))) {
            // 未登录时保存到本地数据库
            if (presenter.save(address, pageProperty)) {
                onAddressSaved(0);
            }
        } else if (presenter.validateAddress(address)) {
            // When signed in, an address that fails validation is not sent and the page stays
            // open. A valid one goes out as a one-item list, edited when pageProperty is 2 and
            // added otherwise.
            ArrayList<CustomerAddress> list = new ArrayList<CustomerAddress>();
            list.add(address);
            if (pageProperty == 2) {
                presenter.editAddress(list, AddressPresenter.PageProperty.MODIFY);
            } else {
                presenter.addAddress(list, AddressPresenter.PageProperty.ADD);
            }
        }
    }

    @Override
    public void onAddressSaved(long id) {
        // Only a positive id replaces the address id, so the local path's 0 keeps whatever id the
        // address already had.
        if (id > 0) {
            address.setId(id);
        }
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the saved address from the "address" extra of the result.
        bundle.putSerializable("address", address);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the register call in process, so no events reach the
        // destroyed page.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
