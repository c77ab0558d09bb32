/*
 * Adds a single Group banner to the fields that GroupInfo already provides.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

public class PersonalGroupInfo extends GroupInfo implements Serializable {

    private Group groupBanner;

    public Group getGroupBanner() {
        return groupBanner;
    }

    public void setGroupBanner(Group groupBanner) {
        this.groupBanner = groupBanner;
    }

}
