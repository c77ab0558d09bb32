/*
 * Checks, under Robolectric with a bare Application, that a listener registered on the
 * SharedPreferences that PreferenceUtils.getPreferences returns hears the key that
 * PreferenceUtils.putLong writes for the same context.
 */
package com.calravo.core.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.calravo.core.utils.preference.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** PreferenceUtils' listeners hear each write. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceUtilsTest {
    /**
     * The one Robolectric application is used for both the lookup and the write, so both reach the
     * same preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listenersOnThePreferencesHearPuts() {
        final List<String> keys = new ArrayList<>();
        // The listener is held in a local for the whole test, since SharedPreferences keeps only
        // weak references to its listeners.
        SharedPreferences.OnSharedPreferenceChangeListener listener =
                new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                        keys.add(key);
                    }
                };
        PreferenceUtils.getPreferences(context).registerOnSharedPreferenceChangeListener(listener);
        PreferenceUtils.putLong(context, "goodscartNum", 5L);
        // If no callback arrived, get(0) throws and the test fails, so this checks both that a key
        // was heard and which one.
        assertEquals("goodscartNum", keys.get(0));
    }
}
