package com.calravo.stubs.robolectric;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test support, not a stand-in: Robolectric creates the application anew for every test in the
 * same class loader, where a device starts a new process. LeakCanary keeps its installed watcher
 * in a static field and refuses a second install, so each test's CalravoApplication.onCreate would
 * fail after the first. Before each test's application is created, this clears that field, as a
 * new process would have it.
 */
public class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Class.forName("com.squareup.leakcanary.internal.LeakCanaryInternals", true,
                    Thread.currentThread().getContextClassLoader())
                    .getField("installedRefWatcher").set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
