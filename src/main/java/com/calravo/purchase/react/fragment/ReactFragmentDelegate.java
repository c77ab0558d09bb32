/*
 * Drives a ReactRootView on behalf of ReactFragment. onCreateView may first ask for the overlay
 * permission in developer mode; then loadApp mounts the named module using a ReactNativeHost
 * looked up by module name in ReactHostCache, with launch props built from the fragment's "query"
 * argument. The pause, resume, destroy, activity-result and new-intent hooks pass the host
 * activity to the ReactInstanceManager once the host has an instance. Permission results are held
 * as a callback and delivered on the next resume.
 */
package com.calravo.purchase.react.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calravo.core.utils.json.JsonUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.react.ReactHostCache;
import com.facebook.common.logging.FLog;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionListener;

import java.util.Iterator;
import java.util.Map;

public class ReactFragmentDelegate {

    /**
     * Request code for the overlay settings screen; handleActivityResult matches it to load the
     * app once permission is granted.
     */
    private final int overlayRequestCode = 1111;
    private final String initialModuleName;

    protected final FragmentActivity activity;
    /**
     * Only ever null, so getContext and getActivity always fall back to activity.
     */
    protected final Activity hostActivity;
    protected ReactFragment fragment;

    private DoubleTapReloadRecognizer doubleTapRecognizer;
    private ReactRootView reactRootView;
    /**
     * Module whose host is used. loadApp sets it, and it is filled from the cache key if still
     * empty when a host is first needed.
     */
    private String moduleName;

    // Permission aware things
    private PermissionListener permissionListener;
    private Callback permissionCallback;

    public ReactFragmentDelegate(FragmentActivity activity, ReactFragment fragment, String initialModuleName) {
        this.activity = activity;
        this.fragment = fragment;
        this.initialModuleName = initialModuleName;
        this.hostActivity = null;
    }

    /**
     * Builds the launch props from the fragment's "query" argument.
     */
    protected Bundle getLaunchOptions() {
        // Requires the fragment to have arguments, since getArguments() is not null-checked.
        // Entries with an empty key or value are dropped, while a null JSON value becomes the
        // string "null" and is kept. "isTabController" is always added: {"id":"7","title":""}
        // gives id="7" and isTabController="1".
        String params = fragment.getArguments().getString("query");
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        Map paramMap = JsonUtils.fromJson(params, Map.class);
        if (paramMap == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        Iterator iterator = paramMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = String.valueOf(entry.getKey());
            String value = String.valueOf(entry.getValue());
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                bundle.putString(key, value);
            }
        }

        bundle.putString("isTabController", "1");

        return bundle;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(getContext());
    }

    protected ReactNativeHost getReactNativeHost() {
        // Each lifecycle hook looks the host up again by module name instead of holding a
        // reference to it.
        if (TextUtils.isEmpty(moduleName)) {
            moduleName = AppManager.getInstance().getCacheKey();
        }
        return ReactHostCache.getInstance().getHost(moduleName);
    }

    public ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }

    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        boolean needsOverlayPermission = false;
        // Only developer-support builds on Android M and later need the overlay check; in every
        // other case the app loads straight away.
        if (getReactNativeHost().getUseDeveloperSupport() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Dev mode needs the overlay permission.
            if (!Settings.canDrawOverlays(getContext())) {
                needsOverlayPermission = true;
                // The permission screen is started from the context cast to an Activity, and its
                // result returns through handleActivityResult with overlayRequestCode.
                Intent serviceIntent =
                        new Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getContext().getPackageName()));
                FLog.w(
                        "React",
                        "Overlay permissions needs to be granted in order for react native apps to run in dev mode");
                Toast.makeText(
                        getContext(),
                        "Overlay permissions needs to be granted in order for react native apps to run in dev mode",
                        Toast.LENGTH_LONG).show();
                ((Activity) getContext()).startActivityForResult(serviceIntent, overlayRequestCode);
            }
        }
        doubleTapRecognizer = new DoubleTapReloadRecognizer();
        // While permission is pending this returns reactRootView, which is null on first creation.
        // The app is then loaded later from handleActivityResult.
        return initialModuleName != null && !needsOverlayPermission ? loadApp(initialModuleName) : reactRootView;
    }

    protected View loadApp(String moduleName) {
        this.moduleName = moduleName;
        // Unmounting the previous root first means a repeated loadApp replaces the app instead of
        // leaving a second one mounted.
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
        }
        reactRootView = createRootView();
        reactRootView.setBackgroundColor(Color.WHITE);
        reactRootView.startReactApplication(getReactNativeHost().getReactInstanceManager(), moduleName, getLaunchOptions());
        return reactRootView;
    }

    protected void handlePause() {
        if (getActivity() != null && getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostPause(getActivity());
        }
    }

    protected void handleResume() {
        if (getActivity() != null) {
            if (getReactNativeHost().hasInstance()) {
                // The cast requires the host activity to implement DefaultHardwareBackBtnHandler,
                // or resume throws ClassCastException.
                getReactNativeHost().getReactInstanceManager().onHostResume(
                        getActivity(),
                        (DefaultHardwareBackBtnHandler) getActivity());
            }

            // A permission result received earlier runs here, once, after the React host has
            // resumed.
            if (permissionCallback != null) {
                permissionCallback.invoke();
                permissionCallback = null;
            }
        }
    }

    protected void handleDestroy() {
        if (getActivity() != null) {
            // The root view is unmounted and cleared before the instance manager is told the host
            // is destroyed.
            if (reactRootView != null) {
                reactRootView.unmountReactApplication();
                reactRootView = null;
            }
            if (getReactNativeHost().hasInstance()) {
                getReactNativeHost().getReactInstanceManager().onHostDestroy(getActivity());
            }
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Once an instance exists, every result is forwarded to React. Only without one is the
        // overlay request code handled here.
        if (getReactNativeHost().hasInstance()) {
            if (getActivity() != null) {
                getReactNativeHost().getReactInstanceManager().onActivityResult(getActivity(), requestCode, resultCode, data);
            }
        } else {
            // Did we request overlay permissions?
            if (requestCode == overlayRequestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(getContext())) {
                    if (initialModuleName != null) {
                        loadApp(initialModuleName);
                    }
                    Toast.makeText(getContext(), "Overlay permissions have been granted.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public boolean handleNewIntent(Intent intent) {
        // True tells the caller that React took the intent; false means no instance existed yet.
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onNewIntent(intent);
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Only the most recent listener is kept, so a new request replaces a pending one.
        permissionListener = listener;
        if (getActivity() != null) {
            getActivity().requestPermissions(permissions, requestCode);
        }
    }

    public void handlePermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // The result is saved for handleResume instead of being delivered now, and a second result
        // before resume replaces the first. The listener is cleared only when it returns true;
        // otherwise it stays to handle further results.
        permissionCallback = new Callback() {
            @Override
            public void invoke(Object... args) {
                if (permissionListener != null && permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                    permissionListener = null;
                }
            }
        };
    }

    protected Context getContext() {
        return hostActivity != null ? hostActivity : activity;
    }

    protected Activity getActivity() {
        return (Activity) getContext();
    }
}
