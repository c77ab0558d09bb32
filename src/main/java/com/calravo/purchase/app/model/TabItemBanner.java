/*
 * A Banner used as a home tab item, made serializable, adding an optional page heading banner that
 * stays null until set.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

public class TabItemBanner extends Banner implements Serializable {

    private static final long serialVersionUID = -4820246152623595405L;

    /**
     * page_heading
     */
    private Banner pageHeading;

    public Banner getPageHeading() {
        return pageHeading;
    }

    public void setPageHeading(Banner pageHeading) {
        this.pageHeading = pageHeading;
    }


}
