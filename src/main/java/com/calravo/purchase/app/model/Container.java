/*
 * Adds only a serialization version id to Group and marks the subclass Serializable.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

public class Container extends Group implements Serializable {

    private static final long serialVersionUID = -312641950834879584L;


}
