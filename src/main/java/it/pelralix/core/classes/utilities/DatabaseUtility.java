package it.pelralix.core.classes.utilities;

import android.database.Cursor;

/**
 * Utility class, it contains static utility functions
 * for database management
 */
public class DatabaseUtility {

    /**
     * Returns -1 if the column is missing or unreadable, so a stored -1 looks the same.
     */
    public static int getColumnIntValue(String columnName, Cursor c) {
        int value = -1;
        try {
            value = c.getInt(c.getColumnIndex(columnName));
        } catch (Exception ex) {
            //Exception occured
        }
        return value;
    }

    /**
     * Returns null if the column is missing or unreadable.
     */
    public static String getColumnStringValue(String columnName, Cursor c) {
        String value = null;
        try {
            value = c.getString(c.getColumnIndex(columnName));
        } catch (Exception ex) {
            //Exception occured
        }
        return value;
    }

}
