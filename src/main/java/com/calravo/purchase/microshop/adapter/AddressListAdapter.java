/*
 * Backs the shipping-address list screen. setAddresses supplies the CustomerAddress rows, and
 * getView binds each one into an address_item row. getView also attaches a fresh
 * AddressClickListener to each row's set-default, edit and delete controls. The listener picks a
 * path by whether AccountHelper returns an auth token: with no token it writes straight to
 * DbManager, and with one it posts a form request and changes the in-memory list only after a
 * status of 0 comes back. Both paths end with notifyDataSetChanged so the ListView redraws, and
 * deletions also post an AddressHolder on the default EventBus. The hosting Context must be an
 * AddressListActivity.
 */
package com.calravo.purchase.microshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.error.ErrorToastHandler;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.db.autogen.CustomerAddress;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.microshop.action.OrderStatusHandler;
import com.calravo.purchase.microshop.action.StatusCallback;
import com.calravo.purchase.microshop.address.AddressActivity;
import com.calravo.purchase.microshop.address.AddressListActivity;
import com.calravo.purchase.microshop.address.model.AddressHolder;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址列表的适配器
 */
public class AddressListAdapter extends BaseAdapter {

    /**
     * Backing list. It stays null until setAddresses is called, which getCount tolerates but
     * getItem and getView do not. The local delete path replaces it with a fresh list loaded from
     * the database.
     */
    private List<CustomerAddress> addresses;
    private Context context;
    private AddressListActivity activity;
    
    /**
     * Id of the address to highlight. It is compared against each row's id in string form, and the
     * empty default highlights no row.
     */
    private String selectedId = "";
    /**
     * One dialog shared by every row's listener. It is shown before each network request and
     * dismissed in both the success and the error callbacks.
     */
    private AnimatedLoadingDialog loadingDialog;
    private boolean selectable = false;

    /**
     * 适配器构造方法
     *
     * @param context 调用所在的上下文
     */
    public AddressListAdapter(Context context) {
        this.context = context;
        // The cast makes AddressListActivity a precondition: any other Context throws
        // ClassCastException when the adapter is built, not later when a row is tapped.
        activity = (AddressListActivity) context;
        loadingDialog = new AnimatedLoadingDialog(activity);
    }
    
    /**
     * 设置被选中的地址ID
     * @param selectedId 地址ID
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * 设置adapter要填充的数据
     * @param addresses 地址列表
     */
    public void setAddresses(List<CustomerAddress> addresses) {
        // A null argument becomes an empty list so later size and get calls have something to work
        // on. A non-null list is kept by reference, so the listeners below change the caller's own
        // list.
        if (addresses != null) {
            this.addresses = addresses;
        } else {
            this.addresses = new ArrayList<>();
        }
    }
    
    @Override
    public int getCount() {
        // Reports 0 before setAddresses has run, so the ListView asks for no rows while the list
        // is still null.
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift when an entry is removed.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Holder pattern: a new row view is inflated, its child views are looked up once and the
        // holder is stored as the tag, so recycled rows skip findViewById.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.address_item, null);
            holder.addressInfo = (RelativeLayout) convertView.findViewById(R.id.rl_address_info);
            holder.deliverName = (TextView) convertView.findViewById(R.id.tv_deliver_name);
            holder.phoneNumber = (TextView) convertView.findViewById(R.id.tv_phone_number);
            holder.addressDetail = (TextView) convertView.findViewById(R.id.tv_address_detail);
            holder.setDefaultLayout = (RelativeLayout) convertView.findViewById(R.id.ll_set_default_address);
            holder.defaultIcon = (ImageView) convertView.findViewById(R.id.iv_defalut_address);
            holder.editButton = (TextView) convertView.findViewById(R.id.tv_edit);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_selected);
            holder.realNameIcon = (ImageView) convertView.findViewById(R.id.real_name_authentication);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CustomerAddress address = addresses.get(position);

        if (address != null) {
            // toString is called on the name and the phone number, so both must be non-null.
            // Province, city, district and detailed address are joined with no separator.
            holder.deliverName.setText("收货人: " + address.getCustomerName().toString());
            holder.phoneNumber.setText("联系方式: " + address.getCustomerPhoneNumber().toString());
            holder.addressDetail.setText("收货地址: " + address.getProvince() + address.getCity()
                    + address.getDistrict() + address.getDetailedAddress());
            // Only an isDefault value of exactly 1 shows the selected default icon; any other
            // value shows the unselected one.
            if (address.getIsDefault() == 1) {
                holder.defaultIcon.setImageResource(R.drawable.order_selected);
            } else {
                holder.defaultIcon.setImageResource(R.drawable.order_unselected);
            }

            // A row is highlighted when selectedId is non-empty and matches its id's string form.
            // Both branches set the background and the icon explicitly, because the view may be
            // recycled from a highlighted row.
            if (!TextUtils.isEmpty(selectedId) && selectedId.equals(address.getId().toString())) {
                holder.addressInfo.setBackgroundResource(R.drawable.address_selected_bg);
                holder.selectedIcon.setVisibility(View.VISIBLE);

            } else {
                holder.addressInfo.setBackgroundColor(Color.WHITE);
                //将不显示的控件设置为INVISIBLE，确保位置不会错乱
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }
            // Unlike selectedIcon, the real-name badge is taken out of the layout with GONE when
            // the address is not authenticated.
            if (address.isRealNameAuthed()) {
                holder.realNameIcon.setVisibility(View.VISIBLE);
            } else {
                holder.realNameIcon.setVisibility(View.GONE);
            }

            // A new listener is built on every bind so it captures the current position and
            // address. The same instance serves all three controls and tells them apart by view
            // id.
            AddressClickListener listener = new AddressClickListener(position);
            holder.setDefaultLayout.setOnClickListener(listener);
            holder.editButton.setOnClickListener(listener);
            holder.deleteButton.setOnClickListener(listener);
        }

