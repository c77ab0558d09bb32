/*
 * Loads saved delivery addresses and hands them to an AddressListView. requestAddresses picks the
 * source: the local database when no auth token exists, otherwise the address_get request, whose
 * reply arrives in onRequestSuccess or onRequestError. Server records are converted from
 * AddressTemp to CustomerAddress before onLoaded receives them with a maximum count and limit
 * text.
 */
package com.calravo.purchase.microshop.address.presenter;

import android.text.TextUtils;
import android.view.View;

import com.calravo.core.exception.BaseError;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.base.FooterLoadingPage;
import com.calravo.purchase.app.api.error.ApiErrorHandler;
import com.calravo.purchase.app.api.error.BasicAPIError;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.storage.db.autogen.CustomerAddress;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.microshop.action.OrderStatusHandler;
import com.calravo.purchase.microshop.address.bean.AddressData;
import com.calravo.purchase.microshop.address.bean.AddressTemp;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class AddressListPresenter extends FooterLoadingPage<AddressListPresenter.AddressListView, AddressData> {

    private AddressListView view;

    public AddressListPresenter(boolean followMicroshop, AddressListView view) {
        super(followMicroshop);
        this.view = view;
    }

    /**
     * 从本地数据库读取收货地址，失败时返回null
     */
    public List<CustomerAddress> readLocalAddresses() {

        // Returns null when no DbManager instance is available or when the query throws;
        // requestAddresses turns that null into an empty list.
        DbManager mDbManager = DbManager.getInstance(CalravoApplication.getAppContext());
        if (mDbManager != null) {
            try {
                return mDbManager.getCustomerAddresses();
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
        return null;
    }

    /**
     * Returns the first entry whose isDefault equals 1, so with several flagged entries list order
     * decides; a null list or no flagged entry gives null.
     */
    public CustomerAddress findDefaultAddress(List<CustomerAddress> addressList) {
        if (addressList != null) {
            for (CustomerAddress address : addressList) {
                if (address.getIsDefault() == 1) {
                    return address;
                }
            }
        }
        return null;
    }

    /**
     * Without an auth token the local list goes straight to the view with a maximum of 10 and the
     * default limit text; with a token the request is sent and the view is updated later from the
     * reply.
     */
    public void requestAddresses() {
        String authToken = AccountHelper.getAuthToken(getActivity());
        if (TextUtils.isEmpty(authToken)) {
            List<CustomerAddress> addressList = readLocalAddresses();
            if (addressList == null) {
                addressList = new ArrayList<CustomerAddress>();
            }
            view.onLoaded(addressList, 10, getActivity().getResources().getString(R.string.address_limit_desc));
        } else {
            requestData(ApiUrls.translateUrl("address_get"), MicroshopRequestBuilder.getAddressList(),
                    AddressData.class);
        }
    }

    @Override
    public void onRefreshButtonClick(View button) {
        // Calls the parent handler first, then reissues the request, so a retry takes the same
        // logged-in or local path.
        super.onRefreshButtonClick(button);
        requestAddresses();
    }

    /**
     * 地址模型转换，AddressTemp->Address
     *
     */
    public List<CustomerAddress> toCustomerAddresses(ArrayList<AddressTemp> addressTemps) {
        List<CustomerAddress> result = new ArrayList<CustomerAddress>();
        try {
            for (AddressTemp addressTemp : addressTemps) {
                CustomerAddress cAddress = new CustomerAddress();
                cAddress.setAreaId(addressTemp.getArea_id());
                cAddress.setCustomerName(addressTemp.getUser_name());
                cAddress.setCustomerPhoneNumber(addressTemp.getMobilephone());
                cAddress.setDetailedAddress(addressTemp.getStreet());
                cAddress.setIsDefault(Integer.parseInt(addressTemp.getIs_default()));
                cAddress.setRealNameAuthed(addressTemp.isRealNameAuthed());
                ArrayList<String> areaList = addressTemp.getArea_list();
                if (areaList != null) {
                    // 2项时省与市相同，3项时为省、市、区
                    switch (areaList.size()) {
                        // Example: ["P", "D"] sets province and city to P and district to D.
                        case 2:
                            cAddress.setProvince(areaList.get(0));
                            cAddress.setCity(areaList.get(0));
                            cAddress.setDistrict(areaList.get(1));
                            break;
                        case 3:
                            cAddress.setProvince(areaList.get(0));
                            cAddress.setCity(areaList.get(1));
                            cAddress.setDistrict(areaList.get(2));
                            break;
                        // Any other length, including zero, leaves the three region fields empty,
                        // the same as a null list.
                        default:
                            cAddress.setProvince("");
                            cAddress.setCity("");
                            cAddress.setDistrict("");
                            break;
                    }
                } else {
                    cAddress.setProvince("");
                    cAddress.setCity("");
                    cAddress.setDistrict("");
                }
                // The id is parsed last, so a bad id is found after the other fields are set but
                // before the row is added.
                cAddress.setId(Long.parseLong(addressTemp.getId()));
                result.add(cAddress);
            }
        } catch (NumberFormatException e) {
            Logger.error(e.getMessage());
            result = null;
        }
        return result;
    }

    @Override
    protected void onLoadStart() {
        // Hides the empty view before showing progress so an earlier error state does not stay
        // visible under the spinner.
        if (emptyView != null) {
            emptyView.hide();
        }
        showProgress();
    }

    @Override
    public void onRequestSuccess(AddressData response) {
        dismissLoading();
        // A null reply only shows the error state; onLoaded is not called, so the view keeps
        // whatever list it had.
        if (response == null) {
            if (emptyView != null) {
                emptyView.showError();
            }
        } else {
            // A failed status is dispatched and shown, and execution stops there. The error view
            // stays visible, and no data is delivered.
            if (!response.isRequestSuccess()) {
                BasicAPIError basicAPIError = new BasicAPIError(response.getStatus(), response.getInfo());
                ErrorDispatcher.dispatch(new ApiErrorHandler(), basicAPIError);
                int status = response.getStatus();
                if (emptyView != null) {
                    emptyView.showError();
                }
                // OrderStatusHandler needs an activity, so without one the method stops after
                // showing the error.
                if (getActivity() == null) {
                    return;
                }
                new OrderStatusHandler(getActivity(), status, false, true);
                return;
            }

            if (emptyView != null) {
                emptyView.hide();
            }

            ArrayList<AddressTemp> addressList = response.getData();
            // If toCustomerAddresses returns null after a number parse failure, that null is what
            // onLoaded receives.
            if (addressList != null && !addressList.isEmpty()) {
                view.onLoaded(toCustomerAddresses(addressList), addressList.get(0).getLimitCount(), addressList.get(0)
                        .getLimitDesc());
            } else {
                // An empty or missing list uses the same fallback of 10 and the default limit text
                // as the logged-out path.
                view.onLoaded(new ArrayList<CustomerAddress>(), 10, getActivity().getResources()
                        .getString(R.string.address_limit_desc));
            }
        }
    }

    @Override
    public void onRequestError(NetWorkError error) {
        // Network failures reach both the view's onError and ErrorViewHandler, which is given the
        // empty view.
        dismissLoading();
        view.onError(error);
        ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), emptyView), error);
    }

    /**
     * onLoaded gets the converted list with the maximum count and limit text, and onError gets
     * network failures.
     */
    public static interface AddressListView extends RefreshablePage {
        void onLoaded(List<CustomerAddress> addressList, int maxCount, String limitDesc);

        void onError(BaseError error);
    }
}
