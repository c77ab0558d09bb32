/*
 * Puts a home-screen shortcut to the welcome screen in place no more than once. installShortcut
 * first queries the launcher's favorites content provider for a shortcut with the app's launcher
 * name and checks a stored preference flag. Only when both say no shortcut exists does it
 * broadcast the install-shortcut intent and then set the flag, so later calls skip the broadcast.
 */
package com.calravo.purchase.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.R;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.welcome.WelcomeActivity;

public class ShortcutHelper {
    /**
     * 是否有该快捷方式
     */
    private static boolean hasShortcut(Context context, String name) {
        String url;
        // The launcher provider authority depends on the SDK level: launcher before Froyo,
        // launcher2 before KitKat, launcher3 from KitKat on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            url = "content://com.android.launcher.settings/favorites?notify=true";
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            url = "content://com.android.launcher2.settings/favorites?notify=true";
        } else {
            url = "content://com.android.launcher3.settings/favorites?notify=true";
        }
        Uri CONTENT_URI = Uri.parse(url);
        Cursor cursor = null;
        boolean result = false;
        try {
            // A match is any favorites row whose title equals the shortcut name.
            cursor = context.getContentResolver().query(CONTENT_URI, null, "title=?", new String[] {name}, null);
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.logWarning(e.getMessage());
                }
            }
        }
        return result;
    }

    private static void createShortcut(Context context, Class<? extends Activity> activity, String name) {
        Intent shortCutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // Asks the launcher not to add a second shortcut with the same name.
        shortCutIntent.putExtra("duplicate", false);

        // The launch intent embedded in the shortcut opens the given activity as a launcher entry
        // in a new or reset task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(context, activity);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        ShortcutIconResource shortcutIconResource = Intent.ShortcutIconResource.fromContext(context, R.drawable.icon_launcher);
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);
        context.sendBroadcast(shortCutIntent);
    }

    public static void installShortcut(Context context) {
        String name = context.getResources().getString(R.string.launcher_name);
        if (!hasShortcut(context, name) && !AppPreferences.getInstance().isShortCutExists(context)) {
            createShortcut(context, WelcomeActivity.class, name);
            // The flag is set right after sending the broadcast, whether or not the launcher
            // actually added the shortcut.
            AppPreferences.getInstance().setShortCutExists(context, true);
        }
    }
}
