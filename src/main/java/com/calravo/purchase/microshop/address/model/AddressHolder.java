/*
 * Wraps one CustomerAddress with public label, selection, count and position fields that callers
 * set directly; only the address goes through a getter and setter.
 */
package com.calravo.purchase.microshop.address.model;

import com.calravo.purchase.app.storage.db.autogen.CustomerAddress;

public class AddressHolder {
    private CustomerAddress address;
    public String label;
    public boolean selected;
    public int count;
    public int position;

    /**
     * @return the address
     */
    public CustomerAddress getAddress() {
        return address;
    }

    /**
     * @param address the address to set
     */
    public void setAddress(CustomerAddress address) {
        this.address = address;
    }

}
