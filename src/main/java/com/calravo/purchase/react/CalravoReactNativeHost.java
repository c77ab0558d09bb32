/*
 * Supplies a React Native host bound to one module name: the JS bundle file and the main module
 * path both come from RnBundleUtils, using that name. The native package list is fixed and
 * developer support is switched off. A flag lets the next getReactInstanceManager call build a
 * fresh manager instead of the one the superclass keeps. The constructor starts that flag as
 * false.
 */
package com.calravo.purchase.react;

import android.app.Application;

import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.react.animation.AnimationPackage;
import com.calravo.purchase.react.bridge.BridgePackage;
import com.calravo.purchase.react.device.RNDeviceInfo;
import com.calravo.purchase.react.linearGradient.LinearGradientPackage;
import com.calravo.purchase.react.rnaudiostreamer.RNAudioStreamerPackage;
import com.calravo.purchase.react.swiperefreshlayout.RCTSwipeRefreshLayoutPackage;
import com.calravo.purchase.react.video.VideoPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.List;

public class CalravoReactNativeHost extends ReactNativeHost {

    private String moduleName;
    /**
     * When true, the next getReactInstanceManager call clears the flag and builds one new manager,
     * so later calls go back to the superclass getter.
     */
    private boolean recreateInstanceManager;

    protected CalravoReactNativeHost(Application application, String moduleName) {
        super(application);
        this.moduleName = moduleName;
        recreateInstanceManager = false;
    }

    @Override
    public ReactInstanceManager getReactInstanceManager() {
        ReactInstanceManager instanceManager;
        if(recreateInstanceManager){
            recreateInstanceManager = false;
            // The manager built here is returned directly and does not pass through the superclass
            // getter.
            instanceManager  = createReactInstanceManager();
        }else {
            instanceManager = super.getReactInstanceManager();
        }
        return instanceManager;
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {

        // Each call returns a new list with new instances of these eight packages.
        return Arrays.<ReactPackage>asList(
                new RNDeviceInfo(),
                new BridgePackage(),
                new JsScriptRunner(),
                new LinearGradientPackage(), new RCTSwipeRefreshLayoutPackage(),
                new AnimationPackage(),
                new RNAudioStreamerPackage(),
                new VideoPackage()
        );
    }

    @Override
    protected String getJSBundleFile() {
        // Returns an empty string when no bundle file for this module's configured version exists
        // on disk.
        return RnBundleUtils.getExistingBundlePath(CalravoApplication.getAppContext(), moduleName);
    }

    @Override
    protected String getJSMainModuleName() {
        // Gives "<module>/index.android", or just "index.android" when the module name is empty.
        return RnBundleUtils.getMainModuleName(CalravoApplication.getAppContext(), moduleName);
    }
}
