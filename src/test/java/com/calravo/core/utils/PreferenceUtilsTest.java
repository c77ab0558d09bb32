package com.calravo.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** Every form of PreferenceUtils shares one store, and its listeners hear each write. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesPutUnderOneFormReadUnderAnother() {
        PreferenceUtils.putLong(context, "goodscartNum", 3L);
        assertEquals(3L, PreferenceUtils.getLong(context, "goodscartNum", 0L));
        PreferenceUtils.putString(context, "auth_token", "t");
        assertEquals("t", PreferenceUtils.getString(context, "auth_token", ""));
        PreferenceUtils.putInt(context, "sex", 4097);
        assertEquals(4097, PreferenceUtils.getInt(context, "sex", 4098));
        PreferenceUtils.putBoolean(context, "is_encrypt", true);
        assertTrue(PreferenceUtils.getBoolean(context, "is_encrypt", false));

        PreferenceUtils.remove(context, "auth_token");
        assertEquals("", PreferenceUtils.getString(context, "auth_token", ""));
        PreferenceUtils.remove(context, "is_encrypt");
        assertFalse(PreferenceUtils.getBoolean(context, "is_encrypt", false));
    }

    @Test
    public void listenersOnThePreferencesHearPuts() {
        final List<String> keys = new ArrayList<>();
        SharedPreferences.OnSharedPreferenceChangeListener listener =
                new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                        keys.add(key);
                    }
                };
        PreferenceUtils.getPreferences(context).registerOnSharedPreferenceChangeListener(listener);
        PreferenceUtils.putLong(context, "goodscartNum", 5L);
        assertEquals("goodscartNum", keys.get(0));
    }
}
