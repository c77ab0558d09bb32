/*
 * Serializable value holding one flag, updateStart, which is fixed at construction and only
 * readable afterwards.
 */
package com.calravo.purchase.frontpage.scrollviewoptions;

import java.io.Serializable;

public class ShowCoupon implements Serializable {

	private static final long serialVersionUID = -3766910960633875371L;
	private boolean updateStart = false;

    public ShowCoupon(boolean updateStart) {
        super();
        this.updateStart = updateStart;
    }

    public boolean isUpdateStart() {
        return updateStart;
    }

}