        return convertView;
    }
    
    /**
     * Caches the child views of one address_item row and is attached as that row's tag.
     */
    private class ViewHolder {
        private RelativeLayout addressInfo;
        private TextView deliverName;
        private TextView phoneNumber;
        private TextView addressDetail;
        private RelativeLayout setDefaultLayout;
        private ImageView defaultIcon;
        private TextView editButton;
        private TextView deleteButton;
        private ImageView selectedIcon;
        private ImageView realNameIcon;
    }
    
    /**
     * 点击事件的监听器
     */
    class AddressClickListener implements View.OnClickListener {

        /**
         * Position and address are snapshots taken when the row was bound. The address is read
         * from the list in the constructor, and it is the object that is later edited, flagged
         * default or deleted.
         */
        private int position;
        private CustomerAddress address;

        public AddressClickListener(int position) {
            this.position = position;
            this.address = addresses.get(position);
        }

        @Override
        public void onClick(View v) {
            // The database handle and the token are fetched on every click. An empty token sends
            // set-default and delete to the local database instead of the server.
            DbManager dbManager = DbManager.getInstance(context);
            String token = AccountHelper.getAuthToken(context);

            // Clicks on views with any other id fall through with no action.
            switch (v.getId()) {
                case R.id.ll_set_default_address:
                    setAsDefault(dbManager, token);
                    break;
                case R.id.tv_edit:
                    openEditPage();
                    break;
                case R.id.tv_delete:
                    deleteAddress(dbManager, token);
                    break;
            }
        }

        /**
         * 打开编辑页面
         */
        private void openEditPage() {
            // Passes the bound address under key "aa", with pageProperty set to 2, to
            // AddressActivity. The host activity starts it for result with request code 0, so the
            // list screen receives the outcome.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("aa", address);
            bundle.putInt("pageProperty", 2);
            intent.setClass(context, AddressActivity.class);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 0);
            CommonUtils.applyActivityTransition(activity, false);
        }

        /**
         * 设置为默认选择地址
         * @param dbManager 本地数据库访问对象
         * @param token 登录token
         */
        private void setAsDefault(final DbManager dbManager, String token) {
            // With no token, the default flag is saved through markDefaultAddress first. It is
            // then mirrored in memory: every entry's isDefault is set to 0 and this address's to 1
            // before the redraw.
            if (TextUtils.isEmpty(token)) {
                markDefaultAddress(dbManager);
                for (int i = 0; i < addresses.size(); i++) {
                    CustomerAddress cusAddress = addresses.get(i);
                    cusAddress.setIsDefault(0);
                    addresses.set(i, cusAddress);
                }
                address.setIsDefault(1);
                addresses.set(position, address);
                notifyDataSetChanged();
            } else {
                //请求后台
                if (NetworkUtils.isNetworkAvailable(context)) {
                    loadingDialog.show();
                    HttpHelper.getInstance().postForm(ApiUrls.translateUrl("address_edit"),
                            MicroshopRequestBuilder.setDefaultAddress(address.getId().toString()), String.class,
                            new HttpCallback() {
                                @Override
                                public void onResponse(Object object) {
                                    handleResult((String) object);
                                }

                                // The dialog is dismissed before parsing, so it closes even when
                                // the body is not valid JSON. A JSONException is only logged and
                                // leaves the list as it was.
                                public void handleResult(String object) {
                                    loadingDialog.dismiss();
                                    try {
                                        JSONObject jsonObject = new JSONObject(object);
                                        // The casts require "status" to be a JSON integer and
                                        // "info" a string.
                                        int status = (int) jsonObject.get("status");
                                        String message = (String) jsonObject.get("info");
                                        // Status 0 means success and applies the same in-memory
                                        // default swap as the local path; no database write is
                                        // made here.
                                        if (status == 0) {
                                            for (int i = 0; i < addresses.size(); i++) {
                                                CustomerAddress addressBean = addresses.get(i);
                                                addressBean.setIsDefault(0);
                                                addresses.set(i, addressBean);
                                            }
                                            address.setIsDefault(1);
                                            addresses.set(position, address);
                                            notifyDataSetChanged();
                                        } else {
                                            // A non-zero status is handed to OrderStatusHandler
                                            // with the host activity, and its onError callback
                                            // shows a set-default failure toast.
                                            if (activity == null) {
                                                return;
                                            }
                                            new OrderStatusHandler(activity, status, false, true, new StatusCallback() {
                                                                @Override
                                                                public void onError(String message, int status) {
                                                                    ToastUtils.show(activity, "设置默认收获地址失败");
                                                                }
                                                            });
                                        }
                                    } catch (JSONException e) {
                                        Logger.logError(e.getMessage());
                                    }
            
                                }

                                @Override
                                public void onErrorResponse(NetWorkError volleyError) {
                                    loadingDialog.dismiss();
                                    // Transport failures go to ErrorDispatcher with an
                                    // ErrorToastHandler and leave the list untouched.
                                    ErrorDispatcher.dispatch(new ErrorToastHandler(), volleyError);
                                }
                            });
                } else {
                    ToastUtils.show(activity, "亲，你的网络出问题了哦");
                }
                
            }
        }
        
        /**
         * 删除地址
         *
         * @param dbManager DbManager
         * @param token     String
         */
        private void deleteAddress(final DbManager dbManager, final String token) {

            // Nothing is deleted until the user confirms; the negative button's handler is empty.
            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.setTitle("提示").setMessage("您确定要删除此条地址信息?");
            confirmDialog.show();
            confirmDialog.setPositiveButton("确定", new ConfirmDialog.DialogClickListener() {
                @Override
                public void onClick(View v) {
                	// With no token, the address is removed from the database and the whole list
                	// is reloaded from it. This replaces the adapter's list reference rather than
                	// editing the old list.
                	if (TextUtils.isEmpty(token)) {
                        dbManager.deleteCustomerAddress(address, true);
                        try {
                            addresses = dbManager.getCustomerAddresses();
                            AddressHolder addressHolder = new AddressHolder();
                            // A null reload is treated as every address being gone: the
                            // all-deleted preference is set and the posted AddressHolder carries
                            // selected = true. Otherwise a holder with default fields is posted.
                            if (addresses == null) {
                                addressHolder.selected = true;
                                AppPreferences.getInstance().setAllAddressDeleted(context, true);
                            }
                            EventBus.getDefault().post(addressHolder);
                        } catch (Exception e) {
                            // Any exception from the reload or the post is logged, and the redraw
                            // below still runs.
                            Logger.logError(e.getMessage());
                        }
                        notifyDataSetChanged();
                    } else {
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            loadingDialog.show();
                            HttpHelper.getInstance().postForm(ApiUrls.translateUrl("address_delete"),
                                    MicroshopRequestBuilder.deleteAddress(address.getId().toString()),
                                    String.class, new HttpCallback() {
                                        @Override
                                        public void onResponse(Object object) {
                                            handleResult((String) object);
                                        }

                                        public void handleResult(String object) {
                                            loadingDialog.dismiss();
                                            Logger.logError(object);
                                            try {
                                                JSONObject jsonObject = new JSONObject(object);
                                                int status = (int) jsonObject.get("status");
                                                if (status == 0) {
                                                	// The entry captured at bind time is removed by
                                                	// reference, since the list may have changed since
                                                	// the row was bound.
                                                	addresses.remove(address);
                                                    notifyDataSetChanged();
                                                    
                                                    // The holder posted on this path always has position
                                                    // set to 1; the local path does not set position.
                                                    AddressHolder addressHolder = new AddressHolder();
                                                    addressHolder.position = 1;
                                                    
                                                    // An empty list after removal sets the all-deleted
                                                    // preference and marks the holder selected, matching
                                                    // the null check on the local path.
                                                    if (addresses.size() == 0) {
                                                        AppPreferences.getInstance().setAllAddressDeleted(context, true);
                                                        addressHolder.selected = true;
                                                    }
                                                    EventBus.getDefault().post(addressHolder);
                                                } else {
                                                 // show status error info
                                                    if (activity == null) {
                                                        return;
                                                    }
                                                    // As with set-default, a non-zero status goes to
                                                    // OrderStatusHandler, whose error callback shows a
                                                    // delete failure toast; the list is not changed.
                                                    new OrderStatusHandler(activity, status, false,
                                                            true, new StatusCallback() {
                                                            @Override
                                                            public void onError(String message, int status) {
                                                                ToastUtils.show(activity, "删除地址失败");
                                                            }
                                                        });
                                                }

                                            } catch (JSONException e) {
                                                Logger.logError(e.getMessage());
                                            }

                                        }

                                        @Override
                                        public void onErrorResponse(NetWorkError volleyError) {
                                            loadingDialog.dismiss();
                                            ErrorDispatcher.dispatch(new ErrorToastHandler(), volleyError);
                                        }
                                    });
                        } else {
                            ToastUtils.show(activity, "亲，你的网络出问题了哦");
                        }
                    }
                }
            });
            confirmDialog.setNegativeButton("取消", new ConfirmDialog.DialogClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        /**
         * 给该条地址数据打上标记
         * @param dbManager 本地数据库存储句柄
         */
        private void markDefaultAddress(final DbManager dbManager) {
            // Writes the default flag for this address's id through DbManager; it is called only
            // from the no-token branch of setAsDefault.
            dbManager.setDefaultAddress(address.getId(), true);
        }
    }
}
