/*
 * Declares an empty interface nested inside another empty interface, with no members.
 */
package com.calravo.purchase.microshop.address;

public interface AddressCallbacks {
    public interface Marker {

    }
}
