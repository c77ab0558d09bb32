/*
 * Resolves a content-provider authority once, when the class loads, by probing each supported
 * package for a PackageFlag class with an AUTHORITY field. It then builds the two download URIs
 * from that authority and offers range checks on download status codes.
 */
package com.calravo.core.download.provider;

import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.calravo.core.SupportPackages;
import com.calravo.core.utils.log.Logger;

import java.lang.reflect.Field;

/**
 * Download 合同类
 * 1. 共享下载路径
 * 2. 共享下载文件的相关信息
 */
public final class DownloadContract implements BaseColumns {
    /**
     * This class cannot be instantiated
     */
    private DownloadContract() {
    }

    /**
     * Static initializers run in textual order, so this must stay above the URIs that concatenate
     * it; placed below them, they would read null instead.
     */
    public static final String AUTHORITY = resolveAuthority();

    public static final Uri myDownloadsUri = Uri.parse("content://" + AUTHORITY + "/my_downloads");
    public static final Uri allDownloadsUri = Uri.parse("content://" + AUTHORITY + "/all_downloads");

    /**
     * When no package matches, the result stays empty and only an error is logged; nothing throws.
     */
    private static final String resolveAuthority() {
        String authority = "";
        // The first package whose class and field both resolve wins; a missing class or field is
        // printed and the loop moves on to the next package.
        for (String pkg : SupportPackages.packages) {
            String classPath = pkg + ".pkgflag.PackageFlag";
            try {
                Class packageClz = Class.forName(classPath);
                if (packageClz != null) {
                    Field authorityField = packageClz.getDeclaredField("AUTHORITY");
                    if (authorityField != null) {
                        authority = (String) authorityField.get("AUTHORITY");
                        break;
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(authority)) {
            Logger.e(DownloadContract.class.getSimpleName(), "please add supportPackage into corelib's build.gradle and add class PackageFlag into main app's pkgflag.");
        }
        return authority;
    }

    /**
     * Treats 200–299 and 400–599 as terminal; e.g. 404 is finished and also an error, while 192 is
     * neither.
     */
    public static boolean isFinishedStatus(int status) {
        return (status >= 200 && status < 300) || (status >= 400 && status < 600);
    }

    /**
     * This is the subset of finished statuses in 400–599, so 200 gives false here but true in
     * isFinishedStatus.
     */
    public static boolean isErrorStatus(int status) {
        return (status >= 400 && status < 600);
    }
}
