package it.pelralix.chestfreezer.database;

import android.provider.BaseColumns;

/**
 * Class to specify the contract between the SQLite
 * database and the application
 *
 */
public final class DatabaseContract
{
    /**
     * Inner class to represent a ChestFreezer Entry
     *
     */
    public static abstract class ChestFreezerEntry implements BaseColumns
    {
        /**
         * Rows are keyed by brand and serial number together; see DatabaseHelper.onCreate.
         */
        public static final String TABLE_NAME = "candy_chestfreezers";
        public static final String _SERIAL_NUMBER = "serial_number";
        public static final String _BRAND = "brand";
    }

    /**
     * Inner class to represent a Grocery Entry
     *
     *
     */
    public static abstract class GroceryEntry implements BaseColumns
    {
        public static final String TABLE_NAME = "grocery_entry";
        /**
         * These column names match ChestFreezerEntry, so one brand selection string serves both
         * tables; removeAll(Brand) relies on this.
         */
        public static final String _BRAND = "brand";
        public static final String _SERIAL_NUMBER = "serial_number";
        public static final String _GROCERY_ID = "grocery_id";
        public static final String _GROCERY_DESCRIPTION = "grocery_description";
        public static final String _GROCERY_EXPIRYDATE= "grocery_expiry";
    }
}
