/*
 * Contract that ReactFragment fulfils, so React code can request permissions, hand over new
 * intents and receive permission results through the hosting fragment.
 */
package com.calravo.purchase.react.fragment;

import android.content.Intent;

import com.facebook.react.modules.core.PermissionListener;

public interface RnPermissionHost {

    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);

    boolean handleNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
