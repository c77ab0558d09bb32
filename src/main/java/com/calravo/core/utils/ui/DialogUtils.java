package com.calravo.core.utils.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** Plain system dialogs. */
public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * A confirm dialog: title, message, an icon (a drawable id; -1 for none) and two buttons that
     * both report to the listener (BUTTON_POSITIVE / BUTTON_NEGATIVE).
     */
    public static AlertDialog showConfirmDialog(Activity activity, String title, String message, int iconRes,
                                                String positive, String negative,
                                                DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, listener);
        if (iconRes > 0) {
            builder.setIcon(iconRes);
        }
        return builder.show();
    }
}
