/*
 * Creates and versions the SQLite file behind the adapter. onCreate builds a chest freezer table
 * and a grocery table, and any version change in either direction drops both and rebuilds them
 * empty, so stored rows do not survive a version change. SQLiteOpenHelper calls these hooks itself
 * when the database is opened.
 */
package it.pelralix.chestfreezer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import it.pelralix.chestfreezer.database.DatabaseContract.ChestFreezerEntry;
import it.pelralix.chestfreezer.database.DatabaseContract.GroceryEntry;

/**
 * The class which can help in both:
 * Creating a new database and recreating it on a version change
 * by overriding onCreate() and onUpgrade() respectively
 *
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
    private static final String logTag = DatabaseHelper.class.getName();

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 4;
    public static final String DATABASE_NAME = "PelraLixChestFreezer.db";

    public DatabaseHelper(Context context) {
        // A null cursor factory makes queries return the default cursor; the file is only created
        // or upgraded on the first getWritableDatabase or getReadableDatabase call, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.v(logTag, "Creating database: " + DATABASE_NAME + " Version: "+ DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.v(logTag, "onCreate");
        // Brand and serial number together form the key, so a serial may appear once per brand and
        // inserting an existing pair fails.
        final String SQL_CREATE_CHESTFREEZERS = "CREATE TABLE " + ChestFreezerEntry.TABLE_NAME + "(" +
                ChestFreezerEntry._BRAND + " INTEGER," +
                ChestFreezerEntry._SERIAL_NUMBER + " VARCHAR, "
                + "PRIMARY KEY (" + ChestFreezerEntry._BRAND + "," + ChestFreezerEntry._SERIAL_NUMBER + ")"
                + ")";
        Log.v(logTag, SQL_CREATE_CHESTFREEZERS);

        //Tell the database to execute this statement
        db.execSQL(SQL_CREATE_CHESTFREEZERS);

        // Groceries are keyed by brand, serial and grocery id, so an id only needs to be unique
        // within one appliance of one brand.
        final String SQL_CREATE_GROCERY = "CREATE TABLE " + GroceryEntry.TABLE_NAME + "(" +
                GroceryEntry._BRAND + " INTEGER," +
                GroceryEntry._SERIAL_NUMBER + " VARCHAR," +
                GroceryEntry._GROCERY_ID + " INTEGER," +
                GroceryEntry._GROCERY_EXPIRYDATE + " VARCHAR," +
                GroceryEntry._GROCERY_DESCRIPTION + " VARCHAR" + ", " +
                "PRIMARY KEY (" + GroceryEntry._BRAND + "," + GroceryEntry._SERIAL_NUMBER  +
                "," +GroceryEntry._GROCERY_ID +")"
                + ")";

        //Tell the database to execute this statement
        db.execSQL(SQL_CREATE_GROCERY);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.v(logTag, "onDowngrade");
        // Reusing the upgrade path means a downgrade also wipes both tables instead of failing.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.v(logTag, "onUpgrade");
        db.execSQL("DROP TABLE IF EXISTS " + ChestFreezerEntry.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + GroceryEntry.TABLE_NAME);
        onCreate(db);
    }
}
