/*
 * Holds the alert preferences used when posting chat notifications: sound, vibration, showing the
 * notification, and an optional ringtone. It can be passed as a Parcelable. All three flags start
 * true and the ringtone starts null, so a fresh instance means every alert is on with the default
 * tone. MessageNotifier.getSoundUri treats a null ringtone as the system notification sound. The
 * parcel holds three booleans followed by the Uri.
 */
package com.calravo.imlib.core.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.calravo.imlib.core.util.ParcelUtils;

/**
 * IM Chat Option Info
 */
public class ChatOption implements Parcelable {

    /**
     * 是否提示声音
     */
    private boolean soundEnabled = true;

    /**
     * 是否提示震动
     */
    private boolean vibrateEnabled = true;

    /**
     * 是否展示通知
     */
    private boolean notificationEnabled = true;

    /**
     * 铃声
     */
    private Uri ringtoneUri;

    /**
     * Keeps the field defaults: all alerts on, no custom ringtone.
     */
    public ChatOption() {
    }

    protected ChatOption(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Public, so it can also refill an existing instance. Field initializers run before a
     * constructor body, so values read here overwrite the true defaults. The read order must match
     * writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        soundEnabled = ParcelUtils.readBoolean(in);
        vibrateEnabled = ParcelUtils.readBoolean(in);
        notificationEnabled = ParcelUtils.readBoolean(in);
        ringtoneUri = ParcelUtils.readParcelable(in, Uri.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.write(dest, soundEnabled);
        ParcelUtils.write(dest, vibrateEnabled);
        ParcelUtils.write(dest, notificationEnabled);
        // The Uri goes through ParcelUtils' parcelable helper and is read back with Uri.class as
        // the target type.
        ParcelUtils.write(dest, ringtoneUri);
    }

    /**
     * Required by the Parcelable contract; newArray returns an array of nulls.
     */
    public static final Creator<ChatOption> CREATOR = new Creator<ChatOption>() {
        @Override
        public ChatOption createFromParcel(Parcel in) {
            return new ChatOption(in);
        }

        @Override
        public ChatOption[] newArray(int size) {
            return new ChatOption[size];
        }
    };

    public boolean getSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public boolean getVibrateEnabled() {
        return vibrateEnabled;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    public boolean getNotificationEnabled() {
        return notificationEnabled;
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    public Uri getRingtoneUri() {
        return ringtoneUri;
    }

    public void setRingtoneUri(Uri ringtoneUri) {
        this.ringtoneUri = ringtoneUri;
    }

}
