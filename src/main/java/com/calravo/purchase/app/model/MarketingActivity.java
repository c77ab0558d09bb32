/*
 * Pairs a marketing type code with a Banner for the activity and a FullCutSalesPromotion;
 * MARKETING_TYPE_FULL_CUT is 1, but nothing here checks the type before fullcutInfo is read, so
 * callers test it themselves.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

public class MarketingActivity implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -3883033593506938785L;

    private int marketingType;

    public static final int MARKETING_TYPE_FULL_CUT = 1;

    private Banner activityInfo;

    private FullCutSalesPromotion fullcutInfo;

    public int getMarketing_type() {
        return marketingType;
    }

    public void setMarketing_type(int marketingType) {
        this.marketingType = marketingType;
    }

    public Banner getActivity_info() {
        return activityInfo;
    }

    public void setActivity_info(Banner activityInfo) {
        this.activityInfo = activityInfo;
    }

    public FullCutSalesPromotion getFullcut_info() {
        return fullcutInfo;
    }

    public void setFullcut_info(FullCutSalesPromotion fullcutInfo) {
        this.fullcutInfo = fullcutInfo;
    }

}
