/*
 * Stores favorite recipes in a SQLite table of row id, recipe uuid and description. The
 * constructor opens a writable database right away and keeps it in currentDatabase for every later
 * call. fireFavorite toggles a uuid by checking isFavorite and then calling deleteFavorite or
 * insertFavorite. getFavorites reads every row back into a map. The private insert and query
 * helpers return -1 or null without touching the database when their input is empty or no database
 * is held.
 */
package it.pelralix.core.microwave.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;

import java.util.HashMap;
import java.util.Map;

public class DataManager extends SQLiteOpenHelper {
    public static final String TABLE_RECIPE_FAVORITE="recipe_favorite";
    private SQLiteDatabase currentDatabase;
    private static final String CREATE_RECIPE_FAVORITE = "CREATE TABLE IF NOT EXISTS recipe_favorite(id integer primary key autoincrement not "
            + "null, recipe_uuid text, description text)";
    private Context context;

    /**
     * The database name and schema version come from string resources; a version string that is
     * not a whole number makes Integer.parseInt throw NumberFormatException here.
     */
    DataManager(Context context) {
        super(CandyMemoryTool.getContext(context), context.getString(R.string.current_db_name),
                null, Integer.parseInt(context.getString(R.string.current_db_version)));
        this.context = CandyMemoryTool.getContext(context);
        // Opening the database here, rather than lazily, means the file is created and onCreate
        // runs during construction when the database does not exist yet.
        currentDatabase = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // SQL errors are logged rather than thrown, so construction still finishes.
        try {
            database.execSQL(CREATE_RECIPE_FAVORITE);
            database.delete(TABLE_RECIPE_FAVORITE, null, null);
            currentDatabase = database;
        } catch (Exception e) {
            Log.e("ERROR", e.getLocalizedMessage());
        }
    }

    /**
     * Does nothing, so raising the version resource keeps the existing table and its rows as they
     * are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which reports -1 on failure; -1 is also
     * returned for a null or empty table name, for empty values, or when no database is held.
     */
    private long insert(String table, ContentValues values) {
        long id = -1;
        if (table != null && table.length() > 0 && values != null && values.size() > 0 && currentDatabase != null) {
            if (currentDatabase != null) {
                id = currentDatabase.insert(table, null, values);
            } else {
                Log.e("ERROR", "Can't getInstance writable database");
            }
        }
        return id;
    }

    /**
     * Returns null, not an empty cursor, when sql is empty or no database is held; the caller must
     * close any returned cursor, as isFavorite and getFavorites do.
     */
    private Cursor query(String sql, String[] args) {
        Cursor cursor = null;
        if ((sql != null && sql.length() > 0) && currentDatabase != null) {
            cursor = currentDatabase.rawQuery(sql, args);
        }
        return cursor;
    }

    /**
     * Returns the new state: false after removing an existing favorite, true after adding one with
     * the default description "-".
     */
    boolean fireFavorite(String id){
        boolean res=true;
        if(isFavorite(id)){
            deleteFavorite(id);
            res=false;
        } else{
            insertFavorite(id, null);
        }
        return res;
    }

    boolean isFavorite(String id){
        boolean res=false;
        // bound as text so that a null id still matches the literal "null"
        Cursor c= query("SELECT * from recipe_favorite where recipe_uuid = ?", new String[]{String.valueOf(id)});
        if (c.moveToFirst()){
            res=true;
        }
        c.close();
        return res;
    }

    /**
     * Keys are recipe uuids, so when two rows share a uuid the row read later overwrites the
     * earlier one.
     */
    Map<String, String> getFavorites(){
        Map<String, String> res= new HashMap<>();
        Cursor c= query("SELECT * from recipe_favorite", null);
        if (c.moveToFirst()){
            do{
                String uuid= c.getString(c.getColumnIndex("recipe_uuid"));
                String descr= c.getString(c.getColumnIndex("description"));
                // A null or whitespace-only description such as "  " becomes "-", the same default
                // that insertFavorite stores.
                if(descr==null || descr.trim().length()<=0){
                    descr="-";
                }
                res.put(uuid,descr);
            } while (c.moveToNext());
        }
        c.close();
        return res;
    }

    /**
     * Returns the number of rows removed, 0 when the uuid had no row, or -1 when no database is
     * held.
     */
    long deleteFavorite(String recipeUuid){
        long result= -1;
        if(currentDatabase!=null){
            if(currentDatabase != null){
                String whereClause= "recipe_uuid  = ?";
                String[] whereArgs= new String[]{recipeUuid};
                result = currentDatabase.delete(TABLE_RECIPE_FAVORITE, whereClause, whereArgs);
            } else{
                Log.e("ERROR", "Can't getInstance writable database");
            }
        }
        return result;
    }

    long insertFavorite(String recipeUuid, String description){
        long res=-1;
        // A null or empty uuid is rejected with -1 before anything is written.
        if(recipeUuid!=null && recipeUuid.length()>0 && currentDatabase!=null){
            ContentValues values= new ContentValues();
            values.put("recipe_uuid", recipeUuid);
            if(description!=null){
                values.put("description",description);
            } else{
                values.put("description","-");
            }
            res=insert(TABLE_RECIPE_FAVORITE,values);
        }
        return res;
    }
}
