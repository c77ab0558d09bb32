/*
 * Validates, stores and uploads delivery addresses. The validate methods check name, phone, region
 * and street in turn, showing a toast for the first failure; save runs them before inserting or
 * updating through DbManager. addAddress and editAddress record a PageProperty and send the
 * request, and handleResponse uses that property to parse the JSON reply and report through
 * SaveCallback.onAddressSaved.
 */
package com.calravo.purchase.microshop.address.presenter;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.common.InputValidator;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.base.FooterLoadingPage;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.storage.db.autogen.CustomerAddress;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.microshop.action.OrderStatusHandler;
import com.calravo.purchase.microshop.action.StatusCallback;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;

import java.util.ArrayList;

/**
 * 收货地址presenter
 *
 */
public class AddressPresenter extends FooterLoadingPage {

    private DbManager dao;
    private SaveCallback listener;
    /**
     * Set by addAddress or editAddress before the request; handleResponse reads it to choose how
     * to parse the reply.
     */
    private PageProperty pageProperty;

    public AddressPresenter(boolean followMicroshop, SaveCallback listener) {
        super(followMicroshop);
        this.listener = listener;
        dao = DbManager.getInstance(CalravoApplication.getAppContext());
    }

    // ================= 下面验证收货地址=====================
    public boolean validateAddress(CustomerAddress customerAddress) {
        if (customerAddress == null) {
            return false;
        }
        return validateName(customerAddress.getCustomerName())
                && validatePhone(customerAddress.getCustomerPhoneNumber())
                && validateRegion(customerAddress.getProvince())
                && validateRegion(customerAddress.getCity())
                && validateRegion(customerAddress.getDistrict())
                && validateStreet(customerAddress.getDetailedAddress());
    }

