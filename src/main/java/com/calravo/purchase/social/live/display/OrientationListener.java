/*
 * Turns accelerometer readings into orientation callbacks. Each reading becomes a clockwise angle
 * from 0 to 359, or -1 when the device lies too flat, and is posted to a Handler on the thread
 * that built the singleton; the handler sorts the angle into four bands and calls the
 * OrientationCallback. The landscape flag lets a callback fire only when the angle moves into the
 * other pair of bands. setCallback must come before start, since the handler calls the callback
 * without a null check, and stop unregisters the sensor.
 */
package com.calravo.purchase.social.live.display;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import com.calravo.core.utils.log.Logger;

public class OrientationListener {
    private static volatile OrientationListener instance;
    private static final String TAG = OrientationListener.class.getSimpleName();
    private SensorManager sensorManager;
    private SensorListener listener;
    private Sensor sensor;
    private boolean landscape = false;
    private OrientationCallback callback;
    private Activity activity;
    /**
     * Bound to the looper of the thread that constructs the singleton, so callbacks run on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 888:
                    int orientation = msg.arg1;
                    // Bands are open intervals, so -1 and the exact angles 0, 45, 135, 225 and 315
                    // change nothing. The 45–135 and 225–315 bands fire only while landscape is
                    // true and then clear it; the other two fire only while it is false and then
                    // set it. For example, 270 with the flag true calls back with 1, and a second
                    // 270 does nothing.
                    if (orientation > 45 && orientation < 135) {
                        if (landscape) {
                            Logger.e("tttt","切换成横屏");
                            callback.onOrientationChanged(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            landscape = false;
                        }
                    } else if (orientation > 135 && orientation < 225) {
                        if (!landscape) {
                            Logger.e("tttt","切换成竖屏");
                            callback.onOrientationChanged(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            landscape = true;
                        }
                    } else if (orientation > 225 && orientation < 315) {
                        if (landscape) {
                            Logger.e("tttt","切换成横屏");
                            callback.onOrientationChanged(1);
                            landscape = false;
                        }
                    } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                        if (!landscape) {
                            Logger.e("tttt","切换成竖屏");
                            callback.onOrientationChanged(2);
                            landscape = true;
                        }
                    }
                    break;
            }
        }
    };

    private OrientationListener(Context context) {
        Logger.debug(TAG, "updateChatOption orientation listener.");
        sensorManager = ((SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE));
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new SensorListener(handler);
    }

    /**
     * Double-checked locking on the volatile field makes one instance, and only the first caller's
     * Context is used.
     */
    public static OrientationListener getInstance(Context context) {
        if (instance == null) {
            synchronized (OrientationListener.class) {
                if (instance == null) {
                    instance = new OrientationListener(context);
                }
            }
        }

        return instance;
    }

    public void start(Activity activity) {
        Logger.e("tttt", "start orientation listener.");
        this.activity = activity;
        sensorManager.registerListener(listener, sensor,
                SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        Logger.e("tttt", "stop orientation listener.");
        sensorManager.unregisterListener(listener);
        this.activity = null;
    }

    public void setCallback(OrientationCallback callback) {
        this.callback = callback;
    }

    public class SensorListener implements SensorEventListener {
        private Handler handler;
        public SensorListener(Handler handler) {
            this.handler = handler;
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            float x = -values[0], y = -values[1], z = -values[2];
            // Squared tilt in the screen plane. The check below needs four times this value to
            // reach z squared, so a flat reading (0, 0, 9.8) gives 0 < 96.04 and leaves
            // orientation at -1.
            float magnitude = x * x + y * y;
            int orientation = -1;
            // Don't trust the angle if the magnitude is small
            // compared to the z value
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                //得到角度
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                //转正，顺时针一周0到360度
                orientation = 90 - Math.round(angle);
                // For example, values (9.8, 0, 0) give x = -9.8, y = 0, an angle of 180 and 90 -
                // 180 = -90, which the next loop lifts to 270.
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            //将当前的旋转度数作为消息参数传出
            if (handler != null) {
                // Posting moves the band logic onto the handler's thread instead of running it in
                // the sensor callback.
                handler.obtainMessage(888, orientation, 0).sendToTarget();
            }
        }
    }
}
