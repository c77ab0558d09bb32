package com.calravo.core;

/**
 * Packages of the apps built on this library, in the order in which DownloadContract looks for
 * their "<package>.pkgflag.PackageFlag" class.
 */
public final class SupportPackages {
    public static final String[] packages = {"com.calravo.purchase", "com.calravo.qqpurchase"};

    private SupportPackages() {
    }
}