    public void hideKeyboard(TextView currentTextView) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(currentTextView.getWindowToken(), 0);
    }

    /**
     * Checks in order: empty, fewer than 2 characters, then InputValidator.isValidName, each
     * failure with its own toast. Example: "A" fails the length check before the character rule is
     * tried.
     */
    public boolean validateName(String name) {
        // 判断信息是否输入完整
        if (TextUtils.isEmpty(name)) {
            // 非空验证
            ToastUtils.show(getActivity(), "填写信息不全，请补充姓名");
        } else if (name.length() < 2) {
            // 长度验证大于两个
            ToastUtils.show(getActivity(), "姓名无效，请填写2-15个字符");
        } else if (!InputValidator.isValidName(name)) {
            // 正则验证字符
            ToastUtils.show(getActivity(), "姓名只支持中英文/数字/_/.，请重新输入");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 当进行定位时，若GPS功能关闭，则显示进入其设置界面
     */
    public void openGpsSettingsIfOff() {
        // Checks only the GPS provider; when it is off, opens the system location settings with
        // request code 0, so the result comes back to the activity's onActivityResult.
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps) {
            // 转到手机设置界面，用户设置GPS
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            getActivity().startActivityForResult(intent, 0); // 此为设置完成后返回到获取界面

        }
    }

    /**
     * Used for province, city and district alike; the toast text is the same for all three, so it
     * does not say which level is missing.
     */
    public boolean validateRegion(String area) {
        boolean bol = true;

        if (TextUtils.isEmpty(area)) {
            bol = false;
            ToastUtils.show(getActivity(), "填写信息不全，请补充省市地区");
        }
        return bol;
    }

    /**
     * 街道地址验证：信息是否完整、长度、字符规则
     */
    public boolean validateStreet(String text) {
        // 判断信息是否输入完整
        if (TextUtils.isEmpty(text)) {
            // 非空验证
            ToastUtils.show(getActivity(), "填写信息不全，请补充详细地址");
        } else if (text.length() < 4) {
            // 长度验证
            ToastUtils.show(getActivity(), "街道地址无效，请输入大于4个字符");
        } else if (!InputValidator.isValidStreet(text)) {
            // 正则验证
            ToastUtils.show(getActivity(), "街道地址只支持中英文、数字、常规标点符号，请重新输入");
        } else {
            // Reached only for non-empty text of at least 4 characters that passes isValidStreet;
            // a 3-character street stops at the length toast.
            return true;
        }
        return false;
    }

    /**
     * Empty text and a failed InputValidator.isMobilePhone check each show a different toast and
     * return false.
     */
    public boolean validatePhone(String text) {
        // 当手机为空时的处理
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(getActivity(), "填写信息不全，请补充手机号码");
        } else if (!InputValidator.isMobilePhone(text)) {
            // 手机字符的验证
            ToastUtils.show(getActivity(), "手机号格式无效");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 保存Address（opType为1时新增，为2时修改）
     */
    public boolean save(CustomerAddress bean, int opType) {
        // A failed check returns false after its own toast; opType 1 inserts, 2 updates, and any
        // other value returns false without touching the database.
        boolean bol = false;
        // 非空验证
        if (this.validateName(bean.getCustomerName()) && this.validatePhone(bean.getCustomerPhoneNumber())
                && this.validateRegion(bean.getProvince()) && this.validateRegion(bean.getCity())
                && this.validateRegion(bean.getDistrict()) && this.validateStreet(bean.getDetailedAddress())) {
            // 存到数据库
            if (opType == 1) {
                try {
                    // insert gives false when the DAO returns -1; that or an exception leads to
                    // the save-failed toast.
                    bol = insert(bean);
                } catch (Exception e) {
                    ToastUtils.show(getActivity(), "保存失败");
                    Logger.error(e.getMessage());
                }
                if (!bol) {
                    ToastUtils.show(getActivity(), "保存失败");
                } else {
                    ToastUtils.show(getActivity(), "保存成功");
                    return true;
                }
            } else if (opType == 2) {
                try {
                    // update gives true whenever the DAO call returns without throwing, so only an
                    // exception leads to the modify-failed toast here.
                    bol = update(bean);
                } catch (Exception e) {
                    ToastUtils.show(getActivity(), "修改失败");
                    Logger.error(e.getMessage());
                }
                if (!bol) {
                    ToastUtils.show(getActivity(), "修改失败");
                } else {
                    ToastUtils.show(getActivity(), "修改成功");
                    return true;
                }
            }
        }
        return bol;
    }

    /**
     * 保存Bean（ADDRESS到数据库）
     */
    public boolean insert(CustomerAddress address) {
        boolean bol = true;
        // Only a result of -1 counts as a failed insert; any other value, including 0, counts as
        // success.
        long result = dao.saveCustomerAddress(address, true);
        if (result == -1) {
            bol = false;
        }
        return bol;
    }


    /**
     * 更新Address（单个）
     */
    private boolean update(CustomerAddress bean) {
        boolean bol = true;
        dao.updateCustomerAddress(bean, true);
        return bol;
    }

    public void addAddress(ArrayList<CustomerAddress> addressList, PageProperty pageProperty) {
        // Stored before requestData so handleResponse parses the add reply format.
        this.pageProperty = pageProperty;
        requestData(ApiUrls.translateUrl("address_add"),
                MicroshopRequestBuilder.addAddress(addressList), String.class);
    }

    public void editAddress(ArrayList<CustomerAddress> addressList, PageProperty pageProperty) {
        // Marks the reply as a modify reply, which handleResponse treats as plain success or
        // failure without reading an id.
        this.pageProperty = pageProperty;
        requestData(ApiUrls.translateUrl("address_edit"),
                MicroshopRequestBuilder.editAddresses(addressList), String.class);
    }

    @Override
    protected void onLoadStart() {
        showProgress();
    }

    @Override
    public void onRequestSuccess(Object response) {
        // Both requests ask for String.class, so the reply is cast to String for handleResponse.
        handleResponse((String) response);
    }

    /**
     * 处理请求数据的返回
     */
    public void handleResponse(String response) {
        dismissLoading();
        // 对于增加地址的返回处理
        if (pageProperty == PageProperty.ADD) {
            JSONObject jsonObject = null;
            try {
                jsonObject = (JSONObject) JSON.parse(response);
                // The Integer cast and unboxing throw when status is missing or not an integer;
                // the outer catch then shows the add-failed toast.
                int status = (Integer) jsonObject.get("status");// 返回状态值
                String info = jsonObject.getString("info");
                if (status == 0) {// 请求成功
                    try {
                        JSONObject data = (JSONObject) jsonObject.get("data");
                        if (data != null) {
                            JSONArray result = (JSONArray) data.get("result");
                            if (result != null && result.size() > 0) {
                                JSONObject arr1 = (JSONObject) result.get(0);
                                long id = Long.parseLong(arr1.get("result").toString());
                                listener.onAddressSaved(id);
                            } else {
                                listener.onAddressSaved(0);
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                        listener.onAddressSaved(0);
                    }
                } else {
                    // A non-zero status goes to OrderStatusHandler, whose callback shows the
                    // add-failed toast; with no activity nothing is shown.
                    if (getActivity() != null) {
                        new OrderStatusHandler(getActivity(), status, false, true, new StatusCallback() {

                            @Override
                            public void onError(String msg, int statusCode) {
                                ToastUtils.show(getActivity(), "添加失败");
                            }

                        });
                    }
                }
            } catch (Exception e) {// json解析错误
                ToastUtils.show(getActivity(), "添加失败");
                Logger.error(e.getMessage());
            }
            // 其他收货地址页面
        } else {
            // Any other property, including null when neither request method ran, takes this path:
            // status 0 calls onAddressSaved(0), and other statuses go to OrderStatusHandler with
            // the modify-failed toast.
            JSONObject jsonObject = null;
            try {
                jsonObject = (JSONObject) JSON.parse(response);
                int status = (Integer) jsonObject.get("status");// 返回状态值
                String info = (String) jsonObject.get("info");
                if (status == 0) {// 请求成功
                    listener.onAddressSaved(0);
                } else {
                    if (getActivity() != null) {
                        new OrderStatusHandler(getActivity(), status, false, true, new StatusCallback() {

                            @Override
                            public void onError(String msg, int statusCode) {
                                ToastUtils.show(getActivity(), "修改失败");
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Parse errors and failures from the casts or unboxing above are logged here.
                Logger.error(e.getMessage());
            }
        }
    }

    @Override
    public void onRequestError(NetWorkError error) {
        // Only clears the loading indicator; no toast or callback follows a network failure.
        dismissLoading();
    }

    /**
     * Chooses the reply format in handleResponse: ADD expects a new id, MODIFY does not.
     */
    public static enum PageProperty {
        ADD, MODIFY
    }

    /**
     * 交互接口
     *
     */
    public static interface SaveCallback extends RefreshablePage {
        /**
         * Receives the new id after an add, or 0 when the id could not be read and after every
         * successful modify.
         */
        public void onAddressSaved(long id);// 当收货地址保存后的回调

    }

}
