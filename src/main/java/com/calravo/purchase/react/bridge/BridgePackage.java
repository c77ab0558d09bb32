/*
 * Supplies the app's own React Native pieces: one JS bridge module and three native view managers,
 * each created anew on every call.
 */
package com.calravo.purchase.react.bridge;

import com.calravo.purchase.react.view.ErrorViewManager;
import com.calravo.purchase.react.view.LoadingViewManager;
import com.calravo.purchase.react.view.ThumbUpViewManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * The app's own React Native bridge: the JS bridge module and the app's native views.
 */
public class BridgePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The explicit type argument makes asList return List<NativeModule> rather than a list of
        // the concrete module type, which the return type needs.
        return Arrays.<NativeModule>asList(new RnJsBridgeModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(new ErrorViewManager(), new LoadingViewManager(), new ThumbUpViewManager());
    }
}
