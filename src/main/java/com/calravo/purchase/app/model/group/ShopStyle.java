/*
 * Marker subclass of DataListStyle for shop items that declares no style ids.
 */
package com.calravo.purchase.app.model.group;

import com.calravo.purchase.app.model.DataListStyle;

import java.io.Serializable;

public class ShopStyle extends DataListStyle implements Serializable {

    private static final long serialVersionUID = 174109761828785396L;

}
