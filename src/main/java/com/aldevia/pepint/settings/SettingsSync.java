package com.aldevia.pepint.settings;

import android.content.ContentValues;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.DatabaseHolder;
import com.aldevia.pepint.Settings;

/**
 * Keeps the preferences and the plugin language in the sv column of the local razno row, as
 * "<language>;<six 0/1 flags>".
 */
public class SettingsSync {

    private static final String SPLIT = ";";

    public static String encodeSettings() {
        String sv = Settings.getPickedRaw() + SPLIT + bit(AppConstants.isSimpleMessage()) + bit(AppConstants.isReceiveMessage())
                + bit(AppConstants.isUpdateData()) + bit(AppConstants.isPullPlugin())
                + bit(AppConstants.isNetLocation()) + bit(AppConstants.isGpsLocation());
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("sv", sv);
        try {
            return DatabaseHolder.getDatabase().update("razno", contentvalues, "id = ?", new String[]{"1"}) > 0 ? "1" : "0";
        } catch (RuntimeException e) {
            return "0";
        }
    }

    static void decodeSettings(String sv) {
        String[] parts = (sv == null) ? new String[0] : sv.split(SPLIT);
        if (parts.length < 2 || parts[1].length() < 6)
            return;
        Settings.setPickedRaw(parts[0]);
        AppConstants.setSimpleMessage(parts[1].charAt(0) == '1');
        AppConstants.setReceiveMessage(parts[1].charAt(1) == '1');
        AppConstants.setUpdateData(parts[1].charAt(2) == '1');
        AppConstants.setPullPlugin(parts[1].charAt(3) == '1');
        AppConstants.setNetLocation(parts[1].charAt(4) == '1');
        AppConstants.setGpsLocation(parts[1].charAt(5) == '1');
    }

    private static String bit(boolean b) {
        return b ? "1" : "0";
    }
}
