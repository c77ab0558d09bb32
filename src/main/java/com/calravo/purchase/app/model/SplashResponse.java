/*
 * Splash-screen reply that extends BaseInfo and overrides getData to return a SplashData payload,
 * which has no fields of its own.
 */
package com.calravo.purchase.app.model;

public class SplashResponse extends BaseInfo {

    private static final long serialVersionUID = -4348807948584623857L;
    private SplashData data;

    /**
     * Narrows the inherited return type to SplashData.
     */
    @Override
    public SplashData getData() {
        return data;
    }

    public void setData(SplashData data) {
        this.data = data;
    }

    public class SplashData {
    }
}
