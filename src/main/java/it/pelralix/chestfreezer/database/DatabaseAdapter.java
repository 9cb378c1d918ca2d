package it.pelralix.chestfreezer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import it.pelralix.chestfreezer.database.DatabaseContract.ChestFreezerEntry;
import it.pelralix.chestfreezer.database.DatabaseContract.GroceryEntry;
import it.pelralix.chestfreezer.manager.ChestFreezerManager;
import it.pelralix.chestfreezer.model.Brand;
import it.pelralix.chestfreezer.model.ChestFreezer;
import it.pelralix.chestfreezer.model.Grocery;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared access to the chest freezer and grocery tables. Every query method uses the database
 * field, so callers must call open() before them and close() after.
 */
public class DatabaseAdapter
{
    public static final String TAG = DatabaseAdapter.class.getName();

    // Database Helper
    private DatabaseHelper helper;
    /**
     * Counts open() calls not yet matched by close(). The connection is opened on the first call
     * and closed on the last.
     */
    private AtomicInteger openCount;
    private SQLiteDatabase database;

    private static DatabaseAdapter instance;

    /**
     * Constructor
     *
     * @param context The context to associate this database with
     */
    public DatabaseAdapter(Context context)
    {
        helper = new DatabaseHelper(context);
        openCount = new AtomicInteger();
    }

    /**
     * Returns the groceries stored for one brand and serial number. Rows are keyed by brand,
     * serial number and grocery id.
     */
    private ArrayList<Grocery> queryGroceries(Brand brand,String serialNumber)
    {
        Log.d(TAG,"retrieveGroceries: " + serialNumber);

        ArrayList<Grocery> chestFreezersList = new ArrayList<>();

        //Run the query
        String name = GroceryEntry._BRAND + "='" + brand.getValue() + "'" + " AND " +
                GroceryEntry._SERIAL_NUMBER + "= ?";
        Cursor row = database.query(GroceryEntry.TABLE_NAME , null, name,
                new String[]{String.valueOf(serialNumber)}, null, null, null, null);

        // When nothing matches, the result is an empty list, never null.
        if(row.getCount() <= 0){
            return chestFreezersList;
        }

        //Iterate through the rows
        if(row.moveToFirst())
        {
            do{

                Grocery rowGrocery = new Grocery(
                        row.getString(row.getColumnIndex(GroceryEntry._GROCERY_DESCRIPTION)),
                        row.getInt(row.getColumnIndex(GroceryEntry._GROCERY_ID)),
                        row.getString(row.getColumnIndex(GroceryEntry._GROCERY_EXPIRYDATE)));
                chestFreezersList.add(rowGrocery);

            }while(row.moveToNext());
        }

        return chestFreezersList;
    }

    /**
     * Holds the application context, so the shared instance does not keep an Activity alive.
     */
    public static DatabaseAdapter getInstance(Context context)
    {
        if(instance == null)
            instance = new DatabaseAdapter(context.getApplicationContext());

        return instance;
    }

    /**
     * When no grocery is stored for this brand and appliance id, every grocery and chest freezer
     * row of the brand is removed. That includes rows of other appliances of the same brand.
     */
    public void checkApplianceId(Brand brand, String applianceId)
    {
        Log.d(TAG,"checkApplianceId: " + applianceId);

        //Run the query
        String name = GroceryEntry._BRAND + "='" + brand.getValue() + "'" + " AND " +
                GroceryEntry._SERIAL_NUMBER + "= ?";
        Cursor row = database.query(GroceryEntry.TABLE_NAME , null, name,
                new String[]{String.valueOf(applianceId)}, null, null, null, null);

        if(row.getCount() <= 0){
            removeAll(brand);
        }
    }

    /**
     * Closes only when the open count drops to zero. For example, two open() calls and one close()
     * leave the connection open.
     */
    public synchronized void close()
    {
        if(openCount.decrementAndGet() == 0)
            database.close();
    }

