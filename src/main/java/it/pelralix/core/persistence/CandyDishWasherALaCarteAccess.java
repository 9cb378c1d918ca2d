package it.pelralix.core.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import it.pelralix.core.CandyApplication;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CandyDishWasherALaCarteAccess {

static public String DATABASE_VERSION = "2";
static private String DB_NAME = "dishwasherchoices_"+DATABASE_VERSION+".sqlite";
static private String DB_PATH ;

DbHelper mDbHelper;
SQLiteDatabase database;
Context ctx;

public CandyDishWasherALaCarteAccess(Context ctx)
{
    this.ctx = ctx;
    if (CandyApplication.isCandy(CandyApplication.getBrand(ctx)))
    {
        DATABASE_VERSION = "2";
        DB_NAME = "dishwasherchoices_"+DATABASE_VERSION+".sqlite";
    }
    else
    {
        DATABASE_VERSION = "3";
        DB_NAME = "dishwasherchoices_"+DATABASE_VERSION+".sqlite";
    }

    DB_PATH = (ctx.getDatabasePath(DB_NAME).getParent() + "/");
    mDbHelper = new DbHelper(ctx, DB_NAME, 1);
}

public void open()
{
    mDbHelper.open();
}

public void close()
{
    mDbHelper.close();
}


    public Cursor executeSelect(String queryWithTags, Map<String, String> placeHolders)
    {

        Cursor cursor = DatabaseAccess.rawQuery(database, queryWithTags, placeHolders);
        return cursor;
    }


    /**
     * Looks up the selector position and soil level for the given droppable items and soil.
     * @return the selector position and soil level, or null when no choice matches
     */
    public static String[] getProgramForItemsAndSoil(ArrayList<String> droppables, int soil, Context ctx)
    {
        boolean dropPot = droppables.contains("CandyDroppablePot");
        boolean dropDishes1 = droppables.contains("CandyDroppableDishes1");
        boolean dropDishes2 = droppables.contains("CandyDroppableDishes2");
        boolean dropGlasses = droppables.contains("CandyDroppableGlasses");
        boolean dropBabyBottle = droppables.contains("CandyDroppablebabyBottle");

        CandyDishWasherALaCarteAccess dishWasherALaCarteAccess = new CandyDishWasherALaCarteAccess(ctx);
        dishWasherALaCarteAccess.open();

        Map<String, String> placeholders = new HashMap<>();
        placeholders.put(":pots", "" + (dropPot ? 1 : 0));
        placeholders.put(":dishes", "" + ((dropDishes1 ? 1 : 0) + (dropDishes2 ? 1 : 0)));
        placeholders.put(":glasses", "" + (dropGlasses ? 1 : 0));
        placeholders.put(":baby", "" + (dropBabyBottle ? 1 : 0));
        placeholders.put(":soil", "" + soil);

        Cursor programCursor = dishWasherALaCarteAccess.executeSelect("SELECT selector_position, soil_level FROM choices WHERE pots = :pots " +
                        "AND dishes = :dishes " +
                        "AND glasses = :glasses " +
                        "AND baby = :baby " +
                        "AND soil = :soil"
                ,placeholders);

        // Program and soil level
        String[] returnStringArray = null;

        if (programCursor.moveToNext()) {
            returnStringArray = new String[]{
                programCursor.getString(0),
                programCursor.getString(1),
            };
        }

        programCursor.close();
        dishWasherALaCarteAccess.close();
        return returnStringArray;
    }


/**
 * DB HELPER
 */
private class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context, String name, int version)
    {
        super(context, name, null, version);
    }

    public SQLiteDatabase open() throws SQLException {

        String myPath = (DB_PATH + DB_NAME);

        if (database == null){
            createDataBase();
            database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        }
        return database;
    }

    @Override
    public synchronized void close()
    {
        if (database != null) database.close();
        super.close();
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) { }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) { }

    /**
     * Creates an empty database on the system and overwrites it with the bundled database.
     */
    public void createDataBase(){

        boolean dbExist = checkDataBase();

        if(!dbExist){
            //By calling this method an empty database will be created into the default system path
            //of the application so it can be overwritten with the bundled database.
            this.getReadableDatabase();

            try {
                copyDataBase();

            } catch (IOException e) {
                Log.e(this.getClass().toString(), "Copying error");
                throw new Error("Error copying database!");
            }
        } else {
            Log.i(this.getClass().toString(), "Database already exists");
        }

    }

    /**
     * Copies the database from the local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring byte stream.
     */
    private void copyDataBase() throws IOException{
        //Open local db as the input stream
        InputStream myInput = ctx.getAssets().open(DB_NAME);

        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer))>0){
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.close();
        myInput.close();

    }

    private boolean checkDataBase(){

        SQLiteDatabase checkDB = null;

        try{
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

        }catch(SQLException e){
            Log.e(this.getClass().toString(), "Error while checking db");
        }
        if(checkDB != null){
            checkDB.close();
        }

        return checkDB != null ? true : false;
    }
}

}
