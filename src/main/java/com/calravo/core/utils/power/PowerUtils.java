package com.calravo.core.utils.power;

import android.content.Context;
import android.os.PowerManager;

/** The screen's power state. */
public final class PowerUtils {

    private PowerUtils() {
    }

    public static boolean isScreenInteractive(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm == null || pm.isInteractive();
    }

    /** Turns the screen on for a few seconds (a new message arrived while it was off). */
    @SuppressWarnings("deprecation")
    public static void wakeUpScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "calravo:message");
            lock.acquire(3000L);
        }
    }
}