    /**
     * Function to delete a row
     *
     * @return 1 on success, 0 or failure
     */
    public long deleteGrocery(Brand brand,String serialNumber,
                              Integer id)
    {
        Log.d(TAG, "deleteGrocery: " + id);

        //Delete the row
        String name = GroceryEntry._BRAND + "='" + brand.getValue() + "'" + " AND " +
                GroceryEntry._SERIAL_NUMBER + "= ?" + " AND " +
                GroceryEntry._GROCERY_ID + "='" + id + "'";
        // In demo mode (no appliance id) nothing is deleted and 0 is returned.
        if (!ChestFreezerManager.getInstance().isDemo())
            return database.delete(GroceryEntry.TABLE_NAME, name, new String[]{String.valueOf(serialNumber)});
        else
            return 0;
    }

    /**
     * Function to delete a row
     *
     * @return 1 on success, 0 or failure
     */
    public long deleteGrocery(Integer id)
    {
        // Uses the brand and appliance id of the current configuration.
        return deleteGrocery(ChestFreezerManager.getInstance().getBrand(),
                ChestFreezerManager.getInstance().getApplianceId(),
               id);
    }

    /**
     * Function to get a ChestFreezer
     *
     * @param serialNumber
     * @return ChestFreezer
     */
    public ChestFreezer getChestFreezer(String serialNumber)
    {
        //Select clause (all columns)
        String where = ChestFreezerEntry._SERIAL_NUMBER + "= ?";

        //Run the query
        Cursor row = database.query(ChestFreezerEntry.TABLE_NAME , null, where,
                new String[]{String.valueOf(serialNumber)}, null, null, null, null);

        //Retrieve the column index for the details we want
        if(row.getCount() > 0 && row.moveToFirst())
        {
            // Brand.valueOf throws IllegalArgumentException unless the stored text equals a Brand
            // constant name.
            return new ChestFreezer(
                    Brand.valueOf(
                            row.getString(row.getColumnIndex(ChestFreezerEntry._BRAND))),
                            row.getString(row.getColumnIndex(ChestFreezerEntry._SERIAL_NUMBER)));

        }

        // Returns null when no chest freezer has this serial number.
        return null;
    }

    /**
     * Function to insert a ChestFreezer
     *
     * @param chestFreezer The ChestFreezer to be inserted
     * @return The id of the inserted key
     */
    public long insertChestFreezer(ChestFreezer chestFreezer)
    {
        Log.d(TAG,"insertChestFreezer: " + chestFreezer.getSerialNumber());

        //Create ContentValues objects
        ContentValues chestFreezerValues = new ContentValues();

        //Fill ContentValues with required values
        chestFreezerValues.put(ChestFreezerEntry._SERIAL_NUMBER, chestFreezer.getSerialNumber());
        // Brand plus serial number is the primary key, so insertOrThrow throws
        // android.database.SQLException for a repeated pair.
        chestFreezerValues.put(ChestFreezerEntry._BRAND, chestFreezer.getBrand().getValue());

        //Insert into database
        return database.insertOrThrow(ChestFreezerEntry.TABLE_NAME, null, chestFreezerValues );
    }


    /**
     * Function to insert Groceries
     *
     * @param grocery The Groceries to be inserted
     * @return The id of the last inserted key
     */
    public long insertGroceries(Brand brand,String serialNumber,
                                ArrayList<Grocery> grocery)
    {
        Log.d(TAG,"insertGroceries: "+ serialNumber);

        // Returns -1 in demo mode, for an empty list, or when every element is null. Otherwise it
        // returns the row id of the last inserted grocery.
        long result = -1;
        if (!ChestFreezerManager.getInstance().isDemo()) {
            // Each insert runs on its own. A duplicate key partway through throws after the
            // earlier rows have already been stored.
            for (Grocery g : grocery) {

                if (g != null) {

                    //Create ContentValues objects
                    ContentValues groceryValues = new ContentValues();

                    //Fill ContentValues with required values
                    groceryValues.put(GroceryEntry._BRAND, brand.getValue());
                    groceryValues.put(GroceryEntry._SERIAL_NUMBER, serialNumber);
                    groceryValues.put(GroceryEntry._GROCERY_ID, g.getId());
                    groceryValues.put(GroceryEntry._GROCERY_DESCRIPTION, g.getName());
                    groceryValues.put(GroceryEntry._GROCERY_EXPIRYDATE, g.getBestBefore());

                    //Insert into database
                    result = database.insertOrThrow(GroceryEntry.TABLE_NAME, null, groceryValues);

                }
            }
        }
        return result;
    }

