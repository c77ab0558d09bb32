/*
 * A serializable class whose only content is one public string constant.
 */
package com.calravo.qqpurchase.pkgflag;

import java.io.Serializable;

public class PackageFlag implements Serializable {
    public static final String AUTHORITY = "com.calravo.qqpurchase.download";
}
