/*
 * Models a chat message whose extra string carries a delivery address. Parsing runs the parent
 * TextMessage parse, then decodes getExtra() with JsonUtils into the nested AddressContentModule,
 * which holds shop, user, phone, name, time and order fields as strings. Serialization is left
 * entirely to the parent, so the address travels only inside the extra string and no separate
 * address fields are written. The message reports Type.ORDER_RECEIPT.
 */
package com.calravo.imlib.core.message;

import com.calravo.core.utils.json.JsonUtils;

import java.io.Serializable;

/**
 * 物流地址信息消息
 */
public class AddressMessage extends TextMessage {
    /**
     * Null until parseContent runs; after that it holds whatever JsonUtils.fromJson returns for
     * the extra string, which may also be null.
     */
    private AddressContentModule addressContent;

    @Override
    public JSONContent parseContent() {
        JSONContent content = super.parseContent();
        // The address is decoded only after the parent parse has finished, so it is read from the
        // extra value as it stands at that point.
        parseAddressContent();
        return content;
    }

    private void parseAddressContent() {
        addressContent = JsonUtils.fromJson(getExtra(), AddressContentModule.class);
    }

    public AddressContentModule getAddressContent() {
        return addressContent;
    }

    @Override
    public String toJson() {
        // Nothing from addressContent is written back here, so changing the parsed module does not
        // change this output.
        return super.toJson();
    }

    @Override
    public Type getMessageType() {
        return Type.ORDER_RECEIPT;
    }

    /**
     * Plain holder that JsonUtils fills from the extra string; every field, including the time, is
     * kept as a string.
     */
    public static class AddressContentModule implements Serializable {
        private static final long serialVersionUID = 4909000466745541210L;

        private String shop_id;
        private String address;
        private String user_id;
        private String phone;
        private String alert;
        private String name;
        private String add_time;
        private String order_sn;

        public String getShop_id() {
            return shop_id;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAlert() {
            return alert;
        }

        public void setAlert(String alert) {
            this.alert = alert;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }
    }
}