    /**
     * Inserts under the brand and appliance id of the current configuration.
     */
    public long insertGroceries(ArrayList<Grocery> grocery)
    {
        return insertGroceries(
                ChestFreezerManager.getInstance().getBrand(),
                ChestFreezerManager.getInstance().getApplianceId(),
                grocery);
    }

    /**
     * Function to insert a Grocery
     *
     * @param grocery The Grocery to be inserted
     * @return The id of the inserted key
     */
    public long insertGrocery(Brand brand,String serialNumber,
                              Grocery grocery)
    {
        Log.d(TAG,"insertGrocery: " + grocery.getId() + " name" + grocery.getName());

        // Returns -1 in demo mode or for a null grocery.
        if (grocery != null && !ChestFreezerManager.getInstance().isDemo()) {

                //Create ContentValues objects
                ContentValues groceryValues = new ContentValues();

                //Fill ContentValues with required values
                groceryValues.put(GroceryEntry._BRAND, brand.getValue());
                groceryValues.put(GroceryEntry._SERIAL_NUMBER, serialNumber);
                groceryValues.put(GroceryEntry._GROCERY_ID, grocery.getId());
                groceryValues.put(GroceryEntry._GROCERY_DESCRIPTION, grocery.getName());
                groceryValues.put(GroceryEntry._GROCERY_EXPIRYDATE, grocery.getBestBefore());

                //Insert into database

                return database.insertOrThrow(GroceryEntry.TABLE_NAME, null, groceryValues);

        }else  {
            return -1;
        }
    }

    /**
     * Function to open the database for editing
     *
     * @throws android.database.SQLException
     */
    public synchronized SQLiteDatabase open() throws SQLException
    {
        // Only the first open() fetches the writable database, and later calls reuse it. Both open
        // and close are synchronized, so the count and the field change together.
        if(openCount.incrementAndGet() == 1)
            database = helper.getWritableDatabase();

        return database;
    }

    /**
     * Function to remove all items from the Grocery and ChestFreezer tables
     */
    public void removeAll()
    {
        //Delete all rows
        database.delete(GroceryEntry.TABLE_NAME, null, null);
        // Clears both tables for every brand.
        database.delete(ChestFreezerEntry.TABLE_NAME,null,null);
    }

    /**
     * Function to remove all items of a brand from the Grocery and ChestFreezer tables
     */
    public void removeAll(Brand brand)
    {
        Log.d(TAG,"removeAll: " + brand.getStringVale());

        //Delete all rows
        String name = GroceryEntry._BRAND + "='" + brand.getValue() + "'";
        // Both tables name their brand column "brand", so the same clause works on each.
        database.delete(GroceryEntry.TABLE_NAME, name, null);
        database.delete(ChestFreezerEntry.TABLE_NAME,name,null);
    }

    /**
     * Function to retrieve all rows from the table
     *
     * @return A ArrayList of the required rows
     */
    public ArrayList<Grocery> retrieveGroceries()
    {
        return queryGroceries(ChestFreezerManager.getInstance().getBrand(),
                ChestFreezerManager.getInstance().getApplianceId());
    }

    /**
     * Function to update a ChestFreezer
     *
     * @param chestFreezer The ChestFreezer to be updated
     * @return The number of rows affected
     */
    public long updateChestFreezer(ChestFreezer chestFreezer)
    {
        Log.d(TAG,"updateChestFreezer: "+ chestFreezer.getSerialNumber());

        //Select criteria
        String selection = ChestFreezerEntry._BRAND + "='" + chestFreezer.getBrand().getValue() + "'" + " AND " +
                ChestFreezerEntry._SERIAL_NUMBER + "= ?";

        //New value for one column
        ContentValues values = new ContentValues();
        values.put(ChestFreezerEntry._SERIAL_NUMBER, chestFreezer.getSerialNumber());

        // In demo mode the table is left untouched and 0 is returned.
        if (!ChestFreezerManager.getInstance().isDemo())
            return database.updateWithOnConflict(ChestFreezerEntry.TABLE_NAME, values, selection,
                    new String[]{String.valueOf(chestFreezer.getSerialNumber())}, SQLiteDatabase.CONFLICT_ABORT);
        else
            return 0;
    }

    /**
     * Function to update Groceries
     *
     * @param grocery The Groceries to be updated
     * @return The number of rows affected
     */
    public long updateGroceries(Brand brand,String serialNumber,ArrayList<Grocery> grocery)
    {
        Log.d(TAG,"updateGroceries: "+ serialNumber);

        //Select criteria
        String selection = GroceryEntry._BRAND + "='" + brand.getValue() + "'" + " AND " +
                GroceryEntry._SERIAL_NUMBER + "= ?" + " AND " +
                GroceryEntry._GROCERY_ID + "= ? ";
        //New values to be updated
        ContentValues values;

        //The number of rows affected
        long rowsAffected=0;
        // Only description and expiry change, matched by brand, serial number and grocery id. An
        // id with no stored row adds 0 to the total. Demo mode returns 0.
        if (!ChestFreezerManager.getInstance().isDemo()){
            for(int i=0;i<grocery.size();i++)
            {
                Grocery g = grocery.get(i);
                values = new ContentValues();
                values.put(GroceryEntry._GROCERY_DESCRIPTION, g.getName());
                values.put(GroceryEntry._GROCERY_EXPIRYDATE, g.getBestBefore());

                // The argument order must follow the placeholders: serial number first, then
                // grocery id.
                String where[] = new String[2];
                where[0] = String.valueOf(serialNumber);
                where[1] = String.valueOf(g.getId());

                rowsAffected += database.updateWithOnConflict(GroceryEntry.TABLE_NAME, values, selection,where, SQLiteDatabase.CONFLICT_ABORT);
            }
        }
        return rowsAffected;
    }

    /**
     * Function to update a Grocery
     *
     * @param grocery The Grocery to be updated
     * @return The number of rows affected
     */
    public long updateGrocery(Brand brand,String serialNumber,Grocery grocery)
    {

        Log.d(TAG,"updateGrocery: "+ grocery.getId());

        //Select criteria
        String selection = GroceryEntry._BRAND + "='" + brand.getValue() + "'" + " AND " +
                GroceryEntry._SERIAL_NUMBER + "= ?" + " AND " +
                GroceryEntry._GROCERY_ID + "='" + grocery.getId()+ "'";

        //New values to be updated
        ContentValues values = new ContentValues();

        values.put(GroceryEntry._GROCERY_DESCRIPTION, grocery.getName());
        values.put(GroceryEntry._GROCERY_EXPIRYDATE, grocery.getBestBefore());

        //The number of rows affected
        long rowsAffected=0;
        // Returns 0 in demo mode or when no row has this brand, serial number and id.
        if (!ChestFreezerManager.getInstance().isDemo()) {
            rowsAffected = database.updateWithOnConflict(GroceryEntry.TABLE_NAME, values, selection,
                    new String[]{String.valueOf(serialNumber)}, SQLiteDatabase.CONFLICT_ABORT);

        }

        return rowsAffected;
    }
}
